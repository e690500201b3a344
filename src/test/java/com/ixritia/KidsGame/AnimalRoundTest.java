/*
 * Walks the whole chain of animal screens twice, first with vibration and animal sounds off and
 * then with them on, and drops every right food on the centre of each screen's animal. After each
 * drop it checks that the food is gone and that vibration and the win sound follow the flags.
 * After the last food, the screen must finish and start the next screen with soundOff false, the
 * same other flags, turn 1 and the same timer. Destroying a screen must release its three static
 * players, and after the twenty screens the chain is back at Hawk.
 */
package com.ixritia.KidsGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class AnimalRoundTest extends GameTest {

	@Test
	public void rightFoodsFeedEveryAnimalAndTheNextStartsWithTheSameSettings() throws Exception {
		for (boolean off : new boolean[] {true, false}) {
			// soundOff stays false in both passes, and off goes into both vibrationOff and
			// muteAnimals, so the expected vibration and win sound turn on and off together.
			Intent next = animal(Hawk.class, false, off, off, 40000);
			for (Screen expected : LOOP) {
				assertEquals(expected.type.getName(), next.getComponent().getClassName());
				ActivityController<Activity> controller = show(next);
				Activity screen = controller.get();
				MediaPlayer[] players = players(screen);
				Rect beast = beastRegion(screen);
				assertFalse(expected.type.getSimpleName(), beast.isEmpty());
				for (int food : expected.right) {
					assertFalse(screen.isFinishing());
					drop(screen.findViewById(food), beast.centerX(), beast.centerY());
					String what = expected.type.getSimpleName() + " " + screen.getResources().getResourceEntryName(food);
					assertFalse(what, screen.findViewById(food).isShown());
					// With off true, neither vibration nor the win sound may start; with off
					// false, both must.
					assertEquals(what, !off, vibrating(screen));
					assertEquals(what, !off, playing(screen, "win_player"));
					idle(200);
				}
				assertTrue(screen.isFinishing());
				next = shadowOf(screen).getNextStartedActivity();
				// Each default is the opposite of the expected value, so a missing extra fails the
				// check.
				assertFalse(next.getBooleanExtra("soundOff", true));
				assertEquals(off, next.getBooleanExtra("vibrationOff", !off));
				assertEquals(off, next.getBooleanExtra("muteAnimals", !off));
				assertEquals(1, next.getIntExtra("gameTurn", -1));
				assertEquals(40000, next.getIntExtra("timer_val", -1));
				// Every player fetched when the screen appeared must be in the released state once
				// the whole pause, stop and destroy sequence has run.
				controller.pause().stop().destroy();
				for (MediaPlayer player : players) {
					assertTrue(expected.type.getSimpleName(), released(player));
				}
			}
			// The last screen, Kangaroo, must start Hawk again, closing the loop.
			assertEquals(Hawk.class.getName(), next.getComponent().getClassName());
		}
	}
}
