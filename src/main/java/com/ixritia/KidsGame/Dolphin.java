/*
 * Runs one timed feeding round: six food images are laid out around a central animal image, and
 * the player drags them onto it. Each touch listener moves its image under the finger and, on
 * release, hands the drop point to checkDropFood, which tests it against beastRegion and the food
 * set in feastFood. Three right drops open the Pegion screen with the same settings. A wrong drop
 * or the countdown ending sets game_over and starts a one-second timer that closes the screen. The
 * media players and win count are static; onCreate sets them up and cleanup releases the players.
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
import android.util.Log;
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

/*
 * Dolphin Game - Drag the food to dolphin's belly
 */
public class Dolphin extends Activity{
	/**
	 * These three flags come from the launching intent and are passed on unchanged to the next
	 * screen; soundOff silences every player, while muteAnimals silences only the win clap.
	 */
	boolean muteAnimals;
	boolean soundOff;
	boolean vibrationOff;
	ImageView goatsmall,beast,wrongAnswer,rightAnswer;
	ImageView squid,shrimp,fish,hensmall,bone,buttontimeup;
	/**
	 * Scratch reference shared by onCreate, every touch listener and returnToOriginalPos; each use
	 * reloads it from the view before changing margins.
	 */
	private RelativeLayout.LayoutParams layoutParams;
	/**
	 * Key into feastFood, read from the gameTurn extra; onCreate fills only the dolphinGame (1)
	 * key, which is also the default.
	 */
	static int gameType=-1;
	int windowheight,windowwidth;
	TextView text;
	/**
	 * Maps a game type to the view ids of the foods that count as right. Here that is squid, fish
	 * and shrimp, so goatsmall, hensmall and bone are the wrong choices.
	 */
	static Hashtable<Integer,HashSet<Integer>>feastFood;
	static MediaPlayer wrongAnswerPlayer=null,win_player=null,clock_ticking=null;
	Vibrator mVibrator;
	boolean game_over=false;
	/**
	 * Home margins per food view id, stored as Point(top, left), so x holds the top margin and y
	 * holds the left margin.
	 */
	Hashtable<Integer,Point>originalPlaces;
	/**
	 * Drop target, in the same coordinates as the beast's margins; built lazily by
	 * onWindowFocusChanged.
	 */
	Rect beastRegion=null;
	CountDownTimer Timer=null,IdleTimer=null;
	/**
	 * Round length in milliseconds for the countdown, taken from the timer_val extra and handed on
	 * to the next screen.
	 */
	int timer_value;
	/**
	 * Right drops so far. It is compared with MAX_DOLPHIN_WINPAGE_COUNT after each right drop, so
	 * with three right foods the third one ends the round.
	 */
	private static int CURR_WINPAGE_COUNT=0;
	private static final int MAX_DOLPHIN_WINPAGE_COUNT=3;
	static final int dolphinGame=1;
	static final long INTERVAL=1000;
	private AdView adView;
	
private InterstitialAd interstitial = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dolphin);
		
		// Create an ad
		adView  = new AdView(this, AdSize.SMART_BANNER,"YOUR_AD_UNIT_ID");
		
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.dolphinLayout);
		
		// Add the adView to it
		layout.addView(adView);

		// Initiate a generic request to load it with an ad
		adView.loadAd(new AdRequest());
		
		Log.d("FeedGame", "Dolphin->onCreate - create media players");
		// MediaPlayer.create returns null when it fails; ticking and win playback check for null
		// before starting.
		wrongAnswerPlayer=MediaPlayer.create(this, R.raw.wrong_answer);
		win_player=MediaPlayer.create(this, R.raw.win_clap);
		clock_ticking=MediaPlayer.create(this,R.raw.clock_ticking);
		
		Log.d("FeedGame", "Dolphin->onCreate - Set the display metrics");
		DisplayMetrics displaymetrics = new DisplayMetrics();
		// Every position below is a fraction of this window size, computed with integer division.
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		mVibrator=(Vibrator)getSystemService(VIBRATOR_SERVICE);
		windowheight = displaymetrics.heightPixels;
		windowwidth = displaymetrics.widthPixels;
		// The count is static, so it must be cleared here or a count left from an earlier round
		// would carry over.
		CURR_WINPAGE_COUNT=0;

		Log.d("FeedGame", "Dolphin->onCreate - Get the buttons view id");
		text=(TextView)findViewById(R.id.text);
		text.setTextColor(Color.RED);
		buttontimeup=(ImageView)findViewById(R.id.buttontimeup);
		wrongAnswer=(ImageView)findViewById(R.id.wrongAnswer);
		rightAnswer=(ImageView)findViewById(R.id.rightAnswer);
		bone=(ImageView)findViewById(R.id.bone);
		goatsmall=(ImageView) findViewById(R.id.goatsmall);
		squid=(ImageView) findViewById(R.id.squid);
		fish=(ImageView) findViewById(R.id.fish);
		shrimp=(ImageView) findViewById(R.id.shrimp);
		hensmall=(ImageView) findViewById(R.id.hensmall);
		beast=(ImageView) findViewById(R.id.beast);


		Log.d("FeedGame", "Dolphin->onCreate - Get the Intent values from previous activity");
		Intent intentReceive=getIntent();
		muteAnimals=intentReceive.getBooleanExtra("muteAnimals", false);
		soundOff=intentReceive.getBooleanExtra("soundOff", false);
		vibrationOff=intentReceive.getBooleanExtra("vibrationOff",false);
		gameType=intentReceive.getIntExtra("gameTurn",dolphinGame);
		// Without a timer_val extra, the field keeps its current value.
		timer_value=intentReceive.getIntExtra("timer_val", timer_value);
		
		
		// Rebuilt on each onCreate. The set holds view ids, which checkDropFood compares with the
		// dropped view's id.
		feastFood=new Hashtable<Integer, HashSet<Integer>>();
		HashSet<Integer> dolphinfoodSet=new HashSet<Integer>();
		dolphinfoodSet.add(squid.getId());
		dolphinfoodSet.add(fish.getId());
		dolphinfoodSet.add(shrimp.getId());
		feastFood.put(dolphinGame,dolphinfoodSet);
	
		
		Log.d("FeedGame", "Dolphin->onCreate - Set the beast Image");
		beast.setImageResource(R.drawable.dolphin);
		layoutParams=(RelativeLayout.LayoutParams) beast.getLayoutParams();	
		// The beast's top sits a twelfth of the height above the middle, and its left edge a
		// quarter of the height left of the middle. On a 720x1280 portrait screen that gives top
		// 640-106=534 and left 360-320=40. onWindowFocusChanged repeats these formulas for the
		// drop region.
		layoutParams.topMargin=(windowheight/2)-(windowheight/12);
		layoutParams.leftMargin=(windowwidth/2)-(windowheight/4);	
		beast.setLayoutParams(layoutParams);
		
		originalPlaces=new Hashtable<Integer, Point>();
		
		Log.d("FeedGame", "Dolphin->onCreate - Set the right answer ID");
		layoutParams=(RelativeLayout.LayoutParams) rightAnswer.getLayoutParams();	
		// The right and wrong markers both start at the screen centre, hidden until a drop shows
		// one.
		layoutParams.topMargin=(windowheight/2);
		layoutParams.leftMargin=(windowwidth/2);	
		rightAnswer.setLayoutParams(layoutParams);
		rightAnswer.setVisibility(View.INVISIBLE);
		
		Log.d("FeedGame", "Dolphin->onCreate - Set the wrong answer ID");
		layoutParams=(RelativeLayout.LayoutParams) wrongAnswer.getLayoutParams();	
		layoutParams.topMargin=(windowheight/2);
		layoutParams.leftMargin=(windowwidth/2);	
		wrongAnswer.setLayoutParams(layoutParams);
		wrongAnswer.setVisibility(View.INVISIBLE);

		layoutParams=(RelativeLayout.LayoutParams) buttontimeup.getLayoutParams();	
		layoutParams.topMargin=(windowheight/2);
		// The time-up image is shifted left of centre by an eighth of the width.
		layoutParams.leftMargin=(windowwidth/2)-(windowwidth/8);	
		buttontimeup.setLayoutParams(layoutParams);
		buttontimeup.setVisibility(View.INVISIBLE);
		
		Log.d("FeedGame", "Dolphin->onCreate - Set eatable Goatsmall");
		layoutParams=(RelativeLayout.LayoutParams) goatsmall.getLayoutParams();	
		layoutParams.topMargin=(windowheight/2)+(windowheight/3)-(windowheight/12);	
		layoutParams.leftMargin=(windowwidth/2)-(windowwidth/4)-(windowwidth/8);
		goatsmall.setLayoutParams(layoutParams);
		// Saved after the margins are set, so a missed or late drop can send this food back here.
		originalPlaces.put(goatsmall.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));
		
		Log.d("FeedGame", "Dolphin->onCreate - Set eatable shrimp");
		layoutParams=(RelativeLayout.LayoutParams) shrimp.getLayoutParams();	
		layoutParams.topMargin=(windowheight/2)-(windowheight/12);	
		layoutParams.leftMargin=(windowwidth/2)-(windowwidth/4)-(windowwidth/6);
		shrimp.setLayoutParams(layoutParams);
		originalPlaces.put(shrimp.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));
		
		Log.d("FeedGame", "Dolphin->onCreate - Set eatable squid");
		layoutParams=(RelativeLayout.LayoutParams) squid.getLayoutParams();	
		layoutParams.topMargin=(windowheight/2)-(windowheight/12);	
		// Squid sits right of centre by a quarter plus a twelfth of the width, e.g. 360+180+60=600
		// on a 720-pixel-wide screen.
		layoutParams.leftMargin=(windowwidth/2)+(windowwidth/4)+(windowwidth/12);
		squid.setLayoutParams(layoutParams);
		originalPlaces.put(squid.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));

		Log.d("FeedGame", "Dolphin->onCreate - Set eatable fish");
		layoutParams=(RelativeLayout.LayoutParams) fish.getLayoutParams();	
		layoutParams.topMargin=(windowheight/2)+(windowheight/3)-(windowheight/12);	
		layoutParams.leftMargin=(windowwidth/2)+(windowwidth/4);
		fish.setLayoutParams(layoutParams);
		originalPlaces.put(fish.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));
		
		Log.d("FeedGame", "Dolphin->onCreate - Set eatable tomoto");
		layoutParams=(RelativeLayout.LayoutParams) hensmall.getLayoutParams();	
		// Hen and bone form the top row, a third of the height above the shrimp and squid row;
		// goat and fish form the bottom row, a third below it.
		layoutParams.topMargin=(windowheight/2)-(windowheight/3)-(windowheight/12);	
		layoutParams.leftMargin=(windowwidth/2)-(windowwidth/4)-(windowwidth/8);
		hensmall.setLayoutParams(layoutParams);
		originalPlaces.put(hensmall.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));
		
		Log.d("FeedGame", "Dolphin->onCreate - Set eatable bone");
		layoutParams=(RelativeLayout.LayoutParams) bone.getLayoutParams();	
		layoutParams.topMargin=(windowheight/2)-(windowheight/3)-(windowheight/12);	
		layoutParams.leftMargin=(windowwidth/2)+(windowwidth/4);
		bone.setLayoutParams(layoutParams);
		originalPlaces.put(bone.getId(), new Point(layoutParams.topMargin,layoutParams.leftMargin));
		
		
		Log.d("FeedGame", "Dolphin->onCreate - Set the button listeners");
		goatsmall.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Like the other foods, this one ignores a touch while wrong_answer plays.
				if(wrongAnswerPlayer!=null && wrongAnswerPlayer.isPlaying()){return false;}
				// Raising the dragged image keeps it drawn above the other images while it moves.
				goatsmall.bringToFront();
				layoutParams=(RelativeLayout.LayoutParams) goatsmall.getLayoutParams();	
				switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						int x_cord = (int) event.getRawX();
						int y_cord = (int) event.getRawY();
						// Subtracting the full width and adding back half centres the image on the
						// finger: a 100-pixel-wide image at raw x 300 gets left margin
						// 300-100+50=250.
						layoutParams.leftMargin=x_cord-goatsmall.getWidth()+(goatsmall.getWidth()/2);
						layoutParams.topMargin=y_cord-goatsmall.getHeight()+(goatsmall.getHeight()/2);
						goatsmall.setLayoutParams(layoutParams);
						break;
											
					// Only the release point is judged; the image's current margins play no part
					// in the hit test.
					case MotionEvent.ACTION_UP:
						 x_cord = (int) event.getRawX();
						 y_cord = (int) event.getRawY();
						 checkDropFood(goatsmall,x_cord,y_cord);
						 break;
				}
				// Returning true consumes the gesture, so this listener keeps receiving the move
				// and up events that follow the down event.
				return true;
			}
		});
		// The shrimp, squid, fish, hen and bone listeners repeat the goat's logic, so any change
		// to dragging must be made in all six.
		shrimp.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(wrongAnswerPlayer!=null && wrongAnswerPlayer.isPlaying())
					return false;
				shrimp.bringToFront();
				layoutParams=(RelativeLayout.LayoutParams) shrimp.getLayoutParams();	
				switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						int x_cord = (int) event.getRawX();
						int y_cord = (int) event.getRawY();
						layoutParams.leftMargin=x_cord-shrimp.getWidth()+(shrimp.getWidth()/2);
						layoutParams.topMargin=y_cord-shrimp.getHeight()+(shrimp.getHeight()/2);
						shrimp.setLayoutParams(layoutParams);
						break;
						
					case MotionEvent.ACTION_UP:
						 x_cord = (int) event.getRawX();
						 y_cord = (int) event.getRawY();
						 checkDropFood(shrimp,x_cord,y_cord);
						 break;
				}
				return true;
			}
		});
		squid.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(wrongAnswerPlayer!=null && wrongAnswerPlayer.isPlaying())
					return false;
				squid.bringToFront();
				layoutParams=(RelativeLayout.LayoutParams) squid.getLayoutParams();	
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					layoutParams.leftMargin=x_cord-squid.getWidth()+(squid.getWidth()/2);
					layoutParams.topMargin=y_cord-squid.getHeight()+(squid.getHeight()/2);
					squid.setLayoutParams(layoutParams);
					break;
					
				case MotionEvent.ACTION_UP:
					 x_cord = (int) event.getRawX();
					 y_cord = (int) event.getRawY();
					 checkDropFood(squid,x_cord,y_cord);
					 break;
				}
				return true;
			}
		});
		fish.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(wrongAnswerPlayer!=null && wrongAnswerPlayer.isPlaying())
					return false;
				fish.bringToFront();
				layoutParams=(RelativeLayout.LayoutParams) fish.getLayoutParams();	
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					layoutParams.leftMargin=x_cord-fish.getWidth()+(fish.getWidth()/2);
					layoutParams.topMargin=y_cord-fish.getHeight()+(fish.getHeight()/2);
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
		hensmall.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(wrongAnswerPlayer!=null && wrongAnswerPlayer.isPlaying())
					return false;
				hensmall.bringToFront();
				layoutParams=(RelativeLayout.LayoutParams) hensmall.getLayoutParams();	
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					layoutParams.leftMargin=x_cord-hensmall.getWidth()+(hensmall.getWidth()/2);
					layoutParams.topMargin=y_cord-hensmall.getHeight()+(hensmall.getHeight()/2);
					hensmall.setLayoutParams(layoutParams);
					break;
					
				case MotionEvent.ACTION_UP:
					 x_cord = (int) event.getRawX();
					 y_cord = (int) event.getRawY();
					 checkDropFood(hensmall,x_cord,y_cord);
					 break;
				}
				return true;
			}
		});
		bone.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(wrongAnswerPlayer!=null && wrongAnswerPlayer.isPlaying())
					return false;
				bone.bringToFront();
				layoutParams=(RelativeLayout.LayoutParams) bone.getLayoutParams();	
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					layoutParams.leftMargin=x_cord-bone.getWidth()+(bone.getWidth()/2);
					layoutParams.topMargin=y_cord-bone.getHeight()+(bone.getHeight()/2);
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
		
		// Counts down timer_value milliseconds, ticking once per INTERVAL (1000 ms).
		Timer=new CountDownTimer(timer_value,INTERVAL){
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 9500 ms left shows 9.
				text.setText("TIME LEFT:"+Long.toString(millisUntilFinished/1000));
				// Restarting the ticking sound whenever it has stopped keeps it going for the
				// whole round.
				if(soundOff==false && clock_ticking!=null && clock_ticking.isPlaying()==false)
					clock_ticking.start();
			}
			public void onFinish() {
				if(clock_ticking!=null && clock_ticking.isPlaying())
				{
					clock_ticking.release();
					// Nulled after release because a released MediaPlayer cannot start again, and
					// onTick only starts it when it is non-null.
					clock_ticking=null;
				}
				// Running out of time ends the round the same way as a wrong drop: the time-up
				// image shows, the wrong sound plays, and startIdleTimer sets game_over and closes
				// the screen a second later.
				buttontimeup.setVisibility(View.VISIBLE);
				if(vibrationOff==false)
					mVibrator.vibrate(100);
				if(soundOff==false)
				{
					wrongAnswerPlayer.start();
				}
				startIdleTimer();
			}
		}.start();	
		
		requestInterstitialAds();				//request the ads in background
	}
	/**
	 * Judges one release. Outside the beast, the food goes home. Inside it, a food in feastFood's
	 * set for gameType counts as right, and any other food ends the round.
	 */
	void checkDropFood(ImageView food,int x_cord,int y_cord)
	{
		// After time runs out or a wrong answer, the food is only sent back home.
		if(game_over)
		{
			returnToOriginalPos(food);
			return;
		}
		// If no focus change has built the region yet, it is built here from the beast's current
		// size.
		if(beastRegion==null)
			onWindowFocusChanged(true);
		
		// The raw screen point of the release is tested against the region.
		if(beastRegion.contains(x_cord, y_cord))
		{
			if(feastFood.get(gameType).contains(food.getId()))
			{
				if(vibrationOff==false)
					mVibrator.vibrate(100);
				// Hiding a right food keeps it from being dragged again, so each right food counts
				// once.
				food.setVisibility(View.INVISIBLE);
				food.setClickable(false);
				
				CURR_WINPAGE_COUNT++;
				if(muteAnimals==false && soundOff==false && win_player!=null && win_player.isPlaying()==false)
				{
					win_player.start();
				}
				rightAnswer.setVisibility(View.VISIBLE);
				rightAnswer.startAnimation(AnimationUtils.loadAnimation(Dolphin.this,android.R.anim.fade_out));
				if(vibrationOff==false)
					mVibrator.vibrate(100);
				rightAnswer.setVisibility(View.INVISIBLE);
				// Reaching MAX_DOLPHIN_WINPAGE_COUNT (3) means every right food has been fed.
				if(CURR_WINPAGE_COUNT==MAX_DOLPHIN_WINPAGE_COUNT)
				{
					// The countdown and ticking sound are stopped before leaving, so onTick does
					// not touch the player after this screen moves on.
					if(Timer!=null)
					{
						Timer.cancel();
						Timer=null;
					}
					if(clock_ticking!=null && clock_ticking.isPlaying())
					{
						clock_ticking.release();
						clock_ticking=null;
					}
					// The next screen gets the same settings and round length, with gameTurn fixed
					// at 1.
					Intent i=new Intent(this, Pegion.class);
					i.putExtra("soundOff", soundOff);
					i.putExtra("vibrationOff", vibrationOff);
					i.putExtra("muteAnimals", muteAnimals);
					i.putExtra("gameTurn", 1);
					i.putExtra("timer_val", timer_value);
					startActivity(i);
					// Finishing leads to onStop, where cleanup releases this screen's players.
					finish();
				} 
			} 		
			else
			{
				// A wrong food disappears and the round ends. The countdown is cancelled so its
				// onFinish cannot run the time-up path as well.
				food.setVisibility(View.INVISIBLE);
				wrongAnswer.setVisibility(View.VISIBLE);
				if(Timer!=null)
				{
					Timer.cancel();
					Timer=null;
				}
				if(soundOff==false)
				{
					// The ticking player is released and dropped so the timer's onTick cannot
					// restart it.
					if(clock_ticking!=null && clock_ticking.isPlaying())
					{
						clock_ticking.release();
						clock_ticking=null;
					}
					wrongAnswerPlayer.start();
				}
				// startIdleTimer sets game_over, so drops during the final second only send food
				// home.
				startIdleTimer();
			}
		}
		else
		{
			// A miss leaves the round running and puts the food back at its saved place.
			returnToOriginalPos(food);
		}
	}
	private void returnToOriginalPos(ImageView food) 
	{
		layoutParams=(RelativeLayout.LayoutParams) food.getLayoutParams();
		// onCreate stores an entry for each of the six draggable foods, so every view the
		// listeners pass in has a Point here.
		Point margins=originalPlaces.get(food.getId());
		layoutParams.topMargin=margins.x;
		layoutParams.leftMargin=margins.y;
		
		food.setLayoutParams(layoutParams);		
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		int top,bottom,left,right;
		top=(windowheight/2)-(windowheight/12);
		left=(windowwidth/2)-(windowheight/4);
		bottom=top+beast.getHeight();
		right=left+beast.getWidth();		
		beastRegion=new Rect(left,top,right,bottom);
	}
	@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)  {
		// Volume keys change the music stream and show the system volume bar, and are consumed;
		// other keys get the default handling.
		AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
	    boolean returnValue;
	    switch (keyCode){
	        case KeyEvent.KEYCODE_VOLUME_UP:
	            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	            returnValue=true;
	            break;
	        case KeyEvent.KEYCODE_VOLUME_DOWN:
	            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	            returnValue=true;
	            break;
	        default:
	            returnValue=super.onKeyDown(keyCode, event);
	    }
	    return returnValue;
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the screen. cleanup then stops the timers and players, and
		// the interstitial is shown only if it has finished loading.
		super.onBackPressed();
		cleanup();
		
		if ((this.interstitial != null) && (this.interstitial.isReady())) 
		{ 
			this.interstitial.show(); 
		} 	
		
	}
	@Override
	public void onStop() {
		// Leaving the screen for any reason releases everything and finishes it, so the round does
		// not resume when the user comes back.
		cleanup();
		super.onStop();
		this.finish();
	}
	/**
	 * Stops every timer, releases every player and drops the static player references. It runs from
	 * both onStop and onBackPressed, so it must tolerate being called twice, which the null checks
	 * allow.
	 */
	public void cleanup()
	{
		if(clock_ticking!=null)
			clock_ticking.release();
		if(Timer!=null)
			Timer.cancel();
		if(IdleTimer!=null)
			IdleTimer.cancel();
		if(win_player!=null)
			win_player.release();
		if(wrongAnswerPlayer!=null)
			wrongAnswerPlayer.release();

		IdleTimer=null;
		clock_ticking=null;
		win_player=null;
		wrongAnswerPlayer=null;
	}
	//Will run this timer on answer complete
	void startIdleTimer()
	{
		// Set first, so any drop from now until the screen closes only sends the food home.
		game_over=true;
		// Cancelling an earlier idle timer keeps at most one close pending.
		if(IdleTimer!=null)
			IdleTimer.cancel();
		// A single one-second countdown whose finish closes the screen; its tick does nothing.
		IdleTimer=new CountDownTimer(INTERVAL,INTERVAL){
			@Override
			public void onTick(long millisUntilFinished) {}
			@Override
			public void onFinish() {
				Dolphin.this.finish();
			}
		}.start();
	}
	void requestInterstitialAds()
	{
	   // Loads in the background from onCreate; onBackPressed shows it only when isReady reports
	   // that it has loaded.
	   this.interstitial = new InterstitialAd(this,"YOUR_AD_UNIT_ID");
	   AdRequest adRequest = new AdRequest(); 
	   interstitial.loadAd(adRequest); 		
	}
}
