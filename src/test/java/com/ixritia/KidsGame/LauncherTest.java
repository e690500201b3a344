/*
 * Finds the app's launcher activity through the package manager instead of by class name, and
 * starts it after saving the settings "TFT". It checks the labels of the menu's four buttons.
 * Opening Settings must then pass on the flags read from the file: soundOff and mute_animals true,
 * vibrationOff false.
 */
package com.ixritia.KidsGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.allenor.FeedAnimals.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LauncherTest extends GameTest {

	@Test
	public void launcherShowsMenuAndReadsSavedSettings() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The file is written before the menu is created, so it is there when the menu starts.
		saveSettings("TFT");
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity menu = Robolectric.buildActivity(launcher, launch).setup().get();

		int[] buttons = {R.id.settings, R.id.easy, R.id.medium, R.id.difficult};
		String[] words = {"Settings", "Easy", "Medium", "Difficult"};
		for (int i = 0; i < buttons.length; i++) {
			Button button = menu.findViewById(buttons[i]);
			assertTrue(button.isShown());
			assertEquals(words[i], button.getText().toString());
		}

		menu.findViewById(R.id.settings).performClick();
		Intent settings = shadowOf(menu).getNextStartedActivity();
		assertEquals(Settings.class.getName(), settings.getComponent().getClassName());
		// Settings receives mute_animals, while animal screens receive muteAnimals. Each default
		// is the opposite of the expected value, so a missing extra fails.
		assertTrue(settings.getBooleanExtra("soundOff", false));
		assertFalse(settings.getBooleanExtra("vibrationOff", true));
		assertTrue(settings.getBooleanExtra("mute_animals", false));
	}
}
