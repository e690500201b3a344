/*
 * Runs one round of a drag-and-drop feeding game in which six food images sit around a central
 * animal image and the player drags them onto it before a countdown ends. Each touch listener
 * moves its image under the finger and passes the release point to checkDropFood, which tests it
 * against beastRegion and against the accepted ids in feastFood. Five accepted drops cancel the
 * countdown and open the Tortoise screen with the same settings. A rejected drop or the end of the
 * countdown calls startIdleTimer, which sets game_over and finishes the activity one second later.
 * The media players, win count and food table are static, so onCreate recreates or resets them for
 * each instance, and cleanup releases the players when the screen stops or back is pressed.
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

public class Fox extends Activity {

	/* Image views for different food pieces */
	ImageView bone;
	ImageView seeds;
	ImageView fish;
	ImageView hensmall;
	ImageView rabbitsmall;
	ImageView beast;
	ImageView wrongAnswer;
	ImageView rightAnswer;
	ImageView buttontimeup;
	ImageView grape;
	/* Varaibles used in order to keep track of the current game and its state */
	static int gameType = -1;
	/**
	 * Milliseconds. It is both the countdown's tick period and the whole length of the idle timer
	 * that closes the screen.
	 */
	static final long INTERVAL = 1000;
	/**
	 * Key of the only entry put into feastFood. It is also the default for the gameTurn extra and
	 * the value forwarded to the next screen.
	 */
	static final int foxGame = 1;
	/**
	 * Maps a game key to the view ids of the foods that animal accepts. It is static and rebuilt
	 * in each onCreate.
	 */
	static Hashtable<Integer, HashSet<Integer>> feastFood;
	/**
	 * Countdown length in milliseconds, read from the timer_val extra. The field is its own
	 * default, so the value stays 0 when the extra is absent.
	 */
	int timer_value ;

	/* Variables used to keep track of the win count */
	private static int CURR_WINPAGE_COUNT = 0;
	/**
	 * This equals the five ids added to foxFood, so the round advances only after every accepted
	 * food has been fed.
	 */
	private static final int MAX_FOX_WINPAGE_COUNT = 5;
	/* Media players for the wrong answer, win and clock ticking sounds */
	static MediaPlayer wrongAnswerPlayer = null;
	static MediaPlayer win_player = null;
	static MediaPlayer clock_ticking = null;
	/* Screen size */
	int windowheight;
	int windowwidth;
	/* Animal margin figures for left and top in case the user drops the food on the wrong location */

	Hashtable<Integer, Point> originalPlaces;

	/* Holding and keeping the dragged image size in a variable */
	private RelativeLayout.LayoutParams layoutParams;
	/* A vibrator for notifying the user interface */
	Vibrator mVibrator;
	/* Area that denotes the image's place */
	Rect beastRegion = null;

	boolean soundOff;
	boolean muteAnimals;
	boolean vibrationOff;
	/**
	 * Only startIdleTimer sets this. Once it is true, checkDropFood sends every dropped piece back
	 * home instead of judging it.
	 */
	boolean game_over = false;
	CountDownTimer Timer = null;
	/**
	 * One-second timer that closes the screen after a wrong drop or after time runs out;
	 * startIdleTimer replaces it.
	 */
	CountDownTimer IdleTimer = null;
	TextView text;
	
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fox);
		// Create the adView
		adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID");

		// Lookup the RelativeLayout holding the game
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.foxLayout);

		// Add the adView to it
		layout.addView(adView);

		// Initiate a generic request to load it with an ad
		adView.loadAd(new AdRequest());

		/* Initializing the wrongAnswerPlayer, win_player, clock_ticking players */

		wrongAnswerPlayer = MediaPlayer.create(this, R.raw.wrong_answer);
		win_player = MediaPlayer.create(this, R.raw.win_clap);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		windowheight = displaymetrics.heightPixels;
		windowwidth = displaymetrics.widthPixels;

		// The count is static and would otherwise carry over from an earlier instance of this
		// screen.
		CURR_WINPAGE_COUNT = 0;

		clock_ticking = MediaPlayer.create(this, R.raw.clock_ticking);
		text = (TextView) findViewById(R.id.text);
		text.setTextColor(Color.RED);
		
		buttontimeup = (ImageView) findViewById(R.id.buttontimeup);
		wrongAnswer = (ImageView) findViewById(R.id.wrongAnswer);
		rightAnswer = (ImageView) findViewById(R.id.rightAnswer);
		hensmall = (ImageView) findViewById(R.id.hensmall);
		rabbitsmall = (ImageView) findViewById(R.id.rabbitsmall);
		seeds = (ImageView) findViewById(R.id.seeds);
		fish = (ImageView) findViewById(R.id.fish);
		bone = (ImageView) findViewById(R.id.bone);
		grape = (ImageView) findViewById(R.id.grape);
		beast = (ImageView) findViewById(R.id.beast);
		Intent intentReceive = getIntent();
		// All four settings arrive from the launching screen and are passed on unchanged to
		// Tortoise after a win.
		muteAnimals = intentReceive.getBooleanExtra("muteAnimals", false);
		soundOff = intentReceive.getBooleanExtra("soundOff", false);
		vibrationOff = intentReceive.getBooleanExtra("vibrationOff", false);
		gameType = intentReceive.getIntExtra("gameTurn", foxGame);
		timer_value = intentReceive.getIntExtra("timer_val", timer_value);
		// HashSet to old food for the animal
		feastFood = new Hashtable<Integer, HashSet<Integer>>();
		// Seeds is left out of this set, so seeds is the one piece that counts as a wrong answer.
		HashSet<Integer> foxFood = new HashSet<Integer>();
		foxFood.add(rabbitsmall.getId());
		foxFood.add(fish.getId());
		foxFood.add(bone.getId());
		foxFood.add(hensmall.getId());
		foxFood.add(grape.getId());
		feastFood.put(foxGame, foxFood);
		/* Set all other items invisible and start with fox game */
		layoutParams = (RelativeLayout.LayoutParams) rightAnswer
				.getLayoutParams();
		// The feedback images are placed by their top-left corner at the middle of the screen, so
		// they sit just below and right of centre.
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

		beast.setImageResource(R.drawable.fox);
		layoutParams = (RelativeLayout.LayoutParams) beast.getLayoutParams();
		// This formula must stay identical to the one in onWindowFocusChanged, because the drop
		// region is rebuilt from it and not read back from the view. For a 800x480 screen it gives
		// top 400-100+40 = 340 and left 240-60 = 180.
		layoutParams.topMargin = windowheight / 2 - windowheight / 8
				+ windowwidth / 12;
		layoutParams.leftMargin = windowwidth / 2 - windowwidth / 8;
		beast.setLayoutParams(layoutParams);
		
		originalPlaces = new Hashtable<Integer, Point>();
		layoutParams = (RelativeLayout.LayoutParams) hensmall
				.getLayoutParams();
		// Integer division sets the positions. On 800x480 the hen gets top 400+266-66 = 600 and
		// left 240-120-60 = 60.
		layoutParams.topMargin =  windowheight / 2 + windowheight / 3
				- windowheight / 12;
		layoutParams.leftMargin = windowwidth / 2 - windowwidth / 4
				- windowwidth / 8;
		hensmall.setLayoutParams(layoutParams);
		// The Point holds the top margin in x and the left margin in y, and returnToOriginalPos
		// reads them back in that same crossed order.
		originalPlaces.put(hensmall.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));
		layoutParams = (RelativeLayout.LayoutParams) fish
				.getLayoutParams();
		layoutParams.topMargin =  windowheight / 2
				- windowheight / 12;
		layoutParams.leftMargin = windowwidth / 2 - windowwidth / 4
				- windowwidth / 6;
		fish.setLayoutParams(layoutParams);
		originalPlaces.put(fish.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));

		layoutParams = (RelativeLayout.LayoutParams) bone
				.getLayoutParams();
		layoutParams.topMargin = windowheight / 2
				- windowheight / 12;
		layoutParams.leftMargin = windowwidth / 2 + windowwidth / 4
				+ windowwidth / 12;
		bone.setLayoutParams(layoutParams);
		originalPlaces.put(bone.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));

		layoutParams = (RelativeLayout.LayoutParams) rabbitsmall
				.getLayoutParams();
		layoutParams.topMargin =  windowheight / 2 + windowheight / 3
				- windowheight / 12;
		layoutParams.leftMargin = windowwidth / 2 + windowwidth / 4;
		rabbitsmall.setLayoutParams(layoutParams);
		originalPlaces.put(rabbitsmall.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));

		layoutParams = (RelativeLayout.LayoutParams) seeds
				.getLayoutParams();
		layoutParams.topMargin = windowheight / 2 - windowheight / 3
				- windowheight / 12;
		layoutParams.leftMargin = windowwidth / 2 - windowwidth / 4
				- windowwidth / 8;
		seeds.setLayoutParams(layoutParams);
		originalPlaces.put(seeds.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));
		
		layoutParams = (RelativeLayout.LayoutParams) grape
				.getLayoutParams();
		layoutParams.topMargin =  windowheight / 2 - windowheight / 3
				- windowheight / 12;
		layoutParams.leftMargin = windowwidth / 2 + windowwidth / 4;
		grape.setLayoutParams(layoutParams);
		originalPlaces.put(grape.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));
		// The six listeners differ only in which image they move and pass to checkDropFood. A
		// change to one should be copied to the other five.
		hensmall.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Touches are ignored while the wrong-answer sound plays, and returning false
				// leaves the gesture unconsumed.
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying()) {
					return false;
				}
				hensmall.bringToFront();

				layoutParams = (RelativeLayout.LayoutParams) hensmall
						.getLayoutParams();
				switch (event.getAction()) {
				/* When click down */
				case MotionEvent.ACTION_DOWN: {

					break;
				}
				/* Dragging */
				case MotionEvent.ACTION_MOVE: {
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					// Subtracting the width and adding half of it centres the image on the finger.
					// With width 100 and raw x 300 the left margin becomes 250.
					layoutParams.leftMargin = x_cord - hensmall.getWidth()
							+ hensmall.getWidth() / 2;
					layoutParams.topMargin = y_cord - hensmall.getHeight()
							+ hensmall.getHeight() / 2;
					hensmall.setLayoutParams(layoutParams);
					break;
				}
				/* When release click */
				case MotionEvent.ACTION_UP: {
					// Raw screen coordinates are compared directly with beastRegion, which is
					// built from layout margins, so the two agree only while the layout starts at
					// the screen's top-left corner.
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					checkDropFood(hensmall,x_cord,y_cord);
					
					break;
				}

				}
				// Returning true claims the gesture, so this listener keeps receiving the MOVE and
				// UP events of the same drag.
				return true;
			}
			
		});

		// Same drag and drop handling as the hen listener, applied to the fish.
		fish.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying()) {
					return false;
				}
				fish.bringToFront();

				layoutParams = (RelativeLayout.LayoutParams) fish
						.getLayoutParams();
				switch (event.getAction()) {
				/* When click down */
				case MotionEvent.ACTION_DOWN: {

					break;
				}
				/* Dragging */
				case MotionEvent.ACTION_MOVE: {
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					layoutParams.leftMargin = x_cord - fish.getWidth()
							+ fish.getWidth() / 2;
					layoutParams.topMargin = y_cord - fish.getHeight()
							+ fish.getHeight() / 2;
					fish.setLayoutParams(layoutParams);
					break;
				}
				/* When release click */
				case MotionEvent.ACTION_UP: {
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					checkDropFood(fish,x_cord,y_cord);
					
					break;
				}

				}
				return true;
			}
		});

		bone.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying()) {
					return false;
				}
				bone.bringToFront();

				layoutParams = (RelativeLayout.LayoutParams) bone
						.getLayoutParams();
				switch (event.getAction()) {
				/* When click down */
				case MotionEvent.ACTION_DOWN: {

					break;
				}
				/* Dragging */
				case MotionEvent.ACTION_MOVE: {
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					layoutParams.leftMargin = x_cord - bone.getWidth()
							+ bone.getWidth() / 2;
					layoutParams.topMargin = y_cord - bone.getHeight()
							+ bone.getHeight() / 2;
					bone.setLayoutParams(layoutParams);
					break;
				}
				/* When release click */
				case MotionEvent.ACTION_UP: {
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					checkDropFood(bone,x_cord,y_cord);
					
					break;
				}

				}
				return true;
			}
		});

		rabbitsmall.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying()) {
					return false;
				}
				rabbitsmall.bringToFront();

				layoutParams = (RelativeLayout.LayoutParams) rabbitsmall
						.getLayoutParams();
				switch (event.getAction()) {
				/* When click down */
				case MotionEvent.ACTION_DOWN: {

					break;
				}
				/* Dragging */
				case MotionEvent.ACTION_MOVE: {
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					layoutParams.leftMargin = x_cord - rabbitsmall.getWidth()
							+ rabbitsmall.getWidth() / 2;
					layoutParams.topMargin = y_cord - rabbitsmall.getHeight()
							+ rabbitsmall.getHeight() / 2;
					rabbitsmall.setLayoutParams(layoutParams);
					break;
				}
				/* When release click */
				case MotionEvent.ACTION_UP: {
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					checkDropFood(rabbitsmall,x_cord,y_cord);
					
					break;
				}

				}
				return true;
			}
		});

		// Same handling as the other listeners, but seeds is not in foxFood, so dropping it on the
		// animal ends the round through the wrong-answer branch.
		seeds.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying()) {
					return false;
				}
				seeds.bringToFront();

				layoutParams = (RelativeLayout.LayoutParams) seeds
						.getLayoutParams();
				switch (event.getAction()) {
				/* When click down */
				case MotionEvent.ACTION_DOWN: {

					break;
				}
				/* Dragging */
				case MotionEvent.ACTION_MOVE: {
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					layoutParams.leftMargin = x_cord - seeds.getWidth()
							+ seeds.getWidth() / 2;
					layoutParams.topMargin = y_cord - seeds.getHeight()
							+ seeds.getHeight() / 2;
					seeds.setLayoutParams(layoutParams);
					break;
				}
				/* When release click */
				case MotionEvent.ACTION_UP: {
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					checkDropFood(seeds,x_cord,y_cord);
					
					break;
				}

				}
				return true;
			}
		});

		grape.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying()) {
					return false;
				}
				grape.bringToFront();

				layoutParams = (RelativeLayout.LayoutParams) grape
						.getLayoutParams();
				switch (event.getAction()) {
				/* When click down */
				case MotionEvent.ACTION_DOWN: {

					break;
				}
				/* Dragging */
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
				/* When release click */
				case MotionEvent.ACTION_UP: {
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					checkDropFood(grape,x_cord,y_cord);
					
					break;
				}

				}
				return true;
			}
		});

		// Counts down timer_value milliseconds in one-second ticks. onFinish ends the round unless
		// checkDropFood has already cancelled the timer and set Timer to null.
		Timer = new CountDownTimer(timer_value, INTERVAL)  {


			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 12500 ms remaining shows "TIME LEFT:12".
				text.setText("TIME LEFT:"+Long.toString(millisUntilFinished / 1000));
				// The clip is started only when it is not already playing, so a clip still running
				// from an earlier tick is left to finish.
				if(!soundOff)
				{
					/* Play Clock sound */
					if(clock_ticking != null  && !clock_ticking.isPlaying())
					{
						clock_ticking.start();
					}
				}
			}

			@Override
			public void onFinish() {

				/* Stop the clock playing and make it null */
				if(clock_ticking != null  && clock_ticking.isPlaying())
				{
					// Releasing leaves the player unusable for start, so the
					// reference is cleared to keep later checks from replaying it.
					clock_ticking.release();
					clock_ticking = null;
				}
				// Time-up feedback: the image is shown, there is a short vibration, and the
				// wrong-answer sound plays unless sound is off.
				buttontimeup.setVisibility(View.VISIBLE);
				if(!vibrationOff)
					mVibrator.vibrate(100);
				if(!soundOff)
				{
					wrongAnswerPlayer.start();
				}
				// From here on, drops snap back because game_over is set, and the screen closes
				// one second later.
				startIdleTimer();
			}

		}.start();
		requestInterstitialAds();
	}

	/**
	 * Judges one release point in three cases. A point inside the animal with an accepted food
	 * counts a win. A point inside with any other food ends the round. A point outside sends the
	 * food back to its starting place.
	 */
	void checkDropFood(ImageView food, int x, int y) {
		
		if(game_over)
		{
			//sends the icon back after time left has ended
			returnToOriginalPos(food);
			return;
		}
		if(beastRegion == null)
		{
			// The region is normally built when the window gains focus. If no focus callback has
			// run yet, it is built here so that contains() has a Rect to test.
			onWindowFocusChanged(true);
		}
		if (beastRegion.contains(x, y)) {
			if (feastFood.get(gameType).contains(food.getId())) {
				/* Fires up a notification for the user over vibrator */
				if(!vibrationOff)
					mVibrator.vibrate(100);

				/* Ensure that the icon is not visible anymore */
				food.setVisibility(View.INVISIBLE);
				food.setClickable(false);
				// Each accepted piece is hidden, so it can be counted once per drag. The fifth one
				// triggers the switch to the next screen below.
				CURR_WINPAGE_COUNT++;
				if(!muteAnimals && !soundOff && win_player != null && !win_player.isPlaying())
				{
					win_player.start();
				}

				// The tick image is made visible only while its fade-out animation is started,
				// then set invisible again in the same call.
				rightAnswer.setVisibility(View.VISIBLE);
				rightAnswer.startAnimation(AnimationUtils.loadAnimation(
						Fox.this, android.R.anim.fade_out));
				/* Fire up the vibrator for 100 milliseconds */
				if(!vibrationOff)
					mVibrator.vibrate(100);
				rightAnswer.setVisibility(View.INVISIBLE);
				// The countdown is cancelled and the ticking player released before the next
				// screen starts, so neither outlives this one.
				if (CURR_WINPAGE_COUNT == MAX_FOX_WINPAGE_COUNT) {
					/* Stop the timer so that it doesn't finish the activity */
					if(Timer != null)
					{
						Timer.cancel();
						Timer = null;
					}
					/* Stop the clock playing and make it null */
					if(clock_ticking != null  && clock_ticking.isPlaying())
					{
						clock_ticking.release();
						clock_ticking = null;
					}
					// The next screen receives the same settings.
					Intent i = new Intent(this, Tortoise.class);
					i.putExtra("soundOff", soundOff);
					i.putExtra("vibrationOff", vibrationOff);
					i.putExtra("muteAnimals", muteAnimals);
					// gameTurn is always sent as foxGame, whatever value this screen received.
					i.putExtra("gameTurn", foxGame);
					i.putExtra("timer_val", timer_value);
					startActivity(i);

					// Finishing removes this screen, so Back from Tortoise does not return to a
					// completed round.
					finish();
				}

			} else {

				// Wrong food: the piece disappears and the cross is shown. The countdown is
				// cancelled so that its onFinish cannot run the time-up path a second time.
				food.setVisibility(View.INVISIBLE);
				wrongAnswer.setVisibility(View.VISIBLE);
				/* Stop the timer so that it doesn't finish the activity */
				if(Timer != null)
				{
					Timer.cancel();
					Timer = null;
				}
				if (!soundOff) {
					/* Stop the clock playing and make it null */
					if(clock_ticking != null  && clock_ticking.isPlaying())
					{
						clock_ticking.release();
						clock_ticking = null;
					}
					// While this sound plays, every food listener returns false, which blocks
					// further drags until it ends.
					wrongAnswerPlayer.start();
				}
				/* Set start the idle timer */
				startIdleTimer();

			}
		}else
		{
			// A release outside the animal is not a mistake; the piece only goes back to where
			// onCreate placed it.
			returnToOriginalPos(food);
		}		
		
	}

	/**
	 * Restores the margins recorded in originalPlaces, reading x as the top margin and y as the
	 * left margin. It needs an entry for the food's id, and all six foods get one in onCreate.
	 */
	private void returnToOriginalPos(ImageView food) {
		
		layoutParams = (RelativeLayout.LayoutParams) food.getLayoutParams();
		Point margins =originalPlaces.get(food.getId());
		layoutParams.topMargin = margins.x;
		layoutParams.leftMargin = margins.y;
		food.setLayoutParams(layoutParams);
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// The same margins as the beast in onCreate, extended by its current width and height.
		// hasFocus is ignored, so every focus change rebuilds the Rect. With a 480x800 screen and
		// a 120x120 beast the region is (180,340)-(300,460).
		int top = windowheight / 2 - windowheight / 8 + windowwidth / 12;
		int left = windowwidth / 2 - windowwidth / 8;
		int bottom = top + beast.getHeight();
		int right = left + beast.getWidth();
		beastRegion = new Rect(left, top, right, bottom);
	
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The volume keys are consumed here and always steer the music stream, showing the system
		// volume bar. All other keys go to the default handling.
		boolean handled = true;
		
    	AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
    	switch (keyCode) {
    	
		case KeyEvent.KEYCODE_VOLUME_UP: 	
		    mAudioManager.adjustStreamVolume (AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;
	
		
		case KeyEvent.KEYCODE_VOLUME_DOWN: 
		    mAudioManager.adjustStreamVolume (AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;
			
		default:
			handled = super.onKeyDown(keyCode, event);
		}
    	
    	return handled;
    }
	@Override
	public void onBackPressed() {

		// The superclass call finishes the activity. Cleanup then stops the timers and sound, and
		// the interstitial is shown only if it has already loaded.
		super.onBackPressed();
		cleanup();

		if( interstitial != null && interstitial.isReady())
		{
			interstitial.show();

		}
	}
	@Override
	public void onStop() {
		// Leaving the screen for any reason releases everything and finishes, so a round cannot be
		// resumed.
		cleanup();
		super.onStop();
		finish();

	}

	public void cleanup()
	{
		// The players are released, and the static references are then cleared, so
		// these players cannot be started again afterwards.
		if(clock_ticking != null )
		{
			clock_ticking.release();
		}

		// Timer is cancelled here, but the field keeps its reference; only IdleTimer and the three
		// players are set to null below.
		if(Timer != null)
		{
			Timer.cancel();
		}
		if(IdleTimer != null )
		{
			IdleTimer.cancel();
		}
		if(win_player != null)
		{
			win_player.release();
		}
		if( wrongAnswerPlayer != null )
		{
			wrongAnswerPlayer.release();
		}

		IdleTimer = null;
		clock_ticking =  null;
		win_player = null;
		wrongAnswerPlayer = null;

	}
	void startIdleTimer()
	{
		// Setting game_over first makes any drop during the last second snap back instead of being
		// scored.
		game_over = true;	
		// Cancelling a pending idle timer means repeated calls leave only one close scheduled,
		// counted from the latest call.
		if(IdleTimer !=null)
		{
			IdleTimer.cancel();
		}

		IdleTimer = new CountDownTimer(INTERVAL, INTERVAL)  {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				// Fox.this is needed because a bare finish() inside the anonymous timer would not
				// resolve to the activity.
				Fox.this.finish();
			}

		}.start();
	}
	private AdView adView;
	/**
	 * Created and loaded at the end of onCreate, and shown only from onBackPressed once isReady
	 * reports it loaded.
	 */
	private InterstitialAd interstitial = null;
	//Request the Interstitials
	void requestInterstitialAds() {
		// Create the interstitial
		interstitial = new InterstitialAd(this, "YOUR_AD_UNIT_ID");
		// Create ad request
		AdRequest adRequest = new AdRequest();
		// Begin loading your interstitial
		interstitial.loadAd(adRequest);
	}

}
