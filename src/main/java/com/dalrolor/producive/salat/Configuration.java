/*
 * Shows the config layout and asks its ad view for a fresh ad when created; destroying it does
 * nothing beyond the base activity.
 */
package com.dalrolor.producive.salat;

import android.app.Activity;
import android.os.Bundle;

import com.admob.android.ads.AdView;

public class Configuration extends Activity{

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
			super.onCreate(savedInstanceState);
			setContentView(R.layout.config);
			AdView adView = (AdView)findViewById(R.id.ad);
			adView.requestFreshAd();
	}
	
	
	@Override
	protected void onDestroy() {

		super.onDestroy();	
	}

	
}
