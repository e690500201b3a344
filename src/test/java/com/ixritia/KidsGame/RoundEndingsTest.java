/*
 * Covers the ways an animal round ends before every right food is fed, on every LOOP screen with a
 * 3-second timer: a wrong food, time running out, a drop after time is up, a drop beside the
 * animal, and back. runOutOfTime advances the looper in 50 ms steps until the time-up view
 * appears. margins reads a food's layout margins, so a food that went back to its place can be
 * told apart from one that moved. A round that ends by a wrong food or by time must wait one more
 * second before finishing, and none of the round endings tested here may start a next screen.
 */
package com.ixritia.KidsGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allenor.FeedAnimals.R;

import org.junit.Test;

public class RoundEndingsTest extends GameTest {

	/**
	 * Three seconds keep the waits for time-up short.
	 */
	static final int TIMER = 3000;

	/**
	 * Animal sounds are never muted in these tests.
	 */
	static Activity show(Screen screen, boolean soundOff, boolean vibrationOff) throws Exception {
		return show(animal(screen.type, soundOff, vibrationOff, false, TIMER)).get();
	}

	/** Lets the clock run until the screen shows that the time is up. */
	static void runOutOfTime(Activity screen) {
		// Fails if the time-up view is not shown within TIMER plus one second, which is 4000 ms or
		// 80 steps of 50 ms.
		for (int waited = 0; !screen.findViewById(R.id.buttontimeup).isShown(); waited += 50) {
			assertTrue(waited < TIMER + 1000);
			idle(50);
		}
	}

	static int[] margins(View food) {
		// Foods are expected to sit in a RelativeLayout, so their margins give their place.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) food.getLayoutParams();
		return new int[] {params.leftMargin, params.topMargin};
	}

	@Test
	public void wrongFoodEndsTheRound() throws Exception {
		for (Screen animal : LOOP) {
			for (boolean soundOff : new boolean[] {false, true}) {
				Activity screen = show(animal, soundOff, false);
				MediaPlayer clock = player(screen, "clock_ticking");
				Rect beast = beastRegion(screen);
				View food = screen.findViewById(animal.wrong[0]);
				drop(food, beast.centerX(), beast.centerY());
				String what = animal.type.getSimpleName() + " soundOff=" + soundOff;
				assertFalse(what, food.isShown());
				assertTrue(what, screen.findViewById(R.id.wrongAnswer).isShown());
				// With sound on, the wrong-answer sound must play and the clock must be released;
				// with sound off, neither happens.
				assertEquals(what, !soundOff, playing(screen, "wrongAnswerPlayer"));
				assertEquals(what, !soundOff, released(clock));
				// With sound off, the loop runs over an empty array. With sound on, every food
				// must refuse a touch and return within two seconds.
				for (int[] foods : soundOff ? new int[0][] : new int[][] {animal.right, animal.wrong}) {
					for (int id : foods) {
						assertTrue(what, refusesTouch(screen.findViewById(id)));
					}
				}
				assertFalse(what, screen.isFinishing());
				// The screen finishes one second after the wrong food, not at once.
				idle(1000);
				assertTrue(what, screen.isFinishing());
				// Waiting out the full timer afterwards must show no time-up view and start no
				// screen, so the ended round's clock no longer counts.
				idle(TIMER);
				assertFalse(what, screen.findViewById(R.id.buttontimeup).isShown());
				assertNull(shadowOf(screen).getNextStartedActivity());
			}
		}
	}

	@Test
	public void foodDroppedBesideTheAnimalGoesBack() throws Exception {
		for (Screen animal : LOOP) {
			Activity screen = show(animal, false, false);
			Rect beast = beastRegion(screen);
			for (int[] foods : new int[][] {animal.right, animal.wrong}) {
				for (int id : foods) {
					View food = screen.findViewById(id);
					int[] start = margins(food);
					// beast.right lies on the region's right edge, which Rect treats as outside
					// it, so each food must return to its starting margins.
					drop(food, beast.right, beast.centerY());
					String what = animal.type.getSimpleName() + " " + screen.getResources().getResourceEntryName(id);
					assertEquals(what, start[0], margins(food)[0]);
					assertEquals(what, start[1], margins(food)[1]);
					assertTrue(what, food.isShown());
				}
			}
			assertFalse(screen.findViewById(R.id.wrongAnswer).isShown());
			assertFalse(screen.isFinishing());
			assertNull(shadowOf(screen).getNextStartedActivity());
		}
	}

	@Test
	public void timeUpEndsTheRound() throws Exception {
		for (Screen animal : LOOP) {
			for (boolean off : new boolean[] {false, true}) {
				// off sets both soundOff and vibrationOff, so the clock, vibration and
				// wrong-answer sound are all expected only when off is false.
				Activity screen = show(animal, off, off);
				String what = animal.type.getSimpleName() + " off=" + off;
				TextView text = screen.findViewById(R.id.text);
				String first = text.getText().toString();
				assertTrue(what + " " + first, first.startsWith("TIME LEFT:"));
				assertEquals(what, !off, playing(screen, "clock_ticking"));
				MediaPlayer clock = player(screen, "clock_ticking");
				idle(1000);
				// One second of looper time must change the countdown text.
				assertNotEquals(what, first, text.getText().toString());
				runOutOfTime(screen);
				assertEquals(what, !off, released(clock));
				assertEquals(what, !off, vibrating(screen));
				assertEquals(what, !off, playing(screen, "wrongAnswerPlayer"));
				// When time is up, the screen waits one more second before finishing, as it does
				// after a wrong food.
				assertFalse(what, screen.isFinishing());
				idle(1000);
				assertTrue(what, screen.isFinishing());
			}
		}
	}

	@Test
	public void dropAfterTheRoundEndedOnlyGoesBack() throws Exception {
		for (Screen animal : LOOP) {
			// With time already up, even right foods dropped on the animal's centre must go back
			// to their places.
			Activity screen = show(animal, true, false);
			runOutOfTime(screen);
			Rect beast = beastRegion(screen);
			for (int id : animal.right) {
				View food = screen.findViewById(id);
				int[] start = margins(food);
				drop(food, beast.centerX(), beast.centerY());
				String what = animal.type.getSimpleName() + " " + screen.getResources().getResourceEntryName(id);
				assertTrue(what, food.isShown());
				assertEquals(what, start[0], margins(food)[0]);
				assertEquals(what, start[1], margins(food)[1]);
			}
			assertNull(animal.type.getSimpleName(), shadowOf(screen).getNextStartedActivity());
		}
	}

	@Test
	public void volumeKeysAndBack() throws Exception {
		for (Screen animal : LOOP) {
			Activity screen = show(animal, false, false);
			assertVolumeKeys(screen);
			assertTrue(playing(screen, "clock_ticking"));
			MediaPlayer[] players = players(screen);
			// Back must release all three players at once.
			screen.onBackPressed();
			assertTrue(screen.isFinishing());
			for (MediaPlayer player : players) {
				assertTrue(animal.type.getSimpleName(), released(player));
			}
			// After back, even more than the full timer must pass without the time-up view
			// appearing.
			idle(TIMER + 1000);
			assertFalse(animal.type.getSimpleName(), screen.findViewById(R.id.buttontimeup).isShown());
		}
	}
}
