/*
 * Runs one round of a drag-and-drop feeding game: six food images are placed around a cat image at
 * positions worked out from the screen size, and each can be dragged with a finger. When a food is
 * let go, checkDropFood checks whether the drop point falls inside beastRegion and whether the
 * food's view id is in the set that getCatFoodSet builds. Each right food is hidden and counted;
 * after two, the round opens the Hen activity with the same settings. A wrong food or the end of
 * the countdown calls startIdleTimer, which sets game_over and closes the activity after one
 * second. The media players are static fields shared across instances; cleanup releases them when
 * the user presses back or the activity stops.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.allenor.FeedAnimals.R;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import java.util.HashSet;
import java.util.Hashtable;

public class Cat extends Activity {
	/**
	 * Used as the countdown's tick period and also as the full length of the idle timer, in
	 * milliseconds.
	 */
	static final long INTERVAL = 1000;
	/**
	 * Counts correct drops in this round; it is static, so onCreate resets it to zero for each new
	 * instance.
	 */
	private static int CURR_WINPAGE_COUNT = 0;
	/**
	 * Number of correct drops that ends the round; it equals the size of the food set that
	 * getCatFoodSet builds (mice and fish).
	 */
	private static final int MAX_CAT_WINPAGE_COUNT = 2;
	static final int catGame = 1;
	/**
	 * Maps a game type to the view ids that count as correct food; only the catGame key is filled.
	 */
	static Hashtable<Integer, HashSet<Integer>> feastFood;
	/**
	 * Read from the "gameTurn" extra and used as the key into feastFood.
	 */
	static int gameType = -1;
	boolean soundOff;
	boolean muteAnimals;
	boolean vibrationOff;
	int windowheight;
	int windowwidth;
	/**
	 * Set to true by startIdleTimer; after that, checkDropFood only sends foods back to their
	 * start.
	 */
	boolean game_over = false;

	private AdView adView;
	ImageView beast;
	ImageView deer;
	ImageView grape;
	ImageView wrongAnswer;
	ImageView rightAnswer;
	ImageView tomato;
	ImageView fish;
	ImageView orange;
	ImageView mice;
	ImageView buttontimeup;
	private LayoutParams layoutParams;
	/**
	 * The players are created in onCreate and set to null by cleanup or after release, which is
	 * why most uses check for null first.
	 */
	static MediaPlayer wrongAnswerPlayer = null;
	static MediaPlayer NotRightMP;
	static MediaPlayer win_player = null;
	static MediaPlayer clock_ticking = null;
	TextView text;
	/**
	 * Cat's hit rectangle for drops; built by onWindowFocusChanged, or on demand by checkDropFood.
	 */
	Rect beastRegion = null;
	/**
	 * Countdown length in milliseconds, from the "timer_val" extra; the fallback is the field's
	 * own value, which is 0 on a fresh instance.
	 */
	int timer_value;
	/**
	 * View id to starting position, stored as Point(topMargin, leftMargin), so x holds the top
	 * margin and y the left margin.
	 */
	Hashtable<Integer, Point> originalPlaces;
	CountDownTimer Timer = null;
	CountDownTimer IdleTimer = null;
	private InterstitialAd interstitial = null;
	Vibrator mVibrator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cat);

		// AdMob layout
		adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		// Adding the AdView in RelativeLayout
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.catLayout);
		layout.addView(adView);
		// Initiate a generic request to load it with an ad
		adView.loadAd(new AdRequest());
		Log.d("FeedAnimals", "Cat->onCreate - create media players");
		wrongAnswerPlayer = MediaPlayer
				.create(this, R.raw.wrong_answer);
		win_player = MediaPlayer.create(this, R.raw.win_clap);
		clock_ticking = MediaPlayer.create(this, R.raw.clock_ticking);

		Log.d("FeedAnimals", "Cat->onCreate - Set the display metrics");
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		windowheight = displaymetrics.heightPixels;
		windowwidth = displaymetrics.widthPixels;
		// Resets the static counter so a new round does not inherit correct drops from an earlier
		// instance.
		CURR_WINPAGE_COUNT = 0;
		Log.d("FeedAnimals", "Cat->onCreate - Get the buttons view id");
		text = (TextView) findViewById(R.id.text);
		text.setTextColor(Color.RED);
		buttontimeup = (ImageView) findViewById(R.id.buttontimeup);
		wrongAnswer = (ImageView) findViewById(R.id.wrongAnswer);
		rightAnswer = (ImageView) findViewById(R.id.rightAnswer);
		grape = (ImageView) findViewById(R.id.grape);
		orange = (ImageView) findViewById(R.id.orange);
		mice = (ImageView) findViewById(R.id.mice);
		fish = (ImageView) findViewById(R.id.fish);
		deer = (ImageView) findViewById(R.id.deer);
		tomato = (ImageView) findViewById(R.id.tomato);
		beast = (ImageView) findViewById(R.id.beast);

		Log.d("FeedAnimals",
				"Cat->onCreate - Get the Intent values from previous activity");
		Intent intentReceive = getIntent();
		soundOff = intentReceive.getBooleanExtra("soundOff", false);
		muteAnimals = intentReceive.getBooleanExtra("muteAnimals", false);
		vibrationOff = intentReceive.getBooleanExtra("vibrationOff", false);
		gameType = intentReceive.getIntExtra("gameTurn", catGame);
		timer_value = intentReceive.getIntExtra("timer_val", timer_value);

		// Initialise the winning combinations
		getCatFoodSet();

		Log.d("FeedAnimals", "Cat->onCreate - Set the beast Image");
		beast.setImageResource(R.drawable.cat);
		layoutParams = (LayoutParams) beast.getLayoutParams();
		// With a 1200 px tall, 720 px wide screen this gives top 600-100=500 and left 360;
		// onWindowFocusChanged repeats the same formula for beastRegion, so both must change
		// together.
		layoutParams.topMargin = windowheight / 2 - windowheight / 12;
		layoutParams.leftMargin = windowwidth / 2;
		beast.setLayoutParams(layoutParams);
		originalPlaces = new Hashtable<Integer, Point>();
		Log.d("FeedAnimals", "Cat->onCreate - Set the right answer ID");
		// The right and wrong answer images sit at the screen centre and stay hidden until a drop
		// shows one of them.
		layoutParams = (LayoutParams) rightAnswer.getLayoutParams();
		layoutParams.topMargin = windowheight / 2;
		layoutParams.leftMargin = windowwidth / 2;
		rightAnswer.setLayoutParams(layoutParams);
		rightAnswer.setVisibility(View.INVISIBLE);
		Log.d("FeedAnimals", "Cat->onCreate - Set the wrong answer ID");
		layoutParams = (LayoutParams) wrongAnswer.getLayoutParams();
		layoutParams.topMargin = windowheight / 2;
		layoutParams.leftMargin = windowwidth / 2;
		wrongAnswer.setLayoutParams(layoutParams);
		wrongAnswer.setVisibility(View.INVISIBLE);
		layoutParams = (LayoutParams) buttontimeup.getLayoutParams();
		layoutParams.topMargin = windowheight / 2;
		// The time-up image is shifted left by one eighth of the width; with width 720 that is
		// 360-90=270.
		layoutParams.leftMargin = windowwidth / 2 - windowwidth / 8;
		buttontimeup.setLayoutParams(layoutParams);
		buttontimeup.setVisibility(View.INVISIBLE);

		Log.d("FeedAnimals", "Cat->onCreate - Set eatable Orange");
		// The foods form a grid around the cat; for 720x1200 the orange gets top 600+400-100=900
		// and left 360-180-90=90 (integer division throughout).
		layoutParams = (LayoutParams) orange.getLayoutParams();
		layoutParams.topMargin = windowheight / 2 + windowheight / 3
				- windowheight / 12;
		layoutParams.leftMargin = windowwidth / 2 - windowwidth / 4
				- windowwidth / 8;
		orange.setLayoutParams(layoutParams);
		// The starting margins are saved so returnToOriginalPos can put the food back after a drop
		// that misses the cat.
		originalPlaces.put(orange.getId(), new Point(layoutParams.topMargin,
				layoutParams.leftMargin));
		Log.d("FeedAnimals", "Cat->onCreate - Set eatable deer");
		layoutParams = (LayoutParams) deer.getLayoutParams();
		layoutParams.topMargin = windowheight / 2 - windowheight / 12;
		// For width 720 the deer's left margin is 360-180-120=60, beside the cat's row at top 500.
		layoutParams.leftMargin = windowwidth / 2 - windowwidth / 4
				- windowwidth / 6;
		deer.setLayoutParams(layoutParams);
		originalPlaces.put(deer.getId(), new Point(layoutParams.topMargin,
				layoutParams.leftMargin));
		Log.d("FeedAnimals", "Cat->onCreate - Set eatable mice");
		layoutParams = (LayoutParams) mice.getLayoutParams();
		layoutParams.topMargin = windowheight / 2 - windowheight / 12;
		// For width 720 the mice get left 360+180+60=600, on the same row as the deer and the cat.
		layoutParams.leftMargin = windowwidth / 2 + windowwidth / 4
				+ windowwidth / 12;
		mice.setLayoutParams(layoutParams);
		originalPlaces.put(mice.getId(), new Point(layoutParams.topMargin,
				layoutParams.leftMargin));
		Log.d("FeedAnimals", "Cat->onCreate - Set eatable fish");
		layoutParams = (LayoutParams) fish.getLayoutParams();
		layoutParams.topMargin = windowheight / 2 + windowheight / 3
				- windowheight / 12;
		layoutParams.leftMargin = windowwidth / 2 + windowwidth / 4;
		fish.setLayoutParams(layoutParams);
		originalPlaces.put(fish.getId(), new Point(layoutParams.topMargin,
				layoutParams.leftMargin));
		Log.d("FeedAnimals", "Cat->onCreate - Set eatable tomoto");
		layoutParams = (LayoutParams) tomato.getLayoutParams();
		// For height 1200 the tomato and grape rows get top 600-400-100=100, above the cat.
		layoutParams.topMargin = windowheight / 2 - windowheight / 3
				- windowheight / 12;
		layoutParams.leftMargin = windowwidth / 2 - windowwidth / 4
				- windowwidth / 8;
		tomato.setLayoutParams(layoutParams);
		originalPlaces.put(tomato.getId(), new Point(layoutParams.topMargin,
				layoutParams.leftMargin));
		Log.d("FeedAnimals", "Cat->onCreate - Set eatable grape");
		layoutParams = (LayoutParams) grape.getLayoutParams();
		layoutParams.topMargin = windowheight / 2 - windowheight / 3
				- windowheight / 12;
		layoutParams.leftMargin = windowwidth / 2 + windowwidth / 4;
		grape.setLayoutParams(layoutParams);
		originalPlaces.put(grape.getId(), new Point(layoutParams.topMargin,
				layoutParams.leftMargin));

		Log.d("FeedAnimals", "Cat->onCreate - Set the button listeners");
		// Drag handler; returning false while the wrong-answer sound plays leaves the touch
		// unconsumed. Returning true otherwise keeps the later move and up events coming to this
		// view.
		orange.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Ignore the touch while the wrong answer sound plays
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying())
					return false;
				// Draws the dragged food above its siblings so it isn't hidden behind other images
				// while moving.
				orange.bringToFront();
				layoutParams = (LayoutParams) orange.getLayoutParams();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					// Puts the image's centre under the finger: x - width + width/2, so x=400 with
					// width 100 gives leftMargin 350.
					layoutParams.leftMargin = x_cord - orange.getWidth()
							+ orange.getWidth() / 2;
					layoutParams.topMargin = y_cord - orange.getHeight()
							+ orange.getHeight() / 2;
					orange.setLayoutParams(layoutParams);
					break;
				case MotionEvent.ACTION_UP:
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					// The raw screen coordinates of the release point are what checkDropFood tests
					// against beastRegion.
					checkDropFood(orange, x_cord, y_cord);
					break;
				}
				return true;
			}
		});
		// Same drag logic as the orange handler, applied to the deer; the four handlers below
		// repeat it for their own foods.
		deer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying())
					return false;
				deer.bringToFront();
				layoutParams = (LayoutParams) deer.getLayoutParams();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					layoutParams.leftMargin = x_cord - deer.getWidth()
							+ deer.getWidth() / 2;
					layoutParams.topMargin = y_cord - deer.getHeight()
							+ deer.getHeight() / 2;
					deer.setLayoutParams(layoutParams);
					break;
				case MotionEvent.ACTION_UP:
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					checkDropFood(deer, x_cord, y_cord);
					break;
				}
				return true;
			}
		});
		mice.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying())
					return false;
				mice.bringToFront();
				layoutParams = (LayoutParams) mice.getLayoutParams();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					layoutParams.leftMargin = x_cord - mice.getWidth()
							+ mice.getWidth() / 2;
					layoutParams.topMargin = y_cord - mice.getHeight()
							+ mice.getHeight() / 2;
					mice.setLayoutParams(layoutParams);
					break;
				case MotionEvent.ACTION_UP:
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					checkDropFood(mice, x_cord, y_cord);
					break;
				}
				return true;
			}
		});
		fish.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying())
					return false;
				fish.bringToFront();
				layoutParams = (LayoutParams) fish.getLayoutParams();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					layoutParams.leftMargin = x_cord - fish.getWidth()
							+ fish.getWidth() / 2;
					layoutParams.topMargin = y_cord - fish.getHeight()
							+ fish.getHeight() / 2;
					fish.setLayoutParams(layoutParams);
					break;
				case MotionEvent.ACTION_UP:
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					checkDropFood(fish, x_cord, y_cord);
					break;
				}
				return true;
			}
		});
		tomato.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying())
					return false;
				tomato.bringToFront();
				layoutParams = (LayoutParams) tomato.getLayoutParams();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					layoutParams.leftMargin = x_cord - tomato.getWidth()
							+ tomato.getWidth() / 2;
					layoutParams.topMargin = y_cord - tomato.getHeight()
							+ tomato.getHeight() / 2;
					tomato.setLayoutParams(layoutParams);
					break;
				case MotionEvent.ACTION_UP:
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					checkDropFood(tomato, x_cord, y_cord);
					break;
				}
				return true;
			}
		});
		grape.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying())
					return false;
				grape.bringToFront();
				layoutParams = (LayoutParams) grape.getLayoutParams();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					layoutParams.leftMargin = x_cord - grape.getWidth()
							+ grape.getWidth() / 2;
					layoutParams.topMargin = y_cord - grape.getHeight()
							+ grape.getHeight() / 2;
					grape.setLayoutParams(layoutParams);
					break;
				case MotionEvent.ACTION_UP:
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					checkDropFood(grape, x_cord, y_cord);
					break;
				}
				return true;
			}
		});
		// Counts down timer_value milliseconds and ticks once a second; this timer is started as
		// soon as it is made.
		Timer = new CountDownTimer(timer_value, INTERVAL) {

			public void onTick(long millisUntilFinished) {
				// Integer division floors the remaining time, so 4500 ms is shown as 4.
				text.setText("TIME LEFT:" + Long.toString(millisUntilFinished / 1000));
				// Starting the clip again whenever it has stopped keeps the ticking sound going
				// for as long as the countdown runs.
				if (!soundOff && (clock_ticking != null)
						&& (!clock_ticking.isPlaying()))
					clock_ticking.start();
			}

			// Time is up: shows the time-up image, gives feedback, then startIdleTimer ends drops
			// and closes the activity one second later.
			public void onFinish() {
				if (clock_ticking != null && clock_ticking.isPlaying()) {
					clock_ticking.release();
					// Nulling the player stops later ticks and cleanup() from touching it again;
					// the release above runs only if it was playing.
					clock_ticking = null;
				}
				buttontimeup.setVisibility(View.VISIBLE);
				if (!vibrationOff)
					mVibrator.vibrate(100);
				if (!soundOff)
					wrongAnswerPlayer.start();
				startIdleTimer();
			}

		}.start();
		// Request Interstitial Ads
		requestInterstitialAds();
	}

	/**
	 * Decides what a release at screen point (x, y) means: a miss sends the food back, a right
	 * food counts toward the win, and a wrong food ends the round.
	 */
	void checkDropFood(ImageView food, int x, int y) {
		// After time-up or a wrong drop the food is only sent back.
		if (game_over) {
			returnToOriginalPos(food);
			return;
		}
		// beastRegion is normally set when the window gains focus; this builds it if a drop
		// arrives before that.
		if (beastRegion == null) {
			onWindowFocusChanged(true);
		}
		// Rect.contains includes the left and top edges but not the right and bottom ones.
		if (beastRegion.contains(x, y)) {
			if (feastFood.get(gameType).contains(food.getId())) {
				if (!vibrationOff)
					mVibrator.vibrate(100);
				// Hiding the food and making it unclickable keeps it from being counted a second
				// time.
				food.setVisibility(View.INVISIBLE);
				food.setClickable(false);
				CURR_WINPAGE_COUNT++;
				if (!muteAnimals && !soundOff) {
					if (win_player != null && !win_player.isPlaying())
						win_player.start();
				}
				rightAnswer.setVisibility(View.VISIBLE);
				rightAnswer.startAnimation(AnimationUtils.loadAnimation(this,
						android.R.anim.fade_out));
				if (!vibrationOff)
					mVibrator.vibrate(100);
				rightAnswer.setVisibility(View.INVISIBLE);
				// The counter rises by one per correct drop, so the equality test fires exactly on
				// the second one.
				if (CURR_WINPAGE_COUNT == MAX_CAT_WINPAGE_COUNT) {
					// The countdown and the ticking sound are stopped first, so neither runs on
					// after this activity is replaced.
					if (Timer != null) {
						Timer.cancel();
						Timer = null;
					}
					if (clock_ticking != null && clock_ticking.isPlaying()) {
						clock_ticking.release();
						clock_ticking = null;
					}
					Intent i = new Intent(this, Hen.class);
					i.putExtra("soundOff", soundOff);
					i.putExtra("vibrationOff", vibrationOff);
					i.putExtra("muteAnimals", muteAnimals);
					i.putExtra("gameTurn", 1);
					i.putExtra("timer_val", timer_value);
					startActivity(i);
					// Finishing removes this round from the back stack, so going back from Hen
					// skips this round.
					finish();
				}
			} else {
				// A wrong food is hidden and the wrong mark shown. Cancelling Timer keeps its
				// onFinish from also running later.
				food.setVisibility(View.INVISIBLE);
				wrongAnswer.setVisibility(View.VISIBLE);
				if (Timer != null) {
					Timer.cancel();
					Timer = null;
				}
				if (!soundOff) {
					if (clock_ticking != null && clock_ticking.isPlaying()) {
						clock_ticking.release();
						clock_ticking = null;
					}
					wrongAnswerPlayer.start();
				}
				startIdleTimer();
			}
		} else {
			// Released outside the cat: snaps the food back to its saved start position.
			returnToOriginalPos(food);
		}
	}

	/**
	 * Looks up the saved margins by view id and restores them, reading x as top and y as left to
	 * match how onCreate stored them.
	 */
	private void returnToOriginalPos(ImageView food) {
		layoutParams = (LayoutParams) food.getLayoutParams();
		// Stored as (topMargin, leftMargin)
		Point margins = originalPlaces.get(food.getId());
		layoutParams.topMargin = margins.x;
		layoutParams.leftMargin = margins.y;
		food.setLayoutParams(layoutParams);
	}

	/**
	 * Rebuilds the cat's rectangle on every focus change, gained or lost, from the same formula as
	 * its margins plus its measured size. For 720x1200 with a 150x200 cat: left 360, top 500,
	 * right 510, bottom 700.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		int top = windowheight / 2 - windowheight / 12;
		int left = windowwidth / 2;
		int bottom = top + beast.getHeight();
		int right = left + beast.getWidth();
		beastRegion = new Rect(left, top, right, bottom);
	}

	/**
	 * Builds a new table whose only entry maps catGame to the ids of the mice and fish views.
	 */
	private void getCatFoodSet() {
		feastFood = new Hashtable<Integer, HashSet<Integer>>();
		HashSet<Integer> catFood = new HashSet<Integer>();
		catFood.add(mice.getId());
		catFood.add(fish.getId());
		feastFood.put(catGame, catFood);
	}

	/**
	 * Volume keys adjust the music stream and show the system volume bar; returning true consumes
	 * them, and other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		boolean handled = true;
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
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onBackPressed() {
		// Releases players and timers before super.onBackPressed closes the activity; the
		// interstitial is then shown if it has loaded.
		cleanup();
		super.onBackPressed();
		if (interstitial != null && interstitial.isReady()) {
			interstitial.show();
		}
	}

	@Override
	public void onStop() {
		// Leaving the screen ends the round for good, because the activity finishes here after
		// cleanup.
		cleanup();
		super.onStop();
		finish();
	}

	/**
	 * Releases every player, stops every timer and nulls the players; afterwards every sound call
	 * in this class is guarded by null checks except the wrong-answer start calls.
	 */
	public void cleanup() {
		if (clock_ticking != null)
			clock_ticking.release();
		// Cancelling both timers keeps their onFinish callbacks from running after the players are
		// released.
		if (Timer != null)
			Timer.cancel();
		if (IdleTimer != null)
			IdleTimer.cancel();
		if (win_player != null)
			win_player.release();
		if (wrongAnswerPlayer != null)
			wrongAnswerPlayer.release();
		IdleTimer = null;
		clock_ticking = null;
		win_player = null;
		wrongAnswerPlayer = null;
	}

	/**
	 * Ends play: game_over makes later drops only return foods to their places, and after one
	 * second the activity finishes. Any pending idle timer is cancelled first, so a time-up and a
	 * wrong drop together start only one.
	 */
	void startIdleTimer() {
		game_over = true;
		if (IdleTimer != null)
			IdleTimer.cancel();
		IdleTimer = new CountDownTimer(INTERVAL, INTERVAL) {

			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				finish();
			}

		}.start();
	}

	/**
	 * Creates the interstitial and starts loading it; the field stays set, and onBackPressed
	 * checks isReady before showing it.
	 */
	void requestInterstitialAds() {
		// Create an Ad.
		interstitial = new InterstitialAd(this, "YOUR_ADMOB_PUBLISHER_ID");
		AdRequest adRequest = new AdRequest();
		interstitial.loadAd(adRequest);

	}

}
