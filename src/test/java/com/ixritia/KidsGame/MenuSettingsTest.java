/*
 * Drives the menu, KidsGameActivity, together with the Settings screen. Each difficulty button
 * must start one of the LOOP screens with its timer (60, 40 or 20 seconds), turn 1 and the current
 * flags. Settings must save its flags to the file and hand them to the menu on Save, and leave
 * both unchanged on Cancel. startAnimal takes the menu's next started intent, so each click must
 * be followed by one call. The menu's static player_settings must keep playing across clicks
 * unless the animals are muted.
 */
package com.ixritia.KidsGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.allenor.FeedAnimals.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;

public class MenuSettingsTest extends GameTest {

	/**
	 * Reads the whole settings file back as text, for example "FTF".
	 */
	static String savedSettings() throws IOException {
		try (FileInputStream in = RuntimeEnvironment.getApplication()
				.openFileInput(KidsGameActivity.FILE_NAME)) {
			return new String(in.readAllBytes());
		}
	}

	/**
	 * Each call builds a fresh menu with no intent, which is how tests make it see a file just
	 * written by saveSettings.
	 */
	static KidsGameActivity menu() {
		return Robolectric.buildActivity(KidsGameActivity.class).setup().get();
	}

	/** Clicks a menu button and checks the animal screen it starts and what it hands on. */
	static Intent startAnimal(KidsGameActivity menu, int button, int timer, boolean sound,
			boolean vibration, boolean mute) {
		menu.findViewById(button).performClick();
		Intent started = shadowOf(menu).getNextStartedActivity();
		// The started screen may be any LOOP screen, since which animal comes first is not fixed
		// here.
		assertTrue(started.getComponent().getClassName(),
				Arrays.stream(LOOP).anyMatch(s -> s.type.getName().equals(started.getComponent().getClassName())));
		assertEquals(timer, started.getIntExtra("timer_val", -1));
		assertEquals(1, started.getIntExtra("gameTurn", -1));
		// sound is the expected value of soundOff, not whether sound is on. Each default is the
		// opposite of the expectation, so a missing extra fails.
		assertEquals(sound, started.getBooleanExtra("soundOff", !sound));
		assertEquals(vibration, started.getBooleanExtra("vibrationOff", !vibration));
		assertEquals(mute, started.getBooleanExtra("muteAnimals", !mute));
		return started;
	}

	@Test
	public void difficultyStartsAnAnimalWithItsTimerAndTheFlags() throws Exception {
		KidsGameActivity menu = menu();
		// As on a device, a player that was stopped and not prepared again refuses start().
		shadowOf(KidsGameActivity.player_settings).setInvalidStateBehavior(InvalidStateBehavior.ASSERT);
		int[] buttons = {R.id.easy, R.id.medium, R.id.difficult};
		int[] timers = {60000, 40000, 20000};
		for (int i = 0; i < buttons.length; i++) {
			Intent started = startAnimal(menu, buttons[i], timers[i], false, false, false);
			assertTrue(KidsGameActivity.player_settings.isPlaying());
			Activity screen = show(started).get();
			String left = ((TextView) screen.findViewById(R.id.text)).getText().toString();
			// show runs work already posted, so the text may already be one second lower: with
			// 60000, both "TIME LEFT:60" and "TIME LEFT:59" pass.
			assertTrue(left, left.equals("TIME LEFT:" + timers[i] / 1000)
					|| left.equals("TIME LEFT:" + (timers[i] / 1000 - 1)));
		}

		// "FFT" leaves sound and vibration on and mutes the animals. The new menu must hand on
		// muteAnimals true, and its music must not be playing after the click.
		saveSettings("FFT");
		KidsGameActivity muted = menu();
		startAnimal(muted, R.id.easy, 60000, false, false, true);
		assertFalse(KidsGameActivity.player_settings.isPlaying());
	}

	@Test
	public void saveReturnsWritesAndHandsOnTheFlags() throws Exception {
		KidsGameActivity menu = menu();
		menu.findViewById(R.id.settings).performClick();
		Intent open = shadowOf(menu).getNextStartedActivity();
		Settings settings = (Settings) show(open).get();
		// With no settings file written in this test, vibration starts unchecked.
		assertFalse(((CheckBox) settings.findViewById(R.id.vibration_off)).isChecked());

		// One click checks vibration_off, so Save must then report vibrationOff true and write
		// "FTF".
		settings.findViewById(R.id.vibration_off).performClick();
		settings.findViewById(R.id.save).performClick();

		assertTrue(settings.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		Intent result = shadowOf(settings).getResultIntent();
		assertFalse(result.getBooleanExtra("soundOff", true));
		assertTrue(result.getBooleanExtra("vibrationOff", false));
		assertFalse(result.getBooleanExtra("mute_animals", true));
		assertEquals("FTF", savedSettings());

		// Hands the result to the menu as it would on return; the next animal must then get
		// vibrationOff true.
		shadowOf(menu).receiveResult(open, Activity.RESULT_OK, result);
		startAnimal(menu, R.id.difficult, 20000, false, true, false);
	}

	@Test
	public void cancelChangesNothing() throws Exception {
		saveSettings("TFT");
		KidsGameActivity menu = menu();
		menu.findViewById(R.id.settings).performClick();
		Intent open = shadowOf(menu).getNextStartedActivity();
		ActivityController<Activity> settings = show(open);
		// The boxes follow the file: "TFT" checks sound_off and mute_animals.
		assertTrue(((CheckBox) settings.get().findViewById(R.id.sound_off)).isChecked());
		assertTrue(((CheckBox) settings.get().findViewById(R.id.mute_animals)).isChecked());

		// Vibration is toggled and then cancelled, so neither the file nor the flags handed on may
		// change.
		settings.get().findViewById(R.id.vibration_off).performClick();
		settings.get().findViewById(R.id.cancel).performClick();
		assertTrue(settings.get().isFinishing());
		settings.pause().stop().destroy();

		assertEquals("TFT", savedSettings());
		// The menu gets whatever result code Settings set, with no data, and must keep its earlier
		// flags.
		shadowOf(menu).receiveResult(open, shadowOf(settings.get()).getResultCode(), null);
		startAnimal(menu, R.id.medium, 40000, true, false, true);
	}

	@Test
	public void volumeKeysAndBack() throws Exception {
		KidsGameActivity menu = menu();
		// Settings is built without an intent, so only its key handling is checked here.
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		for (Activity activity : new Activity[] {menu, settings}) {
			assertVolumeKeys(activity);
		}

		// Back must finish the menu even after it has just started an animal screen.
		menu.findViewById(R.id.easy).performClick();
		menu.onBackPressed();
		assertTrue(menu.isFinishing());
	}
}
