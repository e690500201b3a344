/*
 * A drag-and-drop feeding round for children. Six pictures are placed around a central creature
 * image, and each one can be dragged by touch and dropped. onCreate reads the sound, vibration,
 * game type and time limit from the launching intent. It then places every view from the screen
 * size, records each food's starting margins and starts a countdown. Each drop goes to
 * checkDropFood, which tests it against the creature's rectangle built in onWindowFocusChanged. A
 * listed food vanishes and counts toward four, after which the Parrot activity starts. An unlisted
 * food, like a timeout, goes through startIdleTimer, which blocks further drops and closes the
 * screen a second later. cleanup, run on Back and on stop, cancels the timers and releases the
 * shared static players.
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

public class Fish extends Activity {
	/**
	 * Tick length in milliseconds for the countdown, and also the full length of the idle timer,
	 * so a finished round closes one second later.
	 */
	static final long INTERVAL = 1000;
	private RelativeLayout.LayoutParams layoutParams;
	/**
	 * Number of correct drops needed to finish the round. It equals the four ids put in the
	 * fishGame set, so reaching it means every accepted food was fed.
	 */
	private static final int MAX_FISH_WINPAGE_COUNT=4;
	/**
	 * Set only by startIdleTimer. Once true, checkDropFood sends every dropped food back to its
	 * start instead of judging it.
	 */
	boolean game_over=false;
	/**
	 * Built lazily by onWindowFocusChanged, since beast has no measured width or height until
	 * layout has run.
	 */
	Rect beastRegion=null;
	Vibrator mVibrator;
	/**
	 * Static, so it would carry over between launches of this activity; onCreate resets it to 0.
	 */
	private static int CURR_WINPAGE_COUNT=0;
	CountDownTimer Timer=null;
	CountDownTimer IdleTimer=null;
	/**
	 * Countdown length in milliseconds, taken from the "timer_val" extra; without that extra it
	 * keeps the field default of 0.
	 */
	int timer_value;
	ImageView shrimp,algae,worm,tortoisesmall,deer,insect,beast;
	TextView text;
    /**
     * These players are static and shared by all instances. cleanup releases them and sets them to
     * null, and the checks that use them test for null first.
     */
    static MediaPlayer wrongAnswerPlayer=null;
    static MediaPlayer win_player=null;
    static MediaPlayer clock_ticking=null;
    boolean muteAnimals;
    boolean soundOff;
    boolean vibrationOff;
    int windowheight;
    int windowwidth;
    static final int fishGame=1;
    ImageView buttontimeup,rightAnswer,wrongAnswer;
    /**
     * Maps each draggable view id to the margins it was first placed at, read back by
     * returnToOriginalPos.
     */
    Hashtable<Integer,Point> originalPlaces;
	private AdView adView;
	private InterstitialAd interstitial=null;
	/**
	 * Maps a game type to the set of view ids that count as correct food; only the fishGame key is
	 * filled in this class.
	 */
	static Hashtable<Integer,HashSet<Integer>> feastFood;
	/**
	 * Comes from the "gameTurn" extra, defaulting to fishGame, and is the key used to look up
	 * feastFood.
	 */
	static int gameType=-1;
    @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.fish);
         adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID");
         RelativeLayout layout = (RelativeLayout) findViewById(R.id.fishLayout);
         layout.addView(adView);
         adView.loadAd(new AdRequest());
     
		wrongAnswerPlayer = MediaPlayer.create(this, R.raw.wrong_answer);
        win_player= MediaPlayer.create(this, R.raw.win_clap);
        // Screen size in pixels drives every placement below, so positions scale with the device.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        windowheight = displaymetrics.heightPixels;
        windowwidth = displaymetrics.widthPixels;
        CURR_WINPAGE_COUNT=0;
        text=(TextView)this.findViewById(R.id.text);
        text.setTextColor(Color.RED);
        buttontimeup=(ImageView)findViewById(R.id.buttontimeup);
        wrongAnswer=(ImageView)findViewById(R.id.wrongAnswer);
        rightAnswer=(ImageView)findViewById(R.id.rightAnswer);
        deer=(ImageView)findViewById(R.id.deer);
    	insect=(ImageView)findViewById(R.id.insect);
    	shrimp=(ImageView)findViewById(R.id.shrimp);
    	algae=(ImageView)findViewById(R.id.algae);
    	worm=(ImageView)findViewById(R.id.worm);
    	tortoisesmall=(ImageView)findViewById(R.id.tortoisesmall);
    	beast=(ImageView)findViewById(R.id.beast); 
        clock_ticking= MediaPlayer.create(this, R.raw.clock_ticking);
        Intent intentReceive = getIntent();
        muteAnimals=intentReceive.getBooleanExtra("muteAnimals", false);
        soundOff=intentReceive.getBooleanExtra("soundOff", false);
        vibrationOff=intentReceive.getBooleanExtra("vibrationOff", false);
        gameType = intentReceive
    			.getIntExtra("gameTurn", fishGame);
        // timer_value is passed as its own default, so a missing extra leaves it unchanged.
        timer_value = intentReceive.getIntExtra("timer_val", timer_value);
        // Deer and tortoisesmall are left out of this set, so dropping either on beast is judged a
        // wrong answer.
        feastFood=new Hashtable<Integer, HashSet<Integer>>();
        HashSet<Integer> fishFood=new HashSet<Integer>();
        fishFood.add(insect.getId());
        fishFood.add(worm.getId());
        fishFood.add(algae.getId());
        fishFood.add(shrimp.getId());
        feastFood.put(fishGame, fishFood);
        // layoutParams is one shared field; each block re-reads the current view's params before
        // editing, so one view's margins are never applied to another.
        layoutParams = (RelativeLayout.LayoutParams) rightAnswer.getLayoutParams(); 
        // The three feedback images start at the centre of the screen and stay hidden until a drop
        // or a timeout shows them.
        layoutParams.topMargin =windowheight/2;
        layoutParams.leftMargin=windowwidth/2;
        rightAnswer.setLayoutParams(layoutParams);
        rightAnswer.setVisibility(View.INVISIBLE);
        
        layoutParams = (RelativeLayout.LayoutParams) wrongAnswer.getLayoutParams(); 
        layoutParams.topMargin =windowheight/2;
        layoutParams.leftMargin=windowwidth/2;
        wrongAnswer.setLayoutParams(layoutParams);
        wrongAnswer.setVisibility(View.INVISIBLE);
        
        layoutParams = (RelativeLayout.LayoutParams) buttontimeup.getLayoutParams();
        layoutParams.topMargin =windowheight/2;
        layoutParams.leftMargin=windowwidth/2-windowwidth/8;
        buttontimeup.setLayoutParams(layoutParams);
        buttontimeup.setVisibility(View.INVISIBLE);
  		beast.setImageResource(R.drawable.fishbeast);
        layoutParams = (RelativeLayout.LayoutParams) beast.getLayoutParams(); 
        // Example on an 800x480 screen: topMargin is 240-60=180 and leftMargin is 400-200+60=260.
        // onWindowFocusChanged repeats these two formulas for the hit rectangle, so both places
        // must change together.
        layoutParams.topMargin =windowheight/2-windowheight/8;
        layoutParams.leftMargin=windowwidth/2-windowwidth/4+(windowheight/8);
        beast.setLayoutParams(layoutParams);
        originalPlaces=new Hashtable<Integer, Point>();
        
        
        
        layoutParams = (RelativeLayout.LayoutParams) algae.getLayoutParams();      	
  		layoutParams.topMargin =windowheight/2+windowheight/3-windowheight/12;
        layoutParams.leftMargin=(windowwidth/2-windowwidth/4)-windowwidth/8;
        algae.setLayoutParams(layoutParams);
        // Recorded right after setLayoutParams, so the stored values are exactly the margins the
        // view was placed at.
        originalPlaces.put(algae.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));
        layoutParams = (RelativeLayout.LayoutParams) worm.getLayoutParams();      	
  		layoutParams.topMargin =windowheight/2-windowheight/12;
        layoutParams.leftMargin=(windowwidth/2-windowwidth/4)-windowwidth/6;
        worm.setLayoutParams(layoutParams);
        originalPlaces.put(worm.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));
        layoutParams = (RelativeLayout.LayoutParams) tortoisesmall.getLayoutParams();      	
  		layoutParams.topMargin =windowheight/2-windowheight/12;
        layoutParams.leftMargin=(windowwidth/2+windowwidth/4)+(windowwidth/12);
        tortoisesmall.setLayoutParams(layoutParams);
        originalPlaces.put(tortoisesmall.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));
        layoutParams = (RelativeLayout.LayoutParams) shrimp.getLayoutParams();      	
  		layoutParams.topMargin =windowheight/2+windowheight/3-windowheight/12;
        layoutParams.leftMargin=(windowwidth/2+windowwidth/4);
        shrimp.setLayoutParams(layoutParams);
        originalPlaces.put(shrimp.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));
        layoutParams = (RelativeLayout.LayoutParams) deer.getLayoutParams();      	
  		layoutParams.topMargin =(windowheight/2-windowheight/3)-windowheight/12;
        layoutParams.leftMargin=(windowwidth/2-windowwidth/4)-windowwidth/8;
        deer.setLayoutParams(layoutParams);
        originalPlaces.put(deer.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));
        layoutParams = (RelativeLayout.LayoutParams) insect.getLayoutParams();      	
  		layoutParams.topMargin =(windowheight/2-windowheight/3)-windowheight/12;
        layoutParams.leftMargin=(windowwidth/2+windowwidth/4);
        insect.setLayoutParams(layoutParams);
        originalPlaces.put(insect.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));
         	
       
       // Each of the six listeners below follows this same drag-and-drop pattern for its own view.
       algae.setOnTouchListener(new OnTouchListener() {  
            
            @Override  
            public boolean onTouch(View v, MotionEvent event) {
            	// While the wrong-answer sound plays, returning false leaves the touch unconsumed,
            	// and the view does not move.
            	if(wrongAnswerPlayer!=null && wrongAnswerPlayer.isPlaying()) return false;
            	// Keeps the dragged picture drawn above the other pictures and above beast.
            	algae.bringToFront(); 
            	int x_cord,y_cord;
            	layoutParams = (RelativeLayout.LayoutParams) algae.getLayoutParams();           	
                	// ACTION_DOWN falls into default yet still returns true; that claims the
                	// gesture, so the later MOVE and UP events reach this listener.
                	switch (event.getAction()) {  
                	case MotionEvent.ACTION_MOVE:                		
                	 x_cord = (int)event.getRawX();  
                	 y_cord = (int)event.getRawY(); 
                	// Subtracting the width and adding half of it centres the view on the finger.
                	// With width 100 and raw x 300 the margin is 300-100+50=250; with an odd width
                	// of 101 it is 249.
                	layoutParams.leftMargin = x_cord-algae.getWidth()+algae.getWidth()/2;  
                	layoutParams.topMargin  = y_cord-algae.getHeight()+algae.getHeight()/2;
                	algae.setLayoutParams(layoutParams);  
                	break;     
                case MotionEvent.ACTION_UP:
                	 // Raw screen coordinates are handed on and tested against beastRegion, which
                	 // is built from layout margins.
                	 x_cord = (int)event.getRawX();  
                	 y_cord =(int) event.getRawY();
                	 checkDropFood(algae,x_cord,y_cord);
                	break;
                default:  
                	break;  
                }                
                return true;  
            }  
    });
       
       // Same drag pattern as algae; worm is in the food set.
       worm.setOnTouchListener(new OnTouchListener() {  
           
           @Override  
           public boolean onTouch(View v, MotionEvent event) {
           	if(wrongAnswerPlayer!=null && wrongAnswerPlayer.isPlaying()) return false;
           	worm.bringToFront(); 
           	int x_cord,y_cord;
           	layoutParams = (RelativeLayout.LayoutParams) worm.getLayoutParams();  
               switch (event.getAction()) {  
               case MotionEvent.ACTION_MOVE:                		
            	 x_cord = (int)event.getRawX();  
               	 y_cord = (int)event.getRawY(); 
            	layoutParams.leftMargin = x_cord-worm.getWidth()+worm.getWidth()/2;  
               	layoutParams.topMargin  = y_cord-worm.getHeight()+worm.getHeight()/2;
               	worm.setLayoutParams(layoutParams);  
               	break;  
               case MotionEvent.ACTION_UP:
               	 x_cord = (int)event.getRawX();  
               	 y_cord = (int)event.getRawY(); 
               	 checkDropFood(worm,x_cord,y_cord);
               	break;
               default:  
               	break;  
               }                
               return true;  
           }  
    });
       
       // Dragged the same way, but tortoisesmall is not in the food set, so a drop on beast takes
       // the wrong-answer path.
       tortoisesmall.setOnTouchListener(new OnTouchListener() {  
           
           @Override  
           public boolean onTouch(View v, MotionEvent event) {
           	if(wrongAnswerPlayer!=null && wrongAnswerPlayer.isPlaying()) return false;
           	tortoisesmall.bringToFront(); 
           	int x_cord,y_cord;
           	layoutParams = (RelativeLayout.LayoutParams) tortoisesmall.getLayoutParams();  
               switch (event.getAction()) {  
               case MotionEvent.ACTION_MOVE:                		
            	 x_cord = (int)event.getRawX();  
               	 y_cord = (int)event.getRawY(); 
            	layoutParams.leftMargin = x_cord-tortoisesmall.getWidth()+tortoisesmall.getWidth()/2;  
               	layoutParams.topMargin  = y_cord-tortoisesmall.getHeight()+tortoisesmall.getHeight()/2;
               	tortoisesmall.setLayoutParams(layoutParams);  
               	break;  
               case MotionEvent.ACTION_UP:
               	 x_cord = (int)event.getRawX();  
               	 y_cord = (int)event.getRawY(); 
               	 checkDropFood(tortoisesmall,x_cord,y_cord);
               	break;
               default:  
               	break;  
               }                
               return true;  
           }  
    });
       
       // Same drag pattern; shrimp is in the food set.
       shrimp.setOnTouchListener(new OnTouchListener() {  
           
           @Override  
           public boolean onTouch(View v, MotionEvent event) {   
           	if(wrongAnswerPlayer!=null && wrongAnswerPlayer.isPlaying()) return false;
           	shrimp.bringToFront(); 
           	int x_cord,y_cord;
           	layoutParams = (RelativeLayout.LayoutParams) shrimp.getLayoutParams();  
               switch (event.getAction()) {  
               case MotionEvent.ACTION_MOVE:                		
            	 x_cord = (int)event.getRawX();  
               	 y_cord = (int)event.getRawY(); 
            	layoutParams.leftMargin = x_cord-shrimp.getWidth()+shrimp.getWidth()/2;  
               	layoutParams.topMargin  = y_cord-shrimp.getHeight()+shrimp.getHeight()/2;
               	shrimp.setLayoutParams(layoutParams);  
               	break;  
               case MotionEvent.ACTION_UP:
               	 x_cord = (int)event.getRawX();  
               	 y_cord = (int)event.getRawY(); 
               	 checkDropFood(shrimp,x_cord,y_cord);
               	break;
               default:  
               	break;  
               }                
               return true;  
           }  
    });
       
       // Same drag pattern; deer is not in the food set, so a drop on beast ends the round.
       deer.setOnTouchListener(new OnTouchListener() {  
           
           @Override  
           public boolean onTouch(View v, MotionEvent event) {
           	if(wrongAnswerPlayer!=null && wrongAnswerPlayer.isPlaying()) return false;
           	deer.bringToFront(); 
           	int x_cord,y_cord;
           	layoutParams = (RelativeLayout.LayoutParams) deer.getLayoutParams();  
               switch (event.getAction()) {  
               case MotionEvent.ACTION_MOVE:                		
            	 x_cord = (int)event.getRawX();  
               	 y_cord = (int)event.getRawY(); 
            	layoutParams.leftMargin = x_cord-deer.getWidth()+deer.getWidth()/2;  
               	layoutParams.topMargin  = y_cord-deer.getHeight()+deer.getHeight()/2;
               	deer.setLayoutParams(layoutParams);  
               	break;  
               case MotionEvent.ACTION_UP:
               	 x_cord = (int)event.getRawX();  
               	 y_cord = (int)event.getRawY(); 
               	 checkDropFood(deer,x_cord,y_cord);
               	break;
               default:  
               	break;  
               }                
               return true;  
           }  
    });
       
       // Same drag pattern; insect is in the food set.
       insect.setOnTouchListener(new OnTouchListener() {  
           
           @Override  
           public boolean onTouch(View v, MotionEvent event) {   
           	if(wrongAnswerPlayer!=null && wrongAnswerPlayer.isPlaying()) return false;
           	insect.bringToFront(); 
           	int x_cord,y_cord;
           	layoutParams = (RelativeLayout.LayoutParams) insect.getLayoutParams();  
               switch (event.getAction()) {  
               case MotionEvent.ACTION_MOVE:                		
            	 x_cord = (int)event.getRawX();  
               	 y_cord = (int)event.getRawY(); 
            	layoutParams.leftMargin = x_cord-insect.getWidth()+insect.getWidth()/2;  
               	layoutParams.topMargin  = y_cord-insect.getHeight()+insect.getHeight()/2;
               	insect.setLayoutParams(layoutParams);  
               	break;  
               case MotionEvent.ACTION_UP:
               	 x_cord = (int)event.getRawX();  
               	 y_cord = (int)event.getRawY(); 
               	 checkDropFood(insect,x_cord,y_cord);
               	break;
               default:  
               	break;  
               }                
               return true;  
           }  
    });
       
       
   	 // Counts down timer_value milliseconds, calling onTick once per INTERVAL.
   	 Timer = new CountDownTimer(timer_value, INTERVAL) {

		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 29500 ms left is shown as 29.
			text.setText("TIME LEFT:" + Long.toString(millisUntilFinished/1000));
			// Restarts the ticking clip on any tick where it is not playing, which keeps it
			// sounding through the countdown.
			if(!soundOff && clock_ticking!=null && !clock_ticking.isPlaying())
				clock_ticking.start();
		}

		public void onFinish() {	
			if(clock_ticking!=null && clock_ticking.isPlaying()){
				// A released MediaPlayer cannot start again, so the reference is
				// set to null and later ticks skip the sound.
				clock_ticking.release();
				clock_ticking=null;
			}
			// Running out of time is handled like a wrong answer: feedback first, then
			// startIdleTimer ends the round.
			buttontimeup.setVisibility(View.VISIBLE);
			if(!vibrationOff)mVibrator.vibrate(100);
			if(!soundOff)wrongAnswerPlayer.start();
			startIdleTimer();
			 
		}
       };
       Timer.start();
       requestInterstitialAds();
	}
    /**
     * A drop inside beastRegion is judged by whether the food's id is in the set for gameType. A
     * drop anywhere else is sent back to its start.
     */
    void checkDropFood(ImageView food,int x,int y){
    	if(game_over) { returnToOriginalPos(food); return; }
        // Covers a drop that arrives before the focus callback has built the rectangle.
        if(beastRegion==null) onWindowFocusChanged(true);
    	if(beastRegion.contains(x, y)){
           	if(feastFood.get(gameType).contains(food.getId())){
           		if(!vibrationOff)mVibrator.vibrate(100);
           		// Hiding the food takes it out of play, since a parent layout does not pass touch
           		// events to invisible children.
           		food.setVisibility(View.INVISIBLE);
           		food.setClickable(false);
           		// Example: after insect, worm and algae the count is 3; shrimp makes it 4, and the
           		// branch below starts the next screen.
           		CURR_WINPAGE_COUNT++;       
           		if(!muteAnimals && !soundOff && win_player!=null && !win_player.isPlaying())  win_player.start();           	
                rightAnswer.setVisibility(View.VISIBLE);           
                rightAnswer.startAnimation(AnimationUtils.loadAnimation(this,android.R.anim.fade_out));  
                if(!vibrationOff)mVibrator.vibrate(100);
                rightAnswer.setVisibility(View.INVISIBLE); 
                // The timer and the ticking sound are stopped first so neither can fire after this
                // activity finishes.
                if (CURR_WINPAGE_COUNT == MAX_FISH_WINPAGE_COUNT) {
                     if (Timer != null) {
                         Timer.cancel();
                         Timer = null;
                     }
                     if(clock_ticking!=null && clock_ticking.isPlaying()){
         				clock_ticking.release();
         				clock_ticking=null;
         			}
                     // The extras use the same keys that onCreate reads, passing the player's
                     // settings forward with gameTurn fixed at 1.
                     Intent i = new Intent(this, Parrot.class);
                     i.putExtra("soundOff", soundOff);
                     i.putExtra("vibrationOff", vibrationOff);
                     i.putExtra("muteAnimals", muteAnimals);
                     i.putExtra("gameTurn", 1);
                     i.putExtra("timer_val", timer_value);
                     startActivity(i);  
                     // finish removes this round from the back stack, so Back from the next screen
                     // does not return here.
                     finish();
                 }  
           	}else{
           		// A wrong food is hidden and the round ends. The timer is cancelled so its
           		// onFinish cannot also run, and the idle timer closes the screen.
           		food.setVisibility(View.INVISIBLE);
           		wrongAnswer.setVisibility(View.VISIBLE);         
                  if (Timer != null) {
                      Timer.cancel();
                      Timer = null;
                  }
           		// The ticking clip is released only when sound is on, since onTick never starts it
           		// when soundOff is set.
           		if(!soundOff){
           			if(clock_ticking!=null && clock_ticking.isPlaying()){
           				clock_ticking.release();
           				clock_ticking=null;
           			}
           			wrongAnswerPlayer.start();
           		}
           		startIdleTimer();
           	}            	
        }else returnToOriginalPos(food);
    }
private void returnToOriginalPos(ImageView food){
	layoutParams = (RelativeLayout.LayoutParams) food.getLayoutParams();
	// stored as Point(topMargin, leftMargin)
	Point margins=originalPlaces.get(food.getId());
    layoutParams.topMargin =margins.x;
    layoutParams.leftMargin=margins.y;
    food.setLayoutParams(layoutParams);
}
    @Override
     public void onWindowFocusChanged(boolean hasFocus) {
    	int top,left,bottom,right;
		top =windowheight/2-windowheight/8;
	    left=windowwidth/2-windowwidth/4+(windowheight/8);
	    bottom=top+beast.getHeight();    
	    right=left+beast.getWidth();
        beastRegion=new Rect(left,top,right,bottom);
     }   
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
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
			result = super.onKeyDown(keyCode, event);
			break;
		} 
		return result;
	}
   
    @Override
    public void onBackPressed() {
    	// super.onBackPressed finishes the activity. The interstitial is then shown only if its
    	// load has completed.
    	super.onBackPressed();
		cleanup();
		if(interstitial!=null && interstitial.isReady()){
			interstitial.show();
		}
    }
	@Override
  	public void onStop() {
  		// Leaving the screen ends the round. After a Back press, cleanup runs a second time but
  		// finds the players already null.
  		cleanup();
  		super.onStop();
  		finish();
  	}
    /**
     * Stops every timer, releases every sound and drops the static players, so the null checks
     * elsewhere skip them later.
     */
    public void cleanup(){
    	if(clock_ticking!=null)clock_ticking.release();
    	if (Timer != null) Timer.cancel();
		if (IdleTimer != null) IdleTimer.cancel();
		if(win_player!=null) win_player.release();
          if(wrongAnswerPlayer!=null)wrongAnswerPlayer.release();
  		IdleTimer=null;
		  clock_ticking=null;  win_player=null; wrongAnswerPlayer=null;
	}
    /**
     * Sets game_over first so any drop in the final second snaps back, then replaces any running
     * idle timer with a one-second one that finishes the activity.
     */
    void startIdleTimer(){
    	game_over=true;
   	 if (IdleTimer != null) {
            IdleTimer.cancel();
        }
   	IdleTimer = new CountDownTimer(INTERVAL, INTERVAL) {

		// Intentionally empty; only the finish after one INTERVAL matters.
		public void onTick(long millisUntilFinished) {
		}

		public void onFinish() {
			finish();			
		}
       } .start();
    }
    void requestInterstitialAds(){
   	 // Loading starts when the round starts, so the ad can be ready by the time Back is pressed.
   	 interstitial=new InterstitialAd(this, "YOUR_AD_UNIT_ID");
   	 AdRequest adRequest=new AdRequest();
   	 interstitial.loadAd(adRequest);
    }
 }
