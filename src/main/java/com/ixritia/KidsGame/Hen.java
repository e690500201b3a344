/*
 * Runs one round of a drag-and-drop feeding game. A hen image sits in the middle of the screen and
 * six draggable images are placed around it. Each touch listener moves its image under the finger
 * and, on release, hands the point to checkDropFood, which tests it against the hen's rectangle
 * and the set of correct food ids for the current game type. Three correct drops cancel the
 * countdown and start the next screen with the same settings. A wrong drop, or the countdown
 * running out, goes through startIdleTimer, which locks further drops and closes the screen one
 * second later. The media players, the win counter and the food table are static, and leaving the
 * screen by back or stop runs cleanup to release players and timers.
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
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.allenor.FeedAnimals.R;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import java.util.HashSet;
import java.util.Hashtable;

/**
 * Activity for the hen round; every image view, timer and player it drives is looked up or created
 * in onCreate.
 */
public class Hen extends Activity {
	TextView text;
	/**
	 * buttontimeup appears when the countdown ends, rightAnswer and wrongAnswer give feedback,
	 * beast is the drop target showing the hen, and the other six are the draggable items.
	 */
	ImageView buttontimeup
	,elephant,bird,deer
	,wrongAnswer,rightAnswer
	,wheat,worm,banana,beast;
	/**
	 * Scratch field shared by every positioning step and touch listener; each use first reloads it
	 * from the view it is about to change, so one view's params never leak onto another.
	 */
	private RelativeLayout.LayoutParams layoutParams;
	/**
	 * Sizes are display pixels from DisplayMetrics; timer_value is the countdown length in
	 * milliseconds, as CountDownTimer expects.
	 */
	int windowwidth,windowheight,timer_value;
	/**
	 * Set only in startIdleTimer; once true, checkDropFood snaps every dropped item back and
	 * ignores it.
	 */
	boolean game_over =false;
	boolean soundOff, muteAnimals, vibrationOff;
	/**
	 * Hit rectangle for drops on the hen, built by onWindowFocusChanged; stays null until that
	 * runs, which checkDropFood handles.
	 */
	Rect beastRegion = null;
	CountDownTimer Timer = null; 
	CountDownTimer IdleTimer = null;

	static MediaPlayer NotRightMP;

	/**
	 * Key into feastFood and the fallback game type when the intent carries none.
	 */
	final static int henGame =1;
	/**
	 * Maps a game type to the view ids that count as correct food for it; static, but rebuilt on
	 * every onCreate.
	 */
	static Hashtable<Integer, HashSet<Integer> > feastFood;
	
	/**
	 * View id to starting position, stored as Point(topMargin, leftMargin) so failed drops can be
	 * put back.
	 */
	Hashtable<Integer, Point> originalPlaces;
	private final static int MAX_HEN_WINPAGE_COUNT=3;//FOOD count
	/**
	 * Static, so it would survive into a new instance; onCreate resets it to zero before play
	 * starts.
	 */
	private static int CURR_WINPAGE_COUNT =0;
	
	/**
	 * One second, used both as the countdown tick period and as the full length of the idle timer.
	 */
	final static long INTERVAL = 1000;
	static int gameType= -1;
	Vibrator mVibrator;
	static MediaPlayer wrongAnswerPlayer = null;
	static MediaPlayer win_player = null ;
	static MediaPlayer clock_ticking = null;
	private AdView adView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.hen);
	// A banner ad is built in code, added to the root layout and asked to load once per creation.
	adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID");

	//  Look up the layout of this screen
	RelativeLayout layout = (RelativeLayout)findViewById(R.id.henLayout);
	// Add the adView to it
	layout.addView(adView);
	// Initiate a generic request to load it with an ad
	adView.loadAd(new AdRequest());
	
	// The three players are made fresh on each creation; MediaPlayer.create returns null when it
	// cannot prepare the sound, which is why later code checks for null before use.
	clock_ticking = MediaPlayer.create(this, R.raw.clock_ticking);
	wrongAnswerPlayer= MediaPlayer.create(this, R.raw.wrong_answer);
	win_player = MediaPlayer.create(this, R.raw.win_clap);
	
	DisplayMetrics displaymetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    mVibrator =
            (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
    windowheight = displaymetrics.heightPixels;
    windowwidth = displaymetrics.widthPixels;

    CURR_WINPAGE_COUNT = 0;//reset each time activity is created.
	text = (TextView) findViewById(R.id.text);
	text.setTextColor(Color.RED);
	
	buttontimeup = (ImageView) findViewById(R.id.buttontimeup);
	
	wrongAnswer = (ImageView) findViewById(R.id.wrongAnswer);
	rightAnswer = (ImageView) findViewById(R.id.rightAnswer);
	
	deer = (ImageView) findViewById(R.id.deer);
	worm = (ImageView) findViewById(R.id.worm);
	wheat = (ImageView) findViewById(R.id.wheat);
	
	bird = (ImageView) findViewById(R.id.bird);
	elephant = (ImageView) findViewById(R.id.elephant);
	banana  = (ImageView) findViewById(R.id.banana);
	
	beast = (ImageView) findViewById(R.id.beast);
	
	Intent intentReceive = this.getIntent();
	soundOff = intentReceive.getBooleanExtra("soundOff", false);
	muteAnimals = intentReceive.getBooleanExtra("muteAnimals", false);
	vibrationOff = intentReceive.getBooleanExtra("vibrationOff", false);
	
	// gameTurn picks the entry in feastFood; timer_val falls back to whatever timer_value holds at
	// this point.
	gameType = intentReceive.getIntExtra("gameTurn", henGame);
	timer_value = intentReceive.getIntExtra("timer_val", timer_value);	
	
	// Only worm, banana and wheat go into the hen's set, so bird, deer and elephant are the wrong
	// choices.
	feastFood = new Hashtable<Integer, HashSet<Integer> > ();
	HashSet<Integer> henFood = new HashSet<Integer>();
	henFood.add(worm.getId());
	henFood.add(banana.getId());
	henFood.add(wheat.getId());
	feastFood.put(henGame, henFood);

	
	// Margins place a view's top-left corner, so these feedback images start at the screen's
	// centre point, e.g. top 960 and left 540 on a 1080x1920 display.
	layoutParams = (LayoutParams) rightAnswer.getLayoutParams();
	layoutParams.topMargin = windowheight/2;
	layoutParams.leftMargin = windowwidth/2;
	rightAnswer.setLayoutParams(layoutParams);
	rightAnswer.setVisibility(View.INVISIBLE);
	
	layoutParams = (LayoutParams) wrongAnswer.getLayoutParams();
	layoutParams.topMargin = windowheight/2;
	layoutParams.leftMargin = windowwidth/2;
	wrongAnswer.setLayoutParams(layoutParams);
	wrongAnswer.setVisibility(View.INVISIBLE);
	

	layoutParams = (LayoutParams) buttontimeup.getLayoutParams();
	layoutParams.topMargin = windowheight/2;
	// The time-up button is shifted left by an eighth of the width, e.g. 540 - 135 = 405 on a
	// 1080-wide display.
	layoutParams.leftMargin = windowwidth/2 -windowwidth/8;
	buttontimeup.setLayoutParams(layoutParams);
	buttontimeup.setVisibility(View.INVISIBLE);
	
	
	//set the beast's position
	beast.setImageResource(R.drawable.hen);
	layoutParams = (LayoutParams) beast.getLayoutParams();
	layoutParams.topMargin = windowheight/2;
	// Left margin is width/2 minus a quarter of the height, e.g. 540 - 240 - 240 = 60 on
	// 1080x1920; onWindowFocusChanged repeats this exact formula, so both must change together.
	layoutParams.leftMargin = windowwidth/2 - windowheight/8 - windowheight/8;
	beast.setLayoutParams(layoutParams);
	
	
	//save positions of food for later use
	originalPlaces = new Hashtable<Integer, Point>();
	
	
	layoutParams = (LayoutParams) worm.getLayoutParams();
	// Example on 1080x1920: top = 960 + 640 - 160 = 1440 and left = 540 - 270 - 135 = 135, with
	// integer division at each step.
	layoutParams.topMargin = windowheight/2 + windowheight/3 - windowheight/12;
	layoutParams.leftMargin = windowwidth/2 - windowwidth/4 - windowwidth/8;
	worm.setLayoutParams(layoutParams);
	// The point is saved after the margins are set, so it records the computed start position and
	// not the one from the XML layout.
	originalPlaces.put(worm.getId(), new Point(layoutParams.topMargin , layoutParams.leftMargin ));

	
	
	layoutParams = (LayoutParams) banana.getLayoutParams();
	layoutParams.topMargin = windowheight/2 - windowheight/12;
	layoutParams.leftMargin = windowwidth/2 - windowwidth/4 -windowwidth/6;
	banana.setLayoutParams(layoutParams);
	originalPlaces.put(banana.getId(), new Point(layoutParams.topMargin , layoutParams.leftMargin ));

	
	
	layoutParams = (LayoutParams) bird.getLayoutParams();
	layoutParams.topMargin = windowheight/2 - windowheight/12;
	layoutParams.leftMargin = windowwidth/2+ windowwidth/4+ windowwidth/12;
	bird.setLayoutParams(layoutParams);
	originalPlaces.put(bird.getId(), new Point(layoutParams.topMargin , layoutParams.leftMargin ));


	layoutParams = (LayoutParams) deer.getLayoutParams();
	layoutParams.topMargin = windowheight/2 + windowheight/3 -windowheight/12;
	layoutParams.leftMargin = windowwidth/2+ windowwidth/4 ;
	deer.setLayoutParams(layoutParams);
	originalPlaces.put(deer.getId(), new Point(layoutParams.topMargin , layoutParams.leftMargin ));
	

	layoutParams = (LayoutParams) elephant.getLayoutParams();
	layoutParams.topMargin = windowheight/2 - windowheight/3 -windowheight/12;
	layoutParams.leftMargin = windowwidth/2- windowwidth/4  - windowwidth/8;
	elephant.setLayoutParams(layoutParams);
	originalPlaces.put(elephant.getId(), new Point(layoutParams.topMargin , layoutParams.leftMargin ));

	
	layoutParams = (LayoutParams) wheat.getLayoutParams();
	layoutParams.topMargin = windowheight/2- windowheight/3 -windowheight/12;
	layoutParams.leftMargin = windowwidth/2+ windowwidth/4 ;
	wheat.setLayoutParams(layoutParams);
	originalPlaces.put(wheat.getId(), new Point(layoutParams.topMargin , layoutParams.leftMargin ));
	
	
	// All six listeners follow this pattern. Returning false while the wrong-answer sound plays
	// refuses the gesture, so no drag starts until it ends; otherwise returning true claims the
	// gesture so MOVE and UP events keep arriving.
	worm.setOnTouchListener(new OnTouchListener() {
		
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			//ignore touches while the wrong answer sound is playing
			if( (wrongAnswerPlayer != null) && wrongAnswerPlayer.isPlaying()) return false;
			
			worm.bringToFront();
			layoutParams = (LayoutParams) worm.getLayoutParams();
					
			switch (event.getAction()) {
					
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					// Raw screen coordinates minus half the view size centre the image under the
					// finger, e.g. x 500 with width 100 gives left margin 450.
					int x_cord = (int)event.getRawX();
					int y_cord = (int)event.getRawY();
							
					layoutParams.leftMargin = x_cord - worm.getWidth() + worm.getWidth()/2;
					layoutParams.topMargin = y_cord - worm.getHeight() + worm.getHeight()/2;
					worm.setLayoutParams(layoutParams);
					break;
							
				case MotionEvent.ACTION_UP:
					x_cord = (int)event.getRawX();
					y_cord = (int)event.getRawY();
					// Release ends the drag; the decision to keep, hide or snap back the item is
					// left to checkDropFood.
					checkDropFood(worm,x_cord,y_cord);
					break;
				}
					
				return true;
			}

		});


		
		
		
	banana.setOnTouchListener(new OnTouchListener() {


		@Override
		public boolean onTouch(View v, MotionEvent event) {
			//ignore touches while the wrong answer sound is playing
			if( (wrongAnswerPlayer != null) && wrongAnswerPlayer.isPlaying()) return false;
			
			banana.bringToFront();
			layoutParams = (LayoutParams) banana.getLayoutParams();

			switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
				break;

				case MotionEvent.ACTION_MOVE:
									
				int x_cord = (int)event.getRawX();
				int y_cord = (int)event.getRawY();
										
					layoutParams.leftMargin = x_cord - banana.getWidth() + banana.getWidth()/2;
					layoutParams.topMargin = y_cord - banana.getHeight() + banana.getHeight()/2;
					banana.setLayoutParams(layoutParams);
					break;
									
				case MotionEvent.ACTION_UP:

				x_cord = (int)event.getRawX();
				y_cord = (int)event.getRawY();
				checkDropFood(banana,x_cord,y_cord);
					break;
				}
							
				return true;

				}
				});

	

	// Bird, deer and elephant are not in the hen's food set, so a drop of any of them on the hen
	// ends the round as wrong.
	bird.setOnTouchListener( new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			//ignore touches while the wrong answer sound is playing
			if( (wrongAnswerPlayer != null) && wrongAnswerPlayer.isPlaying()) return false;
			
			bird.bringToFront();
			layoutParams = (LayoutParams) bird.getLayoutParams();
					
			switch (event.getAction()) {
					
				case MotionEvent.ACTION_DOWN:
					break;
					
				case MotionEvent.ACTION_MOVE:
								
				int x_cord = (int)event.getRawX();
				int y_cord = (int)event.getRawY();
									
					layoutParams.leftMargin = x_cord - bird.getWidth() + bird.getWidth()/2;
					layoutParams.topMargin = y_cord - bird.getHeight() + bird.getHeight()/2;
					bird.setLayoutParams(layoutParams);
					break;
							
				case MotionEvent.ACTION_UP:
					x_cord = (int)event.getRawX();
					y_cord = (int)event.getRawY();
					checkDropFood(bird,x_cord,y_cord);
					break;
					}
						
				return true;
			}

		});

		
			
	deer.setOnTouchListener( new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			//ignore touches while the wrong answer sound is playing
			if( (wrongAnswerPlayer != null) && wrongAnswerPlayer.isPlaying()) return false;
			
			deer.bringToFront();
			layoutParams = (LayoutParams) deer.getLayoutParams();
					
			switch (event.getAction()) {
					
				case MotionEvent.ACTION_DOWN:
					break;
					
				case MotionEvent.ACTION_MOVE:
								
					int x_cord = (int)event.getRawX();
					int y_cord = (int)event.getRawY();
									
					layoutParams.leftMargin = x_cord - deer.getWidth() + deer.getWidth()/2;
					layoutParams.topMargin = y_cord - deer.getHeight() + deer.getHeight()/2;
					deer.setLayoutParams(layoutParams);
					break;
							
				case MotionEvent.ACTION_UP:
					x_cord = (int)event.getRawX();
					y_cord = (int)event.getRawY();
					checkDropFood(deer,x_cord,y_cord);
					break;
					}
						
				return true;
			}

		});
			

	elephant.setOnTouchListener( new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			//ignore touches while the wrong answer sound is playing
			if( (wrongAnswerPlayer != null) && wrongAnswerPlayer.isPlaying()) return false;
			
			elephant.bringToFront();
			layoutParams = (LayoutParams) elephant.getLayoutParams();
					
			switch (event.getAction()) {
					
				case MotionEvent.ACTION_DOWN:
					break;
									
				case MotionEvent.ACTION_MOVE:
								
					int x_cord = (int)event.getRawX();
					int y_cord = (int)event.getRawY();
										
					layoutParams.leftMargin = x_cord - elephant.getWidth() + elephant.getWidth()/2;
					layoutParams.topMargin = y_cord - elephant.getHeight() + elephant.getHeight()/2;
					elephant.setLayoutParams(layoutParams);
					break;
									
				case MotionEvent.ACTION_UP:
					x_cord = (int)event.getRawX();
					y_cord = (int)event.getRawY();
					checkDropFood(elephant,x_cord,y_cord);
					break;
				}
							
				return true;
			}

			});
			


	wheat.setOnTouchListener(new OnTouchListener() {



		@Override
		public boolean onTouch(View v, MotionEvent event) {

			//ignore touches while the wrong answer sound is playing
			if( (wrongAnswerPlayer != null) && wrongAnswerPlayer.isPlaying()) return false;
			
			wheat.bringToFront();
			layoutParams = (LayoutParams) wheat.getLayoutParams();

			switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
				break;

				case MotionEvent.ACTION_MOVE:
								
				int x_cord = (int)event.getRawX();
				int y_cord = (int)event.getRawY();
									
					layoutParams.leftMargin = x_cord - wheat.getWidth() + wheat.getWidth()/2;
					layoutParams.topMargin = y_cord - wheat.getHeight() + wheat.getHeight()/2;
					wheat.setLayoutParams(layoutParams);
					break;
									
				case MotionEvent.ACTION_UP:
					x_cord = (int)event.getRawX();
					y_cord = (int)event.getRawY();
					checkDropFood(wheat,x_cord,y_cord);
					break;
					}
							
					return true;

					}
					});
			
					
			
	//TIMER-- CREATE FIRST. ThEN STARt.
		Timer = new CountDownTimer( timer_value, INTERVAL ) {

		// Shows whole seconds left by integer division, so 4999 ms reads 4; the ticking sound is
		// restarted whenever it has stopped, so it repeats until time runs out.
		public void onTick(long millisUntilFinished) {
			text.setText("TIME LEFT:" +  Long.toString(millisUntilFinished/1000));
			if( (!soundOff) && (clock_ticking != null) && (clock_ticking.isPlaying() !=true) )
			{
				clock_ticking.start(); 				
			}
						}


		// Time is up: stop the ticking, show the time-up image, buzz and play the wrong-answer
		// sound.
		public void onFinish() {
			if( (clock_ticking != null) &&  (clock_ticking.isPlaying() ) )
							{
								clock_ticking.release();
								 // Nulling the player after releasing it makes later checks and
								 // cleanup skip it.
								 clock_ticking = null;
							}
			buttontimeup.setVisibility(View.VISIBLE);  
			if(!vibrationOff)
	            mVibrator.vibrate(100);
			if(!soundOff)
				wrongAnswerPlayer.start();
			
			// Locks further drops and schedules the screen to close after one interval.
			startIdleTimer();  			
				}
		}.start();
					
	
	requestInterstitialAds();
	
	}
	
	/**
	 * Decides what a drop at raw point (x_cord, y_cord) means. Order matters: a finished game
	 * snaps back first, then the hit rectangle is built if missing, then the point is tested, and
	 * only a hit checks whether prey belongs to the current game's food set.
	 */
	void checkDropFood(ImageView prey,int x_cord, int y_cord)
	{
			if(game_over)
			{
				returnToOriginalPos(prey);
				return;
			}
			// The rectangle uses the hen's measured size, so it is built on demand here if no
			// focus callback has run yet.
			if(beastRegion == null)
				onWindowFocusChanged(true);
			
			
			// A drop outside the rectangle is a miss, not a wrong answer, and only sends the item
			// back.
			if(beastRegion.contains(x_cord,y_cord))
				{
				if(feastFood.get(gameType).contains(prey.getId()))
				{
					if(!vibrationOff) mVibrator.vibrate(100); 
					prey.setVisibility(View.INVISIBLE);
					prey.setClickable(false);
					// Each correct item is hidden, so it cannot be counted twice; with three
					// foods, the third correct drop makes the counter equal MAX_HEN_WINPAGE_COUNT
					// and ends the round.
					CURR_WINPAGE_COUNT++;
					if ( (!muteAnimals) && (!soundOff) && (win_player != null) && (!win_player.isPlaying()) ) 
					{
						win_player.start(); 
					}

					// Load the animation like this
					rightAnswer.setVisibility(View.VISIBLE);
					rightAnswer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
					if(!vibrationOff) mVibrator.vibrate(100);
					
					rightAnswer.setVisibility(View.INVISIBLE);
					//start winPage
					if(CURR_WINPAGE_COUNT==MAX_HEN_WINPAGE_COUNT)
					{
						// Timer and ticking are stopped before leaving so no tick or finish
						// callback runs against a finished screen.
						if( (Timer != null))
						{
							Timer.cancel();
							Timer = null;
						} 
						if( (clock_ticking != null) &&  (clock_ticking.isPlaying() ) )
						{
							clock_ticking.release();
							 clock_ticking = null;
						}
						// The next round gets the same sound, vibration and timer settings; finish
						// removes this screen so back does not return to it.
						Intent i = new Intent(Hen.this, Tiger.class);
						
						i.putExtra("soundOff", soundOff);
						i.putExtra("vibrationOff", vibrationOff);		 
						i.putExtra("muteAnimals", muteAnimals);
						i.putExtra("gameTurn", 1);
						i.putExtra("timer_val", timer_value);
						startActivity(i);
						finish();
						
					}
				}
				else
				{
					//wrong food: the game is over
					
					prey.setVisibility(View.INVISIBLE);
					
					// A wrong item stays hidden where it was dropped instead of returning to its
					// place.
					wrongAnswer.setVisibility(View.VISIBLE);
					if((Timer != null))
					{
						Timer.cancel();
						Timer = null;
					}
					// With sound off, the ticking player is left untouched here; cleanup releases
					// it later.
					if(!soundOff)
					{
					if( (clock_ticking != null) &&  (clock_ticking.isPlaying() ) )
					{
						clock_ticking.release();
						 clock_ticking = null;
					}
					wrongAnswerPlayer.start();
					}
					// From here every drop snaps back, and the screen closes after one second.
					startIdleTimer(); 

			    }
			}
			else
			{
				// Missed the hen: the item returns to its saved start position, so it can be tried
				// again.
				returnToOriginalPos(prey);
			
			}
		}


	
	/**
	 * All six draggable views were stored in originalPlaces during onCreate, so the lookup finds a
	 * point for any of them.
	 */
	private void returnToOriginalPos(ImageView prey) {
		layoutParams = (LayoutParams) prey.getLayoutParams();
		Point original = originalPlaces.get(prey.getId());
		// x holds the top margin, y the left margin
		layoutParams.topMargin = original.x;
		layoutParams.leftMargin = original.y;
		prey.setLayoutParams(layoutParams);
	}


	/**
	 * Rebuilds the hen's hit rectangle from the same margin formula used in onCreate plus the
	 * hen's current size, e.g. a 200x200 hen on 1080x1920 gives Rect(60, 960, 260, 1160); it runs
	 * on every focus change and ignores hasFocus.
	 */
	@Override
	public void  onWindowFocusChanged  (boolean hasFocus) {
		int left ,top ,right, bottom;
		top = windowheight/2;
		left = windowwidth/2 - windowheight/8 - windowheight/8;
		bottom = top + beast.getHeight() ;
		right  = left + beast.getWidth() ;
	
	
	
		beastRegion  = new Rect(left,top, right ,bottom);
		
	}
	
	//Controlling through volume button.
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Volume keys raise or lower the music stream with the system slider shown; returning true
	    // consumes them, other keys go to the default handling.
	    AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
	    switch(keyCode) {
	        case KeyEvent.KEYCODE_VOLUME_UP:
	        	audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI);
	            return true;
	        case KeyEvent.KEYCODE_VOLUME_DOWN:
	            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI);
	            return true;
	        default:
	            return super.onKeyDown(keyCode, event);
	    }
	}
	
  


  @Override	
  public void onBackPressed() {
	    // The superclass call finishes the activity; cleanup then stops sounds and timers, and the
	    // interstitial is shown only if it has finished loading.
	    super.onBackPressed();
	    cleanup();
	    
	    if (interstitial != null && interstitial.isReady()) {
	    	interstitial.show();
		}
	}
  
  /**
   * Stopping also finishes the activity, so leaving the screen ends the round rather than pausing
   * it.
   */
  public void onStop(){ //Stop/pause sound and also finish this activity
	    cleanup();
	    super.onStop();
	    finish();
   	}
  

	/**
	 * This stops every timer, releases every player and nulls them. The players are static, so
	 * nulling them also affects any other Hen instance that shares these fields.
	 */
	public void cleanup()
	{
		if( clock_ticking != null)  {clock_ticking.release();}
		if( Timer != null) Timer.cancel();  
		if(IdleTimer != null) IdleTimer.cancel();  
		
		if( win_player != null) {win_player.release();}
		if( wrongAnswerPlayer != null)  { wrongAnswerPlayer.release();}
		
		// Nulling after release lets a second cleanup call, such as onStop after onBackPressed,
		// skip players that are already released.
		IdleTimer = null;
		clock_ticking=null;
		win_player=null;
		wrongAnswerPlayer=null;
		
	}
	
	/**
	 * Sets game_over before anything else so drops made during the final second are already
	 * refused.
	 */
	void startIdleTimer(){
		game_over = true;
		if(IdleTimer != null)
			IdleTimer.cancel();
		
		// A single one-interval countdown whose finish closes the screen; cancelling any earlier
		// one above keeps only one close pending.
		IdleTimer = new CountDownTimer( INTERVAL, INTERVAL ) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
			finish();
				}
			}.start();
	}
	
	/**
	 * Null until requestInterstitialAds runs at the end of onCreate; onBackPressed checks both
	 * null and readiness before showing it.
	 */
	private InterstitialAd interstitial = null;
	
	/**
	 * Starts loading the interstitial early so it has time to be ready by the time the player
	 * presses back.
	 */
	void requestInterstitialAds()
	{
	    // Create the interstitial.
	    interstitial = new InterstitialAd(this, "YOUR_AD_UNIT_ID");
	    
	    // Create ad request.
	    AdRequest adRequest = new AdRequest();
	    
	    // Begin loading your interstitial.
	    interstitial.loadAd(adRequest);	
	}
}
