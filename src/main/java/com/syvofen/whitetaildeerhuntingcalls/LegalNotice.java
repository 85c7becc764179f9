/*
 * Shows a dialog with a linked message over the loading layout. When its only button is pressed,
 * it records that the first run is over and returns to LoadActivity. LoadActivity opens this
 * screen only on a first run for a user it judges European.
 */
package com.syvofen.whitetaildeerhuntingcalls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

public class LegalNotice extends Activity {
	
	protected void openLoadActivity(){
		// Uses commit, so the flag is written before LoadActivity's onStart reads it; otherwise
		// that check would send the user straight back here.
		getSharedPreferences("localPreferences",Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
		Intent i = new Intent(LegalNotice.this, LoadActivity.class);			        
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivityForResult(i, 0);
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		
	    final SpannableString s = new SpannableString(getString(R.string.cookie_message));
	    // Linkify.ALL turns web addresses, email addresses and phone numbers in the message into
	    // link spans.
	    Linkify.addLinks(s, Linkify.ALL);	
				
		// The dialog is not cancelable, so back or an outside tap cannot dismiss it; the button is
		// the only way on.
		AlertDialog d = new AlertDialog.Builder(this).
		setTitle(getString(R.string.cookie_title)).
		setMessage(s).
		setCancelable(false).
		setPositiveButton(R.string.cookie_close, new DialogInterface.OnClickListener() { 
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openLoadActivity();
			} 
		}).create();	 
		 
		d.show();
		((TextView)d.findViewById(android.R.id.message)).setTextSize(12);
		((TextView)d.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());

	}

}
