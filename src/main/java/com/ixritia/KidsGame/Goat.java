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
 * Screen for the goat round: the player drags items onto the goat. Leaf and grass are accepted;
 * any other item ends the round after a short pause. Two accepted items move on to the Butterfly
 * screen.
 */
public class Goat extends Activity{
	// size of the window 
	int windowheight;
	int windowwidth;
	ImageView mice;
	ImageView bird;
	ImageView fish;
	ImageView elephant;
	ImageView grass;
	ImageView leaf;
	ImageView beast;
	ImageView rightAnswer;
	ImageView wrongAnswer;
	ImageView buttontimeup;
	// the sound effects of the game (wrong answer, win and the ticking clock)
	static MediaPlayer wrongAnswerPlayer = null;
	static MediaPlayer win_player = null;
	static MediaPlayer clock_ticking = null;
	// the params that are used to manipulate the position in the relative layout
	private RelativeLayout.LayoutParams layoutParams;
	// hashmap that contains the feast food for each kind[THE KEY IS THE
	// GAME_NUMBER]
	static Hashtable<Integer, HashSet<Integer>> feastFood;
	// the windows id (gameType) 1--> goat
	final static int goatGame = 1;
	// stateus vars that hold the game type and game status(ended or not)
	static int gameType = -1;
	boolean game_over = false;
	boolean soundOff;
	boolean muteAnimals;
	boolean vibrationOff;
	// the table where we save the original places of the items
	Hashtable<Integer, Point> originalPlaces;
	Vibrator mVibrator;
	// the region of the beast
	Rect beastRegion = null;
	int timer_value;
	/**
	 * the maximum number of counts that will determine the end of the game and
	 * start the next game
	 */
	final static private int MAX_GOAT_WINPAGE_COUNT = 2;

	/**
	 * the current win page count, will be incremented with each animal win,
	 * when reach maximum,the game will end
	 */
	static private int CURR_WINPAGE_COUNT = 0;
	// TextView
	TextView text;
	// the timer that contains the whole time to be counted
	CountDownTimer Timer = null;
	//the timer that is started when answer is wrong or gameover
	CountDownTimer IdleTimer = null;
	final static long INTERVAL = 1000;
	private AdView adView;
	private InterstitialAd interstitial = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goat);
		adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID");
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.goatLayout);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
		// loading media players
		wrongAnswerPlayer = MediaPlayer
				.create(Goat.this, R.raw.wrong_answer);
		win_player = MediaPlayer.create(Goat.this, R.raw.win_clap);
		clock_ticking = MediaPlayer.create(Goat.this, R.raw.clock_ticking);
		// getting the window manager to get the size of the windows ..
		// will be used in spreading the components
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// getting the height of the window
		windowheight = displaymetrics.heightPixels;
		// getting the width of the window
		windowwidth = displaymetrics.widthPixels;
		// restting the currwinpage_count
		CURR_WINPAGE_COUNT = 0;
		// the text that shows the time left
		text = (TextView) findViewById(R.id.text);
		text.setTextColor(Color.RED);
		buttontimeup = (ImageView) findViewById(R.id.buttontimeup);
		// getting the ids of the different buttons
		wrongAnswer = (ImageView) findViewById(R.id.wrongAnswer);
		rightAnswer = (ImageView) findViewById(R.id.rightAnswer);
		elephant = (ImageView) findViewById(R.id.elephant);
		leaf = (ImageView) findViewById(R.id.leaf);
		grass = (ImageView) findViewById(R.id.grass);
		mice = (ImageView) findViewById(R.id.mice);
		fish = (ImageView) findViewById(R.id.fish);
		bird = (ImageView) findViewById(R.id.bird);
		beast = (ImageView) findViewById(R.id.beast);
		// reading the settings passed with the intent
		Intent intentReceive = getIntent();
		soundOff = intentReceive.getBooleanExtra("soundOff", false);
		muteAnimals = intentReceive.getBooleanExtra("muteAnimals", false);
		vibrationOff=intentReceive.getBooleanExtra("vibrationOff", false);
		gameType = intentReceive.getIntExtra("gameTurn", goatGame);
		timer_value = intentReceive.getIntExtra("timer_val", timer_value);

		// initializing the hash table containing the feast of each animal
		feastFood = new Hashtable<Integer, HashSet<Integer>>();
		HashSet<Integer> goatFood = new HashSet<Integer>();
		goatFood.add(leaf.getId());
		goatFood.add(grass.getId());
		feastFood.put(goatGame, goatFood);

		// setting the rightAnswer Button to be invisible and put it in the
		// center
		layoutParams = (RelativeLayout.LayoutParams) rightAnswer
				.getLayoutParams();
		// Only the top-left corner is placed at the window centre, so the image extends down and
		// to the right from there.
		layoutParams.topMargin = windowheight / 2;
		layoutParams.leftMargin = windowwidth / 2;
		rightAnswer.setLayoutParams(layoutParams);
		rightAnswer.setVisibility(View.INVISIBLE);

		// setting the wrongAnswer Button to be invisible
		layoutParams = (RelativeLayout.LayoutParams) wrongAnswer
				.getLayoutParams();
		layoutParams.topMargin = windowheight / 2;
		layoutParams.leftMargin = windowwidth / 2;
		wrongAnswer.setLayoutParams(layoutParams);
		wrongAnswer.setVisibility(View.INVISIBLE);

		// setting the buttontime up to be invsible and put it int he center
		layoutParams = (RelativeLayout.LayoutParams) buttontimeup
				.getLayoutParams();
		layoutParams.topMargin = windowheight / 2;
		// Shifted left by an eighth of the width so the time-up image sits closer to the centre.
		// On a 1080-pixel-wide screen, left = 540 - 135 = 405.
		layoutParams.leftMargin = windowwidth / 2 - (windowwidth / 8);
		buttontimeup.setLayoutParams(layoutParams);
		buttontimeup.setVisibility(View.INVISIBLE);

		beast.setImageResource(R.drawable.goat);
		layoutParams = (RelativeLayout.LayoutParams) beast.getLayoutParams();
		layoutParams.topMargin = windowheight / 2;
		layoutParams.leftMargin = windowwidth / 2;
		beast.setLayoutParams(layoutParams);

		// initializing the locations of the animals
		originalPlaces = new Hashtable<Integer, Point>();

		// the animals locations will be spread according to margins
		layoutParams = (RelativeLayout.LayoutParams) leaf.getLayoutParams();
		// Example on a 1080x1920 screen: top = 960 + 640 - 160 = 1440 and left = 540 - 270 - 135 =
		// 135, which places the leaf in the lower-left area.
		layoutParams.topMargin = windowheight / 2 + windowheight / 3
				- windowheight / 12;
		layoutParams.leftMargin = windowwidth / 2 - windowwidth / 4
				- windowwidth / 8;
		leaf.setLayoutParams(layoutParams);
		// Saved as (topMargin, leftMargin) and read back in the same order by returnToOriginalPos.
		originalPlaces.put(leaf.getId(), new Point(layoutParams.topMargin,
				layoutParams.leftMargin));

		layoutParams = (RelativeLayout.LayoutParams) mice.getLayoutParams();
		layoutParams.topMargin = windowheight / 2 - windowheight / 12;
		layoutParams.leftMargin = windowwidth / 2 - windowwidth / 4
				- windowwidth / 6;
		mice.setLayoutParams(layoutParams);
		originalPlaces.put(mice.getId(), new Point(layoutParams.topMargin,
				layoutParams.leftMargin));

		layoutParams = (RelativeLayout.LayoutParams) bird.getLayoutParams();
		layoutParams.topMargin = windowheight / 2 - windowheight / 12;
		layoutParams.leftMargin = windowwidth / 2 + windowwidth / 4
				+ windowwidth / 12;
		bird.setLayoutParams(layoutParams);
		originalPlaces.put(bird.getId(), new Point(layoutParams.topMargin,
				layoutParams.leftMargin));

		layoutParams = (RelativeLayout.LayoutParams) fish.getLayoutParams();
		layoutParams.topMargin = windowheight / 2 + windowheight / 3
				- windowheight / 12;
		layoutParams.leftMargin = windowwidth / 2 + windowwidth / 4;
		fish.setLayoutParams(layoutParams);
		originalPlaces.put(fish.getId(), new Point(layoutParams.topMargin,
				layoutParams.leftMargin));

		layoutParams = (RelativeLayout.LayoutParams) elephant.getLayoutParams();
		// The elephant and grass sit a third of the height above the centre row. On a
		// 1920-pixel-high screen, top = 960 - 640 - 160 = 160.
		layoutParams.topMargin = windowheight / 2 - windowheight / 3
				- windowheight / 12;
		layoutParams.leftMargin = windowwidth / 2 - windowwidth / 4
				- windowwidth / 8;
		elephant.setLayoutParams(layoutParams);
		originalPlaces.put(elephant.getId(), new Point(layoutParams.topMargin,
				layoutParams.leftMargin));

		layoutParams = (RelativeLayout.LayoutParams) grass.getLayoutParams();
		layoutParams.topMargin = windowheight / 2 - windowheight / 3
				- windowheight / 12;
		layoutParams.leftMargin = windowwidth / 2 + windowwidth / 4;
		grass.setLayoutParams(layoutParams);
		originalPlaces.put(grass.getId(), new Point(layoutParams.topMargin,
				layoutParams.leftMargin));

		leaf.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// ignoring the touch until the sound ends
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying())
					return false;
				leaf.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) leaf
						.getLayoutParams();

				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:

					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					// x - w + w/2 equals x - w/2, which keeps the finger at the item's horizontal
					// centre. For example, with x = 500 and w = 100, the left margin is 450.
					layoutParams.leftMargin = x_cord - leaf.getWidth()
							+ leaf.getWidth() / 2;
					layoutParams.topMargin = y_cord - leaf.getHeight()
							+ leaf.getHeight() / 2;
					leaf.setLayoutParams(layoutParams);
					break;

				case MotionEvent.ACTION_UP:

					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					checkDropFood(leaf, x_cord, y_cord);

					break;

				}

				return true;
			}
		});

		mice.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// ignoring the touch while the wrong answer sound is playing
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying())
					return false;

				mice.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) mice
						.getLayoutParams();

				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:

					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					layoutParams.leftMargin = x_cord - mice.getWidth()
							+ mice.getWidth() / 2;
					layoutParams.topMargin = y_cord - mice.getHeight()
							+ mice.getHeight() / 2;
					mice.setLayoutParams(layoutParams);
					break;

				case MotionEvent.ACTION_UP:

					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					checkDropFood(mice, x_cord, y_cord);

					break;

				}
				return true;

			}

		});

		bird.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// ignoring the touch while the wrong answer sound is playing
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying())
					return false;

				bird.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) bird
						.getLayoutParams();

				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:

					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					layoutParams.leftMargin = x_cord - bird.getWidth()
							+ bird.getWidth() / 2;
					layoutParams.topMargin = y_cord - bird.getHeight()
							+ bird.getHeight() / 2;
					bird.setLayoutParams(layoutParams);
					break;

				case MotionEvent.ACTION_UP:

					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					checkDropFood(bird, x_cord, y_cord);

					break;

				}

				return true;
			}

		});

		fish.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// ignoring the touch while the wrong answer sound is playing
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying())
					return false;

				fish.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) fish
						.getLayoutParams();

				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:

					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					layoutParams.leftMargin = x_cord - fish.getWidth()
							+ fish.getWidth() / 2;
					layoutParams.topMargin = y_cord - fish.getHeight()
							+ fish.getHeight() / 2;
					fish.setLayoutParams(layoutParams);
					break;

				case MotionEvent.ACTION_UP:

					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					checkDropFood(fish, x_cord, y_cord);
					break;

				}

				return true;
			}

		});

		elephant.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// ignoring the touch while the wrong answer sound is playing
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying())
					return false;

				elephant.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) elephant
						.getLayoutParams();

				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:

					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					layoutParams.leftMargin = x_cord - elephant.getWidth()
							+ elephant.getWidth() / 2;
					layoutParams.topMargin = y_cord - elephant.getHeight()
							+ elephant.getHeight() / 2;
					elephant.setLayoutParams(layoutParams);
					break;

				case MotionEvent.ACTION_UP:

					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					checkDropFood(elephant, x_cord, y_cord);
					break;

				}
				return true;
			}

		});

		grass.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// ignoring the touch while the wrong answer sound is playing
				if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying())
					return false;

				grass.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) grass
						.getLayoutParams();

				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:

					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();
					layoutParams.leftMargin = x_cord - grass.getWidth()
							+ grass.getWidth() / 2;
					layoutParams.topMargin = y_cord - grass.getHeight()
							+ grass.getHeight() / 2;
					grass.setLayoutParams(layoutParams);
					break;

				case MotionEvent.ACTION_UP:

					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();
					checkDropFood(grass, x_cord, y_cord);
					break;

				}
				return true;
			}

		});

		// initializing the timer
		Timer = new CountDownTimer(timer_value, INTERVAL) {

			@Override
			public void onFinish() {
				if (clock_ticking != null && clock_ticking.isPlaying()) {
					clock_ticking.release();
					clock_ticking=null;
				}
				buttontimeup.setVisibility(View.VISIBLE);
                if(!vibrationOff){
    				mVibrator.vibrate(100);
                }
				if (!soundOff) {
					wrongAnswerPlayer.start();
				}
				// When time runs out the screen stays visible for one idle second and then closes
				// itself.
				startIdleTimer();
			}

			@Override
			public void onTick(long millisUntilFinished) {

				// Remaining milliseconds divided by 1000 give whole seconds, rounded down; 29500
				// ms shows as 29.
				text.setText("TIME LEFT:"
						+ Long.toString(millisUntilFinished / 1000));

				// The ticking clip is restarted on each tick once it has stopped playing, so it
				// loops for the length of the countdown.
				if (!soundOff && clock_ticking != null
						&& !clock_ticking.isPlaying()) {
					clock_ticking.start();
				}
			}
		}.start();

		requestInterstitialAds();
	}

	/*
	 * called when the user droppes the thing at cordinates (int (x, y)) if the
	 * user dropped the thing into the beast then accept it and show the
	 * right answer icon, else just drop it and move it to its Original Position
	 */

	void checkDropFood(ImageView food, int x, int y) {
		// After the round has ended, a dropped item is sent back to its starting place first.
		if (game_over) {

			// if the game is over and he dropped something(from the motion
			// event to action_move --> return to original position
			returnToOriginalPos(food);
			return;
		}
		// The region is normally built when the window gains focus. Building it here covers a drop
		// that arrives before that first focus callback.
		if (beastRegion == null) {
			onWindowFocusChanged(true);
		}
		// Raw screen coordinates are tested against a rectangle built from layout margins. This
		// only matches while the layout origin sits at the screen's top-left corner.
		if (beastRegion.contains(x, y)) {

			// Only ids registered for the current gameType count as food. Any other dropped item
			// is treated as a wrong answer.
			if (feastFood.get(gameType).contains(food.getId())) {
                if(!vibrationOff){
    				mVibrator.vibrate(100);
                }
				food.setVisibility(View.INVISIBLE);
				food.setClickable(false);
				// right food is eaten
				CURR_WINPAGE_COUNT++;

				if (!muteAnimals && !soundOff && win_player != null
						&& !win_player.isPlaying())
					win_player.start();
				rightAnswer.setVisibility(View.VISIBLE);
				rightAnswer.startAnimation(AnimationUtils.loadAnimation(this,
						android.R.anim.fade_out));
                if(!vibrationOff){
    				mVibrator.vibrate(100);
                }
				rightAnswer.setVisibility(View.INVISIBLE);
				// checking if the number of win pages reached
				if (CURR_WINPAGE_COUNT == MAX_GOAT_WINPAGE_COUNT) {
					if (Timer != null ) {
						Timer.cancel();
						Timer=null;
					}
					if(clock_ticking !=null && clock_ticking.isPlaying()){
						clock_ticking.release();
						clock_ticking=null;
					}
					// The next screen receives the same settings this screen was started with, so
					// the player's sound, vibration and timer choices carry over.
					Intent i = new Intent(Goat.this, Butterfly.class);
					i.putExtra("soundOff", soundOff);
					i.putExtra("vibrationOff", vibrationOff);
					i.putExtra("muteAnimals", muteAnimals);
					i.putExtra("gameTurn", goatGame);
					i.putExtra("timer_val", timer_value);
					startActivity(i);
					// finish() removes this screen from the back stack, so pressing back on the
					// next screen does not return here.
					finish();
				} // if

			} else {

				// A wrong item is hidden rather than returned, and the countdown is cancelled. The
				// idle timer then closes the screen after one second.
				food.setVisibility(View.INVISIBLE);
				wrongAnswer.setVisibility(View.VISIBLE);
				if (Timer != null) {
					Timer.cancel();
					Timer=null;
				}
				if(!soundOff){
					if(clock_ticking != null && clock_ticking.isPlaying()){
						clock_ticking.release();
						clock_ticking=null;	
					}
					wrongAnswerPlayer.start();
				}
				// startIdleTimer also sets game_over, so any drag that finishes during the pause
				// is sent back to its original place.
				startIdleTimer();
			}

		}

		else {
			// if not in beast region..return to orig position
			returnToOriginalPos(food);
		}

	}// dropFood

	// return the food to its original place i.e before dragging
	private void returnToOriginalPos(ImageView food) {
		// The margins are stored as Point(top, left). Point.x therefore holds topMargin and
		// Point.y holds leftMargin, and the reads below must keep that swap.
		layoutParams = (RelativeLayout.LayoutParams) food.getLayoutParams();
		Point margins = originalPlaces.get(food.getId());
		layoutParams.topMargin = margins.x;
		layoutParams.leftMargin = margins.y;
		food.setLayoutParams(layoutParams);

	}// returnToOriginalPos

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		int left, top, right, bottom;
		// The goat's top-left margins are set to the window centre in onCreate. The rectangle
		// spans the goat's measured size from that corner; for example, on a 1080x1920 screen with
		// a 200x200 goat it is (540,960)-(740,1160).
		top = windowheight / 2;
		left = windowwidth / 2;
		// getHeight and getWidth are 0 before layout, which would give an empty region. That is
		// why this is rebuilt on focus, once the views have been measured.
		bottom = top + beast.getHeight();
		right = left + beast.getWidth();
		beastRegion = new Rect(left, top, right, bottom);
	}

	@Override
	// to adjust the volume with the hardware volume key
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The volume keys are routed to STREAM_MUSIC, the default stream for MediaPlayer, so they
		// change the game sounds rather than the ringer.
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			handled = true;
			break;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			handled = true;
			break;

		default:
			handled = super.onKeyDown(keyCode, event);

		}

		return handled;

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super.onBackPressed, which finishes the activity; cleanup then stops
		// whatever sounds and timers are still active.
		cleanup();
		
		if(interstitial !=null && interstitial.isReady())
			interstitial.show();
	}

	@Override
	public void onStop() {
		// cleanup runs before super.onStop, so sounds and timers stop while the activity is still
		// valid. Leaving the screen by any route also finishes it.
		cleanup();
		super.onStop();
		this.finish();
	}

	/**
	 * Releases every player and stops every timer that is not null, then clears the references. The
	 * players are static, so clearing them also makes any later null checks skip them.
	 */
	public void cleanup() {

		if (clock_ticking != null) 
			clock_ticking.release();

		if (Timer != null) 
			Timer.cancel();

		if (IdleTimer != null)
			IdleTimer.cancel(); 
		
		if (win_player != null) 
			win_player.release();
		
		if (wrongAnswerPlayer != null)
			wrongAnswerPlayer.release();

		IdleTimer=null;clock_ticking=null;win_player=null;wrongAnswerPlayer=null;
		
	}

	/**
	 * Marks the round as over and replaces any pending idle timer. A single one-second countdown
	 * then closes the screen.
	 */
	void startIdleTimer() {
		game_over = true;
		if (IdleTimer != null) 
			IdleTimer.cancel();
		// A duration and interval of 1000 ms each means onFinish fires after about one second.
		IdleTimer=new CountDownTimer(INTERVAL,INTERVAL) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				// nothing to do on each tick
			}
			
			@Override
			public void onFinish() {
                Goat.this.finish();
			}
		}.start();
	}

	void requestInterstitialAds() {

		// added to display intersitial
		interstitial = new InterstitialAd(this, "YOUR_AD_UNIT_ID");

		AdRequest adRequest = new AdRequest();

		// Initiate a generic request to load it with an ad
		interstitial.loadAd(adRequest);

	}// requestIntersitialAds

}// mainClass
