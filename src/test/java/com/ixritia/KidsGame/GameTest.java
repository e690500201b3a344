package com.ixritia.KidsGame;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The device's part for every test: Robolectric's MediaPlayer is told how long each sound lasts. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	static final int SOUND_MS = 500;

	@Before
	public void knowSounds() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
	}
}
