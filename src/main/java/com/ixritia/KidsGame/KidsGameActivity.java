/*
 * Launcher screen of a kids' animal game: it shows a banner ad, reads three saved flags from a
 * private settings file, and opens one of twenty animal screens at random when a difficulty button
 * is tapped. The flags (sound off, vibration off, mute animals) live in fields. They decide
 * whether the button bark plays, and they are passed as extras both to the chosen animal screen
 * and to the settings screen. Flags returned by the settings screen are copied back in
 * onActivityResult. Each game start also begins loading an interstitial ad, which onBackPressed
 * shows if it is ready. The shared static bark player is created in onCreate and released in
 * onDestroy.
 */
package com.ixritia.KidsGame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.allenor.FeedAnimals.R;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Random;

public class KidsGameActivity extends Activity {
	private AdView adView;
	private InterstitialAd interstitial =null;
	static MediaPlayer player_Exit;
	/**
	 * Sound played on every button tap unless muted; static, so it is shared by all instances of
	 * this activity, created in onCreate and released in onDestroy.
	 */
	static MediaPlayer player_settings;
	Button settings;
	Button Exit;
	Button newGame;
	Button easybutton;
	Button mediumbutton;
	Button difficultbutton;
	
	/**
	 * Private app file whose first three bytes hold the sound, vibration and mute-animals flags in
	 * that order, with 'T' meaning the flag is on.
	 */
	static String  FILE_NAME = "SETTINGS" ;
	/**
	 * All three flags default to false, so with no settings file every sound and vibration is
	 * enabled.
	 */
	boolean  soundOff;
	boolean  vibrationOff;
	boolean  muteAnimals;
	/**
	 * Milliseconds handed to the game screen as "timer_val"; set per difficulty to 60000, 40000 or
	 * 20000.
	 */
	int timer_value;
	FileInputStream  savedSettings ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		/** Create the adView. */
		adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID");
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		// The banner is added as a child of the root RelativeLayout and starts loading
		// immediately.
		layout.addView(adView);
		adView.loadAd(new AdRequest());
	
		//Read the saved settings to decide sounds
		try {
			// openFileInput throws FileNotFoundException when the file does not exist yet, for
			// example on first run; the catch below then leaves all flags false.
			savedSettings = openFileInput(FILE_NAME);
			byte[] settings = new byte[3];
			// A single read may fill fewer than three bytes; unfilled slots stay 0, which is not
			// 'T', so those flags stay false.
			savedSettings.read(settings);
			// Only the byte 'T' turns a flag on; for example the bytes "TFT" give soundOff true,
			// vibrationOff false and muteAnimals true.
			if (settings[0] == 'T'){
				soundOff = true;
			}
			Log.d("debug",settings[0]+"");
			if (settings[1] == 'T'){
				vibrationOff =true;
			}
			Log.d("debug",settings[1]+"");
			if (settings[2] == 'T'){
				muteAnimals=true;
			}

			Log.d("debug",settings[2]+"");
			savedSettings.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		//Create the player
		player_settings = new MediaPlayer();
		// The player comes back prepared with the bark sound, so the click handlers can call
		// start() on it directly.
		player_settings=MediaPlayer.create(this,R.raw.dog_bark);
		settings =  (Button)findViewById(R.id.settings);
		easybutton = (Button)findViewById(R.id.easy);
		mediumbutton = (Button)findViewById(R.id.medium);
		difficultbutton = (Button)findViewById(R.id.difficult);

		easybutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The bark plays only when neither flag is set; if it is still playing it is
				// rewound, so a quick second tap restarts the sound.
				if(!muteAnimals && !soundOff){
					if ( player_settings.isPlaying ( )) {
						player_settings.seekTo(0);
					}
					player_settings.start ();
				}
				
				// Easy gives the game screen 60 seconds.
				timer_value = 60000; 
				Random rand = new Random();
				// nextInt(20) yields 0 to 19, so adding 1 gives 1 to 20, and each value matches
				// exactly one branch of rndmSelection.
				int rndInt = rand.nextInt(20) + 1;
				Log.d("AlleNor", "MainActivity: muteAnimals="+muteAnimals+"Soundoff"+soundOff);
				rndmSelection(rndInt,timer_value);
			}
		});
		mediumbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!muteAnimals && !soundOff){
					if ( player_settings.isPlaying ( )) {
						player_settings.seekTo(0);
					}
					player_settings.start ();
				}
				
				// Medium gives 40 seconds.
				timer_value = 40000; 
				Random rand = new Random();
				int rndInt = rand.nextInt(20) + 1;
				Log.d("AlleNor", "MainActivity: muteAnimals="+muteAnimals+"Soundoff"+soundOff);
				rndmSelection(rndInt,timer_value);
			}
		});
		difficultbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!muteAnimals && !soundOff){
					if ( player_settings.isPlaying ( )) {
						player_settings.seekTo(0);
					}
					player_settings.start ();
				}
				
				// Difficult gives 20 seconds.
				timer_value = 20000; 
				Random rand = new Random();
				int rndInt = rand.nextInt(20) + 1;
				Log.d("AlleNor", "MainActivity: muteAnimals="+muteAnimals+"Soundoff"+soundOff);
				rndmSelection(rndInt,timer_value);
			}
		});
		
		settings.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				// The empty branch only skips the sound when either flag is set; the settings
				// screen still opens below.
				if (muteAnimals || soundOff) {
					
				}
			
				else
				{try{
					if (player_settings.isPlaying()) {
						player_settings.seekTo(0);
					}
					player_settings.start();
				}
				catch(Exception e){
					e.printStackTrace();
				}
				}
				// The settings screen receives the mute flag under "mute_animals", while game
				// screens receive it as "muteAnimals"; onActivityResult reads the same
				// "mute_animals" key back.
				Intent i = new Intent(KidsGameActivity.this, Settings.class);
				i.putExtra("soundOff",soundOff);
				i.putExtra("vibrationOff",vibrationOff);
				i.putExtra("mute_animals",muteAnimals);
				
				// Request code 0 is used, and onActivityResult does not check it.
				startActivityForResult(i,0);				
			}
		});

	}

	
	/**
	 * Maps a number from 1 to 20 to one animal activity. Every branch sends the same five extras:
	 * the three flags, gameTurn set to 1, and the given timer. A value outside 1 to 20 starts no
	 * screen, but an interstitial is still requested.
	 */
	protected void rndmSelection(int rndInt,int timer_value) {
		if (rndInt == 1) {
			Intent i = new Intent(this, Hawk.class);
			i.putExtra("soundOff",soundOff);
			i.putExtra("vibrationOff",vibrationOff);
			i.putExtra("muteAnimals",muteAnimals);
			i.putExtra("gameTurn", 1);
			i.putExtra("timer_val", timer_value);
			startActivity(i);
		}

		else if (rndInt == 7) {
			Intent i = new Intent(this, Dog.class);
			i.putExtra("soundOff",soundOff);
			i.putExtra("vibrationOff",vibrationOff);
			i.putExtra("muteAnimals",muteAnimals);
			i.putExtra("gameTurn", 1);
			i.putExtra("timer_val", timer_value);
			startActivity(i);
		}

		else if (rndInt == 5) {
			Intent i = new Intent(this, Rabbit.class);
			i.putExtra("soundOff",soundOff);
			i.putExtra("vibrationOff",vibrationOff);
			i.putExtra("muteAnimals",muteAnimals);
			i.putExtra("gameTurn", 1);
			i.putExtra("timer_val", timer_value);
			startActivity(i);
		}

		else if (rndInt == 3) {
			Intent i = new Intent(this, Hen.class);
			i.putExtra("soundOff",soundOff);
			i.putExtra("vibrationOff",vibrationOff);
			i.putExtra("muteAnimals",muteAnimals);
			i.putExtra("gameTurn", 1);
			i.putExtra("timer_val", timer_value);
			startActivity(i);
		}

		else if (rndInt == 9) {
			Intent i = new Intent(this, Horse.class);
			i.putExtra("soundOff",soundOff);
			i.putExtra("vibrationOff",vibrationOff);
			i.putExtra("muteAnimals",muteAnimals);
			i.putExtra("gameTurn", 1);
			i.putExtra("timer_val", timer_value);
			startActivity(i);
		}

		else if (rndInt == 6) {
			Intent i = new Intent(this, Giraffe.class);
			i.putExtra("soundOff",soundOff);
			i.putExtra("vibrationOff",vibrationOff);
			i.putExtra("muteAnimals",muteAnimals);
			i.putExtra("gameTurn", 1);
			i.putExtra("timer_val", timer_value);
			startActivity(i);
		}

		else if (rndInt == 2) {
			Intent i = new Intent(this, Cat.class);
			i.putExtra("soundOff",soundOff);
			i.putExtra("vibrationOff",vibrationOff);
			i.putExtra("muteAnimals",muteAnimals);
			i.putExtra("gameTurn", 1);
			i.putExtra("timer_val", timer_value);
			startActivity(i);
		}
		else if (rndInt == 10) {
			Intent i = new Intent(this, Goat.class);
			i.putExtra("soundOff",soundOff);
			i.putExtra("vibrationOff",vibrationOff);
			i.putExtra("muteAnimals",muteAnimals);
			i.putExtra("gameTurn", 1);
			i.putExtra("timer_val", timer_value);
			startActivity(i);
		}

		else if (rndInt == 8) {
			Intent i = new Intent(this, Monkey.class);
			i.putExtra("soundOff",soundOff);
			i.putExtra("vibrationOff",vibrationOff);
			i.putExtra("muteAnimals",muteAnimals);
			i.putExtra("gameTurn", 1);
			i.putExtra("timer_val", timer_value);
			startActivity(i);
		}

		else if (rndInt == 4) {
			Intent i = new Intent(this, Tiger.class);
			i.putExtra("soundOff",soundOff);
			i.putExtra("vibrationOff",vibrationOff);
			i.putExtra("muteAnimals",muteAnimals);
			i.putExtra("gameTurn", 1);
			i.putExtra("timer_val", timer_value);
			startActivity(i);
		}
		else if (rndInt == 11) {
			Intent i = new Intent(this, Butterfly.class);
			i.putExtra("soundOff",soundOff);
			i.putExtra("vibrationOff",vibrationOff);
			i.putExtra("muteAnimals",muteAnimals);
			i.putExtra("gameTurn", 1);
			i.putExtra("timer_val", timer_value);
			startActivity(i);
		}
		else if (rndInt == 12) {
			Intent i = new Intent(this, Dolphin.class);
			i.putExtra("soundOff",soundOff);
			i.putExtra("vibrationOff",vibrationOff);
			i.putExtra("muteAnimals",muteAnimals);
			i.putExtra("gameTurn", 1);
			i.putExtra("timer_val", timer_value);
			startActivity(i);
		}
		else if (rndInt == 13) {
			Intent i = new Intent(this,Pegion.class);
			i.putExtra("soundOff",soundOff);
			i.putExtra("vibrationOff",vibrationOff);
			i.putExtra("muteAnimals",muteAnimals);
			i.putExtra("gameTurn", 1);
			i.putExtra("timer_val", timer_value);
			startActivity(i);
		}
		else if (rndInt == 14) {
			Intent i = new Intent(this,Fox.class);
			i.putExtra("soundOff",soundOff);
			i.putExtra("vibrationOff",vibrationOff);
			i.putExtra("muteAnimals",muteAnimals);
			i.putExtra("gameTurn", 1);
			i.putExtra("timer_val", timer_value);
			startActivity(i);
		}
		else if (rndInt == 15) {
			Intent i = new Intent(this,Tortoise.class);
			i.putExtra("soundOff",soundOff);
			i.putExtra("vibrationOff",vibrationOff);
			i.putExtra("muteAnimals",muteAnimals);
			i.putExtra("gameTurn", 1);
			i.putExtra("timer_val", timer_value);
			startActivity(i);
		}

		else if (rndInt == 16) {
			Intent i = new Intent(this,Fish.class);
			i.putExtra("soundOff",soundOff);
			i.putExtra("vibrationOff",vibrationOff);
			i.putExtra("muteAnimals",muteAnimals);
			i.putExtra("gameTurn", 1);
			i.putExtra("timer_val", timer_value);
			startActivity(i);
		}
		else if (rndInt == 17) {
			Intent i = new Intent(this,Parrot.class);
			i.putExtra("soundOff",soundOff);
			i.putExtra("vibrationOff",vibrationOff);
			i.putExtra("muteAnimals",muteAnimals);
			i.putExtra("gameTurn", 1);
			i.putExtra("timer_val", timer_value);
			startActivity(i);
		}
		else if (rndInt == 18) {
			Intent i = new Intent(this,Lion.class);
			i.putExtra("soundOff",soundOff);
			i.putExtra("vibrationOff",vibrationOff);
			i.putExtra("muteAnimals",muteAnimals);
			i.putExtra("gameTurn", 1);
			i.putExtra("timer_val", timer_value);
			startActivity(i);
		}
		else if (rndInt == 19) {
			Intent i = new Intent(this,Frog.class);
			i.putExtra("soundOff",soundOff);
			i.putExtra("vibrationOff",vibrationOff);
			i.putExtra("muteAnimals",muteAnimals);
			i.putExtra("gameTurn", 1);
			i.putExtra("timer_val", timer_value);
			startActivity(i);
		}
		else if (rndInt == 20) {
			Intent i = new Intent(this,Kangaroo.class);
			i.putExtra("soundOff",soundOff);
			i.putExtra("vibrationOff",vibrationOff);
			i.putExtra("muteAnimals",muteAnimals);
			i.putExtra("gameTurn", 1);
			i.putExtra("timer_val", timer_value);
			startActivity(i);
		}
		// This runs after whichever branch was taken. It replaces any earlier interstitial, so
		// onBackPressed can only show the most recent one.
		requestInterstitialAds();

	}
	/**
	 * Flags change only when the result is RESULT_OK and carries a "soundOff" extra; a cancelled
	 * settings screen keeps the old values. Missing vibration or mute keys default to false. The
	 * method only updates fields and writes nothing to the settings file.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK)
		{
			if ( data.hasExtra("soundOff")) {
				soundOff =data.getBooleanExtra("soundOff", false);
				vibrationOff =data.getBooleanExtra("vibrationOff", false);
				muteAnimals =data.getBooleanExtra("mute_animals", false);
				Log.d("debug","mute animals " +muteAnimals);
				Log.d("debug","sound off " +soundOff);
				Log.d("debug","vibration " +vibrationOff);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		// Volume keys report the event as handled; every other key reports whatever the default
		// handling returns.
		boolean eventConsumed = true;
		AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		switch(keycode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			// Volume keys adjust the music stream and show the system volume panel.
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI);
			break;
		default:
			eventConsumed = super.onKeyDown(keycode, event);
		}
		return eventConsumed;

	}
	
	public void onBackPressed () {
	    // The default back handling runs first, then the interstitial is shown only if a game
	    // start has requested one and it has finished loading; otherwise nothing more happens.
	    super.onBackPressed();
	    if(interstitial!=null){
	    	if(interstitial.isReady())
	    		interstitial.show();
	    }
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After release the player cannot be used again; a new one is created the next time
		// onCreate runs.
		player_settings.release();
	}
	void requestInterstitialAds()
	{
		// A fresh ad object is created on each game start and loads asynchronously, so it may not
		// be ready yet when back is pressed.
		interstitial = new InterstitialAd(this, "YOUR_AD_UNIT_ID");
		AdRequest adRequest = new AdRequest();
		interstitial.loadAd(adRequest);	
	}

 


	
}
