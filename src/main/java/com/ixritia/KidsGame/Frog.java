/*
 * Runs a drag-and-drop feeding game. Six food images are placed around a frog image near the
 * screen centre, and the player drags them with touch listeners. On release, checkDropFood tests
 * whether the drop point falls inside the frog's rectangle. Food whose view id is in the frog's
 * set counts toward a win, and four such drops stop the clock and open the Kangaroo screen with
 * the same settings. Wrong food or the countdown running out sets game_over through
 * startIdleTimer, which closes the screen one second later. Sounds, the countdown and the idle
 * timer live in fields that cleanup tears down on back or stop.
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

public class Frog extends Activity {
    int windowheight, windowwidth;
    /**
     * Shared scratch holder used by onCreate, every touch listener and returnToOriginalPos; each
     * user first loads the target view's own params into it, so earlier contents never carry over.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private AdView adView;
    private static final int MAX_FROG_WINPAGE_COUNT = 4;
    /**
     * Correct drops so far. It is static, so onCreate resets it to 0 for each new screen, and
     * reaching MAX_FROG_WINPAGE_COUNT (4) moves on to the next screen.
     */
    private static int CURR_WINPAGE_COUNT = 0;
    /**
     * Maps a game type to the view ids that count as correct food; only the frogGame key is
     * filled, with the ids of insect, woodlouse, cricket and fly, while apple and crab count as
     * wrong.
     */
    static Hashtable<Integer, HashSet<Integer>> feastFood;
    static final int frogGame = 1;
    /**
     * Set by startIdleTimer after time runs out or wrong food is given; from then on checkDropFood
     * only sends dropped food back home.
     */
    boolean game_over = false;

    /**
     * Key into feastFood, read from the gameTurn extra with frogGame as the default.
     */
    static int gameType = -1;
    static MediaPlayer wrongAnswerPlayer = null;
    static MediaPlayer win_player = null;
    static MediaPlayer clock_ticking = null;

    ImageView woodlouse;
    ImageView crab;
    ImageView insect;
    ImageView apple;
    ImageView fly;
    ImageView cricket;
    ImageView beast;
    ImageView rightAnswer;
    ImageView wrongAnswer;
    ImageView buttontimeup;
    /**
     * Home margins of each draggable food, keyed by view id; each Point stores the top margin in x
     * and the left margin in y, and returnToOriginalPos reads them back in that same order.
     */
    Hashtable<Integer, Point> originalPlaces;
    boolean muteAnimals;

    /**
     * Screen rectangle of the frog, built lazily by onWindowFocusChanged and null until then.
     */
    Rect beastRegion = null;
    Vibrator mVibrator;
    TextView text;

    /**
     * Countdown length in milliseconds from the timer_val extra; if the extra is absent it keeps
     * the field's default of 0.
     */
    int timer_value;
    static final long INTERVAL = 1000;
    CountDownTimer Timer = null;
    CountDownTimer IdleTimer = null;
    boolean soundOff, vibrationOff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frog);
         // Initiate a generated AdView with the AdSize and the AdUnit ID.
        adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID");
         
        // Get the root layout
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.frogLayout);
         
        /* Add the AdView to the view hierarchy. The view will have no size
         * until the ad is loaded. */
        layout.addView(adView);
         
        // Initiate a generic request to load it with an ad
        adView.loadAd(new AdRequest());
        // MediaPlayer.create returns null when a sound cannot be prepared, so any of these static
        // players may be null.
        wrongAnswerPlayer = MediaPlayer.create(this, R.raw.wrong_answer);
        win_player = MediaPlayer.create(this, R.raw.win_clap);
        clock_ticking = MediaPlayer.create(this, R.raw.clock_ticking);
        
        
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        windowheight = displaymetrics.heightPixels;
        windowwidth = displaymetrics.widthPixels;
        // The count is static and would otherwise carry over from an earlier visit to this screen.
        CURR_WINPAGE_COUNT = 0;

        text = (TextView) findViewById(R.id.text);
        text.setTextColor(Color.RED);
        buttontimeup = (ImageView) findViewById(R.id.buttontimeup);
        wrongAnswer = (ImageView) findViewById(R.id.wrongAnswer);
        rightAnswer = (ImageView) findViewById(R.id.rightAnswer);

        apple = (ImageView) findViewById(R.id.apple);
        woodlouse = (ImageView) findViewById(R.id.woodlouse);
        crab = (ImageView) findViewById(R.id.crab);
        insect = (ImageView) findViewById(R.id.insect);
        fly = (ImageView) findViewById(R.id.fly);
        cricket = (ImageView) findViewById(R.id.cricket);
        beast = (ImageView) findViewById(R.id.beast);

        // receive intent
        Intent intentReceive = getIntent();
        muteAnimals = intentReceive.getBooleanExtra("muteAnimals", false);
        soundOff = intentReceive.getBooleanExtra("soundOff", false);
        vibrationOff = intentReceive.getBooleanExtra("vibrationOff", false);
        // The gameTurn value selects which feastFood set the drop check uses.
        gameType = intentReceive.getIntExtra("gameTurn", frogGame);
        // The current field value is passed as the default, which on a new instance is 0.
        timer_value = intentReceive.getIntExtra("timer_val", timer_value);

        feastFood = new Hashtable<Integer, HashSet<Integer>>();
        HashSet<Integer> frogFood = new HashSet<Integer>();
        frogFood.add(insect.getId());
        frogFood.add(woodlouse.getId());
        frogFood.add(cricket.getId());
        frogFood.add(fly.getId());
        feastFood.put(frogGame, frogFood);

        // Initially the right and wrong answer markers are hidden
        layoutParams = (RelativeLayout.LayoutParams) rightAnswer.getLayoutParams();
        // Markers sit at the screen centre; on a 1080x1920 screen this gives topMargin 960 and
        // leftMargin 540.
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
        // Shifted left by an eighth of the width, so on a 1080-wide screen the left margin is 540
        // - 135 = 405.
        layoutParams.leftMargin = windowwidth / 2 - windowwidth / 8;
        buttontimeup.setLayoutParams(layoutParams);
        buttontimeup.setVisibility(View.INVISIBLE);

        beast.setImageResource(R.drawable.frog);
        layoutParams = (RelativeLayout.LayoutParams) beast.getLayoutParams();
        // Frog's top-left on 1080x1920: top = 960 - 240 = 720, left = 540 - 160 = 380. The left
        // offset uses the height, and onWindowFocusChanged repeats exactly these formulas, so
        // beastRegion matches this placement.
        layoutParams.topMargin = windowheight / 2 - windowheight / 8;
        layoutParams.leftMargin = windowwidth / 2 - windowheight / 12;
        beast.setLayoutParams(layoutParams);



        originalPlaces = new Hashtable<Integer, Point>();

        layoutParams = (RelativeLayout.LayoutParams) woodlouse.getLayoutParams();
        // Bottom-left slot: on 1080x1920, top = 960 + 640 - 160 = 1440 and left = 540 - 270 - 135
        // = 135.
        layoutParams.topMargin = windowheight / 2 + windowheight / 3 - windowheight / 12;
        layoutParams.leftMargin = windowwidth / 2 - windowwidth / 4 - windowwidth / 8;
        woodlouse.setLayoutParams(layoutParams);
        // Recorded after setLayoutParams as (top, left), so returnToOriginalPos can restore this
        // exact slot.
        originalPlaces.put(woodlouse.getId(), new Point(layoutParams.topMargin, layoutParams.leftMargin));

        layoutParams = (RelativeLayout.LayoutParams) cricket.getLayoutParams();
        // Middle-left slot: on 1080x1920, top = 960 - 160 = 800 and left = 540 - 270 - 180 = 90.
        layoutParams.topMargin = windowheight / 2 - windowheight / 12;
        layoutParams.leftMargin = windowwidth / 2 - windowwidth / 4 - windowwidth / 6;
        cricket.setLayoutParams(layoutParams);
        originalPlaces.put(cricket.getId(), new Point(layoutParams.topMargin, layoutParams.leftMargin));

        layoutParams = (RelativeLayout.LayoutParams) insect.getLayoutParams();
        layoutParams.topMargin = windowheight / 2 - windowheight / 12;
        // Middle-right slot: top 800 as for cricket, and left = 540 + 270 + 90 = 900 on a
        // 1080-wide screen.
        layoutParams.leftMargin = windowwidth / 2 + windowwidth / 4 + windowwidth / 12;
        insect.setLayoutParams(layoutParams);
        originalPlaces.put(insect.getId(), new Point(layoutParams.topMargin, layoutParams.leftMargin));

        layoutParams = (RelativeLayout.LayoutParams) fly.getLayoutParams();
        layoutParams.topMargin = windowheight / 2 + windowheight / 3 - windowheight / 12;
        // Bottom-right slot: top 1440 as for woodlouse, and left = 540 + 270 = 810.
        layoutParams.leftMargin = windowwidth / 2 + windowwidth / 4;
        fly.setLayoutParams(layoutParams);
        originalPlaces.put(fly.getId(), new Point(layoutParams.topMargin, layoutParams.leftMargin));

        layoutParams = (RelativeLayout.LayoutParams) apple.getLayoutParams();
        // Top-left slot: on 1080x1920, top = 960 - 640 - 160 = 160 and left 135.
        layoutParams.topMargin = windowheight / 2 - windowheight / 3 - windowheight / 12;
        layoutParams.leftMargin = windowwidth / 2 - windowwidth / 4 - windowwidth / 8;
        apple.setLayoutParams(layoutParams);
        originalPlaces.put(apple.getId(), new Point(layoutParams.topMargin, layoutParams.leftMargin));

        layoutParams = (RelativeLayout.LayoutParams) crab.getLayoutParams();
        layoutParams.topMargin = windowheight / 2 - windowheight / 3 - windowheight / 12;
        // Top-right slot: top 160 and left 810 on 1080x1920.
        layoutParams.leftMargin = windowwidth / 2 + windowwidth / 4;
        crab.setLayoutParams(layoutParams);
        originalPlaces.put(crab.getId(), new Point(layoutParams.topMargin, layoutParams.leftMargin));

        // OnTouch Of woodlouse
        woodlouse.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
            /* If the wrong answer sound is playing then return false */
                if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying() == true) return false;
                // Raised above its siblings so the dragged food draws over the frog and the other
                // foods.
                woodlouse.bringToFront();

                layoutParams = (RelativeLayout.LayoutParams) woodlouse.getLayoutParams();
                int x_cord, y_cord;
                // ACTION_DOWN matches neither case but still reaches return true below, and that
                // is what makes the view go on receiving the MOVE and UP events of the gesture.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE: {
                        x_cord = (int) event.getRawX();
                        y_cord = (int) event.getRawY();
                        // x - w + w/2 centres the view on the finger: with width 100 and raw x
                        // 500, leftMargin becomes 450; with an odd width of 101, integer division
                        // gives x - 51.
                        layoutParams.leftMargin = x_cord - woodlouse.getWidth() + woodlouse.getWidth() / 2;
                        layoutParams.topMargin = y_cord - woodlouse.getHeight() + woodlouse.getHeight() / 2;
                        woodlouse.setLayoutParams(layoutParams);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // If can drop food in the beast mouth then stop the
                        // current animal from moving
                        x_cord = (int) event.getRawX();
                        y_cord = (int) event.getRawY();
                        // checkDropFood decides from the release point whether the food is eaten,
                        // rejected or sent back home.
                        checkDropFood(woodlouse, x_cord, y_cord);
                    }
                }

                // Consuming every event it reaches keeps this listener in charge of the whole
                // drag.
                return true;
            }

        });

        // OnTouch Of cricket
        cricket.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
            /* If the wrong answer sound is playing then return false */
                if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying() == true) return false;

                cricket.bringToFront();

                layoutParams = (RelativeLayout.LayoutParams) cricket.getLayoutParams();
                int x_cord, y_cord;
                // Same drag, centring and release handling as the woodlouse listener, applied to
                // the cricket view.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE: {
                        x_cord = (int) event.getRawX();
                        y_cord = (int) event.getRawY();
                        layoutParams.leftMargin = x_cord - cricket.getWidth() + cricket.getWidth() / 2;
                        layoutParams.topMargin = y_cord - cricket.getHeight() + cricket.getHeight() / 2;
                        cricket.setLayoutParams(layoutParams);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // If can drop food in the beast mouth then stop the
                        // current animal from moving
                        x_cord = (int) event.getRawX();
                        y_cord = (int) event.getRawY();
                        checkDropFood(cricket, x_cord, y_cord);
                    }
                }

                return true;
            }

        });

        // OnTouch Of insect
        insect.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
            /* If the wrong answer sound is playing then return false */
                if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying() == true) return false;

                insect.bringToFront();

                layoutParams = (RelativeLayout.LayoutParams) insect.getLayoutParams();
                int x_cord, y_cord;
                // Same handling as the woodlouse listener, applied to the insect view.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE: {
                        x_cord = (int) event.getRawX();
                        y_cord = (int) event.getRawY();
                        layoutParams.leftMargin = x_cord - insect.getWidth() + insect.getWidth() / 2;
                        layoutParams.topMargin = y_cord - insect.getHeight() + insect.getHeight() / 2;
                        insect.setLayoutParams(layoutParams);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // If can drop food in the beast mouth then stop the
                        // current animal from moving
                        x_cord = (int) event.getRawX();
                        y_cord = (int) event.getRawY();
                        checkDropFood(insect, x_cord, y_cord);
                    }
                }
                return true;
            }

        });

        // OnTouch Of fly
        fly.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
            /* If the wrong answer sound is playing then return false */
                if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying() == true) return false;

                fly.bringToFront();

                layoutParams = (RelativeLayout.LayoutParams) fly.getLayoutParams();
                int x_cord, y_cord;
                // Same handling as the woodlouse listener, applied to the fly view.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE: {
                        x_cord = (int) event.getRawX();
                        y_cord = (int) event.getRawY();
                        layoutParams.leftMargin = x_cord - fly.getWidth() + fly.getWidth() / 2;
                        layoutParams.topMargin = y_cord - fly.getHeight() + fly.getHeight() / 2;
                        fly.setLayoutParams(layoutParams);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // If can drop food in the beast mouth then stop the
                        // current animal from moving
                        x_cord = (int) event.getRawX();
                        y_cord = (int) event.getRawY();
                        checkDropFood(fly, x_cord, y_cord);
                    }
                }

                return true;
            }

        });

        // OnTouch Of apple
        apple.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
            /* If the wrong answer sound is playing then return false */
                if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying() == true) return false;

                apple.bringToFront();

                layoutParams = (RelativeLayout.LayoutParams) apple.getLayoutParams();
                int x_cord, y_cord;
                // Same handling as the woodlouse listener; the apple's id is not in the frog set,
                // so dropping it on the frog ends the round.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE: {
                        x_cord = (int) event.getRawX();
                        y_cord = (int) event.getRawY();
                        layoutParams.leftMargin = x_cord - apple.getWidth() + apple.getWidth() / 2;
                        layoutParams.topMargin = y_cord - apple.getHeight() + apple.getHeight() / 2;
                        apple.setLayoutParams(layoutParams);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // If can drop food in the beast mouth then stop the
                        // current animal from moving
                        x_cord = (int) event.getRawX();
                        y_cord = (int) event.getRawY();
                        checkDropFood(apple, x_cord, y_cord);
                    }
                }

                return true;
            }

        });

        // OnTouch Of crab
        crab.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
            /* If the wrong answer sound is playing then return false */
                if (wrongAnswerPlayer != null && wrongAnswerPlayer.isPlaying() == true) return false;

                crab.bringToFront();

                layoutParams = (RelativeLayout.LayoutParams) crab.getLayoutParams();
                int x_cord, y_cord;
                // Same handling as the woodlouse listener; the crab is also wrong food for the
                // frog.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE: {
                        x_cord = (int) event.getRawX();
                        y_cord = (int) event.getRawY();
                        layoutParams.leftMargin = x_cord - crab.getWidth() + crab.getWidth() / 2;
                        layoutParams.topMargin = y_cord - crab.getHeight() + crab.getHeight() / 2;
                        crab.setLayoutParams(layoutParams);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // If can drop food in the beast mouth then stop the
                        // current animal from moving
                        x_cord = (int) event.getRawX();
                        y_cord = (int) event.getRawY();
                        checkDropFood(crab, x_cord, y_cord);
                    }
                }
                return true;
            }

        });



        // Counts down timer_value milliseconds in one-second ticks; the started timer is kept in
        // Timer so a win, a wrong drop or cleanup can cancel it before onFinish runs.
        Timer = new CountDownTimer(timer_value, INTERVAL) {
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, by truncating division: 4500 ms shows TIME LEFT:4.
                text.setText("TIME LEFT:" + Long.toString(millisUntilFinished / INTERVAL));
                // Restarts the ticking sound each time it has stopped, so it keeps repeating while
                // ticks arrive and sound is on.
                if (!soundOff && clock_ticking!= null && !clock_ticking.isPlaying()) {
                    clock_ticking.start();
                }
            }

            public void onFinish() {
                // clock_ticking is set to null after it is released, so the tick handler and
                // cleanup skip it from then on.
                if (clock_ticking != null && clock_ticking.isPlaying()) {
                    clock_ticking.release();
                    clock_ticking = null;
                }
                // Shows the time-up marker placed at the centre in onCreate.
                buttontimeup.setVisibility(View.VISIBLE);
                if (!vibrationOff) {
                    mVibrator.vibrate(100);
                }
                if (!soundOff) {
                    wrongAnswerPlayer.start();
                }
                // Running out of time ends the round the same way wrong food does: drops stop
                // counting and the screen closes a second later.
                startIdleTimer();
            }
        }.start();

        // Request Interstitial ADs
        requestInterstitialAds();
    }

    /**
     * Called on ACTION_UP with the raw screen point of release. There are three outcomes: the food
     * goes back home, it is eaten and counted, or it is rejected and the round ends.
     */
    void checkDropFood(ImageView food, int x, int y) {
        if (game_over == true){
            // After the round has ended, every drop just bounces back, so the score cannot change.
            returnToOriginalPos(food);
            return;
        }

        if (beastRegion == null) {
            // Calls the focus callback directly to build beastRegion on demand when no focus
            // change has built it yet.
            onWindowFocusChanged(true);
        }

        if (beastRegion.contains(x, y)) {
            /* Feeding the beast the correct food */
            if (feastFood.get(gameType).contains(food.getId())) {
                if (!vibrationOff) {
                    mVibrator.vibrate(100);
                }
                // Hidden and made unclickable so eaten food leaves play.
                food.setVisibility(View.INVISIBLE);
                food.setClickable(false);
                CURR_WINPAGE_COUNT++;
                // The clap plays only when both animal sounds and general sound are on, and not
                // over itself.
                if (!muteAnimals && !soundOff && win_player != null && !win_player.isPlaying()) {
                    win_player.start();
                }

                rightAnswer.setVisibility(View.VISIBLE);
                rightAnswer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));

                if (!vibrationOff) {
                    mVibrator.vibrate(100);
                }
                rightAnswer.setVisibility(View.INVISIBLE);
                // The fourth correct drop (count 4 of a maximum of 4) ends the level, after the
                // countdown and ticking sound are stopped.
                if (CURR_WINPAGE_COUNT == MAX_FROG_WINPAGE_COUNT) {
                    if (Timer != null) {
                        Timer.cancel();
                        Timer = null;
                    }
                    if (clock_ticking != null && clock_ticking.isPlaying()) {
                        clock_ticking.release();
                        clock_ticking = null;
                    }
                    // The current settings and timer length are handed on to the Kangaroo screen.
                    Intent i = new Intent(Frog.this, Kangaroo.class);
                    i.putExtra("soundOff", soundOff);
                    i.putExtra("vibrationOff", vibrationOff);
                    i.putExtra("muteAnimals", muteAnimals);
                    // Passed as 1, the same value as frogGame.
                    i.putExtra("gameTurn", 1);
                    i.putExtra("timer_val", timer_value);
                    startActivity(i);
                    // Closing this screen removes it from the back stack, so back from the next
                    // screen does not return here.
                    finish();
                }
            } else { // Feeding wrong food
                // Wrong food is hidden, the wrong marker is shown and the countdown is stopped, so
                // it cannot also fire its time-up handling.
                food.setVisibility(View.INVISIBLE);
                wrongAnswer.setVisibility(View.VISIBLE);
                if (Timer != null) {
                    Timer.cancel();
                    Timer = null;
                }
                // The ticking sound is released and the buzzer played only when sound is on.
                if (soundOff == false) {
                    if (clock_ticking != null && clock_ticking.isPlaying()) {
                        clock_ticking.release();
                        clock_ticking = null;
                    }
                    wrongAnswerPlayer.start();
                }
                // Starting the idle timer sets game_over, so later drops only bounce back until
                // the screen closes.
                startIdleTimer();
            }
        } else { // If not in beast's mouth, then return to original position
            // Released outside the frog's rectangle, so the food goes back to its starting slot.
            returnToOriginalPos(food);
        }
    }

    /**
     * Restores food to the margins recorded in onCreate; each of the six draggable foods has an
     * entry, keyed by its view id.
     */
    private void returnToOriginalPos(ImageView food) {
        layoutParams = (RelativeLayout.LayoutParams) food.getLayoutParams();
        Point margins = originalPlaces.get(food.getId());
        layoutParams.topMargin = margins.x;
        layoutParams.leftMargin = margins.y;
        food.setLayoutParams(layoutParams);
    }

    /**
     * Rebuilds beastRegion from the same formulas that placed the frog plus its measured size, and
     * ignores hasFocus. getWidth and getHeight are 0 before layout, so a region built that early
     * is empty. Example on 1080x1920 with a 300x300 frog: Rect(380, 720, 680, 1020).
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        int left, top, right, bottom;
        top = windowheight / 2 - windowheight / 8;
        left = windowwidth / 2 - windowheight / 12;
        bottom = top + beast.getHeight();
        right = left + beast.getWidth();
        beastRegion = new Rect(left, top, right, bottom);
    }

    /**
     * Volume keys adjust the music stream and show the system volume UI; returning true consumes
     * them, and every other key goes to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Calls super first, then releases sounds and timers, and shows the interstitial only if it
     * has finished loading.
     */
    public void onBackPressed() {
        super.onBackPressed();
        cleanup();
        if (interstitial != null && interstitial.isReady()){
            interstitial.show();
        }

    }

    /**
     * Any stop tears down sounds and timers and finishes the screen, so a round is never resumed
     * after the screen is left.
     */
    public void onStop() {
        cleanup();
        super.onStop();
        finish();
    }

    /**
     * Releases every sound, stops every timer owned by this screen and clears the static player
     * fields. Calling it twice is harmless because each field is null-checked first.
     */
    public void cleanup() {
        if (clock_ticking != null) {
            clock_ticking.release();
        }
        if (Timer != null) {
            Timer.cancel();
        }
        if(IdleTimer != null){
            IdleTimer.cancel();
        }
        if (win_player != null) {
            win_player.release();
        }
        if (wrongAnswerPlayer != null) {
            wrongAnswerPlayer.release();
        }
        // These fields are static, so nulling them makes the null checks elsewhere skip the
        // released players.
        IdleTimer = null;
        clock_ticking = null;
        win_player = null;
        wrongAnswerPlayer = null;
    }

    /**
     * Arms a single one-second countdown (length and interval both INTERVAL) whose finish closes
     * the screen; any earlier idle timer is cancelled first so only one finish is pending.
     */
    void startIdleTimer(){
        game_over = true;
        if (IdleTimer != null) IdleTimer.cancel();
        IdleTimer =  new CountDownTimer(INTERVAL, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
            // Do nothing;
            }

            @Override
            public void onFinish() {
                finish();
            }
        }.start();
    }

    private InterstitialAd interstitial = null;
    /**
     * Loaded once from onCreate; onBackPressed shows it only if it is ready by then.
     */
    void requestInterstitialAds(){
        interstitial = new InterstitialAd(this, "YOUR_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest();
        interstitial.loadAd(adRequest);
    }
}
