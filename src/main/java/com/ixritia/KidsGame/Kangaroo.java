/*
 * A timed drag-and-drop feeding screen. The player drags food images onto a kangaroo image before
 * a countdown runs out. Each release goes through checkDropFood, which tests the drop point
 * against a rectangle computed from the screen size. A food outside the rectangle snaps back to
 * its recorded start. An accepted food inside it is hidden and counted, and the fourth accepted
 * food opens Hawk with the settings passed along. A wrong food or the timeout sets game_over and
 * closes the screen one second later. Static players and counters are shared across listeners and
 * timers; cleanup releases them when the screen is left.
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

public class Kangaroo extends Activity {

	/**
	 * Shows the remaining whole seconds while the countdown runs.
	 */
	TextView text;

	/**
	 * Correct drops so far. It is static, so onCreate resets it to zero for each new screen. The
	 * limit of four equals the size of the kangaroo food set, so every accepted food must be fed
	 * before Hawk opens.
	 */
	private static int CURR_WINPAGE_COUNT = 0;
	private static final int MAX_KANGAROO_WINPAGE_COUNT = 4;

	ImageView wrongAnswer;
	ImageView rightAnswer;
	ImageView buttontimeup;

	ImageView apple;
	ImageView banana;
	ImageView cabbage;
	ImageView dolphinsmall;
	ImageView leaf;

	ImageView beast;
	ImageView zebra;

	int windowheight;
	int windowwidth;
	boolean soundOff;
	boolean vibrationOff;

	/**
	 * Key into feastFood, read from the "gameTurn" extra; kangarooGame is the only key put into
	 * the table.
	 */
	static int gameType = -1;
	static final int kangarooGame = 1;

	/**
	 * Scratch parameters shared by onCreate, every touch listener and returnToOriginalPos. Each
	 * user reloads it from its own view before editing margins, so values never carry over between
	 * views.
	 */
	private RelativeLayout.LayoutParams layoutParams;

	/**
	 * Maps a game type to the view ids of foods that count as correct drops.
	 */
	static Hashtable<Integer, HashSet<Integer>> feastFood;
	/**
	 * Start margins of each draggable view, stored as Point(topMargin, leftMargin), so x holds the
	 * top margin and y the left margin.
	 */
	Hashtable<Integer, Point> originalPlaces;

	/**
	 * Shared by the listeners and both timers; cleanup releases and nulls all three.
	 */
	static MediaPlayer wrongAnswerPlayer = null;
	static MediaPlayer win_player = null;
	static MediaPlayer clock_ticking = null;

	boolean game_over = false;

	/**
	 * Screen rectangle of the kangaroo used to judge drops. It stays null until
	 * onWindowFocusChanged or checkDropFood builds it.
	 */
	Rect beastRegion = null;

	/**
	 * Timer is the game countdown; IdleTimer is the one-interval delay before the screen closes
	 * after a loss.
	 */
	CountDownTimer Timer = null;
	CountDownTimer IdleTimer = null;

	Vibrator mVibrator;

	boolean muteAnimals;

	private AdView adView ;
	private InterstitialAd interstitial = null;
	int timer_value;


	/**
	 * Tick length in milliseconds for both timers.
	 */
	final static long INTERVAL = 1000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.kangaroo);
		adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID");

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.kangarooLayout);
		layout.addView(adView);

		adView.loadAd(new AdRequest());


		// Fresh players are created on each onCreate, replacing any static ones left from an
		// earlier instance.
		wrongAnswerPlayer = MediaPlayer.create(this, R.raw.wrong_answer);
		win_player = MediaPlayer.create(this, R.raw.win_clap);
		clock_ticking = MediaPlayer.create(this, R.raw.clock_ticking);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		windowheight = displaymetrics.heightPixels;
		windowwidth = displaymetrics.widthPixels;

		CURR_WINPAGE_COUNT = 0;

		text = (TextView) findViewById(R.id.text);
		text.setTextColor(Color.RED);

		buttontimeup = (ImageView) findViewById(R.id.buttontimeup);
		wrongAnswer = (ImageView) findViewById(R.id.wrongAnswer);
		rightAnswer = (ImageView) findViewById(R.id.rightAnswer);

		dolphinsmall = (ImageView) findViewById(R.id.dolphinsmall);
		leaf = (ImageView) findViewById(R.id.leaf);
		apple = (ImageView) findViewById(R.id.apple);
		cabbage = (ImageView) findViewById(R.id.cabbage);
		banana = (ImageView) findViewById(R.id.banana);

		zebra = (ImageView) findViewById(R.id.zebra);
		beast = (ImageView) findViewById(R.id.beast);

		Intent intentReceive = getIntent();
		muteAnimals = intentReceive.getBooleanExtra("muteAnimals", false);
		soundOff = intentReceive.getBooleanExtra("soundOff", false);
		vibrationOff = intentReceive.getBooleanExtra("vibrationOff", false);
		gameType = intentReceive.getIntExtra("gameTurn", kangarooGame);
		// Without the extra, timer_value keeps its current value, which is 0 in a new instance.
		timer_value = intentReceive.getIntExtra("timer_val", timer_value);

		feastFood = new Hashtable<Integer, HashSet<Integer>>();
		// Only leaf, apple, cabbage and banana are accepted. Dolphinsmall and zebra are draggable
		// too, but dropping them on the kangaroo takes the wrong-answer path.
		HashSet<Integer> kangarooFood = new HashSet<Integer>();
		kangarooFood.add(leaf.getId());
		kangarooFood.add(apple.getId());
		kangarooFood.add(cabbage.getId());
		kangarooFood.add(banana.getId());

		feastFood.put(kangarooGame, kangarooFood);

		// Placement uses fractions of the screen size. On a 480x800 screen, the time-up marker
		// gets top 400 and left 240-60=180.
		layoutParams = (RelativeLayout.LayoutParams) buttontimeup.getLayoutParams();
		layoutParams.topMargin = windowheight / 2;
		layoutParams.leftMargin = (windowwidth / 2) - (windowwidth / 8);
		buttontimeup.setLayoutParams(layoutParams);
		buttontimeup.setVisibility(View.INVISIBLE);

		layoutParams = (RelativeLayout.LayoutParams) rightAnswer.getLayoutParams();
		layoutParams.topMargin = windowheight / 2;
		layoutParams.leftMargin = windowwidth / 2;
		rightAnswer.setLayoutParams(layoutParams);
		rightAnswer.setVisibility(View.INVISIBLE);




		layoutParams = (RelativeLayout.LayoutParams) wrongAnswer.getLayoutParams();
		layoutParams.topMargin = windowheight / 2;
		layoutParams.leftMargin = windowwidth / 2;
		wrongAnswer.setLayoutParams(layoutParams);
		wrongAnswer.setVisibility(View.INVISIBLE);


		// On 480x800 the kangaroo sits at top 400-100=300 and left 180. onWindowFocusChanged
		// repeats this origin for the drop rectangle, so the two must change together.
		beast.setImageResource(R.drawable.kangaroo);
		layoutParams = (RelativeLayout.LayoutParams) beast.getLayoutParams();
		layoutParams.topMargin = (windowheight / 2) - (windowheight / 8);
		layoutParams.leftMargin = (windowwidth / 2) - (windowwidth / 8);
		beast.setLayoutParams(layoutParams);


		// Each food's computed margins are recorded for snapping back. For example, leaf on
		// 480x800 gets top (400+266)-66=600 and left (240-120)-60=60.
		originalPlaces = new Hashtable<Integer, Point>();
		layoutParams = (RelativeLayout.LayoutParams) leaf.getLayoutParams();
		layoutParams.topMargin = ((windowheight / 2) + (windowheight / 3))  - (windowheight / 12);
		layoutParams.leftMargin = ((windowwidth / 2) - (windowwidth / 4)) - (windowwidth / 8);
		leaf.setLayoutParams(layoutParams);
		originalPlaces.put(leaf.getId(), new Point(layoutParams.topMargin, layoutParams.leftMargin));


		layoutParams = (RelativeLayout.LayoutParams) cabbage.getLayoutParams();
		layoutParams.topMargin = ((windowheight / 2))  - (windowheight / 12);
		layoutParams.leftMargin = ((windowwidth / 2) - (windowwidth / 4)) - (windowwidth / 6);
		cabbage.setLayoutParams(layoutParams);
		originalPlaces.put(cabbage.getId(), new Point(layoutParams.topMargin, layoutParams.leftMargin));

		layoutParams = (RelativeLayout.LayoutParams) zebra.getLayoutParams();
		layoutParams.topMargin = ((windowheight / 2))  - (windowheight / 12);
		layoutParams.leftMargin = ((windowwidth / 2) + (windowwidth / 4)) + (windowwidth / 12) ;
		zebra.setLayoutParams(layoutParams);
		originalPlaces.put(zebra.getId(), new Point(layoutParams.topMargin, layoutParams.leftMargin));


		layoutParams = (RelativeLayout.LayoutParams) banana.getLayoutParams();
		layoutParams.topMargin = ((windowheight / 2) + (windowheight / 3))  - (windowheight / 12);
		layoutParams.leftMargin = ((windowwidth / 2) + (windowwidth / 4));
		banana.setLayoutParams(layoutParams);
		originalPlaces.put(banana.getId(), new Point(layoutParams.topMargin, layoutParams.leftMargin));


		layoutParams = (RelativeLayout.LayoutParams) dolphinsmall.getLayoutParams();
		layoutParams.topMargin = ((windowheight / 2) - (windowheight / 3)) -(windowheight / 12);
		layoutParams.leftMargin = ((windowwidth / 2) - (windowwidth / 4))-(windowwidth / 8);
		dolphinsmall.setLayoutParams(layoutParams);
		originalPlaces.put(dolphinsmall.getId(), new Point(layoutParams.topMargin, layoutParams.leftMargin));

		layoutParams = (RelativeLayout.LayoutParams) apple.getLayoutParams();
		layoutParams.topMargin = ((windowheight / 2) - (windowheight / 3))-(windowheight / 12) ;
		layoutParams.leftMargin = ((windowwidth / 2) + (windowwidth / 4));
		apple.setLayoutParams(layoutParams);
		originalPlaces.put(apple.getId(), new Point(layoutParams.topMargin, layoutParams.leftMargin));

		
		// The other five listeners repeat this logic for their own view. While the wrong-answer
		// sound plays, returning false ignores the touch. Otherwise, returning true, including for
		// ACTION_DOWN, keeps the following move and up events coming here.
		leaf.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying()) {
					return false;
				}

				leaf.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) leaf.getLayoutParams();
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					// Subtracting the width and adding half centres the image on the finger. With
					// x=300 and width 100 the left margin is 250, so the image spans 250 to 350.
					layoutParams.leftMargin = x_cord - leaf.getWidth() + leaf.getWidth()/2;
					layoutParams.topMargin = y_cord - leaf.getHeight() + leaf.getHeight() / 2;
					leaf.setLayoutParams(layoutParams);
					break;
				case MotionEvent.ACTION_UP:
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					// The release point is in raw screen coordinates, the same space beastRegion
					// is built in.
					checkDropFood(leaf,  x_cord,  y_cord);
					break;

				}
				return true;
			}
		});

		cabbage.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying()) {
					return false;
				}
				cabbage.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) cabbage
						.getLayoutParams();
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					layoutParams.leftMargin = x_cord - cabbage.getWidth() + cabbage.getWidth()/2;
					layoutParams.topMargin = y_cord - cabbage.getHeight()
							+ cabbage.getHeight() / 2;

					cabbage.setLayoutParams(layoutParams);
					break;
				case MotionEvent.ACTION_UP:
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();

					checkDropFood(cabbage ,x_cord,y_cord);
					break;

				}
				return true;
			}

		});

		zebra.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying()) {
					return false;
				}
				zebra.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) zebra
						.getLayoutParams();
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					layoutParams.leftMargin = x_cord - zebra.getWidth() + zebra.getWidth()/2;
					layoutParams.topMargin = y_cord - zebra.getHeight()
							+ zebra.getHeight() / 2;

					zebra.setLayoutParams(layoutParams);
					break;
				case MotionEvent.ACTION_UP:
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					checkDropFood(zebra ,x_cord,y_cord);
					break;

				}
				return true;
			}
		});

		banana.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying()) {
					return false;
				}
				banana.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) banana
						.getLayoutParams();
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					layoutParams.leftMargin = x_cord - banana.getWidth() + banana.getWidth()/2;
					layoutParams.topMargin = y_cord - banana.getHeight()
							+ banana.getHeight() / 2;

					banana.setLayoutParams(layoutParams);
					break;
				case MotionEvent.ACTION_UP:
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					checkDropFood(banana ,x_cord,y_cord);
					
					break;

				}
				return true;
			}
		});

		dolphinsmall.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying()) {
					return false;
				}
				dolphinsmall.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) dolphinsmall
						.getLayoutParams();
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					layoutParams.leftMargin = x_cord - dolphinsmall.getWidth() + dolphinsmall.getWidth()/2;
					layoutParams.topMargin = y_cord - dolphinsmall.getHeight()
							+ dolphinsmall.getHeight() / 2;

					dolphinsmall.setLayoutParams(layoutParams);
					break;
				case MotionEvent.ACTION_UP:
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					checkDropFood(dolphinsmall ,x_cord,y_cord);
					break;

				}
				return true;
			}
		});

		apple.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying()) {
					return false;
				}
				apple.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) apple
						.getLayoutParams();
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					layoutParams.leftMargin = x_cord - apple.getWidth() + apple.getWidth()/2;
					layoutParams.topMargin = y_cord - apple.getHeight()
							+ apple.getHeight() / 2;

					apple.setLayoutParams(layoutParams);
					break;
				case MotionEvent.ACTION_UP:
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					checkDropFood(apple ,x_cord, y_cord);
					break;

				}
				return true;
			}
		});

		// Counts down timer_value milliseconds, ticking each INTERVAL. Integer division shows
		// whole seconds, so 29500 ms reads 29. The tick sound restarts whenever it has finished
		// playing.
		Timer = new CountDownTimer(timer_value, INTERVAL) {

			@Override
			public void onTick(long millisUntilFinished) {
				text.setText("TIME LEFT:" + Long.toString(millisUntilFinished / 1000));
				if (!soundOff) {
					if(clock_ticking != null){
						if( !clock_ticking.isPlaying() )
							clock_ticking.start();	
					}

				}
			}

			@Override
			public void onFinish() {
				if (clock_ticking != null && clock_ticking.isPlaying()) {
					clock_ticking.release();
					clock_ticking = null;
				}
				buttontimeup.setVisibility(View.VISIBLE);

				if(!vibrationOff){
					mVibrator.vibrate(100);
				}
				if (!soundOff) {
					wrongAnswerPlayer.start();
				}
				startIdleTimer();
			}

		}.start();
		// Loaded at start so it may be ready by the time onBackPressed tries to show it.
		requestInterstitialAds();
	}

	/**
	 * Judges a food released at raw point (x, y). Outside beastRegion it snaps back. Inside, with
	 * an id in the current game's set, it is hidden, counted and celebrated, and the fourth such
	 * drop opens Hawk. Inside with any other id, it takes the loss path.
	 */
	void checkDropFood(ImageView food , int x, int y){

		// After time runs out or a wrong drop, a dropped food only goes back to its starting place.
		if( game_over ){
			returnToOriginalPos(food);
			return;
		}

		// The rectangle is built on first need if focus has not arrived yet.
		if( beastRegion == null ){
			onWindowFocusChanged(true);
		}
		if (beastRegion.contains(x, y)) {
			if (feastFood.get(gameType).contains(food.getId())) {
				if(!vibrationOff){
					mVibrator.vibrate(100);
				}	
				food.setVisibility(View.INVISIBLE);
				food.setClickable(false);
				CURR_WINPAGE_COUNT = CURR_WINPAGE_COUNT + 1;
				if (!muteAnimals && !soundOff && (win_player != null) && !win_player.isPlaying()) {
					win_player.start();
				}
				rightAnswer.setVisibility(View.VISIBLE);
				rightAnswer.startAnimation(AnimationUtils.loadAnimation(
						Kangaroo.this, android.R.anim.fade_out));
				if(!vibrationOff){
					mVibrator.vibrate(100);
				}	
				rightAnswer.setVisibility(View.INVISIBLE);

				// Before opening Hawk, the countdown and ticking sound are stopped so neither
				// outlives this screen. finish then removes this screen from the back stack.
				if (CURR_WINPAGE_COUNT == MAX_KANGAROO_WINPAGE_COUNT) {

					// CLEAN UP
					if (Timer != null) {
						Timer.cancel();
						Timer = null;
					}

					if (clock_ticking != null && clock_ticking.isPlaying()) {

						clock_ticking.release();
						clock_ticking = null;
					}

					// Settings are passed on to the next screen.
					Intent intent = new Intent(Kangaroo.this, Hawk.class);
					intent.putExtra("soundOff", soundOff);
					intent.putExtra("vibrationOff", vibrationOff);

					intent.putExtra("muteAnimals", muteAnimals);
					// Hawk always receives game turn 1, whatever this screen was given.
					intent.putExtra("gameTurn", 1);
					intent.putExtra("timer_val",timer_value);
					
					startActivity(intent);
					finish();
				}
			} else {
				// A wrong food is hidden rather than returned. The countdown stops, and the idle
				// timer ends the round.
				food.setVisibility(View.INVISIBLE);
				wrongAnswer.setVisibility(View.VISIBLE);

				if (Timer != null) {
					Timer.cancel();
					Timer = null;
				}

				if (!soundOff) {
					if (clock_ticking != null && clock_ticking.isPlaying()) {

						clock_ticking.release();
						// The ticking player is cleared once released; onTick and cleanup check it
						// for null before use.
						clock_ticking = null;
					}
					wrongAnswerPlayer.start();
				}
				startIdleTimer();
			}
		}else {
			returnToOriginalPos(food);
		}
	
	}

	/**
	 * Restores the margins saved in onCreate, reading Point.x as the top margin and y as the left
	 * margin to match how they were stored. All six draggable views have an entry.
	 */
	private void returnToOriginalPos(ImageView food){
		
		layoutParams = (RelativeLayout.LayoutParams) food.getLayoutParams();
		Point margins = originalPlaces.get(food.getId());
		layoutParams.topMargin = margins.x;
		layoutParams.leftMargin = margins.y;
		food.setLayoutParams(layoutParams);
	}
	
	/**
	 * Rebuilds the drop rectangle from the same origin as the kangaroo's placement, using the
	 * view's current size. On 480x800 with a 120x160 kangaroo this gives Rect(180, 300, 300, 460).
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		int top = (windowheight / 2) - (windowheight / 8);
		int left = (windowwidth / 2) - (windowwidth / 8);
		int bottom = top + beast.getHeight();
		int right = left + beast.getWidth();

		beastRegion = new Rect(left, top, right, bottom);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager.adjustStreamVolume(
					AudioManager.STREAM_MUSIC, 
					AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI
					);
			break;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(
					AudioManager.STREAM_MUSIC, 
					AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI
					);
			break;

		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}      
		return handled;
	}

	/**
	 * After default back handling and cleanup, the interstitial shows only if it has finished
	 * loading.
	 */
	public void onBackPressed() { 
		super.onBackPressed(); 
		cleanup();
		if (interstitial != null)
			if (interstitial.isReady())
				interstitial.show();
	}

	@Override
	public void onStop() { 
		cleanup();
		super.onStop();
		finish();
	}

	/**
	 * Releases every player and stops every timer that may be running, then drops the references.
	 * The players are static, so they would otherwise outlive this activity.
	 */
	public void cleanup(){

		if( clock_ticking != null)
			clock_ticking.release();

		if( Timer !=  null)
			Timer.cancel();

		if( IdleTimer != null )
			IdleTimer.cancel();

		if( win_player != null)
			win_player.release();

		if(wrongAnswerPlayer != null)
			wrongAnswerPlayer.release();

		IdleTimer = null;
		clock_ticking = null;
		win_player = null;
		wrongAnswerPlayer = null;
	}

	/**
	 * Setting game_over makes any later drop just snap back. A pending idle timer is cancelled
	 * first, so only one close is ever scheduled. The timer fires once after a single INTERVAL,
	 * and onTick does nothing.
	 */
	void startIdleTimer(){
		game_over = true;
		if (IdleTimer != null) {
			IdleTimer.cancel();
		}
		IdleTimer = new CountDownTimer(INTERVAL, INTERVAL ) {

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
	 * Requested once per onCreate and shown only from onBackPressed.
	 */
	void requestInterstitialAds(){

		interstitial = new InterstitialAd(this, "YOUR_AD_UNIT_ID");
		AdRequest adRequest = new AdRequest();
		interstitial.loadAd(adRequest);

	}
}
