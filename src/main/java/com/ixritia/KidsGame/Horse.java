/*
 * A timed drag-and-drop feeding game: a horse image sits near the middle of the screen and six
 * food or animal images sit around it. The child drags an item with a finger, and on release
 * checkDropFood tests the release point against beastRegion and the accepted ids in feastFood.
 * Three correct drops cancel the countdown and start Goat with the same settings. A wrong drop or
 * an expired countdown calls startIdleTimer, which sets game_over and finishes the activity one
 * second later. The media players, timers and layoutParams are fields shared by every touch
 * listener and timer callback, and cleanup releases the players and timers.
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

public class Horse extends Activity {
	/**
	 * Screen size in pixels from the display metrics; every position on this screen is a fraction
	 * of these two values.
	 */
	int windowheight,windowwidth;
	/**
	 * Screen rectangle of the horse image, built by onWindowFocusChanged; drops are hit-tested
	 * against it.
	 */
	Rect beastRegion = null;
	private RelativeLayout.LayoutParams layoutParams;
	/**
	 * Home margins of each draggable item, keyed by view id and stored as Point(top, left), so x
	 * holds the top margin and y the left margin.
	 */
	Hashtable<Integer,Point> originalPlaces;
	/**
	 * Count of correct drops; it is static, so onCreate resets it, and reaching
	 * MAX_HORSE_WINPAGE_COUNT ends the level.
	 */
	private static int CURR_WINPAGE_COUNT = 0;
	private static final int MAX_HORSE_WINPAGE_COUNT = 3;
	/**
	 * Set only by startIdleTimer; once true, every drop sends the item back home instead of being
	 * judged.
	 */
	boolean game_over = false;
	boolean muteAnimals;
	boolean soundOff;
	
	/**
	 * Round countdown; code that cancels it sets it to null so later checks can test for that.
	 */
	CountDownTimer Timer = null;
	CountDownTimer IdleTimer = null;
	
	ImageView wrongAnswer,rightAnswer,buttontimeup,bone,leaf,grass,tree,fish,deer,beast;
	TextView text;
	
	private InterstitialAd interstitial = null;
	private AdView adView;
	
	/**
	 * One second, used as the countdown tick, as the divisor for the seconds shown, and as the
	 * length of the idle timer.
	 */
	static final long INTERVAL = 1000;		// 1 sec.
    static final int horseGame = 1;
    /**
     * Key into feastFood, read from the "gameTurn" extra with horseGame as default; feastFood
     * holds an entry only for horseGame.
     */
    static int gameType = -1; 
    
    /**
     * Round length in milliseconds from the "timer_val" extra; the fallback passed is the field's
     * own value, which is 0 unless set earlier.
     */
    int timer_value;
    
    //Vibration service
    Vibrator mVibrator;
    boolean vibrationOff;
    
    /**
     * Static players shared by the listeners and timers; after release each is set to null, and
     * callers test for null before use.
     */
    static MediaPlayer wrongAnswerPlayer = null;
	static MediaPlayer NotRightMP = null;
	static MediaPlayer win_player = null;
	static MediaPlayer clock_ticking = null;
	/**
	 * Maps a game type to the set of view ids the animal accepts as food.
	 */
	static Hashtable<Integer,HashSet<Integer>> feastFood;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.horse);
		adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.horseLayout);
		layout.addView(adView);
	    adView.loadAd(new AdRequest());
	    
	    // Players are created again on each onCreate because cleanup releases and nulls them when
	    // the activity stops.
	    wrongAnswerPlayer = MediaPlayer.create(this, R.raw.wrong_answer);
	    win_player = MediaPlayer.create(this, R.raw.win_clap);
	    clock_ticking = MediaPlayer.create(this,R.raw.clock_ticking);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		windowheight = displaymetrics.heightPixels;
		windowwidth = displaymetrics.widthPixels;
		CURR_WINPAGE_COUNT = 0;

		text = (TextView)findViewById(R.id.text);
		text.setTextColor(Color.RED);
		buttontimeup = (ImageView)findViewById(R.id.buttontimeup);
		wrongAnswer = (ImageView)findViewById(R.id.wrongAnswer);
		rightAnswer = (ImageView)findViewById(R.id.rightAnswer);
		bone = (ImageView)findViewById(R.id.bone);
		leaf = (ImageView)findViewById(R.id.leaf);
		grass = (ImageView)findViewById(R.id.grass);
		tree = (ImageView)findViewById(R.id.tree);
		fish = (ImageView)findViewById(R.id.fish);
		deer = (ImageView)findViewById(R.id.deer);
		beast = (ImageView)findViewById(R.id.beast);
		
		Intent intentReceive = getIntent();
		soundOff = intentReceive.getBooleanExtra("soundOff", false);
		muteAnimals = intentReceive.getBooleanExtra("muteAnimals", false);
		vibrationOff = intentReceive.getBooleanExtra("vibrationOff", false);
		gameType = intentReceive.getIntExtra("gameTurn", horseGame);
		timer_value = intentReceive.getIntExtra("timer_val",timer_value);
		
		// The horse accepts tree, leaf and grass; deer, fish and bone are absent from the set, so
		// dropping them on the horse counts as wrong.
		feastFood = new Hashtable<Integer,HashSet<Integer>>(); 
		HashSet<Integer> horseFood = new HashSet<Integer>();
    	horseFood.add(tree.getId());
    	horseFood.add(leaf.getId());
    	horseFood.add(grass.getId());
    	feastFood.put(horseGame, horseFood);
		
		// Feedback images get their top-left corner at the screen centre; on 1080x1920 that is top
		// 960, left 540.
		layoutParams = (RelativeLayout.LayoutParams) rightAnswer.getLayoutParams();	
		layoutParams.topMargin = windowheight/2;
		layoutParams.leftMargin = windowwidth/2;
		rightAnswer.setLayoutParams(layoutParams);
		rightAnswer.setVisibility(View.INVISIBLE);
		
		layoutParams = (RelativeLayout.LayoutParams) wrongAnswer.getLayoutParams();	
		layoutParams.topMargin = windowheight/2;
		layoutParams.leftMargin = windowwidth/2;
		wrongAnswer.setLayoutParams(layoutParams);
		wrongAnswer.setVisibility(View.INVISIBLE);
		
		layoutParams = (RelativeLayout.LayoutParams) buttontimeup.getLayoutParams();	
		layoutParams.topMargin = windowheight/2;
		// The time-up image is shifted left by an eighth of the width, e.g. 540 - 135 = 405 on a
		// 1080-wide screen.
		layoutParams.leftMargin = windowwidth/2 - windowwidth/8;
		buttontimeup.setLayoutParams(layoutParams);
		buttontimeup.setVisibility(View.INVISIBLE);
		
		// Animal_Game
		beast.setImageResource(R.drawable.horse);
		// Horse margins use the same formulas as onWindowFocusChanged, which must stay in step; on
		// 1080x1920, top is 960 - 240 = 720 and left is 540 - 135 = 405.
		layoutParams = (RelativeLayout.LayoutParams) beast.getLayoutParams();	
		layoutParams.topMargin = windowheight/2 - windowheight/8;
		layoutParams.leftMargin = windowwidth/2 - windowwidth/8;
		beast.setLayoutParams(layoutParams);
		
		originalPlaces = new Hashtable<Integer,Point>();
		/* leaf at left corner*/
		layoutParams = (RelativeLayout.LayoutParams) leaf.getLayoutParams();	
		// Each item's margins are recorded right after being set so returnToOriginalPos can
		// restore them; leaf on 1080x1920 gets top 960 + 640 - 160 = 1440 and left 270 - 135 =
		// 135.
		layoutParams.topMargin = (windowheight/2+windowheight/3) - windowheight/12;
		layoutParams.leftMargin = (windowwidth/2-windowwidth/4) - windowwidth/8;
		leaf.setLayoutParams(layoutParams);
		originalPlaces.put(leaf.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));

		/*deer at left side*/
		layoutParams = (RelativeLayout.LayoutParams) deer.getLayoutParams();	
		layoutParams.topMargin = (windowheight/2) - windowheight/12;
		layoutParams.leftMargin = (windowwidth/2-windowwidth/4) - windowwidth/6;
		deer.setLayoutParams(layoutParams);
		originalPlaces.put(deer.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));
		
		/* tree at right side*/
		layoutParams = (RelativeLayout.LayoutParams) tree.getLayoutParams();	
		layoutParams.topMargin = (windowheight/2) - windowheight/12;
		// On 1080x1920 the tree sits at top 960 - 160 = 800 and left 540 + 270 + 90 = 900.
		layoutParams.leftMargin = (windowwidth/2+windowwidth/4) + windowwidth/12;
		tree.setLayoutParams(layoutParams);
		originalPlaces.put(tree.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));			

		/*fish at right corner*/
		layoutParams = (RelativeLayout.LayoutParams) fish.getLayoutParams();	
		layoutParams.topMargin = (windowheight/2+windowheight/3) - windowheight/12;
		layoutParams.leftMargin = (windowwidth/2+windowwidth/4);
		fish.setLayoutParams(layoutParams);
		originalPlaces.put(fish.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));			

		/*bone at left corner*/
		layoutParams = (RelativeLayout.LayoutParams) bone.getLayoutParams();	
		layoutParams.topMargin = (windowheight/2-windowheight/3) - windowheight/12;
		layoutParams.leftMargin = (windowwidth/2-windowwidth/4) - windowwidth/8;
		bone.setLayoutParams(layoutParams);
		originalPlaces.put(bone.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));			

		/*grass at right corner*/
		layoutParams = (RelativeLayout.LayoutParams) grass.getLayoutParams();	
		layoutParams.topMargin = (windowheight/2-windowheight/3) - windowheight/12;
		layoutParams.leftMargin = (windowwidth/2+windowwidth/4);
		grass.setLayoutParams(layoutParams);
		originalPlaces.put(grass.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));			


		// Each item gets the same drag listener: move follows the finger, and release hands the
		// finger position to checkDropFood.
		leaf.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				/* Ignoring the touch while the wrong answer sound is playing */
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying()) return false;
				
				// Raising the dragged view keeps it drawn above the horse and the other items
				// while it moves.
				leaf.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) leaf.getLayoutParams();
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();

					// x - w + w/2 is x - w/2, which centres the image under the finger; with w =
					// 200 and x = 500 the left margin becomes 400. Raw screen coordinates are used
					// directly as margins.
					layoutParams.leftMargin = x_cord - leaf.getWidth() + leaf.getWidth()/2;
					layoutParams.topMargin = y_cord - leaf.getHeight() + leaf.getHeight()/2;
					leaf.setLayoutParams(layoutParams);
					break;

				case MotionEvent.ACTION_UP:
					// The finger position on release, not the image centre, is what gets tested
					// against the horse.
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					checkDropFood(leaf,x_cord,y_cord);
					break;
				}
				// Returning true consumes the gesture, so the view keeps receiving the ACTION_MOVE
				// and ACTION_UP events that follow.
				return true;
			}

			
		});

		// Same drag pattern as leaf; the deer is not accepted food, so releasing it on the horse
		// takes the wrong-answer path.
		deer.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {

				/* Ignoring touches while wrong answer sound is playing */
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying()) return false;
					
					deer.bringToFront();
					layoutParams = (RelativeLayout.LayoutParams) deer.getLayoutParams();
					switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						int x_cord = (int) event.getRawX();
						int y_cord = (int) event.getRawY();

						layoutParams.leftMargin = x_cord - deer.getWidth() + deer.getWidth()/2;
						layoutParams.topMargin = y_cord - deer.getHeight() + deer.getHeight()/2;
						deer.setLayoutParams(layoutParams);
						break;

					case MotionEvent.ACTION_UP:
						x_cord = (int) event.getRawX();
						y_cord = (int) event.getRawY();
						checkDropFood(deer,x_cord,y_cord);
						break;
					}
					return true;
			}
		});
		
		// Same drag pattern; the tree is accepted food.
		tree.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {

				/* Ignoring touches while wrong answer sound is playing */
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying()) return false;
					
					tree.bringToFront();
					layoutParams = (RelativeLayout.LayoutParams) tree.getLayoutParams();
					switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						int x_cord = (int) event.getRawX();
						int y_cord = (int) event.getRawY();

						layoutParams.leftMargin = x_cord - tree.getWidth() + tree.getWidth()/2;
						layoutParams.topMargin = y_cord - tree.getHeight() + tree.getHeight()/2;
						tree.setLayoutParams(layoutParams);
						break;

					case MotionEvent.ACTION_UP:
						x_cord = (int) event.getRawX();
						y_cord = (int) event.getRawY();
						checkDropFood(tree,x_cord,y_cord);
						break;
					}
					return true;
			}
		});
		
		// Same drag pattern; the fish is not accepted food.
		fish.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {

				/* Ignoring touches while wrong answer sound is playing */
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying()) return false;
					
					fish.bringToFront();
					layoutParams = (RelativeLayout.LayoutParams) fish.getLayoutParams();
					switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						int x_cord = (int) event.getRawX();
						int y_cord = (int) event.getRawY();

						layoutParams.leftMargin = x_cord - fish.getWidth() + fish.getWidth()/2;
						layoutParams.topMargin = y_cord - fish.getHeight() + fish.getHeight()/2;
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
		
		// Same drag pattern; the bone is not accepted food.
		bone.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {

				/* Ignoring touches while wrong answer sound is playing */
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying()) return false;
					
				bone.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) bone.getLayoutParams();
					switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						int x_cord = (int) event.getRawX();
						int y_cord = (int) event.getRawY();

						layoutParams.leftMargin = x_cord - bone.getWidth() + bone.getWidth()/2;
						layoutParams.topMargin = y_cord - bone.getHeight() + bone.getHeight()/2;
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
		
		// Same drag pattern; grass is accepted food.
		grass.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {

				/* Ignoring touches while wrong answer sound is playing */
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying()) return false;
					
					grass.bringToFront();
					layoutParams = (RelativeLayout.LayoutParams) grass.getLayoutParams();
					switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						int x_cord = (int) event.getRawX();
						int y_cord = (int) event.getRawY();

						layoutParams.leftMargin = x_cord - grass.getWidth() + grass.getWidth()/2;
						layoutParams.topMargin = y_cord - grass.getHeight() + grass.getHeight()/2;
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
		
		// Ticks once per second until timer_value runs out; the label shows whole seconds left, so
		// 9500 ms shows 9.
		Timer = new CountDownTimer(timer_value,INTERVAL) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				text.setText("TIME LEFT:" + Long.toString(millisUntilFinished/INTERVAL)); 
				// Restarts the ticking clip whenever it has stopped, so it loops while the
				// countdown runs.
				if(!soundOff && clock_ticking != null && !clock_ticking.isPlaying())
					clock_ticking.start();
			}
			
			@Override
			public void onFinish() {
				// The player is nulled after release. Later checks test for null before touching
				// it.
				if (clock_ticking != null && clock_ticking.isPlaying()) {
					clock_ticking.release();
					clock_ticking = null;
				}
				// On time-up the banner shows, the device buzzes, the wrong-answer sound plays and
				// the idle timer closes the screen one second later.
				buttontimeup.setVisibility(View.VISIBLE);
				
				if (!vibrationOff)
					mVibrator.vibrate(100);
				
				if (!soundOff)
					wrongAnswerPlayer.start();
				startIdleTimer();
			}
		};
		
		// Started only after all listeners are attached, so the round cannot end before items can
		// be dragged.
		Timer.start();
		requestInterstitialAds();
	}
	
	// Checks whether the food was dropped on the animal and whether the animal eats it
	  void checkDropFood(ImageView food,int x, int y)
		{
			// After a loss or time-up, drops are not judged; the item is only sent home.
			if (game_over) {
				returnToOriginalPos(food);
				return;
			}
			
			// onWindowFocusChanged is called directly to build the rectangle if the focus callback
			// has not run yet.
			if (beastRegion == null)
				onWindowFocusChanged(true);
			
			// Rect.contains treats left and top as inside and right and bottom as outside.
			if(beastRegion.contains(x,y))
			{
				// The dropped view's id is looked up in the accepted set for the current game
				// type.
				if (feastFood.get(gameType).contains(food.getId())) {
					if (!vibrationOff)
						mVibrator.vibrate(100);
					
					// An eaten item is hidden and made unclickable so it stays out of play.
					food.setVisibility(View.INVISIBLE);
					food.setClickable(false);
					
					// The count rises once per accepted drop; the third one ends the level.
					CURR_WINPAGE_COUNT++;
					if(!muteAnimals)
					{
						if (!soundOff && win_player != null && !win_player.isPlaying()) 
						{
							win_player.start();
						}
					}
					// The tick image fades out and is then set back to INVISIBLE, so it starts
					// hidden for the next correct drop.
					rightAnswer.setVisibility(View.VISIBLE);
					rightAnswer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
					
					if (!vibrationOff)
						mVibrator.vibrate(100);
					
					/* rightAnswer animation cleanUp */
					rightAnswer.setVisibility(View.INVISIBLE);
					
					// Before leaving, the countdown and ticking clip are stopped so they do not
					// keep running into the next screen; the sound, vibration, mute and timer
					// settings are forwarded to Goat.
					if (CURR_WINPAGE_COUNT == MAX_HORSE_WINPAGE_COUNT ) {
						if (Timer != null) {
							Timer.cancel();
							Timer = null;
						}
						if (clock_ticking != null && clock_ticking.isPlaying()) {
							clock_ticking.release();
							clock_ticking = null;
						}
						Intent i = new Intent(this, Goat.class);
						i.putExtra("soundOff",soundOff);
						i.putExtra("vibrationOff", vibrationOff);
						i.putExtra("muteAnimals", muteAnimals);
						i.putExtra("gameTurn",horseGame);
						i.putExtra("timer_val",timer_value);
						startActivity(i);
						// Finishing removes this screen so Back from Goat does not return to a
						// finished round.
						finish();
					}
					
				} else  {
					
					// A wrong item vanishes, the cross appears and the countdown stops; the
					// ticking clip only plays when sound is on, so it only needs stopping in that
					// branch.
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
						
					// Ends the round: further drops are ignored and the screen closes after one
					// second.
					startIdleTimer();
				}
			} else {
				// Released outside the horse: the item snaps back home.
				returnToOriginalPos(food);	
			}
		}
		/**
		 * Restores the home margins saved in onCreate, reading x as top and y as left to match how
		 * they were stored.
		 */
		private void returnToOriginalPos(ImageView food)
	    {
	    	layoutParams = (RelativeLayout.LayoutParams) food.getLayoutParams();
			Point margins = originalPlaces.get(food.getId());
			layoutParams.topMargin = margins.x;
			layoutParams.leftMargin = margins.y;
			food.setLayoutParams(layoutParams);
	    }
		  
	    @Override
		public void onWindowFocusChanged(boolean hasFocus) 
		{
			// The horse's position comes from the same formulas as its layout margins, and its
			// measured size is added. Before layout its size is 0, which is why this runs once the
			// window has focus. With top 720, left 405 and a 270x270 image, the rectangle is (405,
			// 720, 675, 990).
			int beastTop = windowheight/2 - windowheight/8;
			int beastLeft = windowwidth/2 - windowwidth/8;
						
			int beastBottom = beastTop + beast.getHeight();
			int beastRight = beastLeft + beast.getWidth();

			beastRegion = new Rect(beastLeft,beastTop,beastRight,beastBottom);
		}

		
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Volume keys change the music stream, which MediaPlayer uses by default, and show the
	        // system volume UI.
	        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	        boolean keyProcessed = true;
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
	                // Other keys keep their normal handling.
	                keyProcessed = super.onKeyDown(keyCode, event);
	                break;
	        }

	        return keyProcessed;
	    }
	    
	    /**
	     * Back finishes the screen, releases sound and timers, then shows the interstitial only if
	     * it has finished loading.
	     */
	    public void onBackPressed() {
	    	super.onBackPressed();
	    	cleanup();
	    	if (interstitial != null && interstitial.isReady())
	    		interstitial.show();
	    }
	    
		/**
		 * Stopping always releases resources and finishes, so the round never resumes; coming back
		 * runs onCreate afresh.
		 */
		public void onStop() {
			cleanup();
			super.onStop();
			finish();
		}
		
		/**
		 * Each resource is released and then set to null, so calling cleanup twice, as happens on
		 * Back followed by onStop, skips what is already gone.
		 */
		public void cleanup() {
			if (clock_ticking != null) clock_ticking.release();
			if (Timer != null) Timer.cancel();
			if (IdleTimer != null) IdleTimer.cancel();
			if (win_player != null) win_player.release();
			if (wrongAnswerPlayer != null) wrongAnswerPlayer.release();
			IdleTimer = null;
			clock_ticking = null;
			win_player = null;
			wrongAnswerPlayer = null;
		}
	    
	    /**
	     * Sets game_over first so drops made during the wait are not judged, and replaces any idle
	     * timer already running.
	     */
	    void startIdleTimer() {
			game_over = true;
			
			if (IdleTimer != null) 
				IdleTimer.cancel();

			// Single-interval timer: onTick does nothing, and onFinish closes the activity one
			// second after the round ends.
			IdleTimer = new CountDownTimer(INTERVAL,INTERVAL) {
				
				@Override
				public void onTick(long millisUntilFinished) {
				}
				
				@Override
				public void onFinish() {
					finish();
				}
			}; 
			IdleTimer.start();
		}
		  
		/**
		 * The interstitial is requested when the round starts so it may be ready by the time Back
		 * is pressed.
		 */
		void requestInterstitialAds() {
			interstitial = new InterstitialAd(this, "YOUR_ADMOB_PUBLISHER_ID");
		    AdRequest adRequest = new AdRequest();
		    interstitial.loadAd(adRequest);
		}
}
