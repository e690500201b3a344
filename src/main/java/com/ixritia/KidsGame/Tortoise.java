/*
 * Runs a drag-and-drop feeding screen. Six food images are placed around a central animal image
 * using fractions of the screen size, and each image follows the finger while it is dragged. When
 * a drag ends, checkDropFood tests whether the release point lies inside the animal's rectangle. A
 * food in the correct set is hidden and counted, and the fourth correct drop starts the Fish
 * screen with the same settings. A wrong food or the end of the countdown stops play and starts a
 * one-second idle timer that closes the screen, and game_over makes any later drop snap back. The
 * sound players are static and are released in cleanup, which runs from onStop and onBackPressed.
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

public class Tortoise extends Activity {
	
	/**
	 * Milliseconds per countdown tick, and also the whole length of the idle timer; dividing the
	 * remaining milliseconds by it gives the whole seconds shown.
	 */
	static final long INTERVAL = 1000;
	/**
	 * Maps a game type to the view ids of the foods that count as correct. It is rebuilt in
	 * onCreate, and tortoiseGame is the only key put.
	 */
	static Hashtable<Integer,HashSet<Integer>> feastFood;
	/**
	 * The set put under tortoiseGame holds four ids, so every correct food must be fed before the
	 * screen advances.
	 */
	private static final int MAX_TORTOISE_WINPAGE_COUNT = 4; 
	/**
	 * Counts correct drops. Being static it outlives an instance, so onCreate sets it back to 0.
	 */
	private static int CURR_WINPAGE_COUNT = 0; 
	static final int tortoiseGame=1;
	/**
	 * Read from the "gameTurn" extra and used as the key into feastFood when a drop is judged.
	 */
	static int gameType=-1;
	
	boolean muteAnimals;
	/**
	 * All three players are static and are created in onCreate. They are released and set to null
	 * in cleanup and at game end, so every use checks for null first.
	 */
	static MediaPlayer wrongAnswerPlayer=null;
	static MediaPlayer win_player=null;
	static MediaPlayer clock_ticking=null;
	boolean soundOff;
	boolean vibrationOff;
	int windowheight;
	int windowwidth;
	/**
	 * Countdown length in milliseconds, taken from the "timer_val" extra. The fallback passed
	 * there is this field's own value, which is still 0 at that point.
	 */
	int timer_value;
	/**
	 * One shared scratch field, reassigned by every positioning block, every touch listener and
	 * returnToOriginalPos before each use.
	 */
	private RelativeLayout.LayoutParams layoutParams ; 
	ImageView beast,carrot,strawberry,corn,fish,banana,dolphinsmall,wrongAnswer,rightAnswer,buttontimeup;
	TextView text;
	/**
	 * Set by startIdleTimer. Once true, checkDropFood only sends dropped food back to its start.
	 */
	boolean game_over=false;
	
	/**
	 * Start margins keyed by view id. The Point's x holds topMargin and its y holds leftMargin,
	 * and returnToOriginalPos reads them back in that order.
	 */
	Hashtable<Integer,Point> originalPlaces;
	/**
	 * Computed lazily in onWindowFocusChanged, in the same pixel space as the raw touch
	 * coordinates given to checkDropFood.
	 */
	Rect beastRegion=null;
	Vibrator mVibrator;
	
	CountDownTimer Timer= null;
	CountDownTimer IdleTimer=null;
	
	private AdView adView;
	private InterstitialAd interstitial = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tortoise);
		
		// The banner view is added to the root layout before the ad request is made.
		adView = new AdView(this, AdSize.SMART_BANNER,
				"YOUR_AD_UNIT_ID");
		
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.tortoiseLayout);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
		
		// Android's MediaPlayer.create returns null when a player cannot be made, which is one
		// reason later sound calls check for null.
		wrongAnswerPlayer = MediaPlayer.create(this,R.raw.wrong_answer);
		win_player = MediaPlayer.create(this,R.raw.win_clap);
		clock_ticking = MediaPlayer.create(this,R.raw.clock_ticking);

		
		// The display's pixel width and height drive every margin set below.
		DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		mVibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
		
		windowheight=displaymetrics.heightPixels;
		windowwidth=displaymetrics.widthPixels;
		CURR_WINPAGE_COUNT = 0;
		text=(TextView)findViewById(R.id.text);
		text.setTextColor(Color.RED);
		buttontimeup=(ImageView)findViewById(R.id.buttontimeup);
		
		wrongAnswer=(ImageView)findViewById(R.id.wrongAnswer);
		rightAnswer=(ImageView)findViewById(R.id.rightAnswer);
		carrot=(ImageView)findViewById(R.id.carrot);
		strawberry=(ImageView)findViewById(R.id.strawberry);
		banana=(ImageView)findViewById(R.id.banana);
		fish=(ImageView)findViewById(R.id.fish);
		dolphinsmall=(ImageView)findViewById(R.id.dolphinsmall);
		corn=(ImageView)findViewById(R.id.corn);
		
		beast=(ImageView)findViewById(R.id.beast);
		
		Intent intentReceive = getIntent();

    	muteAnimals = intentReceive.getBooleanExtra("muteAnimals", false);
    	soundOff = intentReceive.getBooleanExtra("soundOff", false);
    	vibrationOff = intentReceive.getBooleanExtra("vibrationOff", false);
    	timer_value = intentReceive.getIntExtra("timer_val",timer_value);
    	gameType = intentReceive.getIntExtra("gameTurn",tortoiseGame);
    	

    	
    	// Fish and dolphinsmall are left out of this set, so dropping either on the animal takes
    	// the wrong-answer branch.
    	feastFood= new Hashtable<Integer, HashSet<Integer>>();
    	HashSet<Integer> tortoiseFood= new HashSet<Integer>();
    	tortoiseFood.add(carrot.getId());
    	tortoiseFood.add(corn.getId());
    	tortoiseFood.add(banana.getId());
    	tortoiseFood.add(strawberry.getId());
    	feastFood.put(tortoiseGame, tortoiseFood);
    	
    	
    	// The right and wrong feedback images sit at the screen centre and stay hidden until a
    	// drop is judged.
    	layoutParams = (RelativeLayout.LayoutParams) rightAnswer.getLayoutParams();
    	layoutParams.topMargin = windowheight / 2 ;
    	layoutParams.leftMargin = windowwidth / 2;
    	rightAnswer.setLayoutParams(layoutParams);
    	rightAnswer.setVisibility(View.INVISIBLE);
    	
    	

    	layoutParams = (RelativeLayout.LayoutParams) wrongAnswer.getLayoutParams();
    	layoutParams.topMargin = windowheight / 2 ;
    	layoutParams.leftMargin = windowwidth / 2 ;
    	wrongAnswer.setLayoutParams(layoutParams);
    	wrongAnswer.setVisibility(View.INVISIBLE);
    	
    	layoutParams = (RelativeLayout.LayoutParams) buttontimeup.getLayoutParams();
    	layoutParams.topMargin = windowheight / 2 ;
    	// The time-up image is shifted left by an eighth of the width from the centre.
    	layoutParams.leftMargin = windowwidth / 2 - windowwidth/8;
    	buttontimeup.setLayoutParams(layoutParams);
    	buttontimeup.setVisibility(View.INVISIBLE);

   	
    	beast.setImageResource(R.drawable.tortoise);
    	layoutParams = (RelativeLayout.LayoutParams) beast.getLayoutParams();
    	layoutParams.topMargin = windowheight / 2 ;
    	// Example: with width 1200, left = 600 - 300 + 100 = 400, and top = height/2.
    	// onWindowFocusChanged repeats this formula, so the two must change together.
    	layoutParams.leftMargin = windowwidth / 2 - windowwidth/4 +windowwidth/12;
    	beast.setLayoutParams(layoutParams);
    	originalPlaces= new Hashtable<Integer, Point>();
    	
    	
    	layoutParams = (RelativeLayout.LayoutParams) carrot.getLayoutParams();
    	// Example: with height 800 and width 1200, top = 400 + 266 - 66 = 600 and left = 600 - 300
    	// - 150 = 150, so Point(600, 150) is stored.
    	layoutParams.topMargin = windowheight / 2 + windowheight/3 - windowheight/12;
    	layoutParams.leftMargin = windowwidth / 2 - windowwidth/4 - windowwidth/8;
    	carrot.setLayoutParams(layoutParams);
    	// Recorded right after placement so a drop that misses can restore exactly this spot.
    	originalPlaces.put(carrot.getId(),new Point(layoutParams.topMargin,layoutParams.leftMargin));

    	
    	layoutParams = (RelativeLayout.LayoutParams) fish.getLayoutParams();
    	layoutParams.topMargin = windowheight / 2 - windowheight/12 ;
    	layoutParams.leftMargin = windowwidth / 2 - windowwidth/4 - windowwidth/6;
    	fish.setLayoutParams(layoutParams);
    	originalPlaces.put(fish.getId(),new Point(layoutParams.topMargin,layoutParams.leftMargin));
        

    	
    	layoutParams = (RelativeLayout.LayoutParams) corn.getLayoutParams();
    	layoutParams.topMargin = windowheight / 2 - windowheight/12;
    	layoutParams.leftMargin = windowwidth / 2 +windowwidth/4 +windowwidth/12;
    	corn.setLayoutParams(layoutParams);
    	originalPlaces.put(corn.getId(),new Point(layoutParams.topMargin,layoutParams.leftMargin));
        

    	
    	layoutParams = (RelativeLayout.LayoutParams) strawberry.getLayoutParams();
    	layoutParams.topMargin = windowheight / 2 + windowheight/3 - windowheight/12;
    	layoutParams.leftMargin = windowwidth / 2 + windowwidth/4 ;
    	strawberry.setLayoutParams(layoutParams);
        originalPlaces.put(strawberry.getId(),new Point(layoutParams.topMargin,layoutParams.leftMargin));
    	
    	

    	layoutParams = (RelativeLayout.LayoutParams) dolphinsmall.getLayoutParams();
    	// With height 800 this is 400 - 266 - 66 = 68, placing the dolphin in the top row beside
    	// the banana.
    	layoutParams.topMargin = windowheight / 2 - windowheight/3 - windowheight/12;
    	layoutParams.leftMargin = windowwidth / 2 - windowwidth/4 - windowwidth/8;
    	dolphinsmall.setLayoutParams(layoutParams);
        originalPlaces.put(dolphinsmall.getId(),new Point(layoutParams.topMargin,layoutParams.leftMargin));
        

    	

    	layoutParams = (RelativeLayout.LayoutParams) banana.getLayoutParams();
    	layoutParams.topMargin = windowheight / 2 - windowheight/3 - windowheight/12 ;
    	layoutParams.leftMargin = windowwidth / 2 + windowwidth/4;
    	banana.setLayoutParams(layoutParams);
        originalPlaces.put(banana.getId(),new Point(layoutParams.topMargin,layoutParams.leftMargin));


    	
    	// Each of the six listeners below repeats this drag logic for its own image.
    	carrot.setOnTouchListener(new View.OnTouchListener(){
    		
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			
    			// ignore the touch while the wrong-answer sound plays
    			if(wrongAnswerPlayer!=null && wrongAnswerPlayer.isPlaying()) return false;
    			// Brought to the front so the dragged food draws above the other images and the
    			// animal.
    			carrot.bringToFront();
    			layoutParams =(RelativeLayout.LayoutParams)carrot.getLayoutParams();
    			int x_cord = 0;
    			int y_cord = 0;
    			// ACTION_DOWN falls to default, but returning true still claims the gesture. That
    			// is what lets the later MOVE and UP events reach this listener.
    			switch (event.getAction())
    			{
    				case (MotionEvent.ACTION_UP) :
    					x_cord = (int)event.getRawX();
    					y_cord = (int)event.getRawY();
    					// The release point, in raw screen coordinates, decides whether the food
    					// was fed.
    					checkDropFood(carrot,x_cord, y_cord);
    					break;
    					
    				case (MotionEvent.ACTION_MOVE) :
    					x_cord = (int) event.getRawX();
    					y_cord = (int) event.getRawY();
    					// x - width + width/2 centres the image under the finger. Example: with
    					// width 101, 101/2 = 50, so the margin is x - 51.
    					layoutParams.leftMargin = x_cord-carrot.getWidth() + carrot.getWidth()/2;
    					layoutParams.topMargin = y_cord-carrot.getHeight() + carrot.getHeight()/2;
    					carrot.setLayoutParams(layoutParams);
    					break;
    				default :
    					break;
    			}
    	 		return true;
    	 	}

    	});
    	
    	


    	
    	// Same drag and drop as the carrot, applied to the fish.
    	fish.setOnTouchListener(new View.OnTouchListener(){
    		
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			
    			if(wrongAnswerPlayer!=null && wrongAnswerPlayer.isPlaying())
    				return false;
    			fish.bringToFront();
    			layoutParams =(RelativeLayout.LayoutParams)fish.getLayoutParams();
    			int x_cord = 0;
    			int y_cord = 0;
    			switch (event.getAction())
    			{
    				case (MotionEvent.ACTION_UP) :
    					x_cord = (int)event.getRawX();
    					y_cord = (int)event.getRawY();
    					checkDropFood(fish,x_cord, y_cord);
    					break;
    					
    				case (MotionEvent.ACTION_MOVE) :
    					x_cord = (int) event.getRawX();
    					y_cord = (int) event.getRawY();
    					layoutParams.leftMargin = x_cord-fish.getWidth() + fish.getWidth()/2;
    					layoutParams.topMargin = y_cord-fish.getHeight() + fish.getHeight()/2;
    					fish.setLayoutParams(layoutParams);
    					break;
    				default :
    					break;
    			}
    	 		return true;
    	 	}

    	});
    	
    	
    	
    	
    	// Same drag and drop as the carrot, applied to the corn.
    	corn.setOnTouchListener(new View.OnTouchListener(){
    		
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			
    			if(wrongAnswerPlayer!=null && wrongAnswerPlayer.isPlaying())
    				return false;
    			corn.bringToFront();
    			layoutParams =(RelativeLayout.LayoutParams)corn.getLayoutParams();
    			int x_cord = 0;
    			int y_cord = 0;
    			switch (event.getAction())
    			{
    				case (MotionEvent.ACTION_UP) :
    					x_cord = (int)event.getRawX();
    					y_cord = (int)event.getRawY();
    					checkDropFood(corn,x_cord, y_cord);
    					break;
    					
    				case (MotionEvent.ACTION_MOVE) :
    					x_cord = (int) event.getRawX();
    					y_cord = (int) event.getRawY();
    					layoutParams.leftMargin = x_cord-corn.getWidth() + corn.getWidth()/2;
    					layoutParams.topMargin = y_cord-corn.getHeight() + corn.getHeight()/2;
    					corn.setLayoutParams(layoutParams);
    					break;
    				default :
    					break;
    			}
    	 		return true;
    	 	}

    	});
    	
    	
    	
    	// Same drag and drop as the carrot, applied to the strawberry.
    	strawberry.setOnTouchListener(new View.OnTouchListener(){
    		
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			
    			if(wrongAnswerPlayer!=null && wrongAnswerPlayer.isPlaying())
    				return false;
    			strawberry.bringToFront();
    			layoutParams =(RelativeLayout.LayoutParams)strawberry.getLayoutParams();
    			int x_cord = 0;
    			int y_cord = 0;
    			switch (event.getAction())
    			{
    				case (MotionEvent.ACTION_UP) :
    					x_cord = (int)event.getRawX();
    					y_cord = (int)event.getRawY();
    					checkDropFood(strawberry,x_cord, y_cord);
    					break;
    					
    				case (MotionEvent.ACTION_MOVE) :
    					x_cord = (int) event.getRawX();
    					y_cord = (int) event.getRawY();
    					layoutParams.leftMargin = x_cord-strawberry.getWidth() + strawberry.getWidth()/2;
    					layoutParams.topMargin = y_cord-strawberry.getHeight() + strawberry.getHeight()/2;
    					strawberry.setLayoutParams(layoutParams);
    					break;
    				default :
    					break;
    			}
    	 		return true;
    	 	}

    	});
    	
    	
    	
    	// Same drag and drop as the carrot, applied to the dolphin.
    	dolphinsmall.setOnTouchListener(new View.OnTouchListener(){
    		
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			
    			if(wrongAnswerPlayer!=null && wrongAnswerPlayer.isPlaying())
    				return false;

    			dolphinsmall.bringToFront();
    			layoutParams =(RelativeLayout.LayoutParams)dolphinsmall.getLayoutParams();
    			int x_cord = 0;
    			int y_cord = 0;
    			switch (event.getAction())
    			{
    				case (MotionEvent.ACTION_UP) :
    					x_cord = (int)event.getRawX();
    					y_cord = (int)event.getRawY();
    					checkDropFood(dolphinsmall,x_cord, y_cord);
    					break;
    					
    				case (MotionEvent.ACTION_MOVE) :
    					x_cord = (int) event.getRawX();
    					y_cord = (int) event.getRawY();
    					layoutParams.leftMargin = x_cord-dolphinsmall.getWidth() + dolphinsmall.getWidth()/2;
    					layoutParams.topMargin = y_cord-dolphinsmall.getHeight() + dolphinsmall.getHeight()/2;
    					dolphinsmall.setLayoutParams(layoutParams);
    					break;
    				default :
    					break;
    			}
    	 		return true;
    	 	}

    	});
    	
    	
    	// Same drag and drop as the carrot, applied to the banana.
    	banana.setOnTouchListener(new View.OnTouchListener(){
    		
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			
    			if(wrongAnswerPlayer!=null && wrongAnswerPlayer.isPlaying())
    				return false;

    			banana.bringToFront();
    			layoutParams =(RelativeLayout.LayoutParams)banana.getLayoutParams();
    			int x_cord = 0;
    			int y_cord = 0;
    			switch (event.getAction())
    			{
    				case (MotionEvent.ACTION_UP) :
    					x_cord = (int)event.getRawX();
    					y_cord = (int)event.getRawY();
    					checkDropFood(banana,x_cord, y_cord);
    					break;
    					
    				case (MotionEvent.ACTION_MOVE) :
    					x_cord = (int) event.getRawX();
    					y_cord = (int) event.getRawY();
    					layoutParams.leftMargin = x_cord-banana.getWidth() + banana.getWidth()/2;
    					layoutParams.topMargin = y_cord-banana.getHeight() + banana.getHeight()/2;
    					banana.setLayoutParams(layoutParams);
    					break;
    				default :
    					break;
    			}
    	 		return true;
    	 	}

    	});
    	
    	
    	// The countdown starts as soon as the screen is built, and runs for timer_value
    	// milliseconds with one tick per second.
    	Timer= new CountDownTimer(timer_value,INTERVAL){
    		 @Override
    		 public void onTick(long millisUntilFinished){
    			 // Example: 29400 ms left gives 29400/1000 = 29 through integer division.
    			 text.setText("TIME LEFT:"+Long.toString(millisUntilFinished/INTERVAL)); 
 			 	if(!soundOff){
 			 		// Restarts the ticking sound on any tick where it has stopped, so it loops for
 			 		// as long as the countdown runs.
 			 		if(clock_ticking!=null && (!clock_ticking.isPlaying()))
 			 	 		clock_ticking.start();
 			 	}    	

    		 }
    		 
    		 @Override
    		 public void onFinish(){ 
    			 // The ticking player is dropped once released, so later code must check it for
    			 // null before use.
    			 if(clock_ticking!=null && clock_ticking.isPlaying()){
 	 				clock_ticking.release();
 	 				clock_ticking=null;
 	 			}
    			 // Time ran out: the time-up image is shown, the device vibrates and the wrong
    			 // sound plays, each subject to its setting.
    			 buttontimeup.setVisibility(View.VISIBLE);
    				if(!vibrationOff)
    	   				mVibrator.vibrate(100);
    	   			if(!soundOff)
    	   				wrongAnswerPlayer.start();
  				// Ends the round, so the screen closes one second later.
  				startIdleTimer();
    		 }
    		 	
    	}.start();
    	
    	// The interstitial is loaded early so that onBackPressed can show it if it is ready.
    	requestInterstitialAds();
	}
	
	/**
	 * Judges a released food against the animal's rectangle and against the correct set, then
	 * hides, counts, advances, ends the game or restores the food.
	 */
	void checkDropFood(ImageView food,int x,int y){
		
		if(game_over)
		{
			returnToOriginalPos(food);
			return;
		}
		// The rectangle is missing if no focus change has happened yet, so it is computed here
		// directly before the hit test.
		if(beastRegion==null)
			onWindowFocusChanged(true);
		// Example: with width 1200, height 800 and a 200x150 animal, the rectangle is
		// (400,400)-(600,550), so a drop at (450,500) hits. Rect.contains excludes the right and
		// bottom edges.
		if(beastRegion.contains(x, y)){
    		if(feastFood.get(gameType).contains(food.getId())){
    			
    			if(!vibrationOff)
    				mVibrator.vibrate(100);
    			// Invisible views receive no touches, so a fed food cannot be dragged and counted
    			// a second time.
    			food.setVisibility(View.INVISIBLE);
    			food.setClickable(false);
    			CURR_WINPAGE_COUNT++;
    			// The win sound plays only when neither muteAnimals nor soundOff is set.
    			if(!muteAnimals){
    				if(!soundOff)
    				{
    					if(win_player!=null && win_player.isPlaying()==false)
    						win_player.start();
    				}
    				
    			}
    			
    		
    			rightAnswer.setVisibility(View.VISIBLE);
    			rightAnswer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
    			if(!vibrationOff)
    				mVibrator.vibrate(100);    		
    			rightAnswer.setVisibility(View.INVISIBLE);    		
    				
    		
    			// The fourth correct food stops the countdown and its sound before moving on.
    			if(CURR_WINPAGE_COUNT == MAX_TORTOISE_WINPAGE_COUNT )
    			{
    				if(Timer!=null){
    					Timer.cancel();
    					Timer=null;
    				}
    				if(clock_ticking!=null && clock_ticking.isPlaying()){
     	 				clock_ticking.release();
     	 				clock_ticking=null;
     	 			}
    				// The settings are forwarded under the keys this screen reads.
    				Intent i=new Intent(this,Fish.class);
    				i.putExtra("soundOff", soundOff);
    				i.putExtra("vibrationOff", vibrationOff);
    				i.putExtra("muteAnimals", muteAnimals);
    				// The game type is passed on as 1.
    				i.putExtra("gameTurn",1);
    				i.putExtra("timer_val",timer_value);
    				startActivity(i);
    				// Finishing removes this screen so that Back does not return to a finished
    				// round.
    				finish();
    			}
    				
    		}
    		else{
    			// Wrong food: it is hidden rather than sent back, and the countdown stops. The
    			// ticking is released only when sound is on, since it is never started otherwise.
    			food.setVisibility(View.INVISIBLE);
    			wrongAnswer.setVisibility(View.VISIBLE);
    			if(Timer!=null){
					Timer.cancel();
					Timer=null;
				}
    			if(!soundOff){
    			   	if(clock_ticking!=null && clock_ticking.isPlaying()){
         	 				clock_ticking.release();
         	 				clock_ticking=null;
         	 			}
    			   	if(wrongAnswerPlayer!=null) wrongAnswerPlayer.start();
    			}
    			// Marks the game over and closes the screen after one interval.
    			startIdleTimer();

    		}  		
    	}
    	else {
    		
    		 // A miss puts the food back at its recorded start margins.
    		 returnToOriginalPos(food);    		
    	}
    }

	private void returnToOriginalPos(ImageView food) {
		layoutParams=(RelativeLayout.LayoutParams)food.getLayoutParams();
		 
		 // Every food given a touch listener was stored in originalPlaces, so this lookup finds a
		 // value for each of them.
		 Point margins = originalPlaces.get(food.getId());

		 // The Point's x is the top margin and its y is the left margin, matching how onCreate
		 // stored them.
		 layoutParams.topMargin=margins.x;
		 layoutParams.leftMargin=margins.y;
		 
		 food.setLayoutParams(layoutParams);
	}
	
	/**
	 * Rebuilds the animal's rectangle on every focus change, whatever hasFocus says, using the
	 * beast's left-margin formula and its current size. Called before layout, that size can still
	 * be 0.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {    
	      int top_left_x=windowwidth / 2 - windowwidth/4 +windowwidth/12;
	      int top_left_y=windowheight / 2;
	      beastRegion=new Rect(top_left_x,top_left_y,top_left_x+beast.getWidth(),top_left_y+beast.getHeight());
	 
	 }
	
	/**
	 * The volume keys always adjust the music stream and show the system volume bar, and they are
	 * reported as handled. Every other key goes to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        boolean consumed = true;
        switch(keyCode){
        case KeyEvent.KEYCODE_VOLUME_UP:
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            break;
        
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            break;

        default:
            consumed = super.onKeyDown(keyCode,event);
            break;
        }
        
        return consumed;
    }

	@Override
	public void onBackPressed() {
		// The default Back handling finishes the activity first. The players are then released and
		// a loaded interstitial is shown over the exit.
		super.onBackPressed();
		cleanup();
    	if (interstitial != null && interstitial.isReady()) {
			interstitial.show();
		}
	}

    @Override
	public void onStop() {
		// Leaving the screen releases the sounds and finishes the activity, so a stopped round is
		// never resumed.
		cleanup();
		super.onStop();
		finish();
	}

	/**
	 * Releases and drops all players, stops all timers; afterwards the static players are null, so
	 * any further sound call must check for null.
	 */
	public void cleanup() {
    	if(clock_ticking!=null) clock_ticking.release();
    	if(Timer!=null) Timer.cancel();
    	if(IdleTimer!=null) IdleTimer.cancel();
    	if(win_player!=null) win_player.release();
    	if(wrongAnswerPlayer!=null) wrongAnswerPlayer.release();
    	
    	// Nulling the fields turns later sound calls into skipped null checks rather than calls on
    	// released players.
    	IdleTimer=null;
    	clock_ticking=null;
    	win_player=null;
    	wrongAnswerPlayer=null;

	}

	
	/**
	 * Ends play: it sets game_over, cancels any pending idle timer and closes the screen after one
	 * INTERVAL. onTick does nothing.
	 */
	void startIdleTimer(){
		game_over=true;
		if(IdleTimer!=null){
			IdleTimer.cancel();
		}
		IdleTimer= new CountDownTimer(INTERVAL,INTERVAL){
    		 @Override
    		 public void onTick(long millisUntilFinished){
    		 }
    		 @Override
    		 public void onFinish(){
    			finish();	 
    		 }    		
    		}.start();
	}

	
	/**
	 * Loads a full-screen ad so it can be shown when Back is pressed.
	 */
	void requestInterstitialAds(){
		interstitial = new InterstitialAd(this,
				"YOUR_AD_UNIT_ID");
		AdRequest request = new AdRequest();
		interstitial.loadAd(request);
	}
	
	
}
