/*
 * Stand-in for the ad service's view, not the ad service: a plain strip where the ad would show.
 * It fetches nothing.
 */
package com.admob.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.DKGRAY);
		setMinimumHeight(50);
	}

	/** Asks for a new ad; the stand-in has none to show. */
	public void requestFreshAd() {
	}
}
