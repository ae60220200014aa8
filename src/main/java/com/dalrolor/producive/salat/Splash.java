package com.dalrolor.producive.salat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class Splash extends Activity {
	
	/** How long the splash screen is shown, in milliseconds */
	private final int SPLASH_DISPLAY_LENGHT = 10000;
	LinearLayout linearLayout;
	ProgressBar progressBar1;
	

	/**
	 * The main screen opens after the delay whatever the user does.
	 */
	public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    setContentView(R.layout.splash);
	    linearLayout = (LinearLayout)this.findViewById(R.id.splashLayout);
	    progressBar1 = (ProgressBar)this.findViewById(R.id.progressBar1);
	    // Raises the progress bar above its siblings so the layout background does not hide it.
	    linearLayout.bringChildToFront(progressBar1);
	    
	    /* New Handler to start the Menu-Activity 
	     * and close this Splash-Screen after some seconds.*/
	    new Handler().postDelayed(new Runnable(){
	    	public void run() {
	    		/* Create an Intent that will start the Menu-Activity. */
	    		Intent mainIntent = new Intent(Splash.this,Salat.class);
	    		Splash.this.startActivity(mainIntent);
	    		// Finishing removes the splash so back from the main screen does not return to it.
	    		Splash.this.finish();
	    	}
	    },  
	    SPLASH_DISPLAY_LENGHT);
	}


	
	
	
}
