/*
 * Runs one timed feeding round: six food images can be dragged around the screen, and releasing
 * one over the central animal image decides whether it belongs to the food set for the current
 * game type. Each correct drop hides the item and adds to a count; at four the round launches the
 * Lion activity with the same settings and closes. A wrong drop or the countdown running out shows
 * a marker, plays a sound and closes the screen one second later. The drop target rectangle must
 * exist before a drop is judged, so it is built on focus or on the first drop, and the static
 * sound players and win count are recreated or reset in onCreate and released by cleanup.
 */
package com.ixritia.KidsGame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allenor.FeedAnimals.R;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import java.util.HashSet;
import java.util.Hashtable;

public class Parrot extends Activity {

	/**
	 * Draggable items, the feedback images and the animal drop target; each is looked up from the
	 * layout in onCreate.
	 */
	ImageView buttontimeup, wrongAnswer, rightAnswer, corn, bird, insect,
			hensmall, seeds, strawberry, beast;

	TextView text;
	int windowwidth, windowheight;
	/**
	 * Settings copied from the launching intent; each defaults to false, which means the effect is
	 * on.
	 */
	boolean vibrationOff, muteAnimals,soundOff;
	private RelativeLayout.LayoutParams layoutParams;
	Vibrator mVibrator;
	/**
	 * Set only by startIdleTimer; once true, every later drop just snaps the item back to its
	 * start.
	 */
	boolean game_over = false;
	/**
	 * Screen area that counts as feeding the animal; null until onWindowFocusChanged or the first
	 * drop builds it.
	 */
	Rect beastRegion = null;
	/**
	 * Countdown length in milliseconds, read from the intent and passed on unchanged to the next
	 * activity.
	 */
	int timer_value;
	/**
	 * Main countdown; set to null once cancelled so later code skips it.
	 */
	CountDownTimer Timer = null;
	/**
	 * One-second timer that closes the screen after the round has ended.
	 */
	CountDownTimer IdleTimer = null;

	static final long INTERVAL = 1000;

	/**
	 * Static, so it outlives an instance; onCreate resets it to zero before play.
	 */
	private static int CURR_WINPAGE_COUNT = 0;
	/**
	 * Correct drops needed to finish; equals the size of the parrot food set, so every correct
	 * item must be fed.
	 */
	private static final int MAX_PARROT_WINPAGE_COUNT = 4;
	/**
	 * Maps a game type to the view ids of items that count as correct; only the parrot entry is
	 * filled.
	 */
	static Hashtable<Integer, HashSet<Integer>> feastFood;
	static final int parrotGame = 1;
	/**
	 * Taken from the "gameTurn" extra and used as the key into feastFood when a drop is judged.
	 */
	static int gameType = -1;
	/**
	 * Shared players; a null reference means the player was released, and most uses check for null
	 * before touching one.
	 */
	static MediaPlayer wrongAnswerPlayer = null, win_player = null,
			clock_ticking = null;
	private InterstitialAd interstitial = null;

	private AdView adView;
	/**
	 * Start position of each item keyed by view id; Point.x holds the top margin and Point.y the
	 * left margin.
	 */
	Hashtable<Integer, Point> originalPlaces;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parrot);
		
		// The banner is created in code, appended to the root layout, and then a request starts
		// loading it.
		adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID");

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.parrotLayout);

		layout.addView(adView);
		
		adView.loadAd(new AdRequest());
		
		wrongAnswerPlayer = MediaPlayer.create(this, R.raw.wrong_answer);

		win_player = MediaPlayer.create(this, R.raw.win_clap);

		// Pixel size of the display; all positions below are fractions of these two numbers.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		windowheight = displaymetrics.heightPixels;
		windowwidth = displaymetrics.widthPixels;

		// Reset because the counter is static and may still hold a count from an earlier round.
		CURR_WINPAGE_COUNT = 0;
		text = (TextView) findViewById(R.id.text);
		text.setTextColor(Color.RED);
		buttontimeup = (ImageView) findViewById(R.id.buttontimeup);
		wrongAnswer = (ImageView) findViewById(R.id.wrongAnswer);
		rightAnswer = (ImageView) findViewById(R.id.rightAnswer);
		corn = (ImageView) findViewById(R.id.corn);
		bird = (ImageView) findViewById(R.id.bird);
		insect = (ImageView) findViewById(R.id.insect);
		hensmall = (ImageView) findViewById(R.id.hensmall);
		seeds = (ImageView) findViewById(R.id.seeds);
		strawberry = (ImageView) findViewById(R.id.strawberry);
		beast = (ImageView) findViewById(R.id.beast);
		clock_ticking = MediaPlayer.create(this, R.raw.clock_ticking);

		Intent intentReceive = getIntent();
		soundOff = intentReceive.getBooleanExtra("soundOff", false);
		muteAnimals = intentReceive.getBooleanExtra("muteAnimals", false);
		vibrationOff = intentReceive.getBooleanExtra("vibrationOff", false);
		// A missing extra falls back to the field's current value, which is 0 on a fresh instance.
		timer_value = intentReceive.getIntExtra("timer_val", timer_value);
		gameType = intentReceive.getIntExtra("gameTurn", parrotGame);

		// Only these four ids are correct for the parrot; the hen and bird images are wrong
		// choices.
		feastFood = new Hashtable<Integer, HashSet<Integer>>();
		HashSet<Integer> parrotFood = new HashSet<Integer>();
		parrotFood.add(corn.getId());
		parrotFood.add(strawberry.getId());
		parrotFood.add(insect.getId());
		parrotFood.add(seeds.getId());
		feastFood.put(parrotGame, parrotFood);

		// Feedback images start hidden near screen centre; the time-up image is shifted left by an
		// eighth of the width.
		layoutParams = (RelativeLayout.LayoutParams) rightAnswer
				.getLayoutParams();
		layoutParams.topMargin = windowheight / 2;
		layoutParams.leftMargin = windowwidth / 2;
		rightAnswer.setLayoutParams(layoutParams);
		rightAnswer.setVisibility(View.INVISIBLE);

		layoutParams = (RelativeLayout.LayoutParams) wrongAnswer
				.getLayoutParams();
		layoutParams.topMargin = windowheight / 2;
		layoutParams.leftMargin = windowwidth / 2;
		wrongAnswer.setLayoutParams(layoutParams);
		wrongAnswer.setVisibility(View.INVISIBLE);

		layoutParams = (RelativeLayout.LayoutParams) buttontimeup
				.getLayoutParams();
		layoutParams.topMargin = windowheight / 2;
		layoutParams.leftMargin = windowwidth / 2 - windowwidth / 8;
		buttontimeup.setLayoutParams(layoutParams);
		buttontimeup.setVisibility(View.INVISIBLE);

		// The animal's top sits a quarter of the height above centre, e.g. a 1600 px tall screen
		// gives 800 - 200 - 200 = 400. Its left margin subtracts a quarter of the height, the same
		// term onWindowFocusChanged uses, so the hit area lines up with the image.
		beast.setImageResource(R.drawable.parrot);
		layoutParams = (RelativeLayout.LayoutParams) beast.getLayoutParams();
		layoutParams.topMargin = windowheight / 2 - windowheight / 8
				- windowheight / 8;
		layoutParams.leftMargin = windowwidth / 2 - windowheight / 4;
		beast.setLayoutParams(layoutParams);

		// Each item's margins are recorded right after they are set so returnToOriginalPos can
		// restore them.
		originalPlaces = new Hashtable<Integer, Point>();

		// Bottom-left slot: on a 1600 by 900 screen, top = 800 + 533 - 133 = 1200 and left = 450 -
		// 225 - 112 = 113.
		layoutParams = (RelativeLayout.LayoutParams) corn.getLayoutParams();
		layoutParams.topMargin = windowheight / 2 + windowheight / 3
				- windowheight / 12;
		layoutParams.leftMargin = windowwidth / 2 - windowwidth / 4
				- windowwidth / 8;
		corn.setLayoutParams(layoutParams);
		originalPlaces.put(corn.getId(), new Point(layoutParams.topMargin,
				layoutParams.leftMargin));

		layoutParams = (RelativeLayout.LayoutParams) strawberry
				.getLayoutParams();
		layoutParams.topMargin = windowheight / 2 - windowheight / 12;
		layoutParams.leftMargin = windowwidth / 2 - windowwidth / 4
				- windowwidth / 6;
		strawberry.setLayoutParams(layoutParams);
		originalPlaces.put(strawberry.getId(), new Point(layoutParams.topMargin,
				layoutParams.leftMargin));

		layoutParams = (RelativeLayout.LayoutParams) hensmall.getLayoutParams();
		layoutParams.topMargin = windowheight / 2 - windowheight / 12;
		layoutParams.leftMargin = windowwidth / 2 + windowwidth / 4
				+ windowwidth / 12;
		hensmall.setLayoutParams(layoutParams);
		originalPlaces.put(hensmall.getId(), new Point(layoutParams.topMargin,
				layoutParams.leftMargin));

		layoutParams = (RelativeLayout.LayoutParams) seeds.getLayoutParams();
		layoutParams.topMargin = windowheight / 2 + windowheight / 3
				- windowheight / 12;
		layoutParams.leftMargin = windowwidth / 2 + windowwidth / 4;
		seeds.setLayoutParams(layoutParams);
		originalPlaces.put(seeds.getId(), new Point(layoutParams.topMargin,
				layoutParams.leftMargin));

		layoutParams = (RelativeLayout.LayoutParams) bird.getLayoutParams();
		layoutParams.topMargin = windowheight / 2 - windowheight / 3
				- windowheight / 12;
		layoutParams.leftMargin = windowwidth / 2 - windowwidth / 4
				- windowwidth / 8;
		bird.setLayoutParams(layoutParams);
		originalPlaces.put(bird.getId(), new Point(layoutParams.topMargin,
				layoutParams.leftMargin));

		layoutParams = (RelativeLayout.LayoutParams) insect.getLayoutParams();
		layoutParams.topMargin = windowheight / 2 - windowheight / 3
				- windowheight / 12;
		layoutParams.leftMargin = windowwidth / 2 + windowwidth / 4;
		insect.setLayoutParams(layoutParams);
		originalPlaces.put(insect.getId(), new Point(layoutParams.topMargin,
				layoutParams.leftMargin));

		// While the wrong-answer sound plays, returning false ignores the touch, so nothing can be
		// dragged until it ends.
		corn.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying())
					return false;

				// Raises the dragged item above its siblings so it stays visible while it passes
				// over them.
				corn.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) corn
						.getLayoutParams();

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					break;

				case MotionEvent.ACTION_MOVE:

					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();

					// Centres the image on the finger: with x = 300 and width 100 the left margin
					// becomes 300 - 100 + 50 = 250.
					layoutParams.leftMargin = x_cord - corn.getWidth()
							+ corn.getWidth() / 2;
					layoutParams.topMargin = y_cord - corn.getHeight()
							+ corn.getHeight() / 2;

					corn.setLayoutParams(layoutParams);
					break;
				case MotionEvent.ACTION_UP:

					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();

					// The release position in screen coordinates decides whether the item landed
					// on the animal.
					checkDropFood(corn, x_cord, y_cord);

				}
				// Returning true keeps this view receiving the MOVE and UP events of the same
				// gesture.
				return true;
			}
		});

		// Same drag pattern as corn; strawberry is a correct food.
		strawberry.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying())
					return false;

				strawberry.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) strawberry
						.getLayoutParams();

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					break;

				case MotionEvent.ACTION_MOVE:

					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();

					layoutParams.leftMargin = x_cord - strawberry.getWidth()
							+ strawberry.getWidth() / 2;
					layoutParams.topMargin = y_cord - strawberry.getHeight()
							+ strawberry.getHeight() / 2;

					strawberry.setLayoutParams(layoutParams);
					break;

				case MotionEvent.ACTION_UP:

					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();

					checkDropFood(strawberry, x_cord, y_cord);
				}
				return true;
			}
		});

		// Same drag pattern; the hen is not in the parrot food set, so dropping it on the animal
		// counts as a wrong answer.
		hensmall.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying())
					return false;

				hensmall.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) hensmall
						.getLayoutParams();

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					break;

				case MotionEvent.ACTION_MOVE:

					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();

					layoutParams.leftMargin = x_cord - hensmall.getWidth()
							+ hensmall.getWidth() / 2;
					layoutParams.topMargin = y_cord - hensmall.getHeight()
							+ hensmall.getHeight() / 2;

					hensmall.setLayoutParams(layoutParams);
					break;

				case MotionEvent.ACTION_UP:

					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();

					checkDropFood(hensmall, x_cord, y_cord);

				}
				return true;
			}
		});

		// Same drag pattern; seeds are a correct food.
		seeds.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying())
					return false;

				seeds.bringToFront();

				layoutParams = (RelativeLayout.LayoutParams) seeds
						.getLayoutParams();

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					break;

				case MotionEvent.ACTION_MOVE:

					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();

					layoutParams.leftMargin = x_cord - seeds.getWidth()
							+ seeds.getWidth() / 2;
					layoutParams.topMargin = y_cord - seeds.getHeight()
							+ seeds.getHeight() / 2;

					seeds.setLayoutParams(layoutParams);
					break;

				case MotionEvent.ACTION_UP:

					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();

					checkDropFood(seeds, x_cord, y_cord);

				}

				return true;
			}
		});

		// Same drag pattern; the bird is a wrong choice.
		bird.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying())
					return false;

				bird.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) bird
						.getLayoutParams();

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					break;

				case MotionEvent.ACTION_MOVE:

					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();

					layoutParams.leftMargin = x_cord - bird.getWidth()
							+ bird.getWidth() / 2;
					layoutParams.topMargin = y_cord - bird.getHeight()
							+ bird.getHeight() / 2;

					bird.setLayoutParams(layoutParams);
					break;

				case MotionEvent.ACTION_UP:

					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();

					checkDropFood(bird, x_cord, y_cord);

				}

				return true;
			}
		});

		// Same drag pattern; the insect is a correct food.
		insect.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying())
					return false;

				insect.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) insect
						.getLayoutParams();

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					break;

				case MotionEvent.ACTION_MOVE:

					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();

					layoutParams.leftMargin = x_cord - insect.getWidth()
							+ insect.getWidth() / 2;
					layoutParams.topMargin = y_cord - insect.getHeight()
							+ insect.getHeight() / 2;

					insect.setLayoutParams(layoutParams);
					break;

				case MotionEvent.ACTION_UP:

					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();

					checkDropFood(insect, x_cord, y_cord);

				}

				return true;
			}
		});

	    // Ticks once a second; the label shows whole seconds truncated, e.g. 29500 ms left shows
	    // 29. The ticking sound is restarted whenever it is not already playing.
	    Timer = new CountDownTimer(timer_value, INTERVAL) {

			public void onTick(long millisUntilFinished) {
				text.setText("TIME LEFT:"
						+ Long.toString(millisUntilFinished / 1000));
				if (soundOff == false && clock_ticking != null
						&& clock_ticking.isPlaying() == false) {
					clock_ticking.start();
				}
			}

			public void onFinish() {

				// The player is set to null once released, so later ticks and cleanup skip it.
				if (clock_ticking != null && (clock_ticking.isPlaying() == true)) {
					clock_ticking.release();
					clock_ticking = null;
				}

				// Time-up follows the wrong-drop path: marker, vibration, sound, then the idle
				// timer, which blocks drops and closes the screen.
				buttontimeup.setVisibility(View.VISIBLE);
				if (vibrationOff == false)
					mVibrator.vibrate(100);
				if (soundOff == false)
					wrongAnswerPlayer.start();

				startIdleTimer();

			}
		}.start();

	    // The interstitial is loaded now but shown only from onBackPressed.
	    requestInterstitialAds();
		}
	
	/**
	 * Judges a released item: a finished round snaps it back, a drop outside the animal snaps it
	 * back, a drop inside counts if the item is in the food set, and otherwise ends the round as
	 * wrong.
	 */
	void checkDropFood(ImageView food, int x, int y) {

		if (game_over) {
			returnToOriginalPos(food);
			return;
		}

		// Builds the hit area on demand if no focus change has happened yet; it needs the animal
		// laid out so its width and height are non-zero.
		if (beastRegion == null)
			onWindowFocusChanged(true);

		if (beastRegion.contains(x, y)) {
			if (feastFood.get(gameType).contains(food.getId())) {
				if (vibrationOff == false)
					mVibrator.vibrate(100);

				// Hidden and made unclickable so a fed item is not fed and counted a second time.
				food.setVisibility(View.INVISIBLE);
				food.setClickable(false);
				CURR_WINPAGE_COUNT++;

				// The clap plays only when both mute settings are off and it is not already
				// playing, so quick drops do not restart it.
				if (muteAnimals == false && soundOff == false
						&& win_player != null
						&& win_player.isPlaying() == false)
					win_player.start();

				rightAnswer.setVisibility(View.VISIBLE);
				rightAnswer.startAnimation(AnimationUtils.loadAnimation(this,
						android.R.anim.fade_out));
				if (vibrationOff == false)
					mVibrator.vibrate(100);

				rightAnswer.setVisibility(View.INVISIBLE);
				// The fourth correct drop stops the countdown and ticking sound, then hands the
				// same settings to Lion; finish removes this screen from the back stack.
				if (CURR_WINPAGE_COUNT == MAX_PARROT_WINPAGE_COUNT
						) {

					if (Timer != null) {
						Timer.cancel();
						Timer = null;
					}

					if (clock_ticking != null
							&& (clock_ticking.isPlaying() == true)) {
						clock_ticking.release();
						clock_ticking = null;
					}

					Intent i = new Intent(this, Lion.class);
					i.putExtra("soundOff", soundOff);
					i.putExtra("vibrationOff", vibrationOff);
					i.putExtra("muteAnimals", muteAnimals);
					i.putExtra("gameTurn", parrotGame);
					i.putExtra("timer_val", timer_value);
					startActivity(i);
					finish();
				}

			} else {
				// A wrong item vanishes and the countdown stops; the ticking sound is released
				// only when sound is on, because with sound off onTick never starts it.
				food.setVisibility(View.INVISIBLE);
				wrongAnswer.setVisibility(View.VISIBLE);

				if (Timer != null) {
					Timer.cancel();
					Timer = null;
				}

				if (soundOff == false) {
					if (clock_ticking != null
							&& (clock_ticking.isPlaying() == true)) {
						clock_ticking.release();
						clock_ticking = null;
					}

					wrongAnswerPlayer.start();
				}
				// Ends the round: further drops snap back and the screen closes after one
				// interval.
				startIdleTimer();

			}
		} else {
			returnToOriginalPos(food);
		}
	}

	/**
	 * Restores the margins recorded in onCreate, reading x into the top margin and y into the
	 * left, matching how they were stored.
	 */
	private void returnToOriginalPos(ImageView food) {
		layoutParams = (RelativeLayout.LayoutParams) food.getLayoutParams();
		Point margins = originalPlaces.get(food.getId());
				
		layoutParams.topMargin = margins.x;
		layoutParams.leftMargin = margins.y;
		food.setLayoutParams(layoutParams);
	}

	/**
	 * Rebuilds the animal's hit area from the onCreate placement formulas plus its measured size,
	 * on every focus change whatever hasFocus is. For a 1600 by 900 screen and a 400 by 400 image:
	 * left = 450 - 400 = 50, top = 400, giving the rectangle 50,400 to 450,800.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {

		int topLeftYCord = windowheight / 2 - windowheight / 8 - windowheight
				/ 8;
		int topLeftXCord = windowwidth / 2 - windowheight / 4;
		int bottomRightYCord = topLeftYCord + beast.getHeight();
		int bottomRightXCord = topLeftXCord + beast.getWidth();

		beastRegion = new Rect(topLeftXCord, topLeftYCord, bottomRightXCord,
				bottomRightYCord);
	}

	/**
	 * Volume keys change the music stream with the system slider shown and are consumed; all other
	 * keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnval = true;
		final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;
		default:
			returnval = super.onKeyDown(keyCode, event);
			break;
		}

		return returnval;
	}

	/**
	 * Cleanup runs after the default back handling; the interstitial is shown only if it has
	 * finished loading.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		cleanup();
		if (interstitial != null) {
			if (interstitial.isReady()) {
				interstitial.show();
			}
		}
	}

	/**
	 * Leaving the screen releases sounds and timers and finishes the activity, so a round is never
	 * resumed on return.
	 */
	public void onStop() {
		cleanup();
		super.onStop();
		finish();
	}

	/**
	 * Stops every timer, releases every sound, then drops the references. The players are static
	 * and shared, so after this, drag handlers and tick callbacks see null and skip them.
	 */
	public void cleanup() {
		if (clock_ticking != null) {
			clock_ticking.release();

		}
		if (Timer != null) {
			Timer.cancel();
		}
		if (IdleTimer != null) {
			IdleTimer.cancel();
		}
		if (win_player != null) {
			win_player.release();
		}
		if (wrongAnswerPlayer != null) {
			wrongAnswerPlayer.release();
		}
		// Nulling after release lets a second call, such as back followed by stop, skip the
		// players and timers already freed.
		IdleTimer = null;
		clock_ticking = null;
		win_player = null;
		wrongAnswerPlayer = null;
	}

	/**
	 * Marks the round over before scheduling, so drops are rejected during the last second; any
	 * earlier idle timer is cancelled so only one finish is pending.
	 */
	void startIdleTimer() {
		game_over = true;
		if (IdleTimer != null)
			IdleTimer.cancel();
		// Runs a single interval of one second, then finishes the activity.
		IdleTimer = new CountDownTimer(INTERVAL, INTERVAL) {

			public void onTick(long millisUntilFinished) {

			}

			public void onFinish() {
				finish();
			}
		}.start();
	}

	/**
	 * Creates and starts loading the interstitial; nothing waits for the load to complete.
	 */
	void requestInterstitialAds() {
		interstitial = new InterstitialAd(this, "YOUR_AD_UNIT_ID");
		// Create ad request.
		AdRequest adRequest = new AdRequest();
		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);
	}
}
