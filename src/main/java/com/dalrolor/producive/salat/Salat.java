/*
 * Shows the day's prayer times once the network location provider reports a position, and opens
 * the qibla screen with that position. onCreate requests location updates; the first fix stores
 * the coordinates and calls initApp, which works out the time zone offset, fills the table from
 * prayerTimeCalculate and wires the click listeners. onStop resets the guard flag, stops updates
 * and strips the rows, and onRestart requests updates again so the next fix rebuilds the table.
 * The latitude and longitude fields are shared by the listener, the calculation and onClick.
 */
package com.dalrolor.producive.salat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.admob.android.ads.AdView;
import com.dalrolor.producive.salat.calc.PrayTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Salat extends Activity implements View.OnClickListener{
	/**
	 * Set by the first fix so only that fix builds the table; cleared in onStop so the fix after a
	 * restart builds it again.
	 */
	boolean calledInit=false;
	Intent launchBrowser;
	ImageView qiblaLocator;
	private ImageView configView; 
	
	SharedPreferences preferences;
	LocationManager mLocationManager;
	LocationListener locationListener;
	double longitude;
	double latitude;
	int day;
	TableLayout prayerTimeContainer;
	
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.main);
	        
	        mLocationManager =  (LocationManager)getSystemService(Context.LOCATION_SERVICE);
	        
	       
	       
	        locationListener = new LocationListener() {
	            public void onLocationChanged(Location location) {
	            	longitude = location.getLongitude();
	            	latitude = location.getLatitude();
	            	// Later fixes still update the coordinates but do not recompute the table,
	            	// which keeps the first fix's times until the next stop and restart.
	            	if (!calledInit) {
	            		calledInit = true;
	            		initApp();
	            	}
	            }

				public void onStatusChanged(String provider, int status,
						Bundle extras) {
					
				}

				
				public void onProviderEnabled(String provider) {
					
				}

				
				public void onProviderDisabled(String provider) {
					
				}
	          };
	          
	          // Zero minimum time and distance ask for every update the network provider delivers.
	          mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);

	        
	        
	    }
	    
	    
	    private void initApp () {
	        
	        Calendar cal = Calendar.getInstance();
	    	// Offset of the default zone at this instant, daylight saving included, in hours; for
	    	// example 19,800,000 ms / 3,600,000 = 5.5.
	    	double currentTimeZone = cal.getTimeZone().getOffset(cal.getTimeInMillis())/ ( 60.0 * 60 * 1000 );
	    	day = cal.get(Calendar.DAY_OF_MONTH);
	        populatePrayerTable(prayerTimeCalculate(currentTimeZone));
	        qiblaLocator = (ImageView) this.findViewById(R.id.qibla);
	        configView = (ImageView) this.findViewById(R.id.config);
	        configView.setOnClickListener(this);
	        qiblaLocator.setOnClickListener(this);

	        AdView adView = (AdView)findViewById(R.id.ad);
			adView.requestFreshAd();
	    }
	    
	    /**
	     * keys and drawables are parallel arrays, so index i picks a row's time and its background
	     * together. Each key has to match an upper-cased name from prayerTimeCalculate, since get
	     * returns null for a key the map lacks.
	     */
	    private void populatePrayerTable (Map<String, String> values) {
	        prayerTimeContainer = (TableLayout)findViewById(R.id.prayerTimeContainer);
	        LayoutInflater inflater = 
	        	   (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        int[] drawables = new int[]{R.drawable.fajr,R.drawable.zurh, R.drawable.asr,R.drawable.maghrib,R.drawable.isha,R.drawable.sunrise, R.drawable.sunset};
	        String[] keys = new String[]{"FAJR","DHUHR","ASR","MAGHRIB","ISHA","SUNRISE","SUNSET"};
	        for (int i=0; i < keys.length; i++) {
	        	TableRow row = new TableRow(this);

		        // With a non-null root the layout is attached to row and row is returned, so the
		        // lookups below search this row.
		        View view = inflater.inflate(R.layout.prayer,row);
		        RelativeLayout podLayout = (RelativeLayout)view.findViewById(R.id.prayerPodView);
		        TextView timeBox = (TextView) view.findViewById(R.id.timeBox);
		        podLayout.setBackgroundResource(drawables[i]);
		        timeBox.setText(values.get(keys[i]));
		        prayerTimeContainer.addView(row);
	        }
	    	
	    }
	    
	    /**
	     * Times are computed in 12-hour format with the Makkah method, Hanafi asr and angle-based
	     * high-latitude adjustment, for today at the stored coordinates. Each time is paired with
	     * the name at the same index, so both lists must be in the same order and the names list
	     * at least as long as the times list.
	     */
	    public Map<String, String> prayerTimeCalculate(double timeZone) {
	        Map<String, String> prayerMap = new HashMap<String, String>();
		    PrayTime prayers = new PrayTime();
		    prayers.setTimeFormat(prayers.Time12);
		    prayers.setCalcMethod(prayers.Makkah);
		    prayers.setAsrJuristic(prayers.Hanafi);
		    prayers.setAdjustHighLats(prayers.AngleBased);
		    
			Date now = new Date(); 
			Calendar cal = Calendar.getInstance();
			cal.setTime(now);
			ArrayList<String> prayerTimes = prayers.getPrayerTimes(cal,latitude, longitude, timeZone);
			ArrayList<String> prayerNames = prayers.getTimeNames();
			
			for (int i = 0 ; i < prayerTimes.size(); i++) {
				prayerMap.put(prayerNames.get(i).toUpperCase(), prayerTimes.get(i));
			}
			return prayerMap;

	    }
	    
	    
	 

	@Override
    public void onBackPressed() {
		super.onBackPressed();
		finish();
		
		
     }



	
		
	    @Override
		protected void onResume() {    

			super.onResume();

		}

	    
	    public void goToSite(View v) {
	    	startActivity(launchBrowser);
	    }


	    @Override
	    protected void onRestart() {
	    	super.onRestart();
	    	mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
	    }

	    protected void onStop() {
	    	// Clearing the flag lets the first fix after a restart run initApp again, which finds
	    	// the table anew and appends fresh rows.
	    	calledInit = false;
	    	mLocationManager.removeUpdates(locationListener);
	    	// The table is only filled once a location has arrived
	    	if (prayerTimeContainer != null) {
	    		// Keeps the first child and removes the seven rows added per start; the table
	    		// counts as unfilled until the next fix.
	    		prayerTimeContainer.removeViews(1,7);
	    		prayerTimeContainer = null;
	    	}
	    	super.onStop();
	    }


		/**
		 * Views are matched by identity with those found in initApp; their listeners are only set
		 * after the first fix.
		 */
		public void onClick(View v) {
			if (v == configView){
				 Toast.makeText(v.getContext(), "Configuration will be made available in the next version", Toast.LENGTH_LONG).show(); 

			 }
			else if (v == qiblaLocator){
				 Intent qiblaIntent = new Intent(this,QiblaLocator.class);
		        
		         // Sends the latest coordinates, which QiblaLocator reads back with 0.0 as the
		         // default.
		         qiblaIntent.putExtra("lat", latitude);
		         qiblaIntent.putExtra("lon", longitude);
		         startActivity(qiblaIntent); 

			 }
			
		}
	    
	    
	    
	
	}
