/*
 * Runs the loading screen that either shows a first-run notice or tries to show one interstitial
 * ad before moving on to QuoteReaderActivity. onCreate starts the ad load and sets isEuropeanUser.
 * onStart then sends a first-run European user to LegalNotice, or attaches ad callbacks and starts
 * a polling timer. The callbacks and the timer share the adShowing and adFailed flags, and either
 * of them can call openQuoteReader, which finishes this activity.
 */
package com.syvofen.whitetaildeerhuntingcalls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class LoadActivity extends Activity {

	private com.google.android.gms.ads.InterstitialAd interstitial;	
	/**
	 * True only between onStart and onStop, so a loaded ad is shown only while this screen is
	 * visible.
	 */
	private boolean started;	
	/**
	 * Set by detectEuropeanUser in onCreate, before onStart reads it.
	 */
	public boolean isEuropeanUser=false;
	public boolean adShowing=false;
	public boolean adFailed=false;
	/**
	 * Counts timer runs that found no ad showing and no failure.
	 */
	private int timerTicks=0;
	

	/**
	 * The timer runs at once and then every 2000 ms on its own thread. With nothing loaded or
	 * failed, the runs at 0, 2 and 4 seconds raise timerTicks to 3, and the run at about 6 seconds
	 * opens the quote reader. A failure opens it at the next run, while a showing ad only stops
	 * the timer and leaves onAdClosed to move on.
	 */
	private void startAdPolling(){
		final Timer adCheckTimer = new Timer();
		adCheckTimer.scheduleAtFixedRate(new TimerTask() {  
		@Override
		public void run() {  
			if (adFailed){
				adCheckTimer.cancel();
				openQuoteReader();
			}
			else if (timerTicks >= 3 && !adShowing){
				adCheckTimer.cancel();
				openQuoteReader();
			}
			else if (adShowing){
				adCheckTimer.cancel();
			}
			else{
				timerTicks++;
			}		
			}  
		}, 0, 2000);  		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);		
		com.google.android.gms.ads.MobileAds.initialize(this,
			    new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
			        @Override
			        public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {}
			    });
		
		interstitial = new com.google.android.gms.ads.InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
		interstitial.loadAd(adRequest); 
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    detectEuropeanUser();	    
	}	
	
	@Override
	public void onStart() {
	  super.onStart();
	  started=true;
	  
	  // Before LegalNotice writes the preference it is absent and reads as true; once LegalNotice
	  // sets it false, this takes the ad path.
	  if (getSharedPreferences("localPreferences",Context.MODE_PRIVATE).getBoolean("isFirstRun", true) && isEuropeanUser)
	  {
		openLegalNotice();	  	  				
	  }
	  else 
	  {
		  setAdCallbacks();
		  startAdPolling();
	  }

	}
	
	@Override
	protected void onStop() {
	  super.onStop();
	  started=false;
	}
	
  private void setAdCallbacks(){
	interstitial.setAdListener(
			    new com.google.android.gms.ads.AdListener() {
			    	
			    	@Override
			        public void onAdFailedToLoad(int errorCode) {
			    		adFailed = true;
			    		}
			      	
			    	@Override
			        public void onAdLoaded() {
			            // If the ad loads while the screen is stopped, it is not shown, and the
			            // app moves on to the quote reader directly.
			            if (started && interstitial.isLoaded())
			            {
			                interstitial.show();
			                adShowing = true;	                
			            }
			            else 
			            {
			                	openQuoteReader();			            	
			            }
			        }
			        
			        @Override
			        public void onAdClosed() {
        				// Closing a shown ad is the exit for the ad path.
        				openQuoteReader();			            	
			        }
			        
			        @Override
			        public void onAdLeftApplication() {}
			        
			        @Override
			        public void onAdOpened() {}

					@Override
					public void onAdClicked() {
					}
    
    }); 
  }
  
  private void openLegalNotice(){
	 	Intent i = new Intent(LoadActivity.this, LegalNotice.class);			        
	 	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	 	i.putExtra("AdWasAlreadyShown", 1);
	  	startActivityForResult(i, 0);
	  	finish();
  }
  
  /**
   * Checks the SIM country, then the network country, then the default time zone ID, setting true
   * and returning at the first match. cannotDetectCountryCode starts true and is cleared only when
   * the SIM block ends without an exception. A network exception or a zone ID shorter than 10
   * characters sets it again, and if it is set at the end the user counts as European. Example:
   * SIM and network "us" with zone "America/Chicago" ends false, while zone "UTC" (3 characters)
   * ends true.
   */
  void detectEuropeanUser(){
	
		List<String> european_ISO  = new ArrayList<String>(); 
		
		european_ISO.add("AT");
		european_ISO.add("BE");
		european_ISO.add("BG");
		european_ISO.add("HR");
		european_ISO.add("CY");
		european_ISO.add("CZ");
		european_ISO.add("DK");
		european_ISO.add("EE");
		european_ISO.add("FI");
		european_ISO.add("FR");
		european_ISO.add("GF");
		european_ISO.add("PF");
		european_ISO.add("TF");
		european_ISO.add("DE");
		european_ISO.add("GR");
		european_ISO.add("HU");
		european_ISO.add("IE");
		european_ISO.add("IT");
		european_ISO.add("LV");
		european_ISO.add("LT");
		european_ISO.add("LU");
		european_ISO.add("MT");
		european_ISO.add("NL");
		european_ISO.add("PL");
		european_ISO.add("PT");
		european_ISO.add("RO");
		european_ISO.add("SK");
		european_ISO.add("SI");
		european_ISO.add("ES");
		european_ISO.add("SE");
		european_ISO.add("ES");
		european_ISO.add("GB");

		// When the country cannot be determined, the user is treated as European.
		boolean cannotDetectCountryCode=true;
		
		try {
			TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			String simCountryIsoCode = tm.getSimCountryIso();
			// Only two-letter codes are compared, so an empty or null result skips the loop.
			if (simCountryIsoCode != null && simCountryIsoCode.length() == 2) { 
				for (int i=0; i<european_ISO.size(); i++) { 
					// Case is ignored, so a code such as "fr" matches "FR".
					if (european_ISO.get(i).equalsIgnoreCase(simCountryIsoCode)){
						isEuropeanUser = true;
						return;
					}
				}
			}
			cannotDetectCountryCode=false;
				
		} catch(Exception e) { }		
		
		try {
			TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			// The network country is not consulted on CDMA phones.
			if (tm.getPhoneType()!=TelephonyManager.PHONE_TYPE_CDMA){
				String iso = tm.getNetworkCountryIso();
				if (iso != null && iso.length() == 2) { 
					for (int i=0; i<european_ISO.size(); i++) {  
						if (european_ISO.get(i).equalsIgnoreCase(iso)){ 
							isEuropeanUser = true;
							return;
						}
					}
				}
			}
		} catch(Exception e) {
			cannotDetectCountryCode=true;
		} 

		
		try {
			// Lowercased, so an ID such as "Europe/Paris" contains "euro".
			String tz = TimeZone.getDefault().getID().toLowerCase();
			if (tz.length()>=10)
			{
				if (tz.contains("euro"))
				{
					isEuropeanUser = true;
					return;
				}
			}
			else
			{
				cannotDetectCountryCode=true;
			}
		} catch(Exception e) {
			cannotDetectCountryCode=true;
		} 
		
		try {
			String tz = TimeZone.getDefault().getID().toLowerCase();
			if (tz.length()>=10)
			{
				if (tz.contains("europe"))
				{
					isEuropeanUser = true;
					return;
				}
			}
			else
			{
				cannotDetectCountryCode=true;
			}
		} catch(Exception e) {
			cannotDetectCountryCode=true;
		}

		// A set flag counts as European, the same outcome as a match.
		if (cannotDetectCountryCode)
		{
			isEuropeanUser = true;
			return;	
		}
		
		isEuropeanUser = false;
		
  }
  
protected void openQuoteReader(){
	Intent i = new Intent(LoadActivity.this, QuoteReaderActivity.class);			        
	// Together with finish, these flags keep the loading screen off the back stack.
	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	i.putExtra("AdWasAlreadyShown", 1);
 	startActivityForResult(i, 0);
 	finish();
}

}
