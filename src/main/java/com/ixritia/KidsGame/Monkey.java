/*
 * Runs a drag-and-drop feeding round: six food images are laid out around a monkey image, and the
 * player drags them onto it against a countdown. onCreate sizes everything from the screen
 * metrics, records each food's home margins, attaches one drag listener per food and starts the
 * countdown. Every drop ends in checkDropFood, which tests the release point against the monkey
 * rectangle built by onWindowFocusChanged. Three accepted foods hand the same settings to the
 * Giraffe activity, while a wrong food or the countdown ending calls startIdleTimer, which blocks
 * further drops and closes the screen a second later.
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

public class Monkey extends Activity {
	int windowheight;
	int windowwidth;
	TextView text;
	/**
	 * Set by startIdleTimer; once true, every later drop just snaps the food back home.
	 */
	boolean game_over = false;
	ImageView buttontimeup;
	ImageView wrongAnswer;
	ImageView rightAnswer;
	Vibrator mVibrator;
	ImageView apple;
	ImageView beast;
	ImageView leaf;
	ImageView deer;
	ImageView bird;
	ImageView bone;
	ImageView banana;
	/**
	 * Screen rectangle of the monkey image that a drop must land in; it is built lazily because
	 * the image has no size until it has been laid out.
	 */
	Rect beastRegion = null;
	CountDownTimer Timer = null;
	CountDownTimer IdleTimer = null;
	boolean soundOff;
	boolean vibrationOff;
	boolean muteAnimals;
	/**
	 * One shared params field is reused by onCreate, every drag listener and returnToOriginalPos;
	 * each user re-reads it from its own view before writing, so no margins carry over between
	 * views.
	 */
	private RelativeLayout.LayoutParams layoutParams;
	
	
	/** Interstitial ad shown when the user backs out of the game. */
	
	private InterstitialAd interstitial = null;
	
	static final int monkeyGame = 1;
	/**
	 * Key into feastFood for the foods counted as right; taken from the "gameTurn" extra, and only
	 * the monkeyGame entry is filled in here.
	 */
	static int gameType = -1;
	
	private static final int MAX_MONKEY_WINPAGE_COUNT = 3;
	/**
	 * Static, so it is reset to zero in onCreate; each accepted food adds one, and reaching
	 * MAX_MONKEY_WINPAGE_COUNT ends the round.
	 */
	private static int CURR_WINPAGE_COUNT = 0;

	
	/**
	 * The players are static and shared by every instance; cleanup releases them and sets them to
	 * null, which the null checks before each use rely on.
	 */
	static MediaPlayer wrongAnswerPlayer = null;
	static MediaPlayer win_player = null;
	static MediaPlayer clock_ticking = null;
	static MediaPlayer NotRightMP;
	/**
	 * Milliseconds between countdown ticks, and also the whole delay of the idle timer before the
	 * screen closes.
	 */
	final static long INTERVAL = 1000;
	int timer_value;
	private AdView adView;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monkey);
        
        adView = new AdView(this, AdSize.SMART_BANNER,"YOUR_AD_UNIT_ID");
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.monkeyLayout);
        layout.addView(adView);
        adView.loadAd(new AdRequest());
 		
        wrongAnswerPlayer = MediaPlayer.create(Monkey.this, R.raw.wrong_answer);
        win_player = MediaPlayer.create(Monkey.this, R.raw.win_clap);
        clock_ticking = MediaPlayer.create(Monkey.this, R.raw.clock_ticking);
        
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		
		mVibrator=(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		windowheight = displaymetrics.heightPixels;
        windowwidth = displaymetrics.widthPixels;
        CURR_WINPAGE_COUNT = 0;
        text = (TextView)findViewById(R.id.text);
        text.setTextColor(Color.RED);
        
        buttontimeup = (ImageView)findViewById(R.id.buttontimeup);
        wrongAnswer = (ImageView)findViewById(R.id.wrongAnswer);
        rightAnswer = (ImageView)findViewById(R.id.rightAnswer);
        
        bone = (ImageView)findViewById(R.id.bone);
		apple = (ImageView)findViewById(R.id.apple);
		deer = (ImageView)findViewById(R.id.deer);
		leaf = (ImageView)findViewById(R.id.leaf);
		banana = (ImageView)findViewById(R.id.banana);
		bird = (ImageView)findViewById(R.id.bird);
		beast = (ImageView)findViewById(R.id.beast);
		
		Intent intentReceive = getIntent();
		soundOff = intentReceive.getBooleanExtra("soundOff", false);
		muteAnimals = intentReceive.getBooleanExtra("muteAnimals", false);
		vibrationOff = intentReceive.getBooleanExtra("vibrationOff", false);
		gameType = intentReceive.getIntExtra("gameTurn", monkeyGame);
		// The default is the field's current value, which is zero on a fresh instance, so the
		// countdown runs for whatever the extra supplies.
		timer_value = intentReceive.getIntExtra("timer_val", timer_value);
		feastFood = new Hashtable<Integer, HashSet<Integer>>();
		
		HashSet<Integer> monkeyFood = new HashSet<Integer>();
		monkeyFood.add(apple.getId());
		monkeyFood.add(banana.getId());
		monkeyFood.add(leaf.getId());
		// The three ids in this set are the only foods a drop on the monkey accepts when gameType
		// is monkeyGame.
		feastFood.put(monkeyGame, monkeyFood);
				
		layoutParams = (RelativeLayout.LayoutParams)rightAnswer.getLayoutParams();
		// The right and wrong markers get their top-left corner at the screen centre, for example
		// at margins (400, 240) on an 800 by 480 screen.
		layoutParams.topMargin = windowheight/2;
		layoutParams.leftMargin = windowwidth/2;
		rightAnswer.setLayoutParams(layoutParams);
		rightAnswer.setVisibility(View.INVISIBLE);
		
		
		layoutParams = (RelativeLayout.LayoutParams)wrongAnswer.getLayoutParams();
		layoutParams.topMargin = windowheight/2;
		layoutParams.leftMargin = windowwidth/2;
		wrongAnswer.setLayoutParams(layoutParams);
		wrongAnswer.setVisibility(View.INVISIBLE);
		
		
		layoutParams = (RelativeLayout.LayoutParams)buttontimeup.getLayoutParams();
		layoutParams.topMargin = windowheight/2;
		layoutParams.leftMargin = windowwidth/2 - windowwidth/8;
		buttontimeup.setLayoutParams(layoutParams);
		buttontimeup.setVisibility(View.INVISIBLE);
		
		
		beast.setImageResource(R.drawable.monkey);
		layoutParams = (RelativeLayout.LayoutParams)beast.getLayoutParams();
		// The monkey sits an eighth of each dimension up and left of centre; onWindowFocusChanged
		// rebuilds its hit rectangle from these same expressions, so the two must change together.
		layoutParams.topMargin	= windowheight/2 - windowheight/8;
		layoutParams.leftMargin = windowwidth/2 - windowwidth/8;
		beast.setLayoutParams(layoutParams);
		
		
		// Home margins per food id, stored as Point(topMargin, leftMargin) rather than (x, y);
		// returnToOriginalPos reads them back in that same order.
		originalPlaces = new Hashtable<Integer, Point>();
		layoutParams = (RelativeLayout.LayoutParams) leaf.getLayoutParams();
		// On an 800 by 480 screen this gives top 400 + 266 - 66 = 600 and left 240 - 120 - 60 =
		// 60, all in integer division.
		layoutParams.topMargin = windowheight/2 + windowheight/3 - windowheight/12;
		layoutParams.leftMargin = windowwidth/2 - windowwidth/4 - windowwidth/8;
		leaf.setLayoutParams(layoutParams);
		originalPlaces.put(leaf.getId(), new Point(layoutParams.topMargin, layoutParams.leftMargin));
		
		
		layoutParams = (RelativeLayout.LayoutParams)banana.getLayoutParams();
		layoutParams.topMargin = windowheight/2 - windowheight/12;
		layoutParams.leftMargin = windowwidth/2 - windowwidth/4 - windowwidth/6;
		banana.setLayoutParams(layoutParams);
		originalPlaces.put(banana.getId(),  new Point(layoutParams.topMargin, layoutParams.leftMargin));
		
		layoutParams = (RelativeLayout.LayoutParams)bird.getLayoutParams();
		layoutParams.topMargin = windowheight/2 - windowheight/12;
		layoutParams.leftMargin = windowwidth/2 + windowwidth/4 + windowwidth/12;
		bird.setLayoutParams(layoutParams);
		originalPlaces.put(bird.getId(),  new Point(layoutParams.topMargin, layoutParams.leftMargin));
		
		
		layoutParams = (RelativeLayout.LayoutParams)deer.getLayoutParams();
		layoutParams.topMargin = windowheight/2 + windowheight/3 - windowheight/12;
		layoutParams.leftMargin = windowwidth/2 + windowwidth/4;
		deer.setLayoutParams(layoutParams);
		originalPlaces.put(deer.getId(),  new Point(layoutParams.topMargin, layoutParams.leftMargin));
		
		layoutParams = (RelativeLayout.LayoutParams)bone.getLayoutParams();
		layoutParams.topMargin = windowheight/2 - windowheight/3 - windowheight/12;
		layoutParams.leftMargin = windowwidth/2 - windowwidth/4 - windowwidth/8;
		bone.setLayoutParams(layoutParams);
		originalPlaces.put(bone.getId(), new Point(layoutParams.topMargin, layoutParams.leftMargin));
		
		layoutParams = (RelativeLayout.LayoutParams)apple.getLayoutParams();
		layoutParams.topMargin = windowheight/2 - windowheight/3 - windowheight/12;
		layoutParams.leftMargin = windowwidth/2 + windowwidth/4;
		apple.setLayoutParams(layoutParams);
		originalPlaces.put(apple.getId(), new Point(layoutParams.topMargin, layoutParams.leftMargin));
		
		
		leaf.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the wrong-answer sound is playing the touch is refused, so nothing can be
				// dragged during it.
				if (wrongAnswerPlayer!=null && wrongAnswerPlayer.isPlaying()) return false;
				int x_cord, y_cord;

	            leaf.bringToFront();
	            layoutParams = (RelativeLayout.LayoutParams) leaf.getLayoutParams();
	            switch (event.getAction()) {
	             case MotionEvent.ACTION_MOVE:

	                 x_cord = (int) event.getRawX();
		             y_cord = (int) event.getRawY();
		             // Centres the image under the finger: x - width + width/2, so with width 100
		             // and raw x 300 the left margin becomes 250.
		             layoutParams.leftMargin = x_cord - leaf.getWidth() + (leaf.getWidth()/2);
		             layoutParams.topMargin = y_cord - leaf.getHeight() + (leaf.getHeight()/2);
		             leaf.setLayoutParams(layoutParams);
		             break;
	                 
	             // Only the release is judged; a cancelled gesture leaves the food where it was
	             // last moved.
	             case MotionEvent.ACTION_UP:
                 x_cord = (int) event.getRawX();
	             y_cord = (int) event.getRawY();
	             checkDropFood(leaf, x_cord,y_cord);
		            break;
	            }

	         return true;
			}
	        
	             
	 		
	         	});

		// The remaining five listeners repeat the leaf listener for their own image; only the view
		// and its home entry differ.
		banana.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int x_cord, y_cord;
				if (wrongAnswerPlayer!=null && wrongAnswerPlayer.isPlaying()) {
					return false;
				}
				banana.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) banana.getLayoutParams();
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:

					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					layoutParams.leftMargin = x_cord - banana.getWidth() + (banana.getWidth()/2);
					layoutParams.topMargin = y_cord - banana.getHeight() + (banana.getHeight()/2);
					banana.setLayoutParams(layoutParams);
					break;
                 
				case MotionEvent.ACTION_UP:
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					checkDropFood(banana, x_cord,y_cord);
					break;
				}

				return true;
			}
		});

		bird.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int x_cord, y_cord;
				if (wrongAnswerPlayer!=null && wrongAnswerPlayer.isPlaying()) {
					return false;
				}
				bird.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) bird.getLayoutParams();
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:

					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					layoutParams.leftMargin = x_cord - bird.getWidth() + (bird.getWidth()/2);
					layoutParams.topMargin = y_cord - bird.getHeight() + (bird.getHeight()/2);
					bird.setLayoutParams(layoutParams);
					break;
               
				case MotionEvent.ACTION_UP:
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					checkDropFood(bird, x_cord,y_cord);
					break;
				}

				return true;
			}
		});
		
		deer.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int x_cord, y_cord;
				if (wrongAnswerPlayer!=null && wrongAnswerPlayer.isPlaying()) {
					return false;
				}
				deer.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) deer.getLayoutParams();
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:

					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					layoutParams.leftMargin = x_cord - deer.getWidth() + (deer.getWidth()/2);
					layoutParams.topMargin = y_cord - deer.getHeight() + (deer.getHeight()/2);
					deer.setLayoutParams(layoutParams);
					break;
               
				case MotionEvent.ACTION_UP:
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					checkDropFood(deer, x_cord,y_cord);
					break;
				}

				return true;
			}
		});

		bone.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int x_cord, y_cord;
				if (wrongAnswerPlayer!=null && wrongAnswerPlayer.isPlaying()) {
					return false;
				}
				bone.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) bone.getLayoutParams();
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:

					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					layoutParams.leftMargin = x_cord - bone.getWidth() + (bone.getWidth()/2);
					layoutParams.topMargin = y_cord - bone.getHeight() + (bone.getHeight()/2);
					bone.setLayoutParams(layoutParams);
					break;
               
				case MotionEvent.ACTION_UP:
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					checkDropFood(bone, x_cord,y_cord);
					break;
				}

				return true;
			}
		});
		
		apple.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int x_cord, y_cord;
				if (wrongAnswerPlayer!=null && wrongAnswerPlayer.isPlaying()) {
					return false;
				}
				apple.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) apple.getLayoutParams();
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:

					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					layoutParams.leftMargin = x_cord - apple.getWidth() + (apple.getWidth()/2);
					layoutParams.topMargin = y_cord - apple.getHeight() + (apple.getHeight()/2);
					apple.setLayoutParams(layoutParams);
					break;
               
				case MotionEvent.ACTION_UP:
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					checkDropFood(apple, x_cord,y_cord);
					break;
				}

				return true;
			}
		});
		
		// Runs for timer_value milliseconds, ticking each second until one of the cancel paths
		// stops it or time runs out.
		Timer = new CountDownTimer(timer_value, INTERVAL) {

		     public void onTick(long millisUntilFinished) {
		         // Shows whole seconds, rounded down: 29500 ms left shows 29.
		         text.setText("TIME LEFT:"+Long.toString(millisUntilFinished / 1000));
		         // Restarts the ticking sound on any tick where it has stopped, so it keeps
		         // repeating for as long as the countdown runs.
		         if (soundOff == false && clock_ticking!=null && !clock_ticking.isPlaying()) {
		        	 clock_ticking.start();
		         }
		     }

		     // Time is up: the marker shows, a buzz and the wrong sound play, and the idle timer
		     // closes the screen.
		     public void onFinish() {
		    	 if (clock_ticking!=null && clock_ticking.isPlaying()) {
		    		 clock_ticking.release();
		    		 // The ticking player is cleared once released, so later null checks skip it.
		    		 clock_ticking = null;
		    	 }
		         buttontimeup.setVisibility(View.VISIBLE);
		         if (vibrationOff == false) {
		        	 mVibrator.vibrate(100);
		         }
		         if (soundOff == false) {
		        	 wrongAnswerPlayer.start();
		         }
		         startIdleTimer();
		     }
		  }.start();
		
		// The interstitial loads now but is shown only from onBackPressed, and only if it has
		// finished loading.
		requestInterstitialAds();
		  

		
        
}
	/**
	 * Static map from game type to the ids of the foods accepted for it, rebuilt in every
	 * onCreate.
	 */
	static Hashtable<Integer, HashSet<Integer>> feastFood;
	Hashtable<Integer, Point> originalPlaces;	
	
    void checkDropFood(ImageView food, int x, int y) {
    	if (game_over == true) {
    		returnToOriginalPos(food);
    		return;
    	}
    	
    	// Builds the monkey rectangle on demand if no focus change has done it yet.
    	if (beastRegion == null) {
    		onWindowFocusChanged(true);
    	}
    	
    	// Raw screen coordinates of the release are compared with the rectangle built from the
    	// layout margins.
    	if (beastRegion.contains(x, y)) {
    		// A right food is hidden and no longer clickable, so it cannot be counted twice.
    		if (feastFood.get(gameType).contains(food.getId())) {
    			if (vibrationOff == false) {
    				mVibrator.vibrate(100);
    			}
    			food.setVisibility(View.INVISIBLE);
    			food.setClickable(false);
    			CURR_WINPAGE_COUNT++;
    			if (muteAnimals == false && soundOff == false && win_player!=null && !win_player.isPlaying())  {
    				win_player.start();
    			}
    			rightAnswer.setVisibility(View.VISIBLE);
    			// The marker is made visible, starts a fade-out, and is then set invisible again.
    			rightAnswer.startAnimation(AnimationUtils.loadAnimation(Monkey.this,android.R.anim.fade_out));
    			if (vibrationOff == false) {
    				mVibrator.vibrate(100);
    			}
    			rightAnswer.setVisibility(View.INVISIBLE);
    			
    			// With MAX_MONKEY_WINPAGE_COUNT at 3, the third accepted food stops the countdown
    			// and its sound before moving on, so neither outlives this screen.
    			if (CURR_WINPAGE_COUNT == MAX_MONKEY_WINPAGE_COUNT) {
    				if (Timer != null) {
    					Timer.cancel();
    					Timer = null;
    				}
    				if (clock_ticking != null && clock_ticking.isPlaying()) {
    					clock_ticking.release();
    					clock_ticking = null;
    				}
  					// Passes on the same settings this screen received, with gameTurn fixed to
  					// monkeyGame, then finishes this screen so back does not return to it.
  					Intent i = new Intent(Monkey.this, Giraffe.class);
   					i.putExtra("soundOff", soundOff);
    				i.putExtra("vibrationOff", vibrationOff);
    				i.putExtra("muteAnimals", muteAnimals);
    				i.putExtra("gameTurn", monkeyGame);
    				i.putExtra("timer_val", timer_value);
    				startActivity(i);
    				finish();

    			}
    		} else {
    			// A wrong food also disappears, and the round ends: countdown cancelled, wrong
    			// sound played, idle timer started.
    			food.setVisibility(View.INVISIBLE);
    			wrongAnswer.setVisibility(View.VISIBLE);
    			if (Timer != null) {
    				Timer.cancel();
    				Timer = null;
    			}
    			if (soundOff == false) {
    				// The ticking is released here only when sound is on; with sound off it was
    				// never started by onTick.
    				if (clock_ticking!=null && clock_ticking.isPlaying()) {
    					clock_ticking.release();
    					clock_ticking = null;
    				}
    				wrongAnswerPlayer.start();
    			}
    			startIdleTimer();
    			
    		}
    	} else {
    		// Released outside the monkey: the food goes back to its stored home margins.
    		returnToOriginalPos(food);
    	}
    }

	private void returnToOriginalPos(ImageView food) {
		layoutParams = (RelativeLayout.LayoutParams) food.getLayoutParams();
		Point margins = originalPlaces.get(food.getId());
		// Point.x holds the top margin and Point.y the left one, matching how onCreate stored
		// them.
		layoutParams.topMargin = margins.x;
		layoutParams.leftMargin= margins.y;
		food.setLayoutParams(layoutParams);
	}    

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Uses the same expressions as the monkey's margins in onCreate; on an 800 by 480 screen
		// with a 120 by 120 image this gives Rect(180, 300, 300, 420).
		int topRegion = (windowheight/2) - windowheight/8;
		int leftRegion = (windowwidth/2) - windowwidth/8;
		// If the image has not been measured, its width and height are zero and the Rect is empty,
		// so no drop lands on it and the food goes back home.
		int bottomRegion = topRegion + beast.getHeight();
		int rightRegion = leftRegion + beast.getWidth();
		beastRegion = new Rect(leftRegion, topRegion, rightRegion, bottomRegion); 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

	    // Both volume keys change the music stream and are consumed here; every other key goes to
	    // the default handling.
	    switch (keyCode) {
	        case KeyEvent.KEYCODE_VOLUME_UP:
	            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
	                    AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	            return true;

	        case KeyEvent.KEYCODE_VOLUME_DOWN:
	            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
	                    AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	            return true;

	        default:
	            return super.onKeyDown(keyCode, event);
	    }

	}
	
	@Override
	public void onBackPressed() {
		// The default handling finishes the activity first, then sounds and timers are released
		// and a loaded interstitial is shown.
		super.onBackPressed();
		cleanup();
		if (interstitial!=null && interstitial.isReady()) {
			interstitial.show();
		}
	}
		
	@Override
	public void onStop() {
		// Releasing here and then finishing means leaving the screen in any way ends the round; it
		// is not resumed later.
		cleanup();
		super.onStop();
		finish();
	}

	/**
	 * Stops every timer and releases every sound. The static players are set to null, so the null
	 * checks elsewhere skip them from then on.
	 */
	public void cleanup() {
		if (clock_ticking != null) {
			clock_ticking.release();
		}
		if (Timer != null) {
			Timer.cancel();
		}
		if (IdleTimer !=null) {
			IdleTimer.cancel();
		}
		if (win_player != null) {
			win_player.release();
		}
		if (wrongAnswerPlayer != null) {
			wrongAnswerPlayer.release();
		}
		// Because the players are static, this releases whatever players the fields hold at that
		// moment, even if another instance created them.
		IdleTimer = null;
		clock_ticking = null;
		win_player = null;
		wrongAnswerPlayer = null;
	}

	
	void startIdleTimer() {
		// Set before the timer starts, so drops are already blocked during the one-second wait.
		game_over = true;   
		// Any earlier idle timer is cancelled so that only one pending close is ever scheduled.
		if (IdleTimer != null) {
			IdleTimer.cancel();
		}
		// A single-interval countdown: no work on the tick, and the screen closes after INTERVAL,
		// that is one second.
		IdleTimer = new CountDownTimer(INTERVAL, INTERVAL) {

		     public void onTick(long millisUntilFinished) {
		     }

		     public void onFinish() {
		    	 finish();
		     }
		  }.start();		
	}
	
	
	void requestInterstitialAds() {
		// A new interstitial replaces any earlier one; the load runs while the round is played.
		interstitial = new InterstitialAd(this, "YOUR_AD_UNIT_ID");
		AdRequest adRequest = new AdRequest();
		interstitial.loadAd(adRequest);
	}	    

}
