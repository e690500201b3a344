/*
 * Runs a timed drag-and-drop round in which a child drags food pictures onto a butterfly picture.
 * A right drop is counted, while a wrong drop or the countdown running out ends the round.
 * onCreate lays out every view from the screen size, records each food item's home margins,
 * attaches a drag listener to each of the six items and starts the countdown. Each listener passes
 * the release point to checkDropFood, which tests it against the rectangle built by
 * onWindowFocusChanged. Four right drops open Dolphin with the same settings; a wrong drop or
 * time-up sets game_over, and startIdleTimer closes the screen a second later.
 */
package com.ixritia.KidsGame;

import android.app.Activity;
import android.app.Service;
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
import android.widget.TextView;

import com.allenor.FeedAnimals.R;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import java.util.HashSet;
import java.util.Hashtable;

public class Butterfly extends Activity {

	/**
	 * Number of right drops that completes the round; it equals the size of the butterfly food set
	 * built in onCreate, so every edible item must be fed.
	 */
	private static final int MAX_BUTTERFLY_WINPAGE_COUNT = 4;

	/**
	 * Static, so it outlives one activity instance; onCreate resets it to zero before any drop can
	 * be counted.
	 */
	private static int CURR_WINPAGE_COUNT = 0;

	final static int butterflyGame = 1;

	/**
	 * Key into feastFood, read from the "gameTurn" extra with butterflyGame as default, which is
	 * the only key the table holds.
	 */
	static int gameType = -1;

	TextView text;

	static MediaPlayer NotRightMP;
	/**
	 * Set by startIdleTimer; once true, checkDropFood only sends dropped items back home.
	 */
	boolean game_over = false;
	/**
	 * Static players created in onCreate; cleanup releases them and sets them to null, and the
	 * ticking player is also dropped when the round stops.
	 */
	static MediaPlayer wrongAnswerPlayer = null;
	static MediaPlayer win_player = null;
	static MediaPlayer clock_ticking = null;

	ImageView buttontimeup;
	ImageView wrongAnswer, rightAnswer;
	ImageView bird,honey,dung,leaf,nectar,cricket;
	private RelativeLayout.LayoutParams layoutParams;
	private AdView adView;
	Vibrator mVibrator;
	int windowwidth, windowheight;
	/**
	 * Screen rectangle in which a release counts as a drop on the butterfly; it is built lazily
	 * because the beast's size is only known after layout.
	 */
	Rect beastRegion = null;
	ImageView beast;
	boolean muteAnimals, soundOff, vibrationOff;
	/**
	 * Countdown length in milliseconds, taken from the "timer_val" extra and passed on unchanged
	 * to the next screen.
	 */
	int timer_value;

	/**
	 * Maps a game type to the view ids that count as right food for it.
	 */
	static Hashtable<Integer, HashSet<Integer>> feastFood;

	/**
	 * One second: the countdown tick period and the idle timer's whole length.
	 */
	static final long INTERVAL = 1000;

	CountDownTimer Timer = null;
	CountDownTimer IdleTimer = null;
	private InterstitialAd interstitial = null;

	/**
	 * Home margins per view id, stored as Point(topMargin, leftMargin), so x holds the top margin
	 * and y the left one.
	 */
	Hashtable<Integer, Point> originalPlaces ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.butterfly);

		// Banner ad added to the root layout and requested at once.
		adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID");
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.butterflyLayout);
		layout.addView(adView);
		adView.loadAd(new AdRequest());

		wrongAnswerPlayer = MediaPlayer.create(this, R.raw.wrong_answer);
		win_player = MediaPlayer.create(this, R.raw.win_clap);
		clock_ticking = MediaPlayer.create(this, R.raw.clock_ticking);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		mVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);

		windowheight = displaymetrics.heightPixels;
		windowwidth = displaymetrics.widthPixels;
		CURR_WINPAGE_COUNT = 0;

		text = (TextView) findViewById(R.id.text);
		text.setTextColor(Color.RED);

		buttontimeup = (ImageView) findViewById(R.id.buttontimeup);
		wrongAnswer = (ImageView) findViewById(R.id.wrongAnswer);
		rightAnswer = (ImageView) findViewById(R.id.rightAnswer);
		bird = (ImageView) findViewById(R.id.bird);
		honey = (ImageView) findViewById(R.id.honey);
		dung = (ImageView) findViewById(R.id.dung);
		leaf = (ImageView) findViewById(R.id.leaf);
		cricket = (ImageView) findViewById(R.id.cricket);
		nectar = (ImageView) findViewById(R.id.nectar);
		beast = (ImageView) findViewById(R.id.beast);

		Intent intentReceive = getIntent();
		soundOff = intentReceive.getBooleanExtra("soundOff", false);
		muteAnimals = intentReceive.getBooleanExtra("muteAnimals", false);
		vibrationOff = intentReceive.getBooleanExtra("vibrationOff", false);
		gameType = intentReceive.getIntExtra("gameTurn", butterflyGame);
		// If "timer_val" is absent the field keeps its current value.
		timer_value = intentReceive.getIntExtra("timer_val", timer_value);
		
		// Only these four ids count as butterfly food; bird and cricket are placed and draggable,
		// but dropping them on the butterfly takes the wrong-answer branch.
		feastFood = new Hashtable<Integer, HashSet<Integer>>();
		HashSet<Integer> butterflyFood = new HashSet<Integer>();
		butterflyFood.add(nectar.getId());
		butterflyFood.add(dung.getId());
		butterflyFood.add(leaf.getId());
		butterflyFood.add(honey.getId());
		feastFood.put(butterflyGame, butterflyFood);

		// Rightanswer image
		layoutParams = (RelativeLayout.LayoutParams) rightAnswer
				.getLayoutParams();
		// The feedback image's top-left corner sits at the screen centre.
		layoutParams.topMargin = windowheight / 2;
		layoutParams.leftMargin = windowwidth / 2;
		rightAnswer.setLayoutParams(layoutParams);
		rightAnswer.setVisibility(View.INVISIBLE);

		// Wronganswer image
		layoutParams = (RelativeLayout.LayoutParams) wrongAnswer
				.getLayoutParams();
		layoutParams.topMargin = windowheight / 2;
		layoutParams.leftMargin = windowwidth / 2;
		wrongAnswer.setLayoutParams(layoutParams);
		wrongAnswer.setVisibility(View.INVISIBLE);

		// Timesup
		layoutParams = (RelativeLayout.LayoutParams) buttontimeup
				.getLayoutParams();
		layoutParams.topMargin = windowheight / 2;
		// Shifted left by an eighth of the screen width from the centre.
		layoutParams.leftMargin = windowwidth / 2 - (windowwidth / 8);
		buttontimeup.setLayoutParams(layoutParams);
		buttontimeup.setVisibility(View.INVISIBLE);

		// /beast
		beast.setImageResource(R.drawable.butterfly);
		layoutParams = (RelativeLayout.LayoutParams) beast.getLayoutParams();
		// These margins must match onWindowFocusChanged, which recomputes the same top and left to
		// build beastRegion; the left margin is derived from the height. For h=1200, w=720: top =
		// 600-300+100 = 400, left = 360-300 = 60.
		layoutParams.topMargin = windowheight / 2 - windowheight / 4
				+ windowheight / 12;
		layoutParams.leftMargin = windowwidth / 2 - windowheight / 4;
		beast.setLayoutParams(layoutParams);

		originalPlaces = new Hashtable <Integer, Point>();
		
		// we first need to set these positions here. We cannot call
		// onWindowsFocusChange here because the beast.getheight/width won't be def.
		layoutParams = (RelativeLayout.LayoutParams) nectar
				.getLayoutParams();
		// Worked example for h=1200, w=720: top = 600+400-100 = 900, left = 360-180-90 = 90.
		layoutParams.topMargin = windowheight / 2 + windowheight / 3
				- windowheight / 12;
		layoutParams.leftMargin = windowwidth / 2 - windowwidth / 4 - (windowwidth/8);
		nectar.setLayoutParams(layoutParams);
		// Saved in (top, left) order; returnToOriginalPos reads them back in that order.
		originalPlaces.put(nectar.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));
		
		layoutParams = (RelativeLayout.LayoutParams) honey.getLayoutParams();
		layoutParams.topMargin = windowheight / 2 - windowheight / 12;
		layoutParams.leftMargin = windowwidth / 2 - windowwidth / 4 - (windowwidth/6);
		honey.setLayoutParams(layoutParams);
		originalPlaces.put(honey.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));

		layoutParams = (RelativeLayout.LayoutParams) dung.getLayoutParams();
		layoutParams.topMargin = windowheight / 2 - windowheight / 12;
		layoutParams.leftMargin = windowwidth / 2 + windowwidth / 4 + (windowwidth/12);
		dung.setLayoutParams(layoutParams);
		originalPlaces.put(dung.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));

		layoutParams = (RelativeLayout.LayoutParams) leaf.getLayoutParams();
		layoutParams.topMargin = windowheight / 2 + windowheight / 3
				- windowheight / 12;
		layoutParams.leftMargin = windowwidth / 2 + windowwidth / 4;
		leaf.setLayoutParams(layoutParams);
		originalPlaces.put(leaf.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));

		layoutParams = (RelativeLayout.LayoutParams) cricket.getLayoutParams();
		layoutParams.topMargin = windowheight / 2 - windowheight / 3
				- windowheight / 12;
		layoutParams.leftMargin = windowwidth / 2 - windowwidth / 4 - (windowwidth/8) ;
		cricket.setLayoutParams(layoutParams);
		originalPlaces.put(cricket.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));

		layoutParams = (RelativeLayout.LayoutParams) bird.getLayoutParams();
		layoutParams.topMargin = windowheight / 2 - windowheight / 3
				- windowheight / 12;
		layoutParams.leftMargin = windowwidth / 2 + windowwidth / 4;
		bird.setLayoutParams(layoutParams);
		originalPlaces.put(bird.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));
		
		
		// ////NECTAR///////////////////////

		nectar.setOnTouchListener(new View.OnTouchListener() {
			// Moving keeps the item centred under the finger; releasing hands the raw screen point
			// to checkDropFood.
			public boolean onTouch(View view, MotionEvent event) {
				// Like the other items, nectar ignores a touch while wrong_answer plays.
				if (wrongAnswerPlayer != null
						&& wrongAnswerPlayer.isPlaying())
					return false;

				// Raised above the other views so it is drawn on top while dragged.
				nectar.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) nectar
						.getLayoutParams();
				int x_cord, y_cord;
				switch (event.getAction()) {

				case MotionEvent.ACTION_UP:
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					checkDropFood(nectar, x_cord, y_cord);
					break;
				case MotionEvent.ACTION_MOVE:
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();

					// x - w + w/2 places the view's centre under the finger: for width 100 and
					// x=300 the left margin is 250, and with odd width 101 integer division gives
					// 249.
					layoutParams.leftMargin = x_cord - nectar.getWidth()
							+ (nectar.getWidth() / 2);
					layoutParams.topMargin = y_cord - nectar.getHeight()
							+ (nectar.getHeight() / 2);

					nectar.setLayoutParams(layoutParams);
					break;

				}
				// Consuming the touch, including DOWN, keeps MOVE and UP of the gesture coming to
				// this listener.
				return true;
			}
		});

		// ////HONEY///////////////////////

		honey.setOnTouchListener(new View.OnTouchListener() {
			// Same drag and drop handling as nectar; only the view differs.
			public boolean onTouch(View view, MotionEvent event) {

				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying())
					return false;

				honey.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) honey
						.getLayoutParams();
				int x_cord, y_cord;
				switch (event.getAction()) {

				case MotionEvent.ACTION_UP:
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					checkDropFood(honey, x_cord, y_cord);
					break;
				case MotionEvent.ACTION_MOVE:
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();

					layoutParams.leftMargin = x_cord - honey.getWidth()
							+ (honey.getWidth() / 2);
					layoutParams.topMargin = y_cord - honey.getHeight()
							+ (honey.getHeight() / 2);

					honey.setLayoutParams(layoutParams);
					break;

				}
				return true;
			}
		});

		// ////DUNG///////////////////////

		dung.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying())
					return false;

				dung.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) dung
						.getLayoutParams();
				int x_cord, y_cord;
				switch (event.getAction()) {

				case MotionEvent.ACTION_UP:
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					checkDropFood(dung, x_cord, y_cord);
					break;
				case MotionEvent.ACTION_MOVE:
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();

					layoutParams.leftMargin = x_cord - dung.getWidth()
							+ (dung.getWidth() / 2);
					layoutParams.topMargin = y_cord - dung.getHeight()
							+ (dung.getHeight() / 2);

					dung.setLayoutParams(layoutParams);
					break;

				}
				return true;
			}
		});

		// ////leaf///////////////////////

		leaf.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying())
					return false;

				leaf.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) leaf
						.getLayoutParams();
				int x_cord, y_cord;
				switch (event.getAction()) {

				case MotionEvent.ACTION_UP:
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					checkDropFood(leaf, x_cord, y_cord);
					break;
				case MotionEvent.ACTION_MOVE:

					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();

					layoutParams.leftMargin = x_cord - leaf.getWidth()
							+ (leaf.getWidth() / 2);
					layoutParams.topMargin = y_cord - leaf.getHeight()
							+ (leaf.getHeight() / 2);

					leaf.setLayoutParams(layoutParams);
					break;

				}
				return true;
			}
		});

		// ////cricket///////////////////////

		cricket.setOnTouchListener(new View.OnTouchListener() {
			// Cricket, like bird, is not butterfly food, so releasing it inside beastRegion ends
			// the round as a wrong answer.
			public boolean onTouch(View view, MotionEvent event) {
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying())
					return false;

				cricket.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) cricket
						.getLayoutParams();
				int x_cord, y_cord;
				switch (event.getAction()) {

				case MotionEvent.ACTION_UP:
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					checkDropFood(cricket, x_cord, y_cord);
					break;
				case MotionEvent.ACTION_MOVE:
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();

					layoutParams.leftMargin = x_cord - cricket.getWidth()
							+ (cricket.getWidth() / 2);
					layoutParams.topMargin = y_cord - cricket.getHeight()
							+ (cricket.getHeight() / 2);

					cricket.setLayoutParams(layoutParams);
					break;

				}
				return true;
			}
		});

		
		// ////BIRD///////////////////////

		bird.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying())
					return false;

				bird.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) bird
						.getLayoutParams();
				int x_cord, y_cord;
				switch (event.getAction()) {

				case MotionEvent.ACTION_UP:
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					checkDropFood(bird, x_cord, y_cord);
					break;
				case MotionEvent.ACTION_MOVE:

					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();

					layoutParams.leftMargin = x_cord - bird.getWidth()
							+ (bird.getWidth() / 2);
					layoutParams.topMargin = y_cord - bird.getHeight()
							+ (bird.getHeight() / 2);

					bird.setLayoutParams(layoutParams);
					break;

				}
				return true;
			}
		});

		// Counts down timer_value in one-second steps.
		Timer = new CountDownTimer(timer_value, INTERVAL) {

			public void onTick(long millisUntilFinished) {
				// Seconds left by integer division: 29500 ms shows 29.
				text.setText("TIME LEFT:"
						+ Long.toString(millisUntilFinished / 1000));
				if (!soundOff && clock_ticking != null) {
					// The tick restarts the clip each second once it has finished, so it keeps
					// looping during the countdown.
					if (!clock_ticking.isPlaying()) {
						clock_ticking.start();
					}
				}
			}

			// Time-up: shows the time-up image, stops the ticking, vibrates and plays the wrong
			// sound, then hands over to the idle timer.
			public void onFinish() {
				buttontimeup.setVisibility(View.VISIBLE);
				if (clock_ticking != null && clock_ticking.isPlaying()) {
					clock_ticking.release();
					// The static player is dropped after release; onTick checks for null, so
					// ticking cannot restart.
					clock_ticking = null;
				}
				if(!vibrationOff)
					mVibrator.vibrate(100);
				if(!soundOff)
					wrongAnswerPlayer.start();
				startIdleTimer();

			}
		}.start();
		
		// Loaded now so the ad may already be ready when back is pressed.
		requestInterstitialAds();

	}

	/**
	 * Decides the outcome of a release at screen point (x, y): outside beastRegion the item goes
	 * home; inside with a listed food it is hidden and counted, and the fourth such drop moves on
	 * to Dolphin; inside with any other item the round ends.
	 */
	void checkDropFood(ImageView food, int x, int y) {

		// After time-up or a wrong drop the item is only sent home.
		if (game_over) {
			returnToOriginalPos(food); 
			return;
		}
		
		// The region needs the beast's measured size; if no focus event has arrived yet it is
		// built now.
		if(beastRegion == null)
			onWindowFocusChanged(true);
		// Rect.contains includes the left and top edges and excludes the right and bottom ones.
		if (beastRegion.contains(x, y)) {
			if (feastFood.get(gameType).contains(food.getId())) {
				if(!vibrationOff)
					mVibrator.vibrate(100);

				// Hidden and unclickable so the same item cannot be dropped and counted again.
				food.setVisibility(View.INVISIBLE);
				food.setClickable(false);
				CURR_WINPAGE_COUNT++;
				Log.d("AlleNor", "Butterfly: muteAnimals=" + muteAnimals
						+ "Soundoff" + soundOff);
				if (!muteAnimals && !soundOff) {
					if (win_player != null) {
						if (!win_player.isPlaying())
							win_player.start();
					}
				}
				// Shown to run the fade-out animation, then marked invisible so it ends hidden.
				rightAnswer.setVisibility(View.VISIBLE);
				rightAnswer.startAnimation(AnimationUtils.loadAnimation(this,
						android.R.anim.fade_out));

				if(!vibrationOff)
					mVibrator.vibrate(100);
				rightAnswer.setVisibility(View.INVISIBLE);

				// Since each counted item is hidden, the count reaches four only after all four
				// butterfly foods are fed.
				if (CURR_WINPAGE_COUNT == MAX_BUTTERFLY_WINPAGE_COUNT) {
					// Countdown and ticking are stopped before leaving so neither fires on the
					// finished screen.
					if (Timer != null) {
						Timer.cancel();
						Timer = null;
					}
					if (clock_ticking != null && clock_ticking.isPlaying()) {
						clock_ticking.release();
						clock_ticking = null;
					}
					// Settings are carried to the next screen, with gameTurn 1 and the same timer
					// length.
					Intent intent = new Intent(this, Dolphin.class);
					intent.putExtra("soundOff", soundOff);
					intent.putExtra("vibrationOff", vibrationOff);
					intent.putExtra("muteAnimals", muteAnimals);
					intent.putExtra("gameTurn", 1);
					intent.putExtra("timer_val", timer_value);
					startActivity(intent);
					finish();
				}

			} else {
				// The wrong item is hidden and the countdown cancelled, so onFinish cannot also
				// run time-up handling.
				food.setVisibility(View.INVISIBLE);
				food.setClickable(false);
				wrongAnswer.setVisibility(View.VISIBLE);

				if (Timer != null) {
					Timer.cancel();
					Timer = null;
				}
				// Ticking only plays when sound is on, so its release sits inside this check
				// together with the wrong sound.
				if (!soundOff) {
					if (clock_ticking != null) {
						if (clock_ticking.isPlaying()) {
							clock_ticking.release();
							clock_ticking = null;
						}
					}
					wrongAnswerPlayer.start();
				}
				
				Log.d("AlleNor", "Butterfly->checkdropfood -  wrong answer fadein fadefout");

				if(!vibrationOff)
					mVibrator.vibrate(100);

				// Ends the round; the screen closes after one second.
				startIdleTimer();
			}
		} else {
			// Released outside the butterfly: the item snaps back to its saved margins.
			returnToOriginalPos(food);
		}
	}

	private void returnToOriginalPos(ImageView food)
	{
		layoutParams = (RelativeLayout.LayoutParams) food
				.getLayoutParams();
		Point margins = originalPlaces.get(food.getId());
		// Point.x holds the saved top margin and Point.y the left one, matching how onCreate
		// stored them.
		layoutParams.topMargin = margins.x;
		layoutParams.leftMargin = margins.y;
		food.setLayoutParams(layoutParams);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		int top, left, bottom, right;
		top = windowheight / 2 - windowheight / 4 + windowheight / 12;
		
		// Uses the height, as the beast's left margin in onCreate does, so both agree.
		left = windowwidth / 2 - windowheight / 4;
		bottom = top + beast.getHeight();
		right = left + beast.getWidth();

		beastRegion = new Rect(left, top, right, bottom);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys change the music stream with the system volume panel shown and are consumed;
		// other keys go to the default handling.
		boolean keyHandled = true;
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;
		default:
			keyHandled = super.onKeyDown(keyCode, event);
		}
		return keyHandled;
	}
	
	
	public void onBackPressed() {
		// Cleanup runs first so no timer or player outlives the screen; the interstitial is shown
		// only if it has finished loading.
		cleanup();
		super.onBackPressed();
		if(interstitial != null) {
			if (interstitial.isReady()) {
				interstitial.show();
			}
		}
	    
	}

	@Override
	public void onStop() {
		// Leaving the screen ends the round: it is finished after cleanup, so this game is not
		// resumed later.
		cleanup();
		super.onStop();
		finish();

	}
	/**
	 * Releases every player and stops every timer; the static players are set to null so later
	 * callbacks see them as gone.
	 */
	public void cleanup() {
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
	 * Sets game_over first so drops during the last second only send items home, and cancels any
	 * earlier idle timer so only one close is scheduled.
	 */
	void startIdleTimer() {
		game_over = true;
		if (IdleTimer != null)
			IdleTimer.cancel();

		// closes the screen one second after the round ends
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
	
	void requestInterstitialAds()
	{
		// Loads the interstitial that onBackPressed shows if it is ready.
		interstitial = new InterstitialAd(this, "YOUR_AD_UNIT_ID");
		AdRequest adRequest = new AdRequest();
		interstitial.loadAd(adRequest);
	}
}
