/*
 * Shared Robolectric base for the game tests. It gives every MediaPlayer a fixed length and lists
 * the twenty animal screens, with their right and wrong foods, in chaining order. Its helpers
 * build the intent an animal screen expects, start a screen through its full lifecycle, drop a
 * food at a point, and read a screen's beastRegion field and static players by reflection. A
 * typical test builds an intent with animal, starts it with show, reads beastRegion, calls drop,
 * and then checks the outcome with playing, vibrating and released. Screen timers run on the
 * paused main looper, so tests move time forward with idle.
 */
package com.ixritia.KidsGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.allenor.FeedAnimals.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The device's part for every test, and what the tests know of the animal screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	/** How long every sound lasts: a tick outlasts the one-second interval, as a ticking clock does. */
	static final int SOUND_MS = 1500;

	/**
	 * Runs before every test, so any player a screen creates can be prepared and played with a
	 * known length.
	 */
	@Before
	public void knowSounds() {
		// Every data source, whatever it is, reports a duration of SOUND_MS and no preparation
		// delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
	}

	/** An animal screen: its right foods and its other foods. */
	static final class Screen {
		/**
		 * right holds the view ids of the foods the animal eats, and wrong holds ids of foods that
		 * end the round when dropped on it; the round-ending tests drop wrong[0].
		 */
		final Class<? extends Activity> type;
		final int[] right;
		final int[] wrong;

		Screen(Class<? extends Activity> type, int[] right, int... wrong) {
			this.type = type;
			this.right = right;
			this.wrong = wrong;
		}
	}

	/** The screens in the order in which each starts the next. */
	static final Screen[] LOOP = {
		new Screen(Hawk.class, new int[] {R.id.snake, R.id.mice, R.id.fish}, R.id.banana, R.id.apple, R.id.onion),
		new Screen(Cat.class, new int[] {R.id.mice, R.id.fish}, R.id.grape, R.id.orange, R.id.deer, R.id.tomato),
		new Screen(Hen.class, new int[] {R.id.worm, R.id.banana, R.id.wheat}, R.id.deer, R.id.bird, R.id.elephant),
		new Screen(Tiger.class, new int[] {R.id.deer, R.id.goatsmall, R.id.zebra}, R.id.orange, R.id.leaf, R.id.grape),
		new Screen(Rabbit.class, new int[] {R.id.carrot, R.id.grass, R.id.beetroot}, R.id.deer, R.id.fish, R.id.bird),
		new Screen(Monkey.class, new int[] {R.id.apple, R.id.banana, R.id.leaf}, R.id.bone, R.id.deer, R.id.bird),
		new Screen(Giraffe.class, new int[] {R.id.leaf, R.id.tree, R.id.grass}, R.id.bone, R.id.fish, R.id.deer),
		new Screen(Dog.class, new int[] {R.id.bone, R.id.fish}, R.id.grass, R.id.beetroot, R.id.carrot, R.id.wheat),
		new Screen(Horse.class, new int[] {R.id.tree, R.id.leaf, R.id.grass}, R.id.bone, R.id.fish, R.id.deer),
		new Screen(Goat.class, new int[] {R.id.leaf, R.id.grass}, R.id.elephant, R.id.mice, R.id.fish, R.id.bird),
		new Screen(Butterfly.class, new int[] {R.id.nectar, R.id.dung, R.id.leaf, R.id.honey}, R.id.bird, R.id.cricket),
		new Screen(Dolphin.class, new int[] {R.id.squid, R.id.fish, R.id.shrimp}, R.id.bone, R.id.goatsmall, R.id.hensmall),
		new Screen(Pegion.class, new int[] {R.id.seeds, R.id.corn, R.id.wheat, R.id.strawberry}, R.id.deer, R.id.bird),
		new Screen(Fox.class, new int[] {R.id.rabbitsmall, R.id.fish, R.id.bone, R.id.hensmall, R.id.grape}, R.id.seeds),
		new Screen(Tortoise.class, new int[] {R.id.carrot, R.id.corn, R.id.banana, R.id.strawberry}, R.id.fish, R.id.dolphinsmall),
		new Screen(Fish.class, new int[] {R.id.insect, R.id.worm, R.id.algae, R.id.shrimp}, R.id.deer, R.id.tortoisesmall),
		new Screen(Parrot.class, new int[] {R.id.corn, R.id.strawberry, R.id.insect, R.id.seeds}, R.id.bird, R.id.hensmall),
		new Screen(Lion.class, new int[] {R.id.goatsmall, R.id.zebra, R.id.kangaroosmall, R.id.horsesmall}, R.id.orange, R.id.cabbage),
		new Screen(Frog.class, new int[] {R.id.insect, R.id.woodlouse, R.id.cricket, R.id.fly}, R.id.apple, R.id.crab),
		new Screen(Kangaroo.class, new int[] {R.id.leaf, R.id.apple, R.id.cabbage, R.id.banana}, R.id.dolphinsmall, R.id.zebra),
	};

	/** Writes the settings file as Settings saves it. */
	static void saveSettings(String flags) throws IOException {
		// The file holds one letter per flag, in the order soundOff, vibrationOff, mute animals,
		// with T for true; "TFT" is read by the menu as sound off, vibration on and animals muted.
		// MODE_PRIVATE replaces any earlier content.
		try (FileOutputStream out = RuntimeEnvironment.getApplication()
				.openFileOutput(KidsGameActivity.FILE_NAME, Context.MODE_PRIVATE)) {
			out.write(flags.getBytes());
		}
	}

	/** The intent with which the menu, or the screen before, starts an animal screen. */
	static Intent animal(Class<? extends Activity> type, boolean soundOff, boolean vibrationOff,
			boolean muteAnimals, int timer) {
		// gameTurn is always 1 here, and the chained screens are expected to hand on 1 as well.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), type);
		i.putExtra("soundOff", soundOff);
		i.putExtra("vibrationOff", vibrationOff);
		i.putExtra("muteAnimals", muteAnimals);
		i.putExtra("gameTurn", 1);
		i.putExtra("timer_val", timer);
		return i;
	}

	/** Starts the screen as the device does: created, shown, laid out and given focus. */
	@SuppressWarnings("unchecked")
	static ActivityController<Activity> show(Intent intent) throws ClassNotFoundException {
		// The class is found by name, so one helper serves every screen the intent may point at.
		Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		// setup drives create, start, post-create, resume and making the window visible, in that
		// order.
		ActivityController<Activity> screen = Robolectric.buildActivity(type, intent).setup();
		// Runs the tasks already due on the main looper before focus is given.
		ShadowLooper.idleMainLooper();
		// Window focus comes last, after resume, as it does on a device.
		return screen.windowFocusChanged(true);
	}

	/** Drags a food to the raw screen point (x, y) and lets go. */
	static void drop(View food, int x, int y) {
		// No ACTION_DOWN is sent. The food receives a move and then a release, both with the same
		// timestamp and at the same point.
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
			food.dispatchTouchEvent(event);
			// Each event goes back to the pool once it has been dispatched.
			event.recycle();
		}
	}

	/**
	 * Reads the beastRegion rectangle declared on the screen's own class. Food must be dropped
	 * inside this rectangle to count; the read works only where Java access rules let this package
	 * see the field.
	 */
	static Rect beastRegion(Activity screen) throws ReflectiveOperationException {
		return (Rect) screen.getClass().getDeclaredField("beastRegion").get(screen);
	}

	/** One of the screen's own static players: win_player, wrongAnswerPlayer or clock_ticking. */
	static MediaPlayer player(Activity screen, String name) throws ReflectiveOperationException {
		// get(null) reads a static field; the three players belong to the screen class, not to the
		// instance.
		return (MediaPlayer) screen.getClass().getDeclaredField(name).get(null);
	}

	/**
	 * The order is win, wrong answer, then clock, and it matches what the tests check after a
	 * screen ends.
	 */
	static MediaPlayer[] players(Activity screen) throws ReflectiveOperationException {
		return new MediaPlayer[] {player(screen, "win_player"), player(screen, "wrongAnswerPlayer"),
				player(screen, "clock_ticking")};
	}

	/**
	 * END is the state a player enters after release().
	 */
	static boolean released(MediaPlayer player) {
		return shadowOf(player).getState() == ShadowMediaPlayer.State.END;
	}

	/** Touches the food off the main thread, so that a touch that never returns fails the test. */
	static boolean refusesTouch(View food) throws InterruptedException {
		// taken starts as true, so a dispatch that never finishes counts as accepted. join waits
		// at most two seconds, and the daemon flag keeps a hung thread from holding the JVM open.
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
		boolean[] taken = {true};
		Thread touch = new Thread(() -> taken[0] = food.dispatchTouchEvent(down));
		touch.setDaemon(true);
		touch.start();
		touch.join(2000);
		// This is true only when the dispatch returned within two seconds and reported the event
		// as not handled; a listener that blocks makes it false.
		return !touch.isAlive() && !taken[0];
	}

	static boolean playing(Activity screen, String name) throws ReflectiveOperationException {
		MediaPlayer player = player(screen, name);
		// A missing player counts as not playing.
		return player != null && player.isPlaying();
	}

	static boolean vibrating(Activity screen) {
		// Reads Robolectric's record of the screen's Vibrator service.
		return shadowOf(screen.getSystemService(Vibrator.class)).isVibrating();
	}

	/** The volume keys raise and lower the music stream of the activity's own AudioManager. */
	static void assertVolumeKeys(Activity activity) {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Starting from 5, one volume-up press must give 6, and one volume-down press must give 5
		// again. Each press must also be reported as handled.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	static void idle(long millis) {
		// Moves the main looper's clock forward by millis and runs every task that falls due in
		// that span.
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}
}
