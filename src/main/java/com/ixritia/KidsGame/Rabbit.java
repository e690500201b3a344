/*
 * Runs one round of a drag-and-drop feeding game. A rabbit sits mid-screen, six food and animal
 * images are placed around it, and the child drags them onto the rabbit before a countdown ends.
 * onCreate reads the sound, vibration, game-type and timer settings from the launching Intent,
 * places every view by margins computed from the screen size, records each draggable's start
 * margins, and starts the countdown and ad loading. Each draggable's touch listener moves its
 * image with the finger and passes the release point to checkDropFood. That method sends the item
 * home, counts a correct food, or ends the round on a wrong one. Three correct foods open the
 * Monkey screen with the same settings, while a wrong drop or the end of the countdown sets
 * game_over and closes the screen one second later.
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

/**
 * Most fields are set in onCreate and then read by the touch listeners, the timers and
 * checkDropFood, so they live on the instance or as statics shared across these calls.
 */
public class Rabbit  extends Activity{
	/**
	 * Number of correct foods that ends the round; it equals the size of the rabbit food set built
	 * in onCreate, so carrot, grass and beetroot must all be fed.
	 */
	private static final int MAX_RABBIT_WINPAGE_COUNT = 3;
	/**
	 * Correct drops in the current round; because it is static, onCreate resets it to zero on each
	 * launch before any drop can be counted.
	 */
	private static int CURR_WINPAGE_COUNT = 0;
    boolean soundOff, muteAnimals,vibrationOff;
    /**
     * Screen size in pixels, used for every margin and for beastRegion; timer_value is the
     * countdown length in milliseconds taken from the Intent extra.
     */
    int windowheight , windowwidth,timer_value;
    TextView text;
    /**
     * Maps a draggable view id to its starting margins, with Point.x holding topMargin and Point.y
     * holding leftMargin; returnToOriginalPos reads them back in the same order.
     */
    Hashtable <Integer ,Point >originalPlaces;
    /**
     * Shared scratch reference: setup, every touch listener and returnToOriginalPos reassign it
     * from the view they handle before changing any margins.
     */
    private RelativeLayout.LayoutParams layoutParams;
    ImageView beast,fish,bird,deer,carrot,grass,beetroot,rightAnswer,wrongAnswer,buttontimeup;
    /**
     * Set by startIdleTimer; once true, checkDropFood sends every dropped item back to its start
     * instead of judging it.
     */
    boolean game_over=false;
    /**
     * Key for the rabbit food set in feastFood, and the game type used when the Intent carries no
     * gameTurn extra.
     */
    static final int rabbitGame =1;
    static int  gameType=-1;
    static MediaPlayer wrongAnswerPlayer=null;
    static MediaPlayer win_player=null;
    /**
     * Static players shared with the timer callbacks and cleanup; each reference is set to null
     * after release so the null checks elsewhere skip it.
     */
    static MediaPlayer clock_ticking=null,NotRightMP;
    /**
     * Maps a game type to the set of view ids that count as correct food for it.
     */
    static Hashtable <Integer,HashSet<Integer>> feastFood;
    /**
     * Screen rectangle covered by the rabbit; it stays null until onWindowFocusChanged runs, and
     * checkDropFood builds it on demand if a drop arrives first.
     */
    Rect beastRegion = null;
	/**
	 * Countdown tick length and also the idle delay before the screen closes, in milliseconds.
	 */
	static final long INTERVAL =1000;
    /**
     * Timer counts the round down; IdleTimer closes the screen one interval after the round has
     * ended.
     */
    CountDownTimer Timer =null,IdleTimer=null;
    Vibrator mVibrator;
    private AdView adView; 
    private InterstitialAd interstitial =null;

	 /**
	  * Builds the round in one pass: ad banner, sounds, screen size, view lookups, settings, food
	  * set, view layout, the six drag listeners, then the countdown; the listeners and timers
	  * depend on the fields set before them.
	  */
	 @Override
	   protected void onCreate(Bundle savedInstanceState) {
	       super.onCreate(savedInstanceState);
	       setContentView(R.layout.rabbit);
	       // Create the adView.
    	    adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_ADMOB_PUBLISHER_ID");
    	    // The banner is added to the same root layout that holds the game views.
    	    RelativeLayout layout = (RelativeLayout)findViewById(R.id.rabbitLayout);
    	    layout.addView(adView);
    	    // Initiate a generic request to load it with an ad.
    	    adView.loadAd(new AdRequest());

	         // MediaPlayer.create returns null when a player can't be made, which is why every
	         // later use checks for null first.
	         wrongAnswerPlayer=MediaPlayer.create(this, R.raw.wrong_answer);
	 		 win_player=MediaPlayer.create(this, R.raw.win_clap);
	 	     clock_ticking=MediaPlayer.create(this, R.raw.clock_ticking);
	 		 DisplayMetrics displaymetrics=new DisplayMetrics();
			 getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			 mVibrator = (Vibrator)  getSystemService(Context.VIBRATOR_SERVICE); 
			 // All margins below are fractions of these pixel sizes, so the layout scales with the
			 // screen.
			 windowheight = displaymetrics.heightPixels;
			 windowwidth = displaymetrics.widthPixels;
			// Reset here because the counter is static and would otherwise carry a count from an
			// earlier launch into this round.
			CURR_WINPAGE_COUNT = 0;
			text=(TextView)findViewById(R.id.text);
			text.setTextColor(Color.RED);
			buttontimeup=(ImageView)findViewById(R.id.buttontimeup);
		    wrongAnswer=(ImageView)findViewById(R.id.wrongAnswer);
		    rightAnswer=(ImageView)findViewById(R.id.rightAnswer);
			carrot=(ImageView)findViewById(R.id.carrot);
			deer=(ImageView)findViewById(R.id.deer);
			beetroot=(ImageView)findViewById(R.id.beetroot);
			fish=(ImageView)findViewById(R.id.fish);
			grass=(ImageView)findViewById(R.id.grass);
			bird=(ImageView)findViewById(R.id.bird);
			beast=(ImageView)findViewById(R.id.beast);
			Intent intentReceive = getIntent();
			soundOff=intentReceive.getBooleanExtra("soundOff", false);
			muteAnimals=intentReceive.getBooleanExtra("muteAnimals", false);
			vibrationOff=intentReceive.getBooleanExtra("vibrationOff", false);
			// Defaults to rabbitGame when absent; only that key is filled in feastFood below, so
			// drops are judged against the rabbit foods.
			gameType=intentReceive.getIntExtra("gameTurn",rabbitGame);
			// Countdown length in milliseconds; the fallback is the field's current value, which
			// is still zero at this point.
			timer_value=intentReceive.getIntExtra("timer_val",timer_value);
			feastFood=new Hashtable <Integer,HashSet<Integer>>();
			// The three correct foods; fish, bird and deer are left out, so dropping one of them
			// on the rabbit counts as a wrong answer.
			HashSet <Integer> rabbitFood=new HashSet <Integer>();
			rabbitFood.add(carrot.getId());
			rabbitFood.add(grass.getId());
			rabbitFood.add(beetroot.getId());
			feastFood.put(rabbitGame, rabbitFood );


			// The time-up image gets the same margins as the rabbit so that it covers the rabbit
			// when the countdown ends.
			layoutParams = (RelativeLayout.LayoutParams) buttontimeup.getLayoutParams();
       		layoutParams.topMargin=windowheight/2;
       		layoutParams.leftMargin=windowwidth/2 - (windowwidth/8);
       		buttontimeup.setLayoutParams(layoutParams);
       		buttontimeup.setVisibility(View.INVISIBLE);

			// The right and wrong feedback images sit at the screen centre and start hidden;
			// checkDropFood shows them.
			layoutParams = (RelativeLayout.LayoutParams) rightAnswer.getLayoutParams();
       		layoutParams.topMargin=windowheight/2;
       		layoutParams.leftMargin=windowwidth/2;
       		rightAnswer.setLayoutParams(layoutParams);
       		rightAnswer.setVisibility(View.INVISIBLE);
			
		    layoutParams = (RelativeLayout.LayoutParams) wrongAnswer.getLayoutParams();
       		layoutParams.topMargin=windowheight/2;
       		layoutParams.leftMargin=windowwidth/2;
       		wrongAnswer.setLayoutParams(layoutParams);
       		wrongAnswer.setVisibility(View.INVISIBLE);
       		
       		beast.setImageResource(R.drawable.rabbit);
       		// On an 800x480 screen the rabbit's top is 240 and its left is 400 - 100 = 300;
       		// onWindowFocusChanged rebuilds beastRegion from these same formulas, so both must
       		// change together.
       		layoutParams = (RelativeLayout.LayoutParams) beast.getLayoutParams();
       		layoutParams.topMargin=windowheight/2;
       		layoutParams.leftMargin=windowwidth/2 - (windowwidth/8);
       		beast.setLayoutParams(layoutParams);
       		
       		// Each food's margins are stored right after being set, so a missed drop can restore
       		// them.
       		originalPlaces =new Hashtable< Integer,Point >();

       		layoutParams = (RelativeLayout.LayoutParams) carrot.getLayoutParams();
       		// Carrot goes to the lower left: on 800x480, top = 240 + 160 - 40 = 360 and left = 400
       		// - 200 - 100 = 100.
       		layoutParams.topMargin=windowheight/2 +(windowheight/3) - windowheight/12;
       		layoutParams.leftMargin=windowwidth/2 - (windowwidth/4) - (windowwidth/8);
       		carrot.setLayoutParams(layoutParams);
       		originalPlaces.put(carrot.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));
       		
       		layoutParams = (RelativeLayout.LayoutParams) fish.getLayoutParams();
       		// Fish goes left of the rabbit at mid height: top = 240 - 40 = 200 and left = 400 -
       		// 200 - 133 = 67 on 800x480.
       		layoutParams.topMargin=windowheight/2 - windowheight/12;
       		layoutParams.leftMargin=windowwidth/2 - (windowwidth/4) - (windowwidth/6);
       		fish.setLayoutParams(layoutParams);
       		originalPlaces.put(fish.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));
       		
       		layoutParams = (RelativeLayout.LayoutParams) bird.getLayoutParams();
       		// Bird goes right of the rabbit at mid height: left = 400 + 200 + 66 = 666 on an
       		// 800-pixel width.
       		layoutParams.topMargin=windowheight/2 - windowheight/12;
       		layoutParams.leftMargin=windowwidth/2 + (windowwidth/4) + (windowwidth/12) ;
       		bird.setLayoutParams(layoutParams);
       		originalPlaces.put(bird.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));
       		
       		layoutParams = (RelativeLayout.LayoutParams) deer.getLayoutParams();
       		layoutParams.topMargin=windowheight/2 + (windowheight/3) - windowheight/12;
       		layoutParams.leftMargin=windowwidth/2 + (windowwidth/4);
       		deer.setLayoutParams(layoutParams);
       		originalPlaces.put(deer.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));
       		
       		layoutParams = (RelativeLayout.LayoutParams) grass.getLayoutParams();
       		// Grass goes to the upper left: top = 240 - 160 - 40 = 40 on a 480-pixel height;
       		// beetroot mirrors it on the right.
       		layoutParams.topMargin=windowheight/2 - (windowheight/3) - windowheight/12;
       		layoutParams.leftMargin=windowwidth/2 - (windowwidth/4) - (windowwidth/8);
       		grass.setLayoutParams(layoutParams);
       		originalPlaces.put(grass.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));

       		layoutParams = (RelativeLayout.LayoutParams) beetroot.getLayoutParams();
       		layoutParams.topMargin=windowheight/2 -( windowheight/3) - windowheight/12;
       		layoutParams.leftMargin=windowwidth/2 + (windowwidth/4);
       		beetroot.setLayoutParams(layoutParams);
       		originalPlaces.put(beetroot.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));
       			
       		// Drag handler for the carrot; the five listeners below follow the same steps for
       		// their own view.
       		carrot.setOnTouchListener(new ImageView.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                    	
                    	// While the wrong-answer sound plays, touches are refused so nothing can
                    	// be dragged during the closing delay; returning false leaves the event
                    	// unconsumed.
                    	if((wrongAnswerPlayer!=null) && (wrongAnswerPlayer.isPlaying()) )
                    		return false;
                    	
                    	// Raised so the dragged image draws above the rabbit and the other items.
                    	carrot.bringToFront();
			            layoutParams = (RelativeLayout.LayoutParams) carrot.getLayoutParams();
                        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {

                            case MotionEvent.ACTION_DOWN:
                                break;

                            // On release, the finger's raw screen point decides the outcome in
                            // checkDropFood.
                            case MotionEvent.ACTION_UP:
                                int x_cord = (int) motionEvent.getRawX();
                                int y_cord = (int) motionEvent.getRawY();
                                checkDropFood(carrot,x_cord,y_cord);
                                break;

                            case MotionEvent.ACTION_MOVE:

                                x_cord = (int) motionEvent.getRawX();
                                y_cord = (int) motionEvent.getRawY();
                                // Centres the image under the finger: with width 100 and raw x
                                // 500, leftMargin = 500 - 100 + 50 = 450, so the image spans 450
                                // to 550.
                                layoutParams.leftMargin = x_cord -carrot.getWidth() + (carrot.getWidth()/2);
                                layoutParams.topMargin = y_cord - carrot.getHeight() + (carrot.getHeight()/2);
                                carrot.setLayoutParams(layoutParams);
                                break;
                        
                        }
                        // Consuming the event keeps the move and up events coming to this
                        // listener.
                        return true;
                    }
                });
       		
       		// Same drag flow for the fish; fish is not in the rabbit food set, so a drop on the
       		// rabbit takes the wrong-answer branch.
       		fish.setOnTouchListener(new ImageView.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                	if((wrongAnswerPlayer!= null) && (wrongAnswerPlayer.isPlaying()) )
                		return false;
                	
                	fish.bringToFront();
                	layoutParams = (RelativeLayout.LayoutParams) fish.getLayoutParams();
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {

                        case MotionEvent.ACTION_DOWN:
                            break;

                        case MotionEvent.ACTION_UP:
                            int x_cord = (int) motionEvent.getRawX();
                            int y_cord = (int) motionEvent.getRawY();
                            checkDropFood(fish,x_cord,y_cord);
                            break;

                        case MotionEvent.ACTION_MOVE:

                            x_cord = (int) motionEvent.getRawX();
                            y_cord = (int) motionEvent.getRawY();
                            layoutParams.leftMargin = x_cord - fish.getWidth()+ (fish.getWidth()/2);
                            layoutParams.topMargin = y_cord - fish.getHeight()+ (fish.getHeight()/2);
                            fish.setLayoutParams(layoutParams);
                            break;
                    
                    }
                    return true;
                }
            });



       		// Same drag flow for the bird, which is also a wrong answer when dropped on the
       		// rabbit.
       		bird.setOnTouchListener(new ImageView.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                	if((wrongAnswerPlayer!= null) && (wrongAnswerPlayer.isPlaying()) )
                		return false;

                	bird.bringToFront();
                	layoutParams = (RelativeLayout.LayoutParams) bird.getLayoutParams();
                        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {

                        case MotionEvent.ACTION_DOWN:
                            break;

                        case MotionEvent.ACTION_UP:
                            int x_cord = (int) motionEvent.getRawX();
                            int y_cord = (int) motionEvent.getRawY();
                            checkDropFood(bird,x_cord,y_cord);
                            break;

                        case MotionEvent.ACTION_MOVE:

                            x_cord = (int) motionEvent.getRawX();
                            y_cord = (int) motionEvent.getRawY();
                            layoutParams.leftMargin = x_cord - bird.getWidth() + (bird.getWidth()/2);
                            layoutParams.topMargin = y_cord - bird.getHeight() + (bird.getHeight()/2);
                            bird.setLayoutParams(layoutParams);
                            break;
                    
                    }
                    return true;
                }
            });


       		// Same drag flow for the deer, which is also a wrong answer when dropped on the
       		// rabbit.
       		deer.setOnTouchListener(new ImageView.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                	if((wrongAnswerPlayer!= null) && (wrongAnswerPlayer.isPlaying()) )
                		return false;

                	deer.bringToFront();
            	layoutParams = (RelativeLayout.LayoutParams) deer.getLayoutParams();
                        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {

                        case MotionEvent.ACTION_DOWN:
                            break;

                        case MotionEvent.ACTION_UP:
                            int x_cord = (int) motionEvent.getRawX();
                            int y_cord = (int) motionEvent.getRawY();
                            checkDropFood(deer,x_cord,y_cord);
                            break;

                        case MotionEvent.ACTION_MOVE:

                            x_cord = (int) motionEvent.getRawX();
                            y_cord = (int) motionEvent.getRawY();
                            layoutParams.leftMargin = x_cord -deer.getWidth() + (deer.getWidth()/2);
                            layoutParams.topMargin = y_cord - deer.getHeight() + (deer.getHeight()/2);
                            deer.setLayoutParams(layoutParams);
                            break;
                    
                    }
                    return true;
                }
            });


       		// Grass drag; grass is a correct food, so a drop on the rabbit counts toward the three
       		// needed.
       		grass.setOnTouchListener(new ImageView.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                	if((wrongAnswerPlayer!= null) && (wrongAnswerPlayer.isPlaying()) )
                		return false;
    
                	grass.bringToFront();
                	layoutParams = (RelativeLayout.LayoutParams) grass.getLayoutParams();
                        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {

                        case MotionEvent.ACTION_DOWN:
                            break;

                        case MotionEvent.ACTION_UP:
                            int x_cord = (int) motionEvent.getRawX();
                            int y_cord = (int) motionEvent.getRawY();
                            checkDropFood(grass,x_cord,y_cord);
                            break;

                        case MotionEvent.ACTION_MOVE:

                            x_cord = (int) motionEvent.getRawX();
                            y_cord = (int) motionEvent.getRawY();
                            layoutParams.leftMargin = x_cord -grass.getWidth() + (grass.getWidth()/2);
                            layoutParams.topMargin = y_cord - grass.getHeight() + (grass.getHeight()/2);
                            grass.setLayoutParams(layoutParams);
                            break;
                    
                    }
                    return true;
                }
            });

       		// Beetroot drag; beetroot is a correct food, so a drop on the rabbit counts toward the
       		// three needed.
       		beetroot.setOnTouchListener(new ImageView.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                	if((wrongAnswerPlayer!= null) && (wrongAnswerPlayer.isPlaying()) )
                		return false;

                	beetroot.bringToFront();
                	layoutParams = (RelativeLayout.LayoutParams) beetroot.getLayoutParams();
                        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {

                        case MotionEvent.ACTION_DOWN:
                            break;

                        case MotionEvent.ACTION_UP:
                            int x_cord = (int) motionEvent.getRawX();
                            int y_cord = (int) motionEvent.getRawY();
                            checkDropFood(beetroot,x_cord,y_cord);
                            break;

                        case MotionEvent.ACTION_MOVE:

                            x_cord = (int) motionEvent.getRawX();
                            y_cord = (int) motionEvent.getRawY();
                            layoutParams.leftMargin = x_cord -beetroot.getWidth()+ (beetroot.getWidth()/2);
                            layoutParams.topMargin = y_cord - beetroot.getHeight() + (beetroot.getHeight()/2);
                            beetroot.setLayoutParams(layoutParams);
                            break;
                    
                    }
                    return true;
                }
            });
        
        // Round countdown: it shows the seconds left on each tick and, when time runs out, shows
        // the time-up image and moves to the idle close.
        Timer = new CountDownTimer(timer_value, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
            	// Shows whole seconds left, rounded down, so 29500 ms shows 29.
            	text.setText("TIME LEFT:" + Long.toString(millisUntilFinished/1000));
            	// The ticking clip restarts on any tick after it has finished, so it keeps
            	// repeating while the round runs with sound on.
            	if((!soundOff) && (clock_ticking!= null) && (!clock_ticking.isPlaying()))
            		clock_ticking.start();
            }

            @Override
            public void onFinish() {
            	// The player reference is cleared after release(), so later null checks skip it.
            	if((clock_ticking!= null) && (clock_ticking.isPlaying())){
            		clock_ticking.release();
            		clock_ticking=null;
            	}
            	// The time-up image appears over the rabbit, then vibration and the wrong-answer
            	// sound follow unless they are turned off.
            	buttontimeup.setVisibility(View.VISIBLE);
           	 	if(!vibrationOff)
        	 	mVibrator.vibrate(100);
           	 	if(!soundOff && wrongAnswerPlayer!= null )
           	 		wrongAnswerPlayer.start();
           	 	
           	 	// Marks the round over and schedules the screen to close one interval later.
           	 	startIdleTimer();
            }
     }.start();

    		// Loaded now so that an interstitial may be ready by the time back is pressed.
    		requestInterstitialAds();
   }

	/**
	 * Judges a drop at raw screen point (x, y): outside the rabbit the item goes home; inside, a
	 * correct food is counted and hidden, and any other item ends the round.
	 */
	void checkDropFood(ImageView food,int x , int y){

	 	 // After the round ends, every drop is undone and nothing else changes.
	 	 if(game_over) {
	 		 returnToOriginalPos(food);
	 		 return;
	 	 }
	 	 
	 	 // Builds beastRegion from the rabbit's current size if focus has not yet been reported.
	 	 if(beastRegion ==  null)
	 		 onWindowFocusChanged(true);
	 	 
	 	 if(beastRegion.contains(x, y) )
	 	 { 
	 		 
	 		// Membership is checked by view id in the set for the current game type.
	 		if ( feastFood.get(gameType).contains(food.getId()) )
	 		{
	 			if(!vibrationOff)
	 				mVibrator.vibrate(100);
	 			// An invisible view receives no touch events, so each food is counted at most
	 			// once.
	 			food.setVisibility(View.INVISIBLE);
	 			food.setClickable(false);
	 			CURR_WINPAGE_COUNT ++;
	 			
	 			// The clap plays only when both animal and general sound are on and it is not
	 			// already playing.
	 			if(!muteAnimals && !soundOff && ( win_player!= null ) && !win_player.isPlaying() )
	 				win_player.start();
	 			rightAnswer.setVisibility(View.VISIBLE);
	 			rightAnswer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
	 			if(!vibrationOff)
	 				mVibrator.vibrate(100);
	 			rightAnswer.setVisibility(View.INVISIBLE);
	 			
	 			// On the third correct food, stops the countdown and the ticking, opens the Monkey
	 			// screen with the same settings and timer length, and closes this one.
	 			if(CURR_WINPAGE_COUNT == MAX_RABBIT_WINPAGE_COUNT )
	 			{
	 				 	if(Timer !=null)
	 				 	 {
	 				 		Timer.cancel();
	 				 		Timer=null;
	 				 	 }
	 				 	 if((clock_ticking!= null) && (clock_ticking.isPlaying())){
	 				 		clock_ticking.release();
	 				 		clock_ticking=null;
	 				 	 }
	 				 	Intent i=new Intent(this,Monkey.class);
		        	    i.putExtra("soundOff",soundOff);
		        	    i.putExtra("vibrationOff",vibrationOff);
		        	    i.putExtra("muteAnimals",muteAnimals);
		        	    // gameTurn 1 is passed as a literal, which is the same value as
		        	    // rabbitGame.
		        	    i.putExtra("gameTurn",1);
		        	    i.putExtra("timer_val",timer_value);
		        	    	startActivity(i);
		        	    	finish();
	 			}
	 		}
	 		else
	 		{
	 			 
	 			// Wrong item: it disappears, the wrong mark shows, and the countdown stops so the
	 			// time-up path can't also run.
	 			food.setVisibility(View.INVISIBLE);
	 			wrongAnswer.setVisibility(View.VISIBLE);

	 			if(Timer != null)
	 			{
	 				Timer.cancel();
	 				Timer= null;
	 			}
	 			// The ticking is released only with sound on; with sound off, onTick never started
	 			// it.
	 			if(!soundOff)
	 			{
		 			 if((clock_ticking!= null) && (clock_ticking.isPlaying())){
		 				clock_ticking.release();
		 				clock_ticking=null;
		 			 }
	 				if( wrongAnswerPlayer !=null )
	 					wrongAnswerPlayer.start();
	 			}
	 			// Ends the round; the screen closes one interval later.
	 			startIdleTimer();
	 		}
	 	}
	 	 else
	 	 {
	 		// The drop missed the rabbit, so the item snaps back with no penalty.
	 		returnToOriginalPos(food);
	 	 }       		
	
	 	 
	 }

	/**
	 * Restores a draggable's start margins from originalPlaces; the view must be one of the six
	 * recorded in onCreate, because any other id has no stored Point.
	 */
	private void returnToOriginalPos(ImageView food) {
		layoutParams = (RelativeLayout.LayoutParams) food.getLayoutParams();

		Point margins=originalPlaces.get(food.getId());
 		// Point.x holds the top margin and Point.y the left, matching how onCreate stored them.
 		layoutParams.topMargin=margins.x;
 		layoutParams.leftMargin=margins.y;
 		food.setLayoutParams(layoutParams);
	}
	
	/**
	 * Builds the rabbit's hit rectangle from the onCreate margins plus its measured size; on
	 * 800x480 with a 200x150 rabbit that is left 300, top 240, right 500, bottom 390. The hasFocus
	 * argument is not read.
	 */
	@Override  
	 public void onWindowFocusChanged(boolean hasFocus) {  
	   	int top = windowheight/2;
		int left = windowwidth/2 - (windowwidth/8);
		int bottom=top+beast.getHeight();
		int right=left+beast.getWidth();
	  
		beastRegion = new Rect(left,top,right,bottom);
		  
	 }  
	 

	  /**
	   * Volume keys change the music stream and show the system volume bar; any other key goes to
	   * the default handling.
	   */
	  @Override  
	   public boolean onKeyDown(int keyCode, KeyEvent event) {  
		  boolean handled=true;
		  AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	      switch (keyCode) { 
	  	      case KeyEvent.KEYCODE_VOLUME_UP: 
	  	               audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);  
	  	               break;
	  	      case KeyEvent.KEYCODE_VOLUME_DOWN:  
	  	                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER,AudioManager.FLAG_SHOW_UI);  
	  	                break;
	  	      default :
	  	    	  handled = super.onKeyDown(keyCode, event);
	       
	      } 
	      // True for the volume keys, so those keys are consumed here.
	      return handled;
          
	  } 
	  
	 /**
	  * The default back handling finishes the screen first; sounds and timers are released after
	  * that, and an interstitial shows only once it has finished loading.
	  */
	 @Override
	 public void onBackPressed() {
	      super.onBackPressed();
	      cleanup();
	      if(interstitial !=null && interstitial.isReady())
	    	  	interstitial.show(); 
	 }

	 /**
	  * Leaving the screen releases everything and finishes it, so a later return does not resume a
	  * half-played round.
	  */
	 @Override
	  public void onStop() {
		 	cleanup();
		    super.onStop();  
		    finish();
	  }
	 
	 /**
	  * Releases every sound and stops every timer that is still set, then clears the static
	  * references so later null checks skip them.
	  */
	 public void cleanup(){
		 if(clock_ticking != null)
			 clock_ticking.release();
		 if(Timer != null)
			 Timer.cancel();
		 if(IdleTimer != null)
			 IdleTimer.cancel();
		 if(win_player !=null)
			 win_player.release();
		 if(wrongAnswerPlayer != null)
			 wrongAnswerPlayer.release();
		 IdleTimer=null;clock_ticking=null ;win_player=null;wrongAnswerPlayer=null;
	 }
	 
		/**
		 * Ends the round: sets game_over first so later drops are undone, replaces any pending
		 * idle timer so only one close is scheduled, and finishes the screen after one INTERVAL.
		 */
		void startIdleTimer()
		{
			game_over =true;
			if(IdleTimer!= null)
				IdleTimer.cancel(); 
			IdleTimer= new CountDownTimer(INTERVAL, INTERVAL) {

		        public void onTick(long millisUntilFinished) {
		        }

		        public void onFinish() {
		        	finish();
		        }
		     }.start();
	  }  
	
		 /**
		  * Creates a new interstitial and starts loading it; onBackPressed shows it only once
		  * isReady reports true.
		  */
		 void requestInterstitialAds()
		 {
		  // Create the interstitial
		  interstitial = new InterstitialAd(this, "YOUR_ADMOB_PUBLISHER_ID");

		  // Create ad request
		  AdRequest adRequest = new AdRequest();
		  
		  // Begin loading your interstitial
		  interstitial.loadAd(adRequest);
		 }
}
