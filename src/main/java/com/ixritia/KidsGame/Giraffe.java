/*
 * Runs a timed drag-and-drop feeding screen: a giraffe image sits mid-screen and six food images
 * sit around it, each draggable by touch. onCreate lays everything out from the screen size,
 * records each food's start margins, wires the touch listeners and starts a countdown. Every drop
 * goes to checkDropFood, which compares the release point with beastRegion. Dropping one of the
 * three foods listed in feastFood counts toward a win, and three wins open the Dog screen with the
 * same settings. A wrong food, or the countdown running out, sets game_over and starts a
 * one-second IdleTimer that closes the screen; the static sound players are shared and are
 * released by cleanup on stop or back.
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

public class Giraffe extends Activity {

	/**
	 * Static, so one player is shared across instances of the screen; cleanup releases it and sets
	 * it to null, and every touch listener checks it for null before asking isPlaying.
	 */
	static MediaPlayer wrongAnswerPlayer = null;
	static MediaPlayer win_player = null;
	/**
	 * Restarted by each countdown tick whenever it is not already playing, which keeps the ticking
	 * going until time runs out or the round ends.
	 */
	static MediaPlayer clock_ticking = null;
	
	TextView text;
	
	/**
	 * Scratch field reused by onCreate, each touch listener and returnToOriginalPos; each use
	 * refetches it from the view it is about to change before writing margins.
	 */
	private RelativeLayout.LayoutParams layoutParams;
	ImageView leaf,bone,grass,fish,tree,deer,beast,rightAnswer,wrongAnswer,buttontimeup;
	int windowwidth, windowheight;
	
	/**
	 * Set only by startIdleTimer; once true, checkDropFood just returns each dropped food to its
	 * start place.
	 */
	boolean game_over = false;
	
	/**
	 * Hit box for drops, in the same margin coordinates used to place beast; built in
	 * onWindowFocusChanged and, if still null, on the first drop.
	 */
	Rect beastRegion;
	
	
	/**
	 * Start margins per food view id, stored as Point(top, left), so x holds the top margin and y
	 * the left one.
	 */
	Hashtable<Integer, Point> originalPlaces;
	
	
	/**
	 * One second in milliseconds: the countdown tick period, the divisor for the seconds shown,
	 * and the whole length of IdleTimer.
	 */
	final static long INTERVAL = 1000;
	CountDownTimer Timer = null;
	CountDownTimer IdleTimer = null;
	/**
	 * Countdown length in milliseconds, read from the "timer_val" extra and handed on to the Dog
	 * screen unchanged.
	 */
	int timer_value;
	
	/**
	 * Key of the only food set put into feastFood, the default for gameType and the "gameTurn"
	 * value sent to the next screen.
	 */
	static final int giraffeGame = 1;
	
	
	static MediaPlayer NotRightMP = null;
	
	
	
	
	
	/**
	 * Maps a game type to the view ids of the foods that count as right; checkDropFood looks it up
	 * with gameType.
	 */
	static Hashtable<Integer,HashSet<Integer>> feastFood;
	static int gameType = -1;
	Vibrator mVibrator;
	/**
	 * Options from the launching intent; each defaults to false, so sound and vibration are on
	 * unless the caller turns them off.
	 */
	boolean vibrationOff;
	boolean soundOff;
	boolean muteAnimals;
	
	
	
	/**
	 * Right drops needed to finish the round; it equals the three ids in giraffeFood, so every
	 * right food must be fed.
	 */
	private static final int MAX_GIRAFFE_WINPAGE_COUNT = 3;
	/**
	 * Static, so onCreate resets it to 0 each time the screen is created.
	 */
	private static int CURR_WINPAGE_COUNT = 0;
	
	
	 /**
	  * Builds the screen in a fixed order: views and players first, then options from the intent,
	  * then the food table, layout and listeners, and last the countdown, which needs timer_value
	  * already read.
	  */
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 
		 setContentView(R.layout.giraffe);
		 
		
		 // Adds a banner ad to the root layout before any game views are positioned.
		 adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID");

		    // Search for the relative layout container to add the ads
		    RelativeLayout layout = (RelativeLayout)findViewById(R.id.giraffeLayout);
		    layout.addView(adView);
		    adView.loadAd(new AdRequest());
		    
		 
		// Creates fresh players each time the screen is created; cleanup releases and nulls them
		// when it stops.
		wrongAnswerPlayer = MediaPlayer.create(Giraffe.this, R.raw.wrong_answer);
        
	    win_player = MediaPlayer.create(Giraffe.this, R.raw.win_clap);
		
	   clock_ticking = MediaPlayer.create(Giraffe.this, R.raw.clock_ticking);
		 
		 
		 // Screen size in pixels drives every position below; on a 480 by 800 screen, for example,
		 // the beast's left margin is 240 - 60 = 180 and its top margin 400.
		 DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        mVibrator = (Vibrator) this.getSystemService(Activity.VIBRATOR_SERVICE);
        
        windowheight = displaymetrics.heightPixels;
		windowwidth = displaymetrics.widthPixels;
        CURR_WINPAGE_COUNT =0	;
        
        
        text = (TextView) findViewById(R.id.text);
    	text.setTextColor(Color.RED);
    	
    	
    	buttontimeup = (ImageView) findViewById(R.id.buttontimeup);
    	
    	wrongAnswer = (ImageView) findViewById(R.id.wrongAnswer);
    	rightAnswer = (ImageView) findViewById(R.id.rightAnswer);
        leaf = (ImageView) findViewById(R.id.leaf);
        bone = (ImageView) findViewById(R.id.bone);
        grass = (ImageView) findViewById(R.id.grass);
        tree = (ImageView) findViewById(R.id.tree);
        fish = (ImageView) findViewById(R.id.fish);
        deer = (ImageView) findViewById(R.id.deer);
        beast = (ImageView) findViewById(R.id.beast);
        
        
        
     // fetching the sound option selected
  		Intent intentReceive=this.getIntent();
  		// timer_val falls back to the field's current value, which is 0 at this point.
  		soundOff = intentReceive.getBooleanExtra("soundOff", false);
  		this.muteAnimals = intentReceive.getBooleanExtra("muteAnimals", false);
  		vibrationOff = intentReceive.getBooleanExtra("vibrationOff", false);
  		gameType  = intentReceive.getIntExtra("gameTurn", giraffeGame);
  		timer_value= intentReceive.getIntExtra("timer_val", timer_value);
  		
        
        
        // Only the giraffeGame entry is filled, holding leaf, tree and grass; bone, fish and deer
        // are the wrong choices.
        feastFood = new Hashtable<Integer,HashSet<Integer>>();        
        HashSet<Integer> giraffeFood = new HashSet<Integer>();
        
        
        giraffeFood.add(leaf.getId());
        giraffeFood.add(tree.getId());
        giraffeFood.add(grass.getId());
        
        
        feastFood.put(giraffeGame, giraffeFood);        
        
       
        
        // Right and wrong markers start hidden, with their top-left corner at the screen centre.
        layoutParams = (RelativeLayout.LayoutParams) rightAnswer.getLayoutParams();
        layoutParams.topMargin = windowheight/2;
        
        layoutParams.leftMargin=windowwidth/2;
        
        rightAnswer.setLayoutParams(layoutParams);
        rightAnswer.setVisibility(View.INVISIBLE);
        
        layoutParams = (RelativeLayout.LayoutParams) wrongAnswer.getLayoutParams();
        layoutParams.topMargin = windowheight/2;
        
        layoutParams.leftMargin=windowwidth/2;
        
        wrongAnswer.setLayoutParams(layoutParams);
        wrongAnswer.setVisibility(View.INVISIBLE);
        
        
        // Time-up image and beast share the same margins, w/2 - w/8 from the left and h/2 from the
        // top; onWindowFocusChanged repeats this arithmetic to build beastRegion, so both must
        // change together.
        layoutParams = (RelativeLayout.LayoutParams) buttontimeup.getLayoutParams();
        layoutParams.topMargin = windowheight/2;
        
        layoutParams.leftMargin=(windowwidth/2)-(windowwidth/8);
        
        buttontimeup.setLayoutParams(layoutParams);
        buttontimeup.setVisibility(View.INVISIBLE);
        
        
        beast.setImageResource(R.drawable.giraffe);
        layoutParams = (RelativeLayout.LayoutParams) beast.getLayoutParams();
        layoutParams.topMargin = windowheight/2;
        
        layoutParams.leftMargin=(windowwidth/2)-(windowwidth/8);
        
        beast.setLayoutParams(layoutParams);
        
        
        
        
        //Position of food items, namely leaf, bone, grass, fish, tree and deer
        
        originalPlaces = new Hashtable<Integer, Point>();
        
        
        
        // Food margins are fractions of the screen; on 480 by 800 with integer division, leaf
        // lands at top 400 + 266 - 66 = 600 and left 240 - 120 - 60 = 60.
        layoutParams = (RelativeLayout.LayoutParams) leaf.getLayoutParams();
        layoutParams.topMargin = windowheight/2+(windowheight/3)-(windowheight/12);
        layoutParams.leftMargin=(windowwidth/2)-(windowwidth/4)-(windowwidth/8);
        leaf.setLayoutParams(layoutParams);
        // Records the start margins right after placing each item, so returnToOriginalPos can put
        // it back.
        originalPlaces.put(leaf.getId(), new Point(layoutParams.topMargin, layoutParams.leftMargin));
        
       
        
        
        // On the same 480 by 800 screen the deer sits at top 400 - 66 = 334 and left 240 - 120 -
        // 80 = 40.
        layoutParams = (RelativeLayout.LayoutParams) deer.getLayoutParams();
        layoutParams.topMargin = (windowheight/2)-(windowheight/12);
        layoutParams.leftMargin=(windowwidth/2)-(windowwidth/4)-(windowwidth/6);
        deer.setLayoutParams(layoutParams);
        originalPlaces.put(deer.getId(), new Point(layoutParams.topMargin, layoutParams.leftMargin));
        
        
        layoutParams = (RelativeLayout.LayoutParams) tree.getLayoutParams();
        layoutParams.topMargin = (windowheight/2)-(windowheight/12);
        layoutParams.leftMargin=(windowwidth/2)+(windowwidth/4)+(windowwidth/12);
        tree.setLayoutParams(layoutParams);
        originalPlaces.put(tree.getId(), new Point(layoutParams.topMargin, layoutParams.leftMargin));
        
        
        layoutParams = (RelativeLayout.LayoutParams) fish.getLayoutParams();
        layoutParams.topMargin = (windowheight/2)+(windowheight/3)-(windowheight/12);
        layoutParams.leftMargin=(windowwidth/2)+(windowwidth/4);
        fish.setLayoutParams(layoutParams);
        originalPlaces.put(fish.getId(), new Point(layoutParams.topMargin, layoutParams.leftMargin));
        
        
        
        
        // Bone and grass share the top row: 400 - 266 - 66 = 68 on an 800-pixel-high screen.
        layoutParams = (RelativeLayout.LayoutParams) bone.getLayoutParams();
        layoutParams.topMargin =(windowheight/2)-(windowheight/3)-(windowheight/12);
        layoutParams.leftMargin=(windowwidth/2)-(windowwidth/4)-(windowwidth/8);
        bone.setLayoutParams(layoutParams);
        originalPlaces.put(bone.getId(), new Point(layoutParams.topMargin, layoutParams.leftMargin));
        
        
        
        layoutParams = (RelativeLayout.LayoutParams) grass.getLayoutParams();
        layoutParams.topMargin = (windowheight/2)-(windowheight/3)-(windowheight/12);
        layoutParams.leftMargin=(windowwidth/2)+(windowwidth/4);
        grass.setLayoutParams(layoutParams);
        originalPlaces.put(grass.getId(), new Point(layoutParams.topMargin, layoutParams.leftMargin));
        
        
        
        
        // Each food gets its own listener with the same body: it drags the view under the finger
        // on ACTION_MOVE and hands the raw release point to checkDropFood on ACTION_UP.
        leaf.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) 
            {
            	// Returning false leaves the event unconsumed, so no drag starts until the sound
            	// ends.
            	if(wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying())
    			{
    				// Ignore touches while the wrong-answer sound plays
    				return false;
    			}
            	int x_cord, y_cord;
                // Keeps the dragged item drawn above the beast and the other foods.
                leaf.bringToFront();
                layoutParams = (RelativeLayout.LayoutParams) leaf.getLayoutParams();
                switch (event.getAction()) 
                {
                    case MotionEvent.ACTION_MOVE:
                    	x_cord = (int) event.getRawX();
                        y_cord = (int) event.getRawY();
                        // Centers the image horizontally on the finger: x - w + w/2 equals x - w/2.
                        layoutParams.leftMargin = x_cord - leaf.getWidth() + leaf.getWidth()/2;
                        layoutParams.topMargin = y_cord - leaf.getHeight() + leaf.getHeight()/2;
                        leaf.setLayoutParams(layoutParams);
                        break;
                    case MotionEvent.ACTION_UP:
                    	 x_cord = (int) event.getRawX();
                         y_cord = (int) event.getRawY();
                        checkDropFood(leaf, x_cord, y_cord);
                        break;
                    default:
                        break;
                }
                // Returning true consumes the gesture, so the later MOVE and UP events come to
                // this listener.
                return true;
            }
        });
       
        
        // Same drag and drop as leaf; here ACTION_UP falls through to default, which only breaks.
        deer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) 
            {
            	if(wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying())
    			{
    				// Ignore touches while the wrong-answer sound plays
    				return false;
    			}
            	int x_cord, y_cord;
                deer.bringToFront();
                layoutParams = (RelativeLayout.LayoutParams) deer.getLayoutParams();
                switch (event.getAction()) 
                {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                    	x_cord = (int) event.getRawX();
                        y_cord = (int) event.getRawY();
                        // Same centering as for leaf: with a 100-pixel-wide view and the finger at
                        // x 300, the left margin is 300 - 100 + 50 = 250.
                        layoutParams.leftMargin = x_cord - deer.getWidth() + deer.getWidth()/2;
                        layoutParams.topMargin = y_cord - deer.getHeight() + deer.getHeight()/2;
                        deer.setLayoutParams(layoutParams);
                        break;
                    case MotionEvent.ACTION_UP:
                    	x_cord = (int) event.getRawX();
                        y_cord = (int) event.getRawY();
                        checkDropFood(deer, x_cord, y_cord);
                    default:
                        break;
                }
                return true;
            }
        });
        
        
        
        // Tree is a right food, so a drop on the beast counts toward the win.
        tree.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) 
            {
            	if(wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying())
    			{
    				// Ignore touches while the wrong-answer sound plays
    				return false;
    			}
            	
            	int x_cord, y_cord;
                tree.bringToFront();
                layoutParams = (RelativeLayout.LayoutParams) tree.getLayoutParams();
                switch (event.getAction()) 
                {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                    	x_cord = (int) event.getRawX();
                        y_cord = (int) event.getRawY();
                        layoutParams.leftMargin = x_cord - tree.getWidth()+ tree.getWidth()/2;
                        layoutParams.topMargin =y_cord - tree.getHeight()+ tree.getHeight()/2;
                        tree.setLayoutParams(layoutParams);
                        break;
                    case MotionEvent.ACTION_UP:
                    	x_cord = (int) event.getRawX();
                         y_cord = (int) event.getRawY();
                         checkDropFood(tree, x_cord, y_cord);
                    default:
                        break;
                }
                return true;
            }
        });
        
        
        
        // Fish is a wrong food, so a drop on the beast ends the round.
        fish.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) 
            {
            	if(wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying())
    			{
    				// Ignore touches while the wrong-answer sound plays
    				return false;
    			}
            	int x_cord, y_cord;
                fish.bringToFront();
                layoutParams = (RelativeLayout.LayoutParams) fish.getLayoutParams();
                switch (event.getAction()) 
                {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                    	x_cord = (int) event.getRawX();
                        y_cord = (int) event.getRawY();
                        layoutParams.leftMargin = x_cord - fish.getWidth()+fish.getWidth()/2;
                        layoutParams.topMargin = y_cord - fish.getHeight() + fish.getHeight()/2;
                        fish.setLayoutParams(layoutParams);
                        break;
                    case MotionEvent.ACTION_UP:
                    	 x_cord = (int) event.getRawX();
                         y_cord = (int) event.getRawY();
                         checkDropFood(fish, x_cord, y_cord);
                    default:
                        break;
                }
                return true;
            }
        });
        
        
        
        
        
        // Bone is a wrong food, so a drop on the beast ends the round.
        bone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) 
            {
            	if(wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying())
    			{
    				// Ignore touches while the wrong-answer sound plays
    				return false;
    			}
            	int x_cord, y_cord;
                bone.bringToFront();
                
                layoutParams = (RelativeLayout.LayoutParams) bone.getLayoutParams();
                switch (event.getAction()) 
                {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                    	x_cord = (int) event.getRawX();
                        y_cord = (int) event.getRawY();
                        layoutParams.leftMargin = x_cord - bone.getWidth()+bone.getWidth()/2;
                        layoutParams.topMargin = y_cord - bone.getHeight() + bone.getHeight()/2;
                        bone.setLayoutParams(layoutParams);
                        break;
                    case MotionEvent.ACTION_UP:
                    	 x_cord = (int) event.getRawX();
                         y_cord = (int) event.getRawY();
                         checkDropFood(bone, x_cord, y_cord);
                    default:
                        break;
                }
                return true;
            }
        });
        
        
        // Grass is a right food, so a drop on the beast counts toward the win.
        grass.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) 
            {
            	if(wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying())
    			{
    				// Ignore touches while the wrong-answer sound plays
    				return false;
    			}
            	
            	int x_cord, y_cord;
                grass.bringToFront();
                layoutParams = (RelativeLayout.LayoutParams) grass.getLayoutParams();
                switch (event.getAction()) 
                {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                    	x_cord = (int) event.getRawX();
                        y_cord = (int) event.getRawY();
                        layoutParams.leftMargin = x_cord -grass.getWidth()+grass.getWidth()/2;
                        layoutParams.topMargin = y_cord - grass.getHeight() + grass.getHeight()/2;
                        grass.setLayoutParams(layoutParams);
                        break;
                    case MotionEvent.ACTION_UP:
                    	x_cord = (int) event.getRawX();
                        y_cord = (int) event.getRawY();
                        checkDropFood(grass, x_cord, y_cord);
                    default:
                        break;
                }
                return true;
            }
        });
        
        
        
        
        
        // Counts timer_value milliseconds down in one-second ticks; onTick shows whole seconds
        // left, so 29500 ms shows 29 because of the integer division.
        Timer = new CountDownTimer(timer_value, INTERVAL) 
		{
			public void onTick(long millisUntilFinished)
			{
				text.setText("TIME LEFT:" + Long.toString(millisUntilFinished/INTERVAL));
				// Ticking is restarted whenever it is idle, so it loops for the whole countdown
				// unless sound is off.
				if(!soundOff && clock_ticking != null && !clock_ticking.isPlaying())
				{
					clock_ticking.start();
				}
			}
			
			// Time up: stops the tick, shows the time-up image, buzzes and plays the wrong-answer
			// sound, then startIdleTimer sets game_over and closes the screen one second later.
			public void onFinish() 
			{
				// clock_ticking is set to null after release, so later ticks and cleanup skip it.
				if(clock_ticking != null && clock_ticking.isPlaying())
				{
					clock_ticking.release();
					clock_ticking=null;
				}
				buttontimeup.setVisibility(View.VISIBLE);
				
				if(!vibrationOff)
					mVibrator.vibrate(100);
				if(!soundOff)
					wrongAnswerPlayer.start();
				startIdleTimer();
			}
		}.start();
		
		// Loads the interstitial now, so it may be ready by the time onBackPressed checks isReady.
		requestInterstitialAds();
    }
	
	
	
	
	
	/**
	 * Decides what a release does from the raw touch point: back to start after game over or
	 * outside beastRegion, a win step for a listed food inside it, and the end of the round for
	 * any other food inside it.
	 */
	void checkDropFood(ImageView food, int x, int y)
	{
		// After time-up or a wrong answer the food is only sent back.
		if(game_over)
		{
			returnToOriginalPos(food);
			return;
		}
		// Builds the hit box on demand when no focus change has built it yet.
		if(beastRegion ==null)
			onWindowFocusChanged(true);
		if(beastRegion.contains(x, y))
		{
			 // Right food: the view id is in the set for the current gameType.
			 if(feastFood.get(gameType).contains(food.getId()))
			 {
				 if(!vibrationOff)
					 mVibrator.vibrate(100);
				 // An invisible view gets no touches, so each right food can be fed only once.
				 food.setVisibility(View.INVISIBLE);
				 food.setClickable(false);
				 
				 // With three right foods, the third right drop makes the count equal
				 // MAX_GIRAFFE_WINPAGE_COUNT.
				 CURR_WINPAGE_COUNT++;
				 if (!muteAnimals  && !soundOff && win_player != null && !win_player.isPlaying())
		          {
			            	win_player.start();
		          }
		          // Shows the right-answer mark and starts a fade-out on it; the mark is set
		          // invisible again in the same call.
		          rightAnswer.setVisibility (View.VISIBLE);
		          
		          rightAnswer.startAnimation(AnimationUtils.loadAnimation(Giraffe.this,android.R.anim.fade_out));
		
					 if(!vibrationOff)
			          	mVibrator.vibrate(100);
				      rightAnswer.setVisibility (View.INVISIBLE);
				      
				      
				      // Third right drop: stops the countdown and ticking before leaving, so no
				      // tick or time-up fires after the switch, then starts Dog with the same
				      // options and finishes this screen.
				      if(CURR_WINPAGE_COUNT == MAX_GIRAFFE_WINPAGE_COUNT)
				      {
				    	  if (Timer != null)
				    	  {
				    		  Timer.cancel();
				    		  Timer = null;
				    	  }
				    	  
				    	  if(clock_ticking != null && clock_ticking.isPlaying())
			    		  {
							clock_ticking.release();
							clock_ticking=null;
			    		  }

				    	  Intent i = new Intent(this, Dog.class);
				    	  i.putExtra("soundOff",soundOff);
				    	  i.putExtra("vibrationOff",vibrationOff);
				    	  i.putExtra("muteAnimals",muteAnimals);
				    	  // Passes giraffeGame as gameTurn, the same extra this screen reads.
				    	  i.putExtra("gameTurn",giraffeGame);
				    	  i.putExtra("timer_val",timer_value);   
				    	  startActivity(i);
				    	  this.finish();
				      }
			}
			else
			{
				// Wrong food inside the beast: hides it, shows the wrong mark and stops the
				// countdown so onFinish cannot also run; the idle timer then closes the screen
				// after a second.
				food.setVisibility(View.INVISIBLE);
				wrongAnswer.setVisibility(View.VISIBLE);
				if (Timer != null)
				{
					  Timer.cancel();
					  Timer = null;
				}
			
				// The tick is stopped here only when sound is on; with sound off, onTick never
				// started it.
				if (!soundOff)
				{
					if(clock_ticking != null && clock_ticking.isPlaying())
		    		{
						clock_ticking.release();
						clock_ticking=null;
		    		}
					wrongAnswerPlayer.start();
				}
				startIdleTimer();
			}
		}
		else
		{
			// Food not dropped near to beast, go to original place
			returnToOriginalPos(food);
		}
		
	}
	
	/**
	 * Restores the margins saved in onCreate for this view id; every draggable food has an entry,
	 * so the lookup finds one.
	 */
	private void returnToOriginalPos(ImageView food)
	{
		layoutParams = (RelativeLayout.LayoutParams) food.getLayoutParams();
		Point margins = originalPlaces.get(food.getId());
		layoutParams.topMargin =margins.x;
        layoutParams.leftMargin=margins.y;
        food.setLayoutParams(layoutParams);
	}
	
	
	/**
	 * Rebuilds beastRegion on every focus change, gained or lost, from the margins used to place
	 * beast plus its current size; on 480 by 800 with a 120 by 200 beast this gives left 180, top
	 * 400, right 300, bottom 600.
	 */
	public void onWindowFocusChanged(boolean hasFocus) 
	{
	    
		int top = windowheight/2;
		
		
		int left =(windowwidth/2)-(windowwidth/8);
		
		int bottom = top + beast.getHeight();
		int right = left + beast.getWidth();
	    //Rect of the beast
		beastRegion = new Rect(left, top, right, bottom);
	    
	}
	
	
	/**
	 * Volume keys change the music stream and show the system volume bar; any other key goes to
	 * the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
      
      boolean isKeyHandled = false;
    AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    switch (keyCode) 
    {
        case KeyEvent.KEYCODE_VOLUME_UP:
        {
        	audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            isKeyHandled = true;
        }
        break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
        {
        	audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            isKeyHandled = true;
        }
        break;
        default:
          isKeyHandled = super.onKeyDown(keyCode, event);
          break;
    }
    return isKeyHandled;
  }
	
	/**
	 * super.onBackPressed finishes the activity; cleanup then releases the sounds and timers, and
	 * the interstitial is shown only if it has finished loading.
	 */
	public void onBackPressed()
	{
		super.onBackPressed();
		cleanup();
		if(interstitial != null && interstitial.isReady())
		{
			interstitial.show();
		}
	}
	
	
	/** Called when we want to stop**/
    @Override
    public void onStop()
    {
          //Do cleanup here
    	cleanup();
        super.onStop();
        // Finishing on stop means this round cannot be resumed once the screen is stopped.
        finish();
    }
    
    /**
     * Runs from both onBackPressed and onStop, so it may run twice; the null checks and the
     * nulling at the end make a second run skip the players, and cancelling Timer again has no
     * effect.
     */
    public void cleanup()
    {
    	// The players are static and shared, so they are released and then set to null. This makes
    	// later null checks skip them once the screen ends.
    	if(clock_ticking != null)
    	{
    		clock_ticking.release();
    	}
    	if (Timer != null)
    	{
    		Timer.cancel();
    	}
    	
    	if (IdleTimer != null)
    	{
    		IdleTimer.cancel();
    	}
    	
    	if(win_player != null)
          {
        	  win_player.release();
          }
          if (wrongAnswerPlayer != null)
          {
        	  wrongAnswerPlayer.release();
          }
          
    	IdleTimer = null;
		clock_ticking = null;
		win_player = null;
        wrongAnswerPlayer = null;
    }
	
	
	 /**
	  * Ends the round: sets game_over so further drops only snap back, replaces any pending idle
	  * timer, and finishes the activity after one INTERVAL.
	  */
	 void startIdleTimer()
     {
     	game_over = true;
     	if(IdleTimer != null)
     		IdleTimer.cancel();
     	IdleTimer = new CountDownTimer(INTERVAL, INTERVAL) 
 		{
 			public void onTick(long millisUntilFinished)
 			{
 			}
 			
 			public void onFinish() 
 			{
 				Giraffe.this.finish();
 			}
 		}.start();
     }
 private AdView adView;
 private InterstitialAd interstitial = null;	 
 /**
  * Creates a new interstitial and starts loading it; onBackPressed shows it only once it reports
  * ready.
  */
 void requestInterstitialAds()
 {
	 interstitial = new InterstitialAd(this, "YOUR_AD_UNIT_ID");
	 AdRequest adRequest = new AdRequest();
	interstitial.loadAd(adRequest); 
 }

}
