/*
 * Runs one feeding round on a single screen: a hawk image sits near the centre and six food images
 * are placed around it, and the child drags foods onto the hawk. onCreate loads the sounds, places
 * every image from the screen size, records each food's starting margins in originalPlaces, gives
 * every food the same drag listener and starts a countdown. Each drop goes through checkDropFood,
 * which sends misses back, counts correct foods listed in feastFood and, on the third, opens Cat
 * with the same settings. A wrong food or the countdown ending calls startIdleTimer, which locks
 * the round and closes the screen a second later, while cleanup releases the shared static players
 * and timers.
 */
package com.ixritia.KidsGame;

import android.app.Activity;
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
import android.widget.TextView;

import com.allenor.FeedAnimals.R;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import java.util.HashSet;
import java.util.Hashtable;

public class Hawk extends Activity {

	static final int hawkGame = 1;
	/**
	 * A win needs three correct foods, which matches the three ids put into the hawk's set in
	 * onCreate.
	 */
	private static final int MAX_HAWK_WINPAGE_COUNT = 3;
	/**
	 * Static, so it would carry over between screens; onCreate sets it back to zero before play
	 * starts.
	 */
	private static int CURR_WINPAGE_COUNT = 0;
	/**
	 * Read from the "gameTurn" extra and used as the key into feastFood, whose only entry is under
	 * hawkGame.
	 */
	static int gameType = -1;
	static MediaPlayer win_player = null;
	static MediaPlayer clock_ticking = null;
	static MediaPlayer wrongAnswerPlayer = null;
	private AdView adView;
	ImageView buttontimeup;
	ImageView wrongAnswer;
	ImageView rightAnswer;
	ImageView beast, banana, apple, mice, fish, onion, snake;
	RelativeLayout.LayoutParams layoutParams;
	Vibrator mVibrator;
	boolean game_over = false;
	/**
	 * Screen rectangle of the hawk that a drop must land in; built lazily by onWindowFocusChanged.
	 */
	Rect beastRegion = null;
	CountDownTimer Timer = null;
	CountDownTimer IdleTimer = null;
	TextView text;
	int windowheight;
	int windowwidth;
	/**
	 * Maps a game type to the view ids of the foods that count as correct for it.
	 */
	static Hashtable<Integer, HashSet<Integer>> feastFood;
	/**
	 * Starting position of each food, keyed by view id, so a missed or late drop can put it back.
	 */
	Hashtable<Integer, Point> originalPlaces;
	boolean vibrationOff, soundOff, muteAnimals;
  private InterstitialAd interstitial =null;
	/**
	 * Countdown length in milliseconds, taken from the "timer_val" extra and passed on unchanged
	 * to the next screen.
	 */
	int timer_value;
	static final long INTERVAL = 1000;

	/**
	 * The order matters: the sound players and screen size must exist before the layout margins
	 * and the countdown that use them are set up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hawk);
    // Create a banner ad, add it to the layout and load a request.
    adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID");
    RelativeLayout layout = (RelativeLayout) findViewById(R.id.hawkLayout);
    layout.addView(adView);
    adView.loadAd(new AdRequest());
		wrongAnswerPlayer = MediaPlayer.create(Hawk.this, R.raw.wrong_answer);
		win_player = MediaPlayer.create(Hawk.this, R.raw.win_clap);
		clock_ticking = MediaPlayer.create(Hawk.this, R.raw.clock_ticking);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		mVibrator =  (Vibrator) getSystemService(VIBRATOR_SERVICE);
		windowheight = displaymetrics.heightPixels;
		windowwidth = displaymetrics.widthPixels;
		CURR_WINPAGE_COUNT = 0;
		text = (TextView) findViewById(R.id.text);
		text.setTextColor(Color.RED);
		wrongAnswer = (ImageView) findViewById(R.id.wrongAnswer);
		rightAnswer = (ImageView) findViewById(R.id.rightAnswer);
		buttontimeup = (ImageView) findViewById(R.id.buttontimeup);
		banana = (ImageView) findViewById(R.id.banana);
		apple = (ImageView) findViewById(R.id.apple);
		mice = (ImageView) findViewById(R.id.mice);
		fish = (ImageView) findViewById(R.id.fish);
		onion = (ImageView) findViewById(R.id.onion);
		snake = (ImageView) findViewById(R.id.snake);
		beast = (ImageView) findViewById(R.id.beast);
		Intent intentReceive = getIntent();
		soundOff =intentReceive.getBooleanExtra("soundOff", false);
		muteAnimals =intentReceive.getBooleanExtra("muteAnimals", false);
		vibrationOff=intentReceive.getBooleanExtra("vibrationOff", false);
		// Without the extra, gameType falls back to hawkGame, the one key feastFood holds.
		gameType = intentReceive.getIntExtra("gameTurn", hawkGame);
		timer_value =intentReceive.getIntExtra("timer_val",timer_value);
		feastFood = new Hashtable<Integer, HashSet<Integer>>();
		HashSet<Integer> hawkFood = new HashSet<Integer>();
		hawkFood.add(snake.getId());
		hawkFood.add(mice.getId());
		hawkFood.add(fish.getId());
		feastFood.put(hawkGame, hawkFood);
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
		// Shifted left by an eighth of the width from centre; on a 1080-pixel-wide screen that is
		// 540 - 135 = 405.
		layoutParams.leftMargin = (windowwidth / 2) - (windowwidth / 8);
		buttontimeup.setLayoutParams(layoutParams);
		buttontimeup.setVisibility(View.INVISIBLE);

		beast.setImageResource(R.drawable.hawk);

		// The hawk sits an eighth of the height above and a twelfth of the width left of centre;
		// on a 1080x1920 screen that gives top 960 - 240 = 720 and left 540 - 90 = 450, the same
		// formula onWindowFocusChanged uses for the drop region.
		layoutParams = (RelativeLayout.LayoutParams) beast.getLayoutParams();
		layoutParams.topMargin = (windowheight / 2) - windowheight / 8;
		layoutParams.leftMargin = (windowwidth / 2) - windowwidth / 12;
		beast.setLayoutParams(layoutParams);
		originalPlaces = new Hashtable<Integer, Point>();
		// Foods sit in three rows (a third of the height above centre, at centre, a third below,
		// each raised by a twelfth) and in a left and a right column; on 1080x1920 the snake lands
		// at top 960 + 640 - 160 = 1440 and left 540 - 270 - 135 = 135.
		layoutParams = (RelativeLayout.LayoutParams) snake.getLayoutParams();
		layoutParams.topMargin = windowheight / 2 + windowheight / 3
				- windowheight / 12;
		layoutParams.leftMargin = (windowwidth / 2) - (windowwidth / 4)
				- (windowwidth / 8);
		snake.setLayoutParams(layoutParams);
		// The Point holds the top margin in x and the left margin in y; returnToOriginalPos reads
		// them back in that order.
		originalPlaces.put(snake.getId(), new Point(layoutParams.topMargin,
				layoutParams.leftMargin));
		
		layoutParams = (RelativeLayout.LayoutParams) apple.getLayoutParams();
		layoutParams.topMargin = windowheight / 2 - windowheight / 12;
		layoutParams.leftMargin = (windowwidth / 2) - (windowwidth / 4)
				- (windowwidth / 6);
		apple.setLayoutParams(layoutParams);
		originalPlaces.put(apple.getId(), new Point(layoutParams.topMargin,
				layoutParams.leftMargin));
		
		layoutParams = (RelativeLayout.LayoutParams) mice.getLayoutParams();
		layoutParams.topMargin = windowheight / 2 - windowheight / 12;
		layoutParams.leftMargin = (windowwidth / 2) + (windowwidth / 4)
				+ (windowwidth / 12);
		mice.setLayoutParams(layoutParams);
		originalPlaces.put(mice.getId(),
				new Point(layoutParams.topMargin, layoutParams.leftMargin));

		layoutParams = (RelativeLayout.LayoutParams) fish.getLayoutParams();
		layoutParams.topMargin = windowheight / 2 + windowheight / 3
				- windowheight / 12;
		layoutParams.leftMargin = (windowwidth / 2) + (windowwidth / 4);
		fish.setLayoutParams(layoutParams);
		originalPlaces.put(fish.getId(),
				new Point(layoutParams.topMargin, layoutParams.leftMargin));

		layoutParams = (RelativeLayout.LayoutParams) onion.getLayoutParams();
		layoutParams.topMargin = windowheight / 2 - windowheight / 3
				- windowheight / 12;
		layoutParams.leftMargin = windowwidth / 2 - windowwidth / 4
				- windowwidth / 8;
		onion.setLayoutParams(layoutParams);
		originalPlaces.put(onion.getId(),
				new Point(layoutParams.topMargin, layoutParams.leftMargin));

		layoutParams = (RelativeLayout.LayoutParams) banana.getLayoutParams();
		layoutParams.topMargin = windowheight / 2 - windowheight / 3
				- windowheight / 12;
		layoutParams.leftMargin = (windowwidth / 2) + (windowwidth / 4);
		banana.setLayoutParams(layoutParams);
		originalPlaces.put(banana.getId(),
				new Point(layoutParams.topMargin, layoutParams.leftMargin));

		// Each of the six foods gets this same listener with only the view changed, so a change to
		// the drag rules must be made in all six.
		snake.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// While the wrong-answer sound plays, touches are refused so no item can be
				// dragged during that feedback.
				if (wrongAnswerPlayer != null
						&& wrongAnswerPlayer.isPlaying())
					return false;
				// Raised above its siblings so the dragged item is drawn over the other foods and
				// the hawk.
				snake.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) snake
						.getLayoutParams();
				int x_cord;
				int y_cord;
				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;

				case MotionEvent.ACTION_MOVE:
					x_cord = (int) motionEvent.getRawX();
					y_cord = (int) motionEvent.getRawY();
					// During a drag the item is placed so the finger sits near its centre: raw x
					// minus half the width, raw y minus half the height.
					layoutParams.leftMargin = x_cord - snake.getWidth()
							+ snake.getWidth() / 2;
					layoutParams.topMargin = y_cord - snake.getHeight()
							+ snake.getHeight() / 2;
					snake.setLayoutParams(layoutParams);
					break;

				// Only the finger's release point is judged, not the image's bounds, so the drop
				// counts where the finger lifts.
				case MotionEvent.ACTION_UP:
					x_cord = (int) motionEvent.getRawX();
					y_cord = (int) motionEvent.getRawY();
					checkDropFood(snake, x_cord, y_cord);
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					break;

				case MotionEvent.ACTION_POINTER_UP:
					break;
				}
				// Returning true for every action keeps the rest of the gesture coming to this
				// listener after ACTION_DOWN.
				return true;
			}
		});
		
		apple.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (wrongAnswerPlayer != null && wrongAnswerPlayer
						.isPlaying())
					return false;
				apple.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) apple
						.getLayoutParams();
				int x_cord;
				int y_cord;
				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;

				case MotionEvent.ACTION_MOVE:
					x_cord = (int) motionEvent.getRawX();
					y_cord = (int) motionEvent.getRawY();
					layoutParams.leftMargin = x_cord - apple.getWidth()
							+ apple.getWidth() / 2;
					layoutParams.topMargin = y_cord - apple.getHeight()
							+ apple.getHeight() / 2;
					apple.setLayoutParams(layoutParams);
					break;

				case MotionEvent.ACTION_UP:
					x_cord = (int) motionEvent.getRawX();
					y_cord = (int) motionEvent.getRawY();
					checkDropFood(apple, x_cord, y_cord);
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					break;

				case MotionEvent.ACTION_POINTER_UP:
					break;
				}
				return true;
			}
		});
		
		mice.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (wrongAnswerPlayer != null && wrongAnswerPlayer
						.isPlaying())
					return false;
				mice.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) mice
						.getLayoutParams();
				int x_cord;
				int y_cord;
				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;

				case MotionEvent.ACTION_MOVE:
					x_cord = (int) motionEvent.getRawX();
					y_cord = (int) motionEvent.getRawY();
					layoutParams.leftMargin = x_cord - mice.getWidth()
							+ mice.getWidth() / 2;
					layoutParams.topMargin = y_cord - mice.getHeight()
							+ mice.getHeight() / 2;
					mice.setLayoutParams(layoutParams);
					break;

				case MotionEvent.ACTION_UP:
					x_cord = (int) motionEvent.getRawX();
					y_cord = (int) motionEvent.getRawY();
					checkDropFood(mice, x_cord, y_cord);
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					break;

				case MotionEvent.ACTION_POINTER_UP:
					break;
				}
				return true;
			}
		});
		
		fish.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (wrongAnswerPlayer != null && wrongAnswerPlayer
						.isPlaying())
					return false;
				fish.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) fish
						.getLayoutParams();
				int x_cord;
				int y_cord;
				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;

				case MotionEvent.ACTION_MOVE:
					x_cord = (int) motionEvent.getRawX();
					y_cord = (int) motionEvent.getRawY();
					layoutParams.leftMargin = x_cord - fish.getWidth()
							+ fish.getWidth() / 2;
					layoutParams.topMargin = y_cord - fish.getHeight()
							+ fish.getHeight() / 2;
					fish.setLayoutParams(layoutParams);
					break;

				case MotionEvent.ACTION_UP:
					x_cord = (int) motionEvent.getRawX();
					y_cord = (int) motionEvent.getRawY();
					checkDropFood(fish, x_cord, y_cord);
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					break;

				case MotionEvent.ACTION_POINTER_UP:
					break;
				}
				return true;
			}
		});
		
		onion.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (wrongAnswerPlayer != null && wrongAnswerPlayer
						.isPlaying())
					return false;
				onion.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) onion
						.getLayoutParams();
				int x_cord;
				int y_cord;
				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;

				case MotionEvent.ACTION_MOVE:
					x_cord = (int) motionEvent.getRawX();
					y_cord = (int) motionEvent.getRawY();
					layoutParams.leftMargin = x_cord - onion.getWidth()
							+ onion.getWidth() / 2;
					layoutParams.topMargin = y_cord - onion.getHeight()
							+ onion.getHeight() / 2;
					onion.setLayoutParams(layoutParams);
					break;

				case MotionEvent.ACTION_UP:
					x_cord = (int) motionEvent.getRawX();
					y_cord = (int) motionEvent.getRawY();
					checkDropFood(onion, x_cord, y_cord);
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					break;

				case MotionEvent.ACTION_POINTER_UP:
					break;
				}
				return true;
			}
		});
		
		banana.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (wrongAnswerPlayer != null && wrongAnswerPlayer
						.isPlaying())
					return false;
				banana.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) banana
						.getLayoutParams();
				int x_cord;
				int y_cord;
				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;

				case MotionEvent.ACTION_MOVE:
					x_cord = (int) motionEvent.getRawX();
					y_cord = (int) motionEvent.getRawY();
					layoutParams.leftMargin = x_cord - banana.getWidth()
							+ banana.getWidth() / 2;
					layoutParams.topMargin = y_cord - banana.getHeight()
							+ banana.getHeight() / 2;
					banana.setLayoutParams(layoutParams);
					break;

				case MotionEvent.ACTION_UP:
					x_cord = (int) motionEvent.getRawX();
					y_cord = (int) motionEvent.getRawY();
					checkDropFood(banana, x_cord, y_cord);
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					break;

				case MotionEvent.ACTION_POINTER_UP:
					break;
				}
				return true;
			}
		});
		
		Timer = new CountDownTimer(timer_value, INTERVAL) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 29500 ms remaining shows as 29.
				text.setText("TIME LEFT:"
						+ Long.toString(millisUntilFinished / 1000));
				// The ticking clip is started again whenever it has stopped, so it repeats across
				// ticks unless sound is off.
				if (!soundOff && clock_ticking!=null && !clock_ticking.isPlaying())
					clock_ticking.start();

			}

			@Override
			public void onFinish() {
				// The ticking player is only released and dropped when it is playing; otherwise the
				// reference is kept.
				if (clock_ticking != null && clock_ticking.isPlaying()) {
					clock_ticking.release();
					clock_ticking = null;
				}
				// Shows the time-up image and gives vibration and sound feedback before locking
				// the round.
				buttontimeup.setVisibility(View.VISIBLE);
				if(!vibrationOff)
				  mVibrator.vibrate(100);
				if(!soundOff)
				  wrongAnswerPlayer.start();
				// Sets game_over, so later drops only snap back, and closes the screen about one
				// second later.
				startIdleTimer();
			}
		}.start();
    // Loads an interstitial ad that onBackPressed may show once it is ready.
    requestInterstitialAds();
	}

	/**
	 * Decides what a drop means: after the round ends or outside the hawk the food goes back, a
	 * food in the set for gameType counts as correct, and any other food ends the round as a wrong
	 * answer.
	 */
	void checkDropFood(final ImageView food, int x_cord, int y_cord) {
		// After the round ends the item is only sent back.
		if (game_over) {
			returnToOriginalPos(food);
			return;
		}
		// The region is built on first use here; if the hawk has not been measured yet its size is
		// zero, the rectangle is empty and contains rejects every drop.
		if (beastRegion == null)
			onWindowFocusChanged(true);
		if (!(beastRegion.contains(x_cord, y_cord))) {
			returnToOriginalPos(food);
			return;
		}
		// Worked example: dropping snake, mice or fish on the hawk takes this branch, while apple,
		// onion or banana go to the wrong-answer branch.
		if(feastFood.get(gameType).contains(food.getId())){
			  if(!vibrationOff)
				  mVibrator.vibrate(100);
			// Hiding the food and making it unclickable keeps a counted item out of play.
			food.setVisibility(View.INVISIBLE);
			food.setClickable(false);
			// Each correct food adds one; after snake, mice and fish the count is 3 and equals
			// MAX_HAWK_WINPAGE_COUNT.
			CURR_WINPAGE_COUNT++;
			Log.d("AlleNor","Hawk: muteAnimals="+muteAnimals+"Soundoff"+soundOff);
			if (!muteAnimals && !soundOff && win_player!=null && !win_player.isPlaying())
				win_player.start();
			rightAnswer.setVisibility(View.VISIBLE);
			rightAnswer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			if(!vibrationOff)
				mVibrator.vibrate(100);
			rightAnswer.setVisibility(View.INVISIBLE);
			// The countdown is cancelled first so its onFinish cannot show time-up or start the
			// idle timer after the screen moves on.
			if (CURR_WINPAGE_COUNT == MAX_HAWK_WINPAGE_COUNT) {
				if (Timer != null) {
					Timer.cancel();
					Timer = null;
				}
				if (clock_ticking != null && clock_ticking.isPlaying()) {
					clock_ticking.release();
					clock_ticking = null;
				}
				// Passes the same sound, vibration, mute and timer settings on, with gameTurn set
				// to hawkGame.
				Intent intent = new Intent(this, Cat.class);
				intent.putExtra("soundOff", soundOff);
				intent.putExtra("vibrationOff", vibrationOff);
				intent.putExtra("muteAnimals", muteAnimals);
				intent.putExtra("gameTurn", hawkGame);
				intent.putExtra("timer_val", timer_value);
				startActivity(intent);
				finish();
			}
		}else{
			// A wrong food disappears rather than returning, and the countdown is cancelled so
			// time-up feedback does not follow.
			food.setVisibility(View.INVISIBLE);
			wrongAnswer.setVisibility(View.VISIBLE);
			if (Timer != null) {
				Timer.cancel();
				Timer = null;
			}
			if(!soundOff){
				if (clock_ticking != null && clock_ticking.isPlaying()) {
					clock_ticking.release();
					clock_ticking = null;
				}
				// While this sound plays, every food's touch listener refuses touches.
				wrongAnswerPlayer.start();
			}
			// Ends the round: the screen closes after one second unless the user leaves sooner.
			startIdleTimer();
		}
	}
	
	/**
	 * Restores the margins saved in onCreate; a food without an entry in originalPlaces would have
	 * no stored margins to read.
	 */
	private void returnToOriginalPos(final ImageView food){
		layoutParams = (RelativeLayout.LayoutParams)  food.getLayoutParams();
		// Stored as (topMargin, leftMargin)
		Point margins = originalPlaces.get(food.getId());
		layoutParams.topMargin = margins.x;
		layoutParams.leftMargin = margins.y;
		food.setLayoutParams(layoutParams);
	}

	/**
	 * Rebuilds the hawk's rectangle from the same formula used to place it in onCreate, with right
	 * and bottom from its measured size; checkDropFood also calls this directly when the region is
	 * still null.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		int top, left, right, bottom;
		top = (windowheight / 2) - windowheight / 8;
		left = (windowwidth / 2) - windowwidth / 12;
		bottom = top + beast.getHeight();
		right = left + beast.getWidth();
		beastRegion = new Rect(left, top, right, bottom);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret_val = true;
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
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
			ret_val = super.onKeyDown(keyCode, event);
			break;
		}

		return ret_val;

	}
	
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    cleanup();
    if (interstitial != null && interstitial.isReady())
      interstitial.show();
  }

	@Override
	public void onStop() {
		cleanup();
		super.onStop();
		finish();
	}
	
	/**
	 * All three players are static, so they are released and set to null here to end any sound that
	 * would outlive this screen.
	 */
	public void cleanup(){
		if (clock_ticking != null)
			clock_ticking.release();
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
	 * Shared ending for time-up and wrong answers: marks the round over and schedules the screen
	 * to close.
	 */
	void startIdleTimer(){
		game_over = true;
		if (IdleTimer != null)
			IdleTimer.cancel();
		// A single one-second countdown whose only work is in onFinish; any earlier idle timer is
		// cancelled so only one close is pending.
		IdleTimer = new CountDownTimer(INTERVAL, INTERVAL) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				finish();
			}
		}.start();

	}

	/**
	 * Builds the interstitial and starts loading it; onBackPressed checks isReady before showing
	 * it.
	 */
	void requestInterstitialAds(){
    interstitial = new InterstitialAd(this, "YOUR_AD_UNIT_ID");
    AdRequest adRequest = new AdRequest();
    interstitial.loadAd(adRequest);
  }
}
