/*
 * An Android activity for one drag-and-drop feeding round: six images are placed around a central
 * tiger image, and the player drags them by touch. On release, checkDropFood tests whether the
 * finger lies inside beastRegion and whether the dragged view's id is in the feastFood set for
 * gameType. Three correct drops cancel the countdown and start the Rabbit activity with the same
 * settings. A wrong drop or the countdown running out calls startIdleTimer, which marks the game
 * over and finishes the activity a second later. The MediaPlayers are static and shared; cleanup
 * releases and nulls them, so every other use checks for null first.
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

public class Tiger extends Activity {
	/**
	 * Number of correct feedings that ends the round; checkDropFood compares the counter against
	 * it with ==, so the counter must rise by exactly one per correct drop.
	 */
	private static final int MAX_TIGER_WINPAGE_COUNT = 3;
	/**
	 * Static, so it would outlive an instance; onCreate resets it to zero each time the activity
	 * is created.
	 */
	private static int CURR_WINPAGE_COUNT = 0;
	/**
	 * Key into feastFood, taken from the "gameTurn" extra with tigerGame as the fallback.
	 */
	static int gameType = -1;
	static final int tigerGame = 1;
	static MediaPlayer wrongAnswerPlayer = null;
	static MediaPlayer win_player = null;
	static MediaPlayer clock_ticking = null;
	static MediaPlayer NotRightMP;
	/**
	 * Set only by startIdleTimer; once true, every later drop just sends the image back to its
	 * start place.
	 */
	boolean game_over = false;
	int windowwidth, windowheight;
	private AdView adView;
	private RelativeLayout.LayoutParams layoutParams;
	TextView text;
	/**
	 * Built in onWindowFocusChanged from the tiger's placement formula and measured size, in the
	 * same pixel space as the raw touch coordinates it is tested against.
	 */
	Rect beastRegion = null;
	CountDownTimer Timer = null;
	CountDownTimer IdleTimer = null;
	/**
	 * Countdown length in milliseconds from the "timer_val" extra; if the extra is missing, the
	 * fallback is this field's own value, which is still 0 at that point.
	 */
	int timer_value;
	private InterstitialAd interstitial = null;
	static final long INTERVAL = 1000; 
	/**
	 * View id to start margins; Point.x holds the top margin and Point.y the left margin, and
	 * returnToOriginalPos reads them back in that order.
	 */
	Hashtable<Integer, Point> originalPlaces;
	boolean vibrationOff, soundOff, muteAnimals;
	Vibrator mVibrator;
	/**
	 * Maps a game type to the set of view ids that count as correct food for it.
	 */
	static Hashtable<Integer,HashSet<Integer> > feastFood ;

	ImageView wrongAnswer, rightAnswer, orange, deer, leaf,
			goatsmall, zebra, grape, beast, buttontimeup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tiger);

		adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID");
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.tigerLayout);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
		clock_ticking = MediaPlayer.create(this, R.raw.clock_ticking);
		wrongAnswerPlayer = MediaPlayer.create(this, R.raw.wrong_answer);
		win_player = MediaPlayer.create(this, R.raw.win_clap);

		// get window dimensions
		DisplayMetrics displaymetrics = new DisplayMetrics();
		// Screen size in pixels; every position below is a fraction of these two values.
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		windowheight = displaymetrics.heightPixels;
		windowwidth = displaymetrics.widthPixels;

		CURR_WINPAGE_COUNT = 0;
		text = (TextView) findViewById(R.id.text);
		text.setTextColor(Color.RED);

		buttontimeup = (ImageView) findViewById(R.id.buttontimeup);
		wrongAnswer = (ImageView) findViewById(R.id.wrongAnswer);
		rightAnswer = (ImageView) findViewById(R.id.rightAnswer);
		orange = (ImageView) findViewById(R.id.orange);
		deer = (ImageView) findViewById(R.id.deer);
		leaf = (ImageView) findViewById(R.id.leaf);
		goatsmall = (ImageView) findViewById(R.id.goatsmall);
		zebra = (ImageView) findViewById(R.id.zebra);
		grape = (ImageView) findViewById(R.id.grape);
		beast = (ImageView) findViewById(R.id.beast);

		Intent intentReceive = getIntent();
		soundOff = intentReceive.getBooleanExtra("soundOff", false);
		muteAnimals = intentReceive.getBooleanExtra("muteAnimals", false);
		vibrationOff = intentReceive.getBooleanExtra("vibrationOff", false);
		gameType = intentReceive.getIntExtra("gameTurn", tigerGame);
		timer_value = intentReceive.getIntExtra("timer_val", timer_value);

		// Only the tigerGame key is filled here, with the deer, goat and zebra ids; orange, leaf
		// and grape are the wrong choices.
		feastFood = new Hashtable<Integer,HashSet<Integer> >();
		//for tiger
		HashSet<Integer> tigerFood = new HashSet<Integer>();
		tigerFood.add(deer.getId());
		tigerFood.add(goatsmall.getId());
		tigerFood.add(zebra.getId());
		feastFood.put(tigerGame, tigerFood);

		layoutParams = (RelativeLayout.LayoutParams) rightAnswer
				.getLayoutParams();
		// The margins put the image's top-left corner at the screen centre, e.g. on a 720x1280
		// screen top = 640 and left = 360.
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

		// beast setting
		beast.setImageResource(R.drawable.tiger);
		layoutParams = (RelativeLayout.LayoutParams) beast.getLayoutParams();
		// The top offset uses width/12 while the other images use height fractions;
		// onWindowFocusChanged repeats both formulas so the hit area sits where the tiger is
		// drawn. For 720x1280: top = 640 - 60 = 580, left = 360 - 90 = 270.
		layoutParams.topMargin = windowheight / 2 - windowwidth / 12;
		layoutParams.leftMargin = windowwidth / 2 - windowwidth / 8;
		beast.setLayoutParams(layoutParams);

		originalPlaces = new Hashtable<Integer, Point>();
		Log.i("top=", Integer.toString(layoutParams.topMargin));
		Log.i("left=", Integer.toString(layoutParams.leftMargin));


		// initial position of the animals & plants

		layoutParams = (RelativeLayout.LayoutParams) orange.getLayoutParams();
		// Bottom-left slot. For 720x1280: top = 640 + 426 - 106 = 960, left = 360 - 180 - 90 = 90.
		layoutParams.topMargin = windowheight / 2 + windowheight / 3
				- windowheight / 12;
		layoutParams.leftMargin = windowwidth / 2 - windowwidth / 4
				- windowwidth / 8;
		orange.setLayoutParams(layoutParams);
		// The start margins are recorded so that a missed drop, or any drop after game over, can
		// restore the image.
		originalPlaces.put(
				orange.getId(),
				new Point(layoutParams.topMargin, layoutParams.leftMargin));

		layoutParams = (RelativeLayout.LayoutParams) goatsmall
				.getLayoutParams();
		// Middle-left slot. For 720x1280: top = 640 - 106 = 534, left = 360 - 180 - 120 = 60.
		layoutParams.topMargin = windowheight / 2 - windowheight / 12;
		layoutParams.leftMargin = windowwidth / 2 - windowwidth / 4
				- windowwidth / 6;
		goatsmall.setLayoutParams(layoutParams);

		originalPlaces.put(
				goatsmall.getId(),
				new Point(layoutParams.topMargin, layoutParams.leftMargin));

		layoutParams = (RelativeLayout.LayoutParams) zebra.getLayoutParams();
		layoutParams.topMargin = windowheight / 2 - windowheight / 12;
		// Middle-right slot, mirrored from the goat: left = 360 + 180 + 60 = 600 on a
		// 720-pixel-wide screen.
		layoutParams.leftMargin = windowwidth / 2 + windowwidth / 4
				+ windowwidth / 12;
		zebra.setLayoutParams(layoutParams);
		originalPlaces.put(zebra.getId(), new Point(layoutParams.topMargin,
				layoutParams.leftMargin));

		layoutParams = (RelativeLayout.LayoutParams) deer.getLayoutParams();
		// Bottom-right slot: the same top as the orange (960 on 720x1280), with left = 360 + 180 =
		// 540.
		layoutParams.topMargin = windowheight / 2 + windowheight / 3
				- windowheight / 12;
		layoutParams.leftMargin = windowwidth / 2 + windowwidth / 4;
		deer.setLayoutParams(layoutParams);

		originalPlaces.put(
				deer.getId(),
				new Point(layoutParams.topMargin, layoutParams.leftMargin));

		layoutParams = (RelativeLayout.LayoutParams) leaf.getLayoutParams();
		// Top row: top = 640 - 426 - 106 = 108 on a 1280-pixel-high screen. The leaf shares the
		// orange's left and the grape shares the deer's.
		layoutParams.topMargin = windowheight / 2 - windowheight / 3
				- windowheight / 12;
		layoutParams.leftMargin = windowwidth / 2 - windowwidth / 4
				- windowwidth / 8;
		leaf.setLayoutParams(layoutParams);
		originalPlaces.put(
				leaf.getId(),
				new Point(layoutParams.topMargin, layoutParams.leftMargin));

		layoutParams = (RelativeLayout.LayoutParams) grape.getLayoutParams();
		layoutParams.topMargin = windowheight / 2 - windowheight / 3
				- windowheight / 12;
		layoutParams.leftMargin = windowwidth / 2 + windowwidth / 4;
		grape.setLayoutParams(layoutParams);
		originalPlaces.put(
				grape.getId(),
				new Point(layoutParams.topMargin, layoutParams.leftMargin));


		// Each of the six images gets the same listener: follow the finger on move, judge the drop
		// on release.
		orange.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// ignore the touch while the wrong answer sound plays
				if (wrongAnswerPlayer != null
						&& wrongAnswerPlayer.isPlaying()) {
					// Touches are refused while the wrong-answer clip plays, so nothing can be
					// dragged during that feedback.
					return false;
				}
				;
				// Raises the dragged image so it is drawn over the others while it moves.
				orange.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) orange
						.getLayoutParams();

				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE: {
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();

					// x - w + w/2 equals x - w/2, which centres the image under the finger, e.g.
					// finger at 400 with a 100-pixel-wide image gives leftMargin 350.
					layoutParams.leftMargin = x_cord - orange.getWidth()
							+ orange.getWidth() / 2;

					layoutParams.topMargin = y_cord - orange.getHeight()
							+ orange.getHeight() / 2;
					orange.setLayoutParams(layoutParams);

					break;
				}
				case MotionEvent.ACTION_UP: {
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					// The drop is judged by the finger's raw screen position, not by the image's
					// bounds.
					checkDropFood(orange, x_cord, y_cord);
					break;
				}
				}
				// Consuming the event keeps the following move and up events coming to this
				// listener.
				return true;
			}
		});

		// Same drag and drop handling as the orange, applied to the goat.
		goatsmall.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying()) {
					return false;
				}
				goatsmall.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) goatsmall
						.getLayoutParams();

				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE: {
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					layoutParams.leftMargin = x_cord - goatsmall.getWidth()
							+ goatsmall.getWidth() / 2;

					layoutParams.topMargin = y_cord - goatsmall.getHeight()
							+ goatsmall.getHeight() / 2;

					goatsmall.setLayoutParams(layoutParams);

					break;
				}
				case MotionEvent.ACTION_UP: {
						int x_cord = (int) event.getRawX();
						int y_cord = (int) event.getRawY();
						checkDropFood(goatsmall, x_cord, y_cord);
					break;
				}
				}
				return true;
			}
		});

		// Same drag and drop handling, applied to the zebra.
		zebra.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying()) {
					return false;
				}
				zebra.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) zebra
						.getLayoutParams();

				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE: {
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();

					layoutParams.leftMargin = x_cord - zebra.getWidth()
							+ zebra.getWidth() / 2;

					layoutParams.topMargin = y_cord - zebra.getHeight()
							+ zebra.getHeight() / 2;

					zebra.setLayoutParams(layoutParams);

					break;
				}
				case MotionEvent.ACTION_UP: {
						int x_cord = (int) event.getRawX();
						int y_cord = (int) event.getRawY();
						checkDropFood(zebra, x_cord, y_cord);
					break;
				}
				}
				return true;
			}
		});

		// Same drag and drop handling, applied to the deer.
		deer.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying()) {
					return false;
				}
				deer.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) deer
						.getLayoutParams();

				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE: {
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					layoutParams.leftMargin = x_cord - deer.getWidth()
							+ deer.getWidth() / 2;

					layoutParams.topMargin = y_cord - deer.getHeight()
							+ deer.getHeight() / 2;

					deer.setLayoutParams(layoutParams);

					break;
				}
				case MotionEvent.ACTION_UP: {
						int x_cord = (int) event.getRawX();
						int y_cord = (int) event.getRawY();
						checkDropFood(deer, x_cord, y_cord);
					break;
				}
				}
				return true;
			}
		});

		// Same drag and drop handling, applied to the leaf.
		leaf.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying()) {
					return false;
				}
				leaf.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) leaf
						.getLayoutParams();

				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE: {
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					layoutParams.leftMargin = x_cord - leaf.getWidth()
							+ leaf.getWidth() / 2;

					layoutParams.topMargin = y_cord - leaf.getHeight()
							+ leaf.getHeight() / 2;

					leaf.setLayoutParams(layoutParams);

					break;
				}
				case MotionEvent.ACTION_UP: {
						int x_cord = (int) event.getRawX();
						int y_cord = (int) event.getRawY();
						checkDropFood(leaf, x_cord, y_cord);
					break;
				}
				}
				return true;
			}
		});

		// Same drag and drop handling, applied to the grape.
		grape.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying()) {
					return false;
				}
				grape.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) grape
						.getLayoutParams();

				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE: {
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					layoutParams.leftMargin = x_cord - grape.getWidth()
							+ grape.getWidth() / 2;
					layoutParams.topMargin = y_cord - grape.getHeight()
							+ grape.getHeight() / 2;
					grape.setLayoutParams(layoutParams);

					break;
				}
				case MotionEvent.ACTION_UP: {
						int x_cord = (int) event.getRawX();
						int y_cord = (int) event.getRawY();
						checkDropFood(grape, x_cord, y_cord);
					break;
				}
				}
				return true;
			}
		});

		// Counts down timer_value milliseconds, ticking once per second to refresh the label and
		// the ticking sound.
		Timer = new CountDownTimer(timer_value, INTERVAL) {
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 9500 ms left shows as 9.
				text.setText("TIME LEFT:"
						+ Long.toString(millisUntilFinished / 1000));
				if (!soundOff) {
					// Restarting the clip whenever it has stopped keeps it looping for as long as
					// time is left.
					if (clock_ticking != null && !clock_ticking.isPlaying())
						clock_ticking.start();
				}

			}

			public void onFinish() {

				if (clock_ticking != null && clock_ticking.isPlaying()) {
					clock_ticking.release();
					// Setting this to null after release stops later checks from starting the
					// clip again.
					clock_ticking = null;
				}
				buttontimeup.setVisibility(View.VISIBLE);
				if (!vibrationOff)
					mVibrator.vibrate(100);
				if (!soundOff) {
					wrongAnswerPlayer.start();
				}

				// Running out of time ends the round the same way a wrong drop does.
				startIdleTimer();

			}
		}.start();

		// The interstitial is requested at start so it may be loaded by the time onBackPressed
		// checks isReady.
		requestInterstitialAds();
	}

	/**
	 * Decides a drop. After game over, or outside the tiger's area, the image goes back to its
	 * start place. Inside the area, a food in the current game's set counts as a win step;
	 * anything else ends the round.
	 */
	void checkDropFood(ImageView food, int x, int y) {
		if(game_over) {
			returnToOriginalPos(food);
			return;
		}
		// If focus has not been reported yet, the region is computed on demand, so beastRegion is
		// set before contains is called.
		if (beastRegion == null)
			onWindowFocusChanged(true);

		if (beastRegion.contains(x,y) ) {
			// eat animal
				
		   if(feastFood.get(gameType).contains(food.getId()))
		   {
				if (!vibrationOff)
					mVibrator.vibrate(100);

				// A correct food disappears and is made unclickable, so each of the three can
				// count only once.
				food.setVisibility(View.INVISIBLE);
				// deactivate the dropped food
				food.setClickable(false);
				// increase good answers count
				CURR_WINPAGE_COUNT++;
				// happy feedback
				if (!muteAnimals && !soundOff && win_player != null
						&& !win_player.isPlaying()) {
					win_player.start();
				}
				rightAnswer.setVisibility(View.VISIBLE);

				// The fade-out animation plays on the tick mark as happy feedback.
				rightAnswer.startAnimation(AnimationUtils.loadAnimation(this,
						android.R.anim.fade_out));

				if (!vibrationOff)
					mVibrator.vibrate(100);
				rightAnswer.setVisibility(View.INVISIBLE);

				// if game is finished

				if (CURR_WINPAGE_COUNT == MAX_TIGER_WINPAGE_COUNT) {
					// if timer used
					if (Timer != null) {
						// Stopping the countdown first keeps its onFinish from showing time-up
						// after the round is already won.
						Timer.cancel();
						
						Timer = null;
					}

					if (clock_ticking != null && clock_ticking.isPlaying()) {
						clock_ticking.release();
						clock_ticking = null;
					}
					// The next round is Rabbit, given the same sound, vibration and timer
					// settings.
					Intent i = new Intent(Tiger.this, Rabbit.class);
					i.putExtra("soundOff", soundOff);
					i.putExtra("vibrationOff", vibrationOff);
					i.putExtra("muteAnimals", muteAnimals);
					i.putExtra("gameTurn", 1);
					i.putExtra("timer_val", timer_value);
					startActivity(i);
					// Finishing removes this round from the back stack, so Back does not return to
					// a finished game.
					finish();
				}
				// end if(the game is finished);
		   }
		   else
		   { 
			// A wrong food is hidden and the cross is shown; the countdown is cancelled so its
			// onFinish does not also fire.
			food.setVisibility(View.INVISIBLE);

			wrongAnswer.setVisibility(View.VISIBLE);

			// cancel timing
			if (Timer != null) {
				Timer.cancel();
				Timer = null;
			}
			// if sound will be played
			if (!soundOff) {
				// The ticking clip is only started when sound is on, so it is only released in
				// that branch.
				if (clock_ticking != null && clock_ticking.isPlaying()) {
					clock_ticking.release();
					clock_ticking = null;
				}
				if (wrongAnswerPlayer != null) {
					wrongAnswerPlayer.start();
				}
			}

		

			// A wrong answer closes the activity one second later, through the idle timer.
			startIdleTimer();
		  }
		} else
			returnToOriginalPos(food);
	}

	/**
	 * Puts an image back at the margins recorded in onCreate.
	 */
	private void returnToOriginalPos(ImageView food) {
		layoutParams = (RelativeLayout.LayoutParams) food.getLayoutParams();
		Point margins = originalPlaces.get(food.getId());
		layoutParams.topMargin = margins.x;
		layoutParams.leftMargin = margins.y;
		food.setLayoutParams(layoutParams);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Repeats the tiger's placement formula from onCreate, then adds the view's laid-out width
		// and height to get the right and bottom edges of the hit rectangle.
		int top = windowheight / 2 - windowwidth / 12;
		int left = windowwidth / 2 - windowwidth / 8;
		int bottom = top + beast.getHeight();
		int right = left + beast.getWidth();
		beastRegion = new Rect(left, top, right, bottom);
	}

	/**
	 * The volume keys always change the music stream, which the MediaPlayer clips use, and show
	 * the volume bar. Other keys go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		boolean keyEvaluated;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			keyEvaluated = true;
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			keyEvaluated = true;
			break;
		default:
			keyEvaluated = super.onKeyDown(keyCode, event);
		}
		return keyEvaluated;
	}

	@Override
	public void onBackPressed() {
		// The default handling runs first, then the players and timers are released, then a loaded
		// interstitial is shown.
		super.onBackPressed();
		cleanup();
		if ((interstitial != null) && interstitial.isReady()) {
			interstitial.show();
		}
	}

	@Override
	public void onStop() {
		// Leaving the screen releases everything and finishes the activity, so a round never
		// resumes after being hidden.
		cleanup();
		super.onStop();
		finish();
	}

	/**
	 * Releases the sounds, stops the timers and clears the static players. Every later use checks
	 * for null first, so callbacks that arrive after this do nothing.
	 */
	public void cleanup() {
		if (clock_ticking != null)
			clock_ticking.release();
		if (this.Timer != null)
			Timer.cancel();
		if (this.IdleTimer != null)
			IdleTimer.cancel();
		if (win_player != null)
			win_player.release();
		if (wrongAnswerPlayer != null)
			wrongAnswerPlayer.release();

		// Nulling after release means a second cleanup call, or a late callback, skips these
		// objects.
		IdleTimer = null;
		clock_ticking = null;
		win_player = null;
		wrongAnswerPlayer = null;
		
	}

	void startIdleTimer() {
		// Marked before the delay, so drops made during the final second only send images back.
		game_over = true;
		if (this.IdleTimer != null) {
			IdleTimer.cancel();
		}
		// A single one-interval countdown used as a one-second delay; its tick does nothing.
		IdleTimer = new CountDownTimer(INTERVAL, INTERVAL) {

			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {

				// Closing after the delay gives the feedback sound and image a second to show.
				finish();
			}
		}.start();

	}

	/**
	 * Loads the interstitial; it is only shown from onBackPressed, and only if it has finished
	 * loading.
	 */
	void requestInterstitialAds() {
		// Create the interstitial
		interstitial = new InterstitialAd(this, "YOUR_AD_UNIT_ID");
		// Create ad request.
		AdRequest adRequest = new AdRequest();
		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);
	}

}
