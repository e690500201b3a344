/*
 * Lets the player switch sound, vibration and animal sounds off, then reports the choice to the
 * launching activity and stores it in a file. onCreate seeds three checkboxes from the intent
 * extras and wires Cancel and Save. Save returns the same three extras with RESULT_OK and writes
 * one T/F character per flag. The volume keys always adjust the music stream.
 */
package com.ixritia.KidsGame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.allenor.FeedAnimals.R;

import java.io.FileOutputStream;
import java.io.IOException;

public class Settings extends Activity {
	
	/**
	 * Opened again on each save and closed right after writing.
	 */
	FileOutputStream outputSettings;
	Button cancel,save;
	CheckBox soundOff,vibrationOff,muteAnimals;
	/** Called when the activity is first created. */
	@Override
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		
		soundOff=(CheckBox)findViewById(R.id.sound_off);
		vibrationOff=(CheckBox)findViewById(R.id.vibration_off);
		muteAnimals = (CheckBox)findViewById(R.id.mute_animals);
		
		Intent i=getIntent();
		// A missing extra defaults to false, so its box starts unchecked.
		soundOff.setChecked(i.getBooleanExtra("soundOff", false));
		vibrationOff.setChecked(i.getBooleanExtra("vibrationOff", false));
		muteAnimals.setChecked(i.getBooleanExtra("mute_animals", false));
		
		cancel=(Button)findViewById(R.id.cancel);
		save=(Button)findViewById(R.id.save);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing without setResult leaves the caller with RESULT_CANCELED, and the file
				// is not touched.
				finish();
			}
		});
		
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent= new Intent();
				// These extra keys must match the ones read in onCreate and by the caller.
				myIntent.putExtra("soundOff", soundOff.isChecked());
				myIntent.putExtra("vibrationOff", vibrationOff.isChecked());
				myIntent.putExtra("mute_animals", muteAnimals.isChecked());
				// Set before finish so the caller receives it, even if the file write below fails.
				setResult(RESULT_OK,myIntent);
				try {
					// MODE_PRIVATE replaces any old contents, so a successful save leaves three
					// characters in a fixed order, e.g. "TFT" for sound off, vibration on, animals
					// muted.
					outputSettings = openFileOutput(KidsGameActivity.FILE_NAME, MODE_PRIVATE );
					outputSettings.write( (soundOff.isChecked()?"T":"F").getBytes() );
					outputSettings.write( (vibrationOff.isChecked()?"T":"F").getBytes() );
					outputSettings.write( (muteAnimals.isChecked()?"T":"F").getBytes() );
					outputSettings.close();
				} catch (IOException e) {					
					e.printStackTrace();
				}				
				finish();
			}
		});
		
		
	}
	
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event)
	    {
	        boolean consumed = false;
	        AudioManager audioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
	        // Both volume keys are consumed after changing STREAM_MUSIC with the system volume UI
	        // shown, and any other key goes to the default handler.
	        switch(keyCode)
	        {
	            case KeyEvent.KEYCODE_VOLUME_UP:
	            	audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE ,AudioManager.FLAG_SHOW_UI);
	                consumed=true;
	                 break;

	            case KeyEvent.KEYCODE_VOLUME_DOWN:
	                consumed=true;
	                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER ,AudioManager.FLAG_SHOW_UI);
	                break;
	            default:
	            	consumed=super.onKeyDown(keyCode, event);
	        }
	        return consumed;
	    }

}
