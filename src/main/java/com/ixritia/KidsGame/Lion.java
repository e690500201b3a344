/*
 * Runs one feeding round of a kids' game: the player drags six food pictures onto a lion picture
 * before a countdown runs out. onCreate places every view using fractions of the screen size,
 * saves each food's start margins in originalPlaces, fills the static feastFood table with the
 * four foods that count as right, gives each food a drag listener and starts the round timer.
 * Every drop goes through checkDropFood, which tests the finger point against beastRegion and then
 * scores the food, ends the round as lost, or sends the food back. Four right drops open the Frog
 * activity with the same settings. A wrong drop or a timeout sets game_over, and startIdleTimer
 * closes the activity a second later.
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

public class Lion extends Activity {

	// ===========================================================
	// Constants
	// ===========================================================
	final static int lionGame = 1;
	/**
	 * One second, used as the tick of the round timer and as the whole length of the idle timer.
	 */
	static final long INTERVAL = 1000;
	/**
	 * Number of right drops needed to finish the level; it equals the size of the lion's food set,
	 * so every right food must be fed.
	 */
	private static final int MAX_LION_WINPAGE_COUNT=4;
	/**
	 * Static, so it is shared by every instance of this class; onCreate resets it to zero before
	 * each round.
	 */
	private static int CURR_WINPAGE_COUNT=0;
	// ===========================================================
	// Fields
	// ===========================================================
	private RelativeLayout.LayoutParams layoutParams;
	/**
	 * Maps a game type to the view ids of the foods that count as right for it; rebuilt in each
	 * onCreate, where only the key lionGame is filled.
	 */
	static Hashtable<Integer, HashSet<Integer>> feastFood;
	/**
	 * Keyed by view id; each Point holds the top margin in x and the left margin in y, the order
	 * returnToOriginalPos reads them back in.
	 */
	Hashtable<Integer, Point> originalPlaces;
	ImageView cabbage;
	ImageView horsesmall;
	ImageView zebra;
	ImageView orange;
	ImageView kangaroosmall;
	ImageView goatsmall;
	ImageView wrongAnswer;
	ImageView rightAnswer;
	ImageView buttontimeup;
	ImageView beast;
	/**
	 * Set true once the round is lost; after that every drop only snaps the food back.
	 */
	boolean game_over = false;
	int windowheight;
	int windowwidth;
	/**
	 * Screen-pixel rectangle the drop point must fall in; null until onWindowFocusChanged first
	 * runs.
	 */
	Rect beastRegion = null;
	boolean muteAnimals;
	boolean vibrationOff;
	TextView text;
	/**
	 * Round length in milliseconds, read from the intent in onCreate.
	 */
	int timer_value;
	CountDownTimer Timer=null;
	CountDownTimer IdleTimer=null;
	Vibrator mVibrator;
	/**
	 * Key into feastFood, read from the gameTurn extra.
	 */
	static int gameType=-1;
	boolean soundOff;
	/**
	 * These players are static, so they are shared across instances; cleanup releases them and
	 * sets them to null.
	 */
	static MediaPlayer wrongAnswerPlayer = null;
	static MediaPlayer win_player = null;
	static MediaPlayer clock_ticking = null;
	private InterstitialAd interstitial=null;
	private AdView adView;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lion);
        
        //for banner
        adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID");
        // The banner is added as an extra child of lionLayout and starts loading its ad at once.
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.lionLayout);
        layout.addView(adView);
        adView.loadAd(new AdRequest());
        
        wrongAnswerPlayer = MediaPlayer.create(this, R.raw.wrong_answer);
		win_player = MediaPlayer.create(this, R.raw.win_clap);    		
		// Getting the device screen size
		final DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);        	
		// Pixel size of the whole display; all later margins are fractions of these two values.
		windowheight = displaymetrics.heightPixels ;
		windowwidth = displaymetrics.widthPixels;
		// The static count may still hold a value from an earlier instance, so it is reset here.
		CURR_WINPAGE_COUNT=0;
		clock_ticking = MediaPlayer.create(this,R.raw.clock_ticking);
		text = (TextView) findViewById(R.id.text);
		text.setTextColor(Color.RED);
        this.buttontimeup = (ImageView) findViewById(R.id.buttontimeup);
        this.wrongAnswer = (ImageView) findViewById(R.id.wrongAnswer);
        this.rightAnswer = (ImageView) findViewById(R.id.rightAnswer);
        this.orange = (ImageView) findViewById(R.id.orange);
        this.horsesmall = (ImageView) findViewById(R.id.horsesmall);
        this.zebra = (ImageView) findViewById(R.id.zebra);
        this.kangaroosmall = (ImageView) findViewById(R.id.kangaroosmall);
        this.goatsmall = (ImageView) findViewById(R.id.goatsmall);
        this.cabbage = (ImageView) findViewById(R.id.cabbage);
        this.beast = (ImageView) findViewById(R.id.beast);
        Intent intentReceive = getIntent();
        this.muteAnimals = intentReceive.getBooleanExtra("muteAnimals", false);
        this.soundOff = intentReceive.getBooleanExtra("soundOff", false);
        this.vibrationOff= intentReceive.getBooleanExtra("vibrationOff", false);
        // Defaults to lionGame, the only key put into feastFood below.
        gameType = intentReceive.getIntExtra("gameTurn", lionGame);
        // Without a timer_val extra the field keeps its current value, which is zero in a new
        // instance.
        this.timer_value = intentReceive.getIntExtra("timer_val", timer_value);
        
        // Each id in the set below is a right answer; cabbage and orange are left out, so dropping
        // them on the lion counts as wrong.
        feastFood = new Hashtable<Integer, HashSet<Integer>>();

        HashSet<Integer> lionFood = new HashSet<Integer>();
        lionFood.add(goatsmall.getId());
        lionFood.add(zebra.getId());
        lionFood.add(kangaroosmall.getId());
        lionFood.add(horsesmall.getId());
        feastFood.put(lionGame, lionFood);
        
        // Margins are counted from the layout's top-left corner; on a 480 by 800 screen the
        // time-up picture sits at top 400 and left 240 - 60 = 180.
        this.layoutParams = (RelativeLayout.LayoutParams) buttontimeup.getLayoutParams();
        layoutParams.topMargin = this.windowheight / 2;
        layoutParams.leftMargin = this.windowwidth / 2 - (this.windowwidth / 8);
        buttontimeup.setLayoutParams(layoutParams);
        buttontimeup.setVisibility(View.INVISIBLE);
        
        this.layoutParams = (RelativeLayout.LayoutParams) rightAnswer.getLayoutParams();
        layoutParams.topMargin = this.windowheight / 2;
        layoutParams.leftMargin = this.windowwidth / 2;
        rightAnswer.setLayoutParams(layoutParams);
        rightAnswer.setVisibility(View.INVISIBLE);
        
        this.layoutParams = (RelativeLayout.LayoutParams) wrongAnswer.getLayoutParams();
        layoutParams.topMargin = this.windowheight / 2;
        layoutParams.leftMargin = this.windowwidth / 2;
        wrongAnswer.setLayoutParams(layoutParams);
        wrongAnswer.setVisibility(View.INVISIBLE);
        

        beast.setImageResource(R.drawable.lion);
        
        this.layoutParams = (RelativeLayout.LayoutParams) beast.getLayoutParams();
        // Uses the same formula as onWindowFocusChanged uses for beastRegion, so the two must stay
        // in step. On 480 by 800 this gives top 400 - 60 = 340 and left 240.
        layoutParams.topMargin = (this.windowheight / 2-this.windowwidth / 8);
        layoutParams.leftMargin = this.windowwidth / 2;
        beast.setLayoutParams(layoutParams);

        this.originalPlaces = new Hashtable<Integer, Point>();

        // Goat at lower left: on 480 by 800, integer division gives top 400 + 266 - 66 = 600 and
        // left 240 - 120 - 40 = 80.
        this.layoutParams = (RelativeLayout.LayoutParams) goatsmall.getLayoutParams();
        layoutParams.topMargin = this.windowheight / 2 + this.windowheight / 3 - this.windowheight / 12;
        layoutParams.leftMargin = this.windowwidth / 2 - this.windowwidth / 4 - this.windowwidth / 12;
        goatsmall.setLayoutParams(layoutParams);
        // Saved as (top, left) so a drop outside the lion can put the food back here.
        this.originalPlaces.put(goatsmall.getId(), new Point( layoutParams.topMargin, layoutParams.leftMargin));
        
        this.layoutParams = (RelativeLayout.LayoutParams) zebra.getLayoutParams();
        layoutParams.topMargin = this.windowheight / 2 - this.windowheight / 12;
        layoutParams.leftMargin = this.windowwidth / 2 - this.windowwidth / 4 - this.windowwidth / 6;
        zebra.setLayoutParams(layoutParams);
        this.originalPlaces.put(zebra.getId(), new Point( layoutParams.topMargin, layoutParams.leftMargin));
        
        this.layoutParams = (RelativeLayout.LayoutParams) kangaroosmall.getLayoutParams();
        layoutParams.topMargin = this.windowheight / 2 - this.windowheight / 12;
        layoutParams.leftMargin = this.windowwidth / 2 + this.windowwidth / 4 + this.windowwidth / 12;
        kangaroosmall.setLayoutParams(layoutParams);
        this.originalPlaces.put(kangaroosmall.getId(), new Point( layoutParams.topMargin, layoutParams.leftMargin));
        
        this.layoutParams = (RelativeLayout.LayoutParams) horsesmall.getLayoutParams();
        layoutParams.topMargin = this.windowheight / 2 + this.windowheight / 3 - this.windowheight / 12;
        layoutParams.leftMargin = this.windowwidth / 2 + this.windowwidth / 4;
        horsesmall.setLayoutParams(layoutParams);
        this.originalPlaces.put(horsesmall.getId(), new Point( layoutParams.topMargin, layoutParams.leftMargin));
        
        this.layoutParams = (RelativeLayout.LayoutParams) cabbage.getLayoutParams();
        layoutParams.topMargin = this.windowheight / 2 - this.windowheight / 3 - this.windowheight / 12;
        layoutParams.leftMargin = this.windowwidth / 2 - this.windowwidth / 4 - this.windowwidth / 8;
        cabbage.setLayoutParams(layoutParams);
        this.originalPlaces.put(cabbage.getId(), new Point( layoutParams.topMargin, layoutParams.leftMargin));
        
        this.layoutParams = (RelativeLayout.LayoutParams) orange.getLayoutParams();
        layoutParams.topMargin = this.windowheight / 2 - this.windowheight / 3 - this.windowheight / 12;
        layoutParams.leftMargin = this.windowwidth / 2 + this.windowwidth / 4;
        orange.setLayoutParams(layoutParams);
        this.originalPlaces.put(orange.getId(), new Point( layoutParams.topMargin, layoutParams.leftMargin));
        
        // The six food listeners share one pattern: touches are refused while the wrong-answer
        // sound plays; otherwise the food is raised above the others, follows the finger on
        // ACTION_MOVE and is judged on ACTION_UP.
        this.goatsmall.setOnTouchListener(new View.OnTouchListener() {
            @SuppressWarnings("deprecation")
			@Override
            public boolean onTouch(View v, MotionEvent event) {
            	// Returning false refuses the whole gesture, so no food can be moved while the
            	// wrong-answer sound plays.
            	if(wrongAnswerPlayer!=null && wrongAnswerPlayer.isPlaying())
            		return false;
            	// Raised above the other pictures so they do not hide it while it is dragged.
            	goatsmall.bringToFront();
            	layoutParams = (RelativeLayout.LayoutParams) goatsmall.getLayoutParams();
                // Raw coordinates are screen pixels, the same space beastRegion uses, and they are
                // also used directly as margins.
                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
		                // The margins are set so the view's centre follows the raw finger
		                // position.
		                layoutParams.leftMargin = X-goatsmall.getWidth()+(goatsmall.getWidth()/2);
		                // For a picture 100 pixels high and a finger at raw y 500, the top margin
		                // becomes 500 - 100 + 50 = 450.
		                layoutParams.topMargin = Y-goatsmall.getHeight() + (goatsmall.getHeight()/2);
		                goatsmall.setLayoutParams(layoutParams);
                        break;
                    case MotionEvent.ACTION_UP:
                    	// The drop is judged at the finger point, not by the picture's bounds.
                    	checkDropFood(goatsmall,X,Y);
                        break;
                }
                // Returning true keeps the later move and up events of this gesture coming to this
                // listener.
                return true;
            }
        });
        
        this.zebra.setOnTouchListener(new View.OnTouchListener() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
	        	if( wrongAnswerPlayer!=null && wrongAnswerPlayer.isPlaying() )
	        		return false;
	        	zebra.bringToFront();
                layoutParams = (RelativeLayout.LayoutParams) zebra.getLayoutParams();
                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();
                switch (event.getAction()) {
	                case MotionEvent.ACTION_MOVE:
	                    layoutParams.leftMargin = X-zebra.getWidth()+(zebra.getWidth()/2);
	                    layoutParams.topMargin = Y-zebra.getHeight() + (zebra.getHeight()/2);
	                    zebra.setLayoutParams(layoutParams);
	                    break;
	                case MotionEvent.ACTION_UP:
	                	checkDropFood(zebra,X,Y);
	                    break;
                }
                return true;
            }
        });
        
        this.kangaroosmall.setOnTouchListener(new View.OnTouchListener() {
            @SuppressWarnings("deprecation")
			@Override
            public boolean onTouch(View v, MotionEvent event) {
            	if( wrongAnswerPlayer!=null && wrongAnswerPlayer.isPlaying() )
	        		return false;
	        	
            	kangaroosmall.bringToFront();
                layoutParams = (RelativeLayout.LayoutParams) kangaroosmall.getLayoutParams();
                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
		                layoutParams.leftMargin = X-kangaroosmall.getWidth()+(kangaroosmall.getWidth()/2);
		                layoutParams.topMargin = Y-kangaroosmall.getHeight() + (kangaroosmall.getHeight()/2);
		                kangaroosmall.setLayoutParams(layoutParams);
                        break;
                    case MotionEvent.ACTION_UP:
                    	checkDropFood(kangaroosmall,X,Y);
                        break;
                }
                return true;
            }
        });
        
        this.horsesmall.setOnTouchListener(new View.OnTouchListener() {
            @SuppressWarnings("deprecation")
			@Override
            public boolean onTouch(View v, MotionEvent event) {
            	if( wrongAnswerPlayer!=null && wrongAnswerPlayer.isPlaying() )
	        		return false;
            	horsesmall.bringToFront();
                layoutParams = (RelativeLayout.LayoutParams) horsesmall.getLayoutParams();
                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
		                layoutParams.leftMargin = X-horsesmall.getWidth()+(horsesmall.getWidth()/2);
		                layoutParams.topMargin = Y-horsesmall.getHeight() + (horsesmall.getHeight()/2);
		                horsesmall.setLayoutParams(layoutParams);
                        break;
                    case MotionEvent.ACTION_UP:
                    	checkDropFood(horsesmall,X,Y);
                        break;
                }
                return true;
            }
        });

        
        this.cabbage.setOnTouchListener(new View.OnTouchListener() {
            @SuppressWarnings("deprecation")
			@Override
            public boolean onTouch(View v, MotionEvent event) {
            	if( wrongAnswerPlayer!=null && wrongAnswerPlayer.isPlaying() )
	        		return false;
            	cabbage.bringToFront();
                layoutParams = (RelativeLayout.LayoutParams) cabbage.getLayoutParams();
                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
		                layoutParams.leftMargin = X-cabbage.getWidth()+(cabbage.getWidth()/2);
		                layoutParams.topMargin = Y-cabbage.getHeight() + (cabbage.getHeight()/2);
		                cabbage.setLayoutParams(layoutParams);
                        break;
                    case MotionEvent.ACTION_UP:
                    	checkDropFood(cabbage,X,Y);
                        break;
                }
                return true;
            }
        });
        
        this.orange.setOnTouchListener(new View.OnTouchListener() {
            @SuppressWarnings("deprecation")
			@Override
            public boolean onTouch(View v, MotionEvent event) {
            	if( wrongAnswerPlayer!=null && wrongAnswerPlayer.isPlaying() )
	        		return false;
            	orange.bringToFront();
                layoutParams = (RelativeLayout.LayoutParams) orange.getLayoutParams();
                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
		                layoutParams.leftMargin = X-orange.getWidth()+(orange.getWidth()/2);
		                layoutParams.topMargin = Y-orange.getHeight() + (orange.getHeight()/2);
		                orange.setLayoutParams(layoutParams);
                        break;
                    case MotionEvent.ACTION_UP:
                    	checkDropFood(orange,X,Y);
                        break;
                }
                return true;
            }
        });
        // Each tick shows the whole seconds left, rounded down, so 9500 ms left reads TIME LEFT:9.
        // A tick also restarts the ticking sound whenever it has stopped, so the sound repeats
        // through the round.
        Timer = new CountDownTimer(timer_value, INTERVAL){
        	public void onTick(long millisUntilFinished) {
        		text.setText("TIME LEFT:" + Long.toString(millisUntilFinished / 1000));
        		if (!soundOff && clock_ticking!=null && !clock_ticking.isPlaying())
					clock_ticking.start();
        	}
        	@Override
        	public void onFinish() {          
        		// Released only while still playing; a stopped player is left for cleanup to
        		// release.
        		if(clock_ticking!=null && clock_ticking.isPlaying())
					{
					clock_ticking.release();
					// Setting the player to null after release keeps onTick and the other
					// handlers from starting a released player again.
					clock_ticking=null;
					}
        		buttontimeup.setVisibility(View.VISIBLE);

        		if (!vibrationOff)
        			mVibrator.vibrate(100);
        		if (!soundOff) 
        			wrongAnswerPlayer.start();
        		// A timeout ends the round the same way a wrong answer does: game_over is set and
        		// the activity closes a second later.
        		startIdleTimer();
        	}
        }.start();
        // The interstitial is loaded now so it can be shown when the back key leaves the round.
        requestInterstitialAds();
    }
    /**
     * Judges a dropped food at screen point (x, y). A right food inside beastRegion is hidden and
     * counted, a wrong food inside it loses the round, and a drop outside it sends the food back
     * to its start.
     */
    void checkDropFood(ImageView food, int x, int y) {
    	if(game_over) {
    		returnToOriginalPos(food);
    		return;
    	}
    	// Builds the region on demand if no focus change has happened yet; the flag passed there
    	// is not read.
    	if(beastRegion == null)
    		onWindowFocusChanged(true);
    	if (beastRegion.contains(x, y)) {
    		// Looks up the right-food set for gameType; only lionGame has an entry.
    		if (feastFood.get(gameType).contains(food.getId())) {
    			if (!vibrationOff)
    				mVibrator.vibrate(100);
    			food.setVisibility(View.INVISIBLE);
    			food.setClickable(false);
    			// Counts toward MAX_LION_WINPAGE_COUNT, so with four right foods the fourth right
    			// drop ends the level.
    			CURR_WINPAGE_COUNT++;
    			if (!muteAnimals && !soundOff && win_player != null && !win_player.isPlaying())
    			{
    					win_player.start();
    			}
    			rightAnswer.setVisibility(View.VISIBLE);
    			rightAnswer.startAnimation(AnimationUtils.loadAnimation(Lion.this, android.R.anim.fade_out));
    			if (!vibrationOff)
    				mVibrator.vibrate(100);
    			rightAnswer.setVisibility(View.INVISIBLE);
    			// The timer and the ticking sound are stopped before the next activity starts, so
    			// nothing from this round keeps running.
    			if(CURR_WINPAGE_COUNT==MAX_LION_WINPAGE_COUNT) {
    				if(Timer!=null )
    				{
    					Timer.cancel();
    					Timer=null;
    				}
					if(clock_ticking!=null && clock_ticking.isPlaying())
					{
						clock_ticking.release();
						clock_ticking=null;
					}
    				// The next level gets the same sound, vibration and timer settings.
    				Intent i = new Intent(this,Frog.class);
    				i.putExtra("soundOff", soundOff);
    				i.putExtra("vibrationOff", vibrationOff);
    				i.putExtra("muteAnimals", muteAnimals);
    				// The next activity always gets gameTurn 1, whatever gameType this round had.
    				i.putExtra("gameTurn", 1);
    				i.putExtra("timer_val", timer_value);
    				startActivity(i);
    				finish();
    			}
    	} else {
    		// A wrong food dropped on the lion is hidden, and the round stops at once.
    		food.setVisibility(View.INVISIBLE);
    		wrongAnswer.setVisibility(View.VISIBLE);
    		if(Timer!=null)
    		{
    			Timer.cancel();
    			Timer=null;
    		}
    		// With sound off, the ticking sound is not touched here and is left for cleanup to
    		// release.
    		if( !soundOff )
    		{
    			if(clock_ticking!=null && clock_ticking.isPlaying())
				{
				clock_ticking.release();
				clock_ticking=null;
				}
    			wrongAnswerPlayer.start();
    		}
    		startIdleTimer();
    	}
    } else {
	        	// Outside the lion the drop counts neither way; the food just goes back.
	        	returnToOriginalPos(food);
	        }
	    }
	        
	/**
	 * Restores the margins saved in onCreate, reading the top margin from x and the left margin
	 * from y.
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
		// Rebuilt on every focus change from beast's onCreate margins and its current size. On 480
		// by 800 with a 120 by 120 lion, the rectangle runs from (240, 340) to (360, 460). Before
		// layout the size is zero, which gives an empty rectangle that contains no point.
		int region_y = this.windowheight / 2 - this.windowwidth / 8;
		int region_x = this.windowwidth / 2;
		int region_bottom = region_y + beast.getHeight();
		int region_right = region_x + beast.getWidth();
		beastRegion = new Rect(region_x,region_y,region_right,region_bottom);
		}
	/**
	 * The volume keys change the music stream and show the system volume bar; returning true
	 * consumes them, and all other keys get the default handling.
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent event)  
	{
	    boolean returnValue = false;
	    AudioManager audioManager = 
	         (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	    switch (keyCode)  {
	        case KeyEvent.KEYCODE_VOLUME_UP:
	             audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	             returnValue = true;
	             break;
	        case KeyEvent.KEYCODE_VOLUME_DOWN:
	             audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	             returnValue = true;
	             break;
	        default:
	             returnValue = super.onKeyDown(keyCode, event);
	             break;
	    }
	    return returnValue;
	} 	
	@Override
	public void onBackPressed() {
		// The default back handling finishes the activity; after that the players and timers are
		// released, and the interstitial is shown if it has loaded.
		super.onBackPressed();
		cleanup();		
		if(interstitial!=null && interstitial.isReady())
			interstitial.show();
		}
	@Override
	public void onStop() {
		// Leaving the screen releases the sounds and timers and finishes the activity, so a
		// stopped round is never resumed.
		cleanup();
		super.onStop();
		finish();
		}
	/**
	 * Every stop and release is guarded by a null check, so cleanup can run more than once, for
	 * example from onBackPressed and then onStop.
	 */
	public void cleanup() {
		if(clock_ticking!=null)
			clock_ticking.release();
		if(Timer !=null)
			Timer.cancel();
		if(IdleTimer!=null)
			IdleTimer.cancel();
		if(win_player!=null)
			win_player.release();
		if(wrongAnswerPlayer!=null)
			wrongAnswerPlayer.release();
		// Nulling the fields lets the null checks here and in the handlers skip objects that are
		// already released.
		IdleTimer =null;
		clock_ticking = null;
		win_player = null;
		wrongAnswerPlayer = null;
	}
	/**
	 * Marks the round over and closes the activity after one second. Any earlier idle countdown is
	 * cancelled first, so only one is pending.
	 */
	void startIdleTimer(){
		game_over=true;
		if(IdleTimer!=null)
			IdleTimer.cancel();
		IdleTimer = new CountDownTimer(INTERVAL, INTERVAL){
			// Ticks need no work; only the finish matters.
			public void onTick(long millisUntilFinished) {}
			@Override
			public void onFinish() {
				finish();
        	}
        }.start();
	}
	void requestInterstitialAds() {
		// A new interstitial is built and loaded each time; onBackPressed shows it only once
		// isReady reports it loaded.
		interstitial = new InterstitialAd(this,"YOUR_AD_UNIT_ID");
		AdRequest interstitial_request = new AdRequest();
		interstitial.loadAd(interstitial_request);
		}
}
