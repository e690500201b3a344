/*
 * Runs one round of a drag-and-drop feeding game: the player drags food pictures onto a pigeon
 * picture before a countdown ends. onCreate places every picture at a fraction of the screen size,
 * records each food's start margins, gives each a touch listener and starts a one-second-tick
 * countdown. Every drop goes to checkDropFood, which tests the drop point against the pigeon's
 * rectangle and the allowed-food set for the current game type. Four right drops open the Fox
 * screen with the same settings; a wrong drop or the countdown ending sets game_over and closes
 * the screen a second later. The players, timers and ads are released in cleanup on back press or
 * stop.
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

public class Pegion extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pegion);

		// The banner is added into the same RelativeLayout as the game pictures and starts loading
		// at once.
		adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID");
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.pegionLayout);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
		
		// These players go into static fields, so every instance of this screen shares them;
		// cleanup releases them and sets them to null.
		clock_ticking = MediaPlayer.create(Pegion.this, R.raw.clock_ticking);
		wrongAnswerPlayer = MediaPlayer.create(Pegion.this, R.raw.wrong_answer);
		win_player = MediaPlayer.create(Pegion.this, R.raw.win_clap);

		DisplayMetrics displaymetrics = new DisplayMetrics();

		// The screen's pixel width and height drive every margin set below and the pigeon's hit
		// rectangle.
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		mVibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

		windowheight = displaymetrics.heightPixels;
		windowwidth = displaymetrics.widthPixels;

		// The count is static and would otherwise carry over from an earlier round; it must start
		// at zero because a round ends when it reaches four.
		CURR_WINPAGE_COUNT = 0;

		text = (TextView) findViewById(R.id.text);
		text.setTextColor(Color.RED);

		buttontimeup = (ImageView) findViewById(R.id.buttontimeup);

		wrongAnswer = (ImageView) findViewById(R.id.wrongAnswer);
		rightAnswer = (ImageView) findViewById(R.id.rightAnswer);

		deer = (ImageView) findViewById(R.id.deer);
		seeds = (ImageView) findViewById(R.id.seeds);
		wheat = (ImageView) findViewById(R.id.wheat);
		bird = (ImageView) findViewById(R.id.bird);
		strawberry = (ImageView) findViewById(R.id.strawberry);
		corn = (ImageView) findViewById(R.id.corn);

		beast = (ImageView) findViewById(R.id.beast);

		Intent intentReceive = getIntent();
		muteAnimals = intentReceive.getBooleanExtra("muteAnimals", false);
		soundOff = intentReceive.getBooleanExtra("soundOff", false);
		vibrationOff = intentReceive.getBooleanExtra("vibrationOff", false);
		// With no extra given, the fallback is the field's current value, which is 0 on a new
		// instance.
		timer_value = intentReceive.getIntExtra("timer_val", timer_value);

		// gameType is the key into feastFood; only pegionGame has a food set, and it is also the
		// fallback when the extra is missing.
		gameType = intentReceive.getIntExtra("gameTurn", pegionGame);
		feastFood = new Hashtable<Integer, HashSet<Integer>>();
		HashSet<Integer> pegionFood = new HashSet<Integer>();

		// Seeds, corn, wheat and strawberry count as right; bird and deer are left out, so
		// dropping them on the pigeon ends the round. The set size of four matches
		// MAX_PEGION_WINPAGE_COUNT.
		pegionFood.add(seeds.getId());
		pegionFood.add(corn.getId());
		pegionFood.add(wheat.getId());
		pegionFood.add(strawberry.getId());

		feastFood.put(pegionGame, pegionFood);
		layoutParams = (RelativeLayout.LayoutParams) rightAnswer.getLayoutParams();
		// The right and wrong markers start hidden at the screen centre; checkDropFood only
		// toggles their visibility.
		layoutParams.topMargin = windowheight / 2;
		layoutParams.leftMargin = windowwidth / 2;
		rightAnswer.setLayoutParams(layoutParams);
		rightAnswer.setVisibility(View.INVISIBLE);

		layoutParams = (RelativeLayout.LayoutParams) wrongAnswer.getLayoutParams();
		layoutParams.topMargin = windowheight / 2;
		layoutParams.leftMargin = windowwidth / 2;
		wrongAnswer.setLayoutParams(layoutParams);
		wrongAnswer.setVisibility(View.INVISIBLE);

		layoutParams = (RelativeLayout.LayoutParams) buttontimeup.getLayoutParams();
		layoutParams.topMargin = windowheight / 2;
		// The time-up image sits one eighth of the width left of centre, the same left margin as
		// the pigeon.
		layoutParams.leftMargin = (windowwidth / 2) - (windowwidth / 8);
		buttontimeup.setLayoutParams(layoutParams);
		buttontimeup.setVisibility(View.INVISIBLE);

		beast.setImageResource(R.drawable.pegion);
		layoutParams = (RelativeLayout.LayoutParams) beast.getLayoutParams();
		// For a 800x1200 screen: top = 600 - 300 + 100 = 400, left = 400 - 100 = 300.
		// onWindowFocusChanged repeats this formula for the hit rectangle, so the two must be
		// changed together.
		layoutParams.topMargin = (windowheight / 2) - (windowheight / 4) + (windowheight / 12);
		layoutParams.leftMargin = (windowwidth / 2) - (windowwidth / 8);
		beast.setLayoutParams(layoutParams);

		// Maps each food view id to its starting margins so a dropped item can snap back.
		originalPlaces = new Hashtable<Integer, Point>();

/*********************************************************************************************************************************/
/**																															    							 		*/
/**																																								*/
/**																			  SEEDS                                                                   *//**/
/*********************************************************************************************************************************/

		layoutParams = (RelativeLayout.LayoutParams) seeds.getLayoutParams();

		// For 800x1200: top = (600 + 400) - 100 = 900, left = 400 - 200 - 100 = 100, bottom left
		// of the screen.
		layoutParams.topMargin = ((windowheight / 2) + (windowheight / 3)) - (windowheight / 12);
		layoutParams.leftMargin = (windowwidth / 2) - (windowwidth / 4) - (windowwidth / 8);
		seeds.setLayoutParams(layoutParams);
		// The Point holds topMargin in x and leftMargin in y; returnToOriginalPos reads them back
		// in that same order.
		originalPlaces.put(seeds.getId(), new Point(layoutParams.topMargin, layoutParams.leftMargin));

		seeds.setOnTouchListener(new OnTouchListener()
		{

			public boolean onTouch(View view, MotionEvent event)
			{
				// ignore touches while the wrong-answer sound is playing
				if (null != wrongAnswerPlayer && wrongAnswerPlayer.isPlaying())
					return false;
				// Raising the dragged view keeps it drawn above the other pictures while it moves.
				seeds.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) seeds.getLayoutParams();
				switch (event.getAction())
				{

				// Nothing happens on press, but the handler still returns true, and that is what
				// keeps the MOVE and UP events of the gesture coming to this view.
				case MotionEvent.ACTION_DOWN:

					break;

				case MotionEvent.ACTION_MOVE:

					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();

                    
					// The margin is the finger's raw position minus half the view size, so the
					// picture stays centred under the finger: x 300 with width 100 gives 300 - 100
					// + 50 = 250.
					layoutParams.leftMargin = (x_cord - seeds.getWidth()) + (seeds.getWidth() / 2);
					layoutParams.topMargin = (y_cord - seeds.getHeight()) + (seeds.getHeight() / 2);
					seeds.setLayoutParams(layoutParams);

					break;

				case MotionEvent.ACTION_UP:

                    x_cord = (int) event.getRawX();
                    y_cord = (int) event.getRawY();

                    // The release point, in raw screen coordinates, decides whether the food
                    // landed on the pigeon.
                    checkDropFood(seeds, x_cord, y_cord);
				}
				return true;
			}
		});

/*********************************************************************************************************************************/
/**																																								*/
/**																																								*/
/**																					CORN                                                             *//**/
/*********************************************************************************************************************************/

		layoutParams = (RelativeLayout.LayoutParams) corn.getLayoutParams();

		layoutParams.topMargin = (windowheight / 2) - (windowheight / 12);
		// For 800x1200: top = 600 - 100 = 500, left = 400 - 200 - 133 = 67, on the left side at
		// mid height.
		layoutParams.leftMargin = ((windowwidth / 2) - (windowwidth / 4)) - (windowwidth / 6);
		corn.setLayoutParams(layoutParams);
		// Corn is one of the right foods, so a drop on the pigeon counts toward the win.
		originalPlaces.put(corn.getId(), new Point(layoutParams.topMargin, layoutParams.leftMargin));

		corn.setOnTouchListener(new OnTouchListener()
		{

			public boolean onTouch(View view, MotionEvent event)
			{
				// ignore touches while the wrong-answer sound is playing
				if (null != wrongAnswerPlayer && wrongAnswerPlayer.isPlaying())
					return false;
				corn.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) corn.getLayoutParams();
				switch (event.getAction())
				{

				case MotionEvent.ACTION_DOWN:

					break;

				case MotionEvent.ACTION_MOVE:

					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();

					layoutParams.leftMargin = (x_cord - corn.getWidth()) + (corn.getWidth() / 2);
					layoutParams.topMargin = (y_cord - corn.getHeight()) + (corn.getHeight() / 2);
					corn.setLayoutParams(layoutParams);

					break;

				case MotionEvent.ACTION_UP:

                    x_cord = (int) event.getRawX();
                    y_cord = (int) event.getRawY();

                    checkDropFood(corn, x_cord, y_cord);

				}
				return true;
			}
		});

/*********************************************************************************************************************************/
/**																																								*/
/**																																								*/
/**																					BIRD                                                              *//**/
/*********************************************************************************************************************************/

		layoutParams = (RelativeLayout.LayoutParams) bird.getLayoutParams();

		layoutParams.topMargin = (windowheight / 2) - (windowheight / 12);
		// For 800x1200: top = 500, left = 400 + 200 + 66 = 666, on the right side at mid height.
		layoutParams.leftMargin = ((windowwidth / 2) + (windowwidth / 4)) + (windowwidth / 12);
		bird.setLayoutParams(layoutParams);
		// Bird is not in the pigeon's food set, so dropping it on the pigeon goes down the
		// wrong-answer path.
		originalPlaces.put(bird.getId(), new Point(layoutParams.topMargin, layoutParams.leftMargin));

		bird.setOnTouchListener(new OnTouchListener()
		{

			public boolean onTouch(View view, MotionEvent event)
			{
				// ignore touches while the wrong-answer sound is playing
				if (null != wrongAnswerPlayer && wrongAnswerPlayer.isPlaying())
					return false;
				bird.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) bird.getLayoutParams();
				switch (event.getAction())
				{

				case MotionEvent.ACTION_DOWN:

					break;

				case MotionEvent.ACTION_MOVE:

					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();

					layoutParams.leftMargin = (x_cord - bird.getWidth()) + (bird.getWidth() / 2);
					layoutParams.topMargin = (y_cord - bird.getHeight()) + (bird.getHeight() / 2);
					bird.setLayoutParams(layoutParams);

					break;

				case MotionEvent.ACTION_UP:

                    x_cord = (int) event.getRawX();
                    y_cord = (int) event.getRawY();

                    checkDropFood(bird, x_cord, y_cord);

				}
				return true;
			}
		});

/*********************************************************************************************************************************/
/**																																								*/
/**																																								*/
/**																				DEER                                                                  *//**/
/*********************************************************************************************************************************/

		layoutParams = (RelativeLayout.LayoutParams) deer.getLayoutParams();

		layoutParams.topMargin = ((windowheight / 2) + (windowheight / 3)) - (windowheight / 12);
		// For 800x1200: top = 900, left = 400 + 200 = 600, bottom right of the screen.
		layoutParams.leftMargin = (windowwidth / 2) + (windowwidth / 4);
		deer.setLayoutParams(layoutParams);
		// Deer is the second item missing from the food set; a drop on the pigeon ends the round.
		originalPlaces.put(deer.getId(), new Point(layoutParams.topMargin, layoutParams.leftMargin));

		deer.setOnTouchListener(new OnTouchListener()
		{

			public boolean onTouch(View view, MotionEvent event)
			{
				// ignore touches while the wrong-answer sound is playing
				if (null != wrongAnswerPlayer && wrongAnswerPlayer.isPlaying())
					return false;
				deer.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) deer.getLayoutParams();
				switch (event.getAction())
				{

				case MotionEvent.ACTION_DOWN:

					break;

				case MotionEvent.ACTION_MOVE:

					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();

					layoutParams.leftMargin = (x_cord - deer.getWidth()) + (deer.getWidth() / 2);
					layoutParams.topMargin = (y_cord - deer.getHeight()) + (deer.getHeight() / 2);
					deer.setLayoutParams(layoutParams);

					break;

				case MotionEvent.ACTION_UP:

                    x_cord = (int) event.getRawX();
                    y_cord = (int) event.getRawY();

                    checkDropFood(deer, x_cord, y_cord);

				}

				return true;
			}
		});

/*********************************************************************************************************************************/
/**																																								*/
/**																																								*/
/**																			STRAWBERRY                                                                *//**/
/*********************************************************************************************************************************/

		layoutParams = (RelativeLayout.LayoutParams) strawberry.getLayoutParams();

		// For 800x1200: top = (600 - 400) - 100 = 100, left = 100, top left of the screen.
		layoutParams.topMargin = ((windowheight / 2) - (windowheight / 3)) - (windowheight / 12);
		layoutParams.leftMargin = (windowwidth / 2) - (windowwidth / 4) - (windowwidth / 8);
		strawberry.setLayoutParams(layoutParams);
		originalPlaces.put(strawberry.getId(), new Point(layoutParams.topMargin, layoutParams.leftMargin));

		strawberry.setOnTouchListener(new OnTouchListener()
		{

			public boolean onTouch(View view, MotionEvent event)
			{
				// ignore touches while the wrong-answer sound is playing
				if (null != wrongAnswerPlayer && wrongAnswerPlayer.isPlaying())
					return false;
				strawberry.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) strawberry.getLayoutParams();

				switch (event.getAction())
				{

				case MotionEvent.ACTION_DOWN:
					break;

				case MotionEvent.ACTION_MOVE:

					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();

					layoutParams.leftMargin = (x_cord - strawberry.getWidth()) + (strawberry.getWidth() / 2);
					layoutParams.topMargin = (y_cord - strawberry.getHeight()) + (strawberry.getHeight() / 2);
					strawberry.setLayoutParams(layoutParams);

					break;

				case MotionEvent.ACTION_UP:

                    x_cord = (int) event.getRawX();
                    y_cord = (int) event.getRawY();

                    checkDropFood(strawberry, x_cord, y_cord);

				}
				return true;
			}
		});

/*********************************************************************************************************************************/
/**																																								*/
/**																																								*/
/**     																	WHEAT                                                                                                    *//**/
/*********************************************************************************************************************************/

		layoutParams = (RelativeLayout.LayoutParams) wheat.getLayoutParams();

		layoutParams.topMargin = ((windowheight / 2) - (windowheight / 3)) - (windowheight / 12);
		// For 800x1200: top = 100, left = 600, top right of the screen.
		layoutParams.leftMargin = (windowwidth / 2) + (windowwidth / 4);
		wheat.setLayoutParams(layoutParams);
		originalPlaces.put(wheat.getId(), new Point(layoutParams.topMargin, layoutParams.leftMargin));

		wheat.setOnTouchListener(new OnTouchListener()
		{

			public boolean onTouch(View view, MotionEvent event)
			{
				// ignore touches while the wrong-answer sound is playing
				if (null != wrongAnswerPlayer && wrongAnswerPlayer.isPlaying())
					return false;
				wheat.bringToFront();
				layoutParams = (RelativeLayout.LayoutParams) wheat.getLayoutParams();
				switch (event.getAction())
				{

				case MotionEvent.ACTION_DOWN:

					break;

				case MotionEvent.ACTION_MOVE:

					int x_cord = (int) event.getRawX();
					int y_cord = (int) event.getRawY();

					layoutParams.leftMargin = (x_cord - wheat.getWidth()) + (wheat.getWidth() / 2);
					layoutParams.topMargin = (y_cord - wheat.getHeight()) + (wheat.getHeight() / 2);
					wheat.setLayoutParams(layoutParams);

					break;

				case MotionEvent.ACTION_UP:

                    x_cord = (int) event.getRawX();
                    y_cord = (int) event.getRawY();

                    checkDropFood(wheat, x_cord, y_cord);
				}
				return true;
			}
		});

/*********************************************************************************************************************************/
/**																																								*/
/**																																								*/
/**     																		TIMER                                                                                                 *//**/
/*********************************************************************************************************************************/

		Timer = new CountDownTimer(timer_value, INTERVAL)
		{

			public void onTick(long millisUntilFinished)
			{
				// The remaining milliseconds are cut to whole seconds, so 4500 shows as "TIME
				// LEFT:4".
				text.setText("TIME LEFT:" + Long.toString((millisUntilFinished / 1000)));

				if (!soundOff)
				{
					// The tick sound starts again on any tick after it has finished, which keeps
					// it going while time runs.
					if (null != clock_ticking && !clock_ticking.isPlaying())
					{
						clock_ticking.start();
					}
				}
			}

			public void onFinish()
			{
				// The player is set to null after release, so later null checks skip it. cleanup
				// and checkDropFood both guard against this.
				if (null != clock_ticking && clock_ticking.isPlaying())
				{
					clock_ticking.release();
					clock_ticking = null;
				}
				// Time ran out: the time-up picture, a buzz and the wrong-answer sound mark the
				// loss before the screen closes.
				buttontimeup.setVisibility(View.VISIBLE);

				if (!vibrationOff)
				{
					mVibrator.vibrate(100);
				}

				if (!soundOff)
				{
					if (null != wrongAnswerPlayer)
					{
						wrongAnswerPlayer.start();
					}
				}
				// Sets game_over, so any drop after this snaps back, and closes the screen after
				// one second.
				startIdleTimer();
			}
		}.start();
		
		// The interstitial starts loading now so it may be ready when onBackPressed shows it.
		requestInterstitialAds();
	}

/*********************************************************************************************************************************/
/**																																								*/
/**																																								*/
/**     																	DROP FOOD FUNCTION   		                                                                                        *//**/
/*********************************************************************************************************************************/
	void checkDropFood(ImageView food, int x_cord, int y_cord)
	{
		// Handles a food drop with three outcomes: no effect after the round ended or when outside
		// the pigeon, a counted win for an allowed food, or a lost round for any other item. After
		// game over the item only returns to its start place.
		if (game_over)
		{
			returnToOriginalPos(food);
			return;
		}

		if (null == beastRegion)
		{
			// The hit rectangle is built on demand if no focus change has built it yet.
			onWindowFocusChanged(true);
		}

		if (beastRegion.contains(x_cord, y_cord))
		{
			// A drop inside the rectangle is judged by the id set of the current game type.
			if (feastFood.get(gameType).contains(food.getId()))
			{
				// food to the animal
				if (!vibrationOff)
				{
					mVibrator.vibrate(100);
				}
				// An eaten food is hidden and made unclickable, so it stays out of play for the
				// rest of the round.
				food.setVisibility(View.INVISIBLE);
				food.setClickable(false);
				// Each food can be eaten only once, since it is hidden afterwards, so four right
				// drops means all four foods were given.
				CURR_WINPAGE_COUNT++;

				if (!muteAnimals)
				{
					if (!soundOff)
					{
						if (win_player != null && !win_player.isPlaying())
						{
							win_player.start();
						}
					}
				}
				rightAnswer.setVisibility(View.VISIBLE);
				rightAnswer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
				if (!vibrationOff)
				{
					mVibrator.vibrate(100);
				}
				rightAnswer.setVisibility(View.INVISIBLE);

				// Win: the countdown is stopped first so its onFinish cannot show time-up after
				// the next screen opens.
				if (CURR_WINPAGE_COUNT == MAX_PEGION_WINPAGE_COUNT)
				{
					if (null != Timer)
					{
						Timer.cancel();
						Timer = null;
					}

					if (null != clock_ticking && clock_ticking.isPlaying())
					{
						clock_ticking.stop();
					}
					
					// The next screen gets the same sound, vibration, mute and timer settings;
					// gameTurn is sent as pegionGame.
					Intent i = new Intent(Pegion.this, Fox.class);
					i.putExtra("soundOff", soundOff);
					i.putExtra("vibrationOff", vibrationOff);
					i.putExtra("muteAnimals", muteAnimals);
					i.putExtra("gameTurn", pegionGame);
					i.putExtra("timer_val", timer_value);
					startActivity(i);
					// finish leads to onStop, whose cleanup releases this screen's players.
					finish();
				}
			}
			else
			{
				// Wrong food: the item disappears, the wrong marker stays shown and the countdown
				// is cancelled so time-up cannot also fire.
				food.setVisibility(View.INVISIBLE);
				wrongAnswer.setVisibility(View.VISIBLE);
				if (Timer != null)
				{
					Timer.cancel();
					Timer = null;
				}
				if (!soundOff)
				{
					if (null != clock_ticking && clock_ticking.isPlaying())
					{
						clock_ticking.release();
						clock_ticking = null;
					}
					wrongAnswerPlayer.start();
				}
				// The round is lost; game_over now sends every later drop back to its start place.
				startIdleTimer();
			}
		}
		else
		{
			/* Return to the original place. */
			returnToOriginalPos(food);
		}
	}

	/*********************************************************************************************************************************/
	/**																																								*/
	/**																																								*/
	/**     																	 Return to Original Position FUNCTION                                                                                      *//**/
	/*********************************************************************************************************************************/

	private void returnToOriginalPos(ImageView food)
	{
		layoutParams = (RelativeLayout.LayoutParams) food.getLayoutParams();
		// Reads the margins saved in onCreate; x holds the top margin and y the left margin.
		Point margins = originalPlaces.get(food.getId());
		layoutParams.topMargin = margins.x;
		layoutParams.leftMargin = margins.y;
		food.setLayoutParams(layoutParams);
	}

/*********************************************************************************************************************************/
/**																																								*/
/**																																								*/
/**     																		 Override Functions 															    *//**/
/*********************************************************************************************************************************/
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Same formula as the pigeon's margins in onCreate; the rectangle is rebuilt on every
		// focus change, gained or lost.
		int top = (windowheight / 2) - (windowheight / 4) + (windowheight / 12);
		int left = (windowwidth / 2) - (windowwidth / 8);
		int bottom = top + beast.getHeight();
		int right = left + beast.getWidth();

		// For 800x1200 and a 200x200 pigeon this gives Rect(300, 400, 500, 600). The size comes
		// from the view's current measured size, so before layout it is zero wide and high.
		beastRegion = new Rect(left, top, right, bottom);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
	{
		// Volume keys are consumed here and change the music stream with the system volume panel
		// shown; other keys go to the default handling.
		boolean handled = true;
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;
		default:
			handled = super.onKeyDown(keyCode, keyEvent);
		}
		return handled;
	}

	@Override
	public void onBackPressed()
	{
		// The default back handling finishes the screen; cleanup then stops sounds and timers, and
		// the interstitial is shown only if it has finished loading.
		super.onBackPressed();
		cleanup();
		if (interstitial != null && interstitial.isReady())
		{
			interstitial.show();
		}
	}
	
	@Override
	public void onStop()
	{
		// Leaving the screen in any way ends the round: everything is released and the activity
		// finishes instead of staying paused.
		cleanup();
		super.onStop();
		finish();
	}

	/**
	 * Releases every player, stops every timer, then drops the references. The static players are
	 * shared, so this also clears them for any other instance.
	 */
	public void cleanup()
	{
		// Each player is released before its reference is cleared below; once null, the guarded
		// calls elsewhere skip it.
		if (clock_ticking != null)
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

		if (win_player != null)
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

	void startIdleTimer()
	{
		// game_over is set before the timer starts, so drops are blocked at once and not only
		// after a second.
		game_over = true;
		// Cancelling the older idle timer keeps only one pending close.
		if (IdleTimer != null)
		{
			IdleTimer.cancel();
		}

		// A countdown whose length equals its interval: no useful ticks, and onFinish fires about
		// one second later.
		IdleTimer = new CountDownTimer(INTERVAL, INTERVAL)
		{
			public void onTick(long millisUntilFinished)
			{
			}

			public void onFinish()
			{
				finish();
			}
		}.start();
	}
	
	void requestInterstitialAds()
	{
		// A new interstitial is made on each call; onBackPressed shows it only when isReady
		// reports it loaded.
		interstitial = new InterstitialAd(this, "YOUR_AD_UNIT_ID");

		AdRequest adRequest = new AdRequest();
		
		interstitial.loadAd(adRequest);
	}

/*********************************************************************************************************************************/
/**																																								*/
/**																																								*/
/**     																		MEMBERS	(List of Variables)													                */
/*********************************************************************************************************************************/
	Vibrator mVibrator;
	ImageView buttontimeup;
	ImageView beast;
	ImageView wrongAnswer;
	ImageView rightAnswer;
	ImageView corn;
	ImageView deer;
	ImageView seeds;
	ImageView wheat;
	ImageView bird;
	ImageView strawberry;

	/**
	 * One scratch LayoutParams shared by all handlers and returnToOriginalPos; each user fetches
	 * the view's own params into it before changing it.
	 */
	private RelativeLayout.LayoutParams layoutParams;
	TextView text;
	/**
	 * One second in milliseconds: the countdown tick and the idle delay before closing.
	 */
	static final long INTERVAL = 1 * 1000;
	/**
	 * Static map from game type to the ids of the foods that count as right for that type.
	 */
	static Hashtable<Integer, HashSet<Integer>> feastFood;
	static final int pegionGame = 1;
	/**
	 * Static, so it keeps the last game type passed in until the next onCreate sets it.
	 */
	static int gameType = -1;
	private static final int MAX_PEGION_WINPAGE_COUNT = 4;
	/**
	 * Static count of right drops in the current round; the round is won when it reaches
	 * MAX_PEGION_WINPAGE_COUNT.
	 */
	private static int CURR_WINPAGE_COUNT = 0;
	int windowwidth;
	int windowheight;
	/**
	 * The pigeon's hit area in pixels, built in onWindowFocusChanged or, if still null, on the
	 * first drop.
	 */
	Rect beastRegion = null;
	CountDownTimer Timer = null;
	CountDownTimer IdleTimer = null;
	/**
	 * Countdown length in milliseconds, read from the launching Intent and passed on to the next
	 * screen.
	 */
	int timer_value;
	boolean soundOff;
	boolean vibrationOff;
	boolean muteAnimals;
	/**
	 * Set by startIdleTimer; once true, every drop only returns the item to its start place.
	 */
	boolean game_over = false;
    Hashtable<Integer, Point> originalPlaces;

	static MediaPlayer wrongAnswerPlayer = null;
	static MediaPlayer win_player = null;
	static MediaPlayer clock_ticking = null;
	
	private InterstitialAd interstitial = null;
	private AdView adView = null;
}
