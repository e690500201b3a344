/*
 * Runs one round of a drag-and-drop feeding game. Six food images sit around a central target
 * image, and a finger can drag and drop each of them. onCreate sizes everything from the screen's
 * pixel dimensions, creates the shared static media players, reads the sound, vibration, round and
 * timer settings from the launching Intent, and starts a countdown. Every drop goes through
 * checkDropFood, which tests the release point against beastRegion and counts foods listed in
 * feastFood for the current round. After two of them it starts the Horse activity with the same
 * settings. A wrong food, or the countdown ending, sets game_over through startIdleTimer, which
 * closes the activity about a second later, and cleanup releases players and timers on back press
 * and on stop.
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

public class Dog extends Activity {

	/**
	 * Round key into feastFood, and the default for gameType when the Intent carries no gameTurn
	 * extra.
	 */
	static final int dogGame = 1;
	/**
	 * Static, so it outlives the instance; onCreate resets it to 0 before any drop can be counted.
	 */
	private static int CURR_WINPAGE_COUNT = 0;
	/**
	 * The round advances when the correct-food count equals this value, so with two IDs in dogFood
	 * both bone and fish must be fed.
	 */
	private static final int MAX_DOG_WINPAGE_COUNT = 2; 
	/**
	 * Milliseconds between countdown ticks, and also the full length of the idle timer that closes
	 * the activity.
	 */
	static final long INTERVAL = 1000;
	
	static int gameType = -1;
	/**
	 * These players are shared by the class. Each onCreate replaces them and cleanup releases them
	 * and sets them to null.
	 */
	static MediaPlayer wrongAnswerPlayer=null;	
	static MediaPlayer win_player=null;
	static MediaPlayer clock_ticking=null;
	static MediaPlayer NotRightMP=null;
	boolean soundOff,vibrationOff,muteAnimals;
	int windowheight,windowwidth;
	int timer_value;
	Vibrator mVibrator;
	
	TextView text;
	ImageView buttontimeup,wrongAnswer,rightAnswer;
	ImageView wheat,beetroot,carrot,fish,bone,grass, beast;
	/**
	 * Maps a round ID to the view IDs that count as correct food; only the dogGame key is filled
	 * here.
	 */
	static Hashtable<Integer,HashSet<Integer>> feastFood;
	/**
	 * View ID to a Point holding (topMargin, leftMargin) in its x and y fields, and
	 * returnToOriginalPos reads them back in that same order.
	 */
	Hashtable<Integer,Point> originalPlaces;
	
	/**
	 * Screen rectangle of the drop target. It stays null until onWindowFocusChanged runs or the
	 * first drop builds it.
	 */
	Rect beastRegion=null;
	/**
	 * Set by startIdleTimer, and once true every later drop only sends the food back.
	 */
	boolean game_over = false;
	/**
	 * Shared scratch reference: every placement and touch handler reassigns it before writing, so
	 * no value carries from one use to the next.
	 */
	private RelativeLayout.LayoutParams layoutParams;
	/**
	 * Timer is the round countdown; IdleTimer is the short delay before the activity closes.
	 */
	CountDownTimer Timer=null,IdleTimer = null;
	
	private AdView adView;
	private InterstitialAd interstitial = null;

	/*(non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dog);
		
		/* Create the ad. */
		adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID");
		
		/* Add the ad to the dog RelativeLayout. */
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.dogLayout);
	    // The banner is added to the layout at runtime.
	    layout.addView(adView);
	    
		/* Initiate a generic request to load it with an ad. */
		adView.loadAd(new AdRequest());		

		
		Log.d("ExampleStudio", "Dog->onCreate - create media players");
		/* Create the media players */
		wrongAnswerPlayer = MediaPlayer.create(this,R.raw.wrong_answer);
		win_player=MediaPlayer.create(this,R.raw.win_clap);
		clock_ticking=MediaPlayer.create(this,R.raw.clock_ticking);
		
		Log.d("ExampleStudio", "Dog->onCreate - Set the display metrics");
		DisplayMetrics displaymetrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	    mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	    // These pixel sizes drive every margin below, so placement scales with the screen; the
	    // worked examples below use 1080 by 1920.
	    windowheight= displaymetrics.heightPixels;
	    windowwidth=displaymetrics.widthPixels;
	    CURR_WINPAGE_COUNT = 0;
	    
	    Log.d("ExampleStudio", "Dog->onCreate - Get the buttons view id");
	    text  = (TextView) findViewById(R.id.text);
	    text.setTextColor(Color.RED);
	    buttontimeup =(ImageView) findViewById(R.id.buttontimeup);
	    wrongAnswer = (ImageView) findViewById(R.id.wrongAnswer);
	    rightAnswer = (ImageView) findViewById(R.id.rightAnswer);
	    
	    grass=(ImageView) findViewById(R.id.grass);
	    fish=(ImageView) findViewById(R.id.fish);
	    beetroot=(ImageView) findViewById(R.id.beetroot);
	    carrot=(ImageView) findViewById(R.id.carrot);
	    wheat=(ImageView) findViewById(R.id.wheat);
	    bone = (ImageView) findViewById(R.id.bone);
	    beast= (ImageView) findViewById(R.id.beast);
	    
	    Log.d("ExampleStudio", "Dog->onCreate - Get the Intent values from previous activity");
	    /* Retrieve values passed from the previous activity */
	    Intent intentReceive = getIntent();
	    soundOff = intentReceive.getBooleanExtra("soundOff", false);
	    muteAnimals = intentReceive.getBooleanExtra("muteAnimals", false);
	    vibrationOff = intentReceive.getBooleanExtra("vibrationOff", false);	   
	    // gameType falls back to dogGame. timer_val falls back to the field's current value, which
	    // is still the int default 0 here.
	    gameType = intentReceive.getIntExtra("gameTurn",dogGame);
	    timer_value = intentReceive.getIntExtra("timer_val",timer_value);
	    
	    // Rebuilt on every onCreate; for this round the correct foods are the bone and fish view
	    // IDs.
	    feastFood = new  Hashtable<Integer, HashSet<Integer>>();
	    HashSet<Integer> dogFood = new HashSet<Integer>();
	    dogFood.add(bone.getId());
	    dogFood.add(fish.getId());
	    feastFood.put(dogGame, dogFood);
	    
	    Log.d("ExampleStudio", "Dog->onCreate - Set the right answer ID");
	    /* Add Image for right answer and set the initial visibility to invisible */
	    layoutParams=(RelativeLayout.LayoutParams)rightAnswer.getLayoutParams();
		// Puts the top-left corner of the right-answer image at the screen centre, for example
		// (540, 960).
		layoutParams.topMargin=(windowheight/2);
		layoutParams.leftMargin=(windowwidth/2);
		rightAnswer.setLayoutParams(layoutParams);
		rightAnswer.setVisibility(View.INVISIBLE);
		
		Log.d("ExampleStudio", "Dog->onCreate - Set the wrong answer ID");
		/* Add Image for wrong answer and set the initial visibility to invisible */
	    layoutParams=(RelativeLayout.LayoutParams)wrongAnswer.getLayoutParams();
		layoutParams.topMargin=(windowheight/2);
		layoutParams.leftMargin=(windowwidth/2);
		wrongAnswer.setLayoutParams(layoutParams);
		wrongAnswer.setVisibility(View.INVISIBLE);
		
		Log.d("ExampleStudio", "Dog->onCreate - Set the time up button ID");
		/* Add Image-button for time up and set the initial visibility to invisible */
		layoutParams=(RelativeLayout.LayoutParams)buttontimeup.getLayoutParams();
		layoutParams.topMargin=(windowheight/2);
		// Shifted left by an eighth of the width: 540 - 135 = 405 on a 1080-wide screen.
		layoutParams.leftMargin=(windowwidth/2) - windowwidth/8;
		buttontimeup.setLayoutParams(layoutParams);
		buttontimeup.setVisibility(View.INVISIBLE);
		
		Log.d("ExampleStudio", "Dog->onCreate - Set the beast Image");
		beast.setImageResource(R.drawable.dog);
		layoutParams=(RelativeLayout.LayoutParams)beast.getLayoutParams();
		layoutParams.topMargin=(windowheight/2);
		// onWindowFocusChanged recomputes these same x1 and y1 for the drop region, so changing
		// the beast's position here needs the same change there.
		layoutParams.leftMargin=(windowwidth/2) - windowwidth/8;
		beast.setLayoutParams(layoutParams);
	    
	    originalPlaces = new Hashtable<Integer,Point>();
	    
		Log.d("ExampleStudio", "Dog->onCreate - Set eatable wheat");
		layoutParams=(RelativeLayout.LayoutParams)wheat.getLayoutParams();
		// Example: top = 960 + 640 - 160 = 1440, left = 540 - 270 - 90 = 180.
		layoutParams.topMargin=(windowheight/2)+(windowheight/3) - windowheight/12;
		layoutParams.leftMargin=(windowwidth/2)-(windowwidth/4) - windowwidth/12;
	    wheat.setLayoutParams(layoutParams); 
	    // Stored after setting, so a missed drop or a drop after game over can snap the food back
	    // here.
	    originalPlaces.put(wheat.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));
	    
		Log.d("ExampleStudio", "Dog->onCreate - Set eatable beetroot");
		layoutParams=(RelativeLayout.LayoutParams)beetroot.getLayoutParams();
		layoutParams.topMargin=(windowheight/2) - windowheight/12;
		layoutParams.leftMargin=(windowwidth/2)-(windowwidth/4) - windowwidth/6;
	    beetroot.setLayoutParams(layoutParams); 
	    originalPlaces.put(beetroot.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));
	    
	    Log.d("ExampleStudio", "Dog->onCreate - Set eatable carrot");
	    layoutParams=(RelativeLayout.LayoutParams)carrot.getLayoutParams();
		layoutParams.topMargin=(windowheight/2) - windowheight/12;
		layoutParams.leftMargin=(windowwidth/2)+(windowwidth/4) + windowwidth/12;
	    carrot.setLayoutParams(layoutParams);
	    originalPlaces.put(carrot.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));
	    
	    Log.d("ExampleStudio", "Cat->onCreate - Set eatable fish");
	    layoutParams=(RelativeLayout.LayoutParams)fish.getLayoutParams();
		layoutParams.topMargin=(windowheight/2)+(windowheight/3) - windowheight/12;
		layoutParams.leftMargin=(windowwidth/2)+(windowwidth/4);
	    fish.setLayoutParams(layoutParams);
	    originalPlaces.put(fish.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));
	    
	    Log.d("ExampleStudio", "Cat->onCreate - Set eatable bone");
	    layoutParams=(RelativeLayout.LayoutParams)bone.getLayoutParams();
		// Example: top = 960 - 640 - 160 = 160, left = 540 - 270 - 135 = 135.
		layoutParams.topMargin=(windowheight/2) - (windowheight/3) - windowheight/12;
		layoutParams.leftMargin=(windowwidth/2)-(windowwidth/4) - windowwidth/8;
	    bone.setLayoutParams(layoutParams);
	    originalPlaces.put(bone.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));
	    
	    Log.d("ExampleStudio", "Cat->onCreate - Set eatable grass");
	    layoutParams=(RelativeLayout.LayoutParams)grass.getLayoutParams();
		layoutParams.topMargin=(windowheight/2) - (windowheight/3) - windowheight/12;
		layoutParams.leftMargin=(windowwidth/2)+(windowwidth/4);
	    grass.setLayoutParams(layoutParams);
	    originalPlaces.put(grass.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));
	    
		Log.d("ExampleStudio", "Dog->onCreate - Set the button listeners");
		// Each of the six listeners works the same way with its own view: move events drag the
		// view by its margins, and release hands the raw screen point to checkDropFood.
		wheat.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so no drag starts while the
				// wrong-answer sound plays.
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying()) {
					// Ignore the touch while the wrong answer sound plays
					return false;
				}
				// Keeps the dragged food drawn above the other images.
				wheat.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) wheat.getLayoutParams();
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
	
					// Centres the view under the finger: with width 100 and x 500, the margin is
					// 500 - 100 + 50 = 450.
					layoutParams.leftMargin = x_cord - wheat.getWidth() + wheat.getWidth() / 2;
					layoutParams.topMargin = y_cord - wheat.getHeight() + wheat.getHeight() / 2;
					wheat.setLayoutParams(layoutParams);
					break;
				// Release is the only point where a drop is judged. ACTION_DOWN matches no case
				// but still returns true, which keeps the later MOVE and UP events coming to this
				// listener.
				case MotionEvent.ACTION_UP:
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					checkDropFood(wheat,x_cord,y_cord);
					break;
				}
				return true;
			}
		});
		// Same drag and drop handling as wheat.
		beetroot.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying()) {
					return false;
				}
				beetroot.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) beetroot.getLayoutParams();
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
	
					layoutParams.leftMargin = x_cord - beetroot.getWidth() + beetroot.getWidth() / 2;
					layoutParams.topMargin = y_cord - beetroot.getHeight() + beetroot.getHeight() / 2;
					beetroot.setLayoutParams(layoutParams);
					break;
				case MotionEvent.ACTION_UP:
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					checkDropFood(beetroot,x_cord,y_cord);
					break;
				}
				return true;
			}
		});
		carrot.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying()) {
					return false;
				}
				carrot.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) carrot.getLayoutParams();
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
	
					layoutParams.leftMargin = x_cord - carrot.getWidth() + carrot.getWidth() / 2;
					layoutParams.topMargin = y_cord - carrot.getHeight() + carrot.getHeight() / 2;
					carrot.setLayoutParams(layoutParams);
					break;
				case MotionEvent.ACTION_UP:
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					checkDropFood(carrot,x_cord,y_cord);
					break;
				}
				return true;
			}
		});
		fish.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying()) {
					return false;
				}
				fish.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) fish.getLayoutParams();
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
	
					layoutParams.leftMargin = x_cord - fish.getWidth() + fish.getWidth() / 2;
					layoutParams.topMargin = y_cord - fish.getHeight() + fish.getHeight() / 2;
					fish.setLayoutParams(layoutParams);
					break;
				case MotionEvent.ACTION_UP:
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					checkDropFood(fish,x_cord,y_cord);
					break;
				}
				return true;
			}
		});
		
		bone.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying()) {
					return false;
				}
				bone.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) bone.getLayoutParams();
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
	
					layoutParams.leftMargin = x_cord - bone.getWidth() + bone.getWidth() / 2;
					layoutParams.topMargin = y_cord - bone.getHeight() + bone.getHeight() / 2;
					bone.setLayoutParams(layoutParams);
					break;
				case MotionEvent.ACTION_UP:
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					checkDropFood(bone,x_cord,y_cord);
					break;
				}
				return true;
			}
		});
		grass.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying()) {
					return false;
				}
				grass.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) grass.getLayoutParams();
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
	
					layoutParams.leftMargin = x_cord - grass.getWidth() + grass.getWidth() / 2;
					layoutParams.topMargin = y_cord - grass.getHeight() + grass.getHeight() / 2;
					grass.setLayoutParams(layoutParams);
					break;
				case MotionEvent.ACTION_UP:
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					checkDropFood(grass,x_cord,y_cord);
					break;
				}
				return true;
			}
		});
		
		/********************* Timer START ****************************/
		Timer = new CountDownTimer(timer_value, INTERVAL) {
			// Runs every INTERVAL. Whole seconds are floored, so 4999 ms shows as 4, and the
			// ticking sound restarts on any tick where it has stopped.
			public void onTick(long millisUntilFinished) {
				
				text.setText("TIME LEFT:" + Long.toString(millisUntilFinished / 1000));
	
				if (!soundOff) {
					if (clock_ticking != null && !clock_ticking.isPlaying()) {
						clock_ticking.start();
					}
				}
			}
	
			// Time ran out: the ticking stops, the time-up image shows, and the wrong-answer sound
			// plays, which also blocks touches while it lasts.
			public void onFinish() {
				
				if (clock_ticking != null && clock_ticking.isPlaying()) {
					clock_ticking.release();
					// Setting clock_ticking to null after releasing it keeps later checks from
					// using it a second time.
					clock_ticking = null;
				}
				buttontimeup.setVisibility(View.VISIBLE);
				if (!vibrationOff) {
					mVibrator.vibrate(100);					
				}
				if (!soundOff) {
					wrongAnswerPlayer.start();	
				}
				// From here game_over is true, so later drops only snap food back until the idle
				// timer closes the activity.
				startIdleTimer();
			}
		}.start();
		/********************* Timer END ****************************/
		
		requestInterstitialAds();
	}
	
	/**
	 * Judges one release at the raw point (x, y) with three outcomes: outside the target the food
	 * goes back; a listed food is eaten and counted; any other food ends the round.
	 */
	void checkDropFood(ImageView food, int x, int y) {
		
		if (game_over) {
			returnToOriginalPos(food);
			return;
		}
		// Builds the region if the focus callback has not run yet. That method ignores its
		// argument, so calling it directly is enough.
		if (beastRegion == null) {
    		this.onWindowFocusChanged(true);
    	}

		// Rect.contains counts the left and top edges but not the right and bottom: for a region
		// from (405, 960) to (605, 1160), the point (605, 1000) misses.
		if (beastRegion.contains(x, y)) {  
			// Membership is by view ID in the set for the current gameType.
			if (feastFood.get(gameType).contains(food.getId())) {
				
				if (!vibrationOff) {
					mVibrator.vibrate(100);
				}
				// The eaten food is hidden so it stays off the board.
				food.setVisibility(View.INVISIBLE);
				food.setClickable(false);
				// Example: bone then fish gives 1 then 2, which reaches MAX_DOG_WINPAGE_COUNT.
				CURR_WINPAGE_COUNT++;
				
				if (!muteAnimals  && !soundOff ) {
					if (win_player != null && !win_player.isPlaying()) {
						win_player.start();
					}
				}
	
				// The right-answer image is shown, fades out, and vibration fires again before it
				// is hidden.
				rightAnswer.setVisibility(View.VISIBLE);
				rightAnswer.startAnimation(AnimationUtils.loadAnimation(Dog.this, android.R.anim.fade_out));
				if (!vibrationOff) {
					mVibrator.vibrate(100);
				}
				rightAnswer.setVisibility(View.INVISIBLE);
				// The countdown and ticking are stopped before leaving, so onFinish can't run
				// against this activity after the switch.
				if (CURR_WINPAGE_COUNT == MAX_DOG_WINPAGE_COUNT) {
					if (Timer != null) {
						Timer.cancel();
						Timer = null;
					}
					if (clock_ticking != null && clock_ticking.isPlaying()) {
						clock_ticking.release();
						clock_ticking = null;
					}
					// The next round gets the same sound, vibration and timer settings, with
					// gameTurn fixed at 1.
					Intent horseIntent = new Intent(this, Horse.class);
					horseIntent.putExtra("soundOff", soundOff);
					horseIntent.putExtra("vibrationOff", vibrationOff);
					horseIntent.putExtra("muteAnimals", muteAnimals);
					horseIntent.putExtra("gameTurn", 1);
					horseIntent.putExtra("timer_val", timer_value);
					startActivity(horseIntent);
					// finish removes this round from the back stack; onStop's cleanup then
					// releases the remaining players.
					finish();
				}
			} else {
				// A wrong food is hidden rather than returned, and the wrong-answer image stays up
				// until the activity closes.
				food.setVisibility(View.INVISIBLE);
				wrongAnswer.setVisibility(View.VISIBLE);
				if (Timer != null) {
					Timer.cancel();
					Timer = null;
				}
				
				// The ticking only needs stopping when sound is on, because onTick starts it only
				// in that case.
				if (!soundOff) {
					if (clock_ticking != null && clock_ticking.isPlaying()) {
						clock_ticking.release();
						clock_ticking = null;
					}
					wrongAnswerPlayer.start();
				}
				// Ends the round: game_over goes true and the activity closes after INTERVAL.
				startIdleTimer();
			}
		} else {
			// The drop missed the target, so the food goes back to where onCreate placed it.
			returnToOriginalPos(food);
		}
	}
	/**
	 * Restores the stored margins, reading the Point's x as top and y as left.
	 */
	private void returnToOriginalPos(ImageView food) {
		layoutParams = (RelativeLayout.LayoutParams) food.getLayoutParams();
		Point margins = originalPlaces.get(food.getId());
		layoutParams.topMargin = margins.x;
		layoutParams.leftMargin = margins.y;
		food.setLayoutParams(layoutParams);
	}
	
	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
		int x1 = (windowwidth/2) - windowwidth/8;
		int y1 = (windowheight/2); 
    	int x2 =  x1 + beast.getWidth();
    	int y2 = y1 + beast.getHeight();
    	beastRegion = new Rect(x1,y1,x2,y2);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
			
	    // The volume keys adjust STREAM_MUSIC, the default stream for MediaPlayer, so they change
	    // game sound even while nothing plays.
	    AudioManager volManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	    
	    switch(keyCode)
	    {
	    case KeyEvent.KEYCODE_VOLUME_UP:
	      // Raise volume!
	    	volManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	      // Returning true consumes the key, so default handling doesn't adjust volume a second
	      // time.
	      return true;
	      
	    case KeyEvent.KEYCODE_VOLUME_DOWN:
	      // Lower volume!
	    	volManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	      return true;
	      
	    default: 
	    	// Every other key gets the standard handling, including back, which reaches
	    	// onBackPressed.
	    	return super.onKeyDown(keyCode, event); //Standard event handling
	    }
	}
	
	@Override
	public void onBackPressed() {
		// Releases players and timers before leaving, then shows the interstitial only if it has
		// finished loading.
		cleanup();
		super.onBackPressed();
		if (interstitial != null && interstitial.isReady()) {
			interstitial.show();
		}
	}
	@Override
	public void onStop() {
		cleanup();
		super.onStop();
		// The activity ends whenever it stops being visible, for example when Horse starts or the
		// app goes to the background.
		finish();
	}
	
	/**
	 * This releases every player and stops every timer that is not null and then clears the static
	 * player fields. That lets the next instance create fresh players.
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
		// Nulling matters because back press and onStop both call cleanup, and the second call
		// must skip objects already released.
		IdleTimer = null;
		clock_ticking = null;
		win_player = null;
		wrongAnswerPlayer = null;
	}
	
	/**
	 * Sets game_over first so drops during the wait are ignored. It cancels any earlier idle
	 * timer, so a wrong drop followed by time running out leaves only one pending close.
	 */
	void startIdleTimer() {
		game_over = true;
		if (IdleTimer != null) {
			IdleTimer.cancel();
		}
		// One INTERVAL long with no per-tick work; onFinish closes the activity.
		IdleTimer = new CountDownTimer (INTERVAL,INTERVAL) {
			public void onTick(long millisUntilFinished) {	
				
			}
			public void onFinish() {
				finish();
			}
		}.start();
	}
	
	/**
	 * Called at the end of onCreate so the interstitial can load during the round and be ready
	 * when back is pressed.
	 */
	void requestInterstitialAds() {
		interstitial = new InterstitialAd(this, "YOUR_AD_UNIT_ID");
		// Create ad request.
		AdRequest adRequest = new AdRequest();
		
		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);
	}
}
