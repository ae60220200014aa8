/*
 * Turns an arrow image to point toward a fixed coordinate, using the device's orientation sensor
 * and the "lat" and "lon" doubles from the starting intent. onCreate registers a listener on the
 * first orientation sensor, and each sensor event redraws the arrow, rotated by the heading plus
 * the bearing from calculate. The listener is removed on pause and destroy and added again on
 * resume.
 */
package com.dalrolor.producive.salat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.ImageView;

import com.admob.android.ads.AdView;

public class QiblaLocator extends Activity{

	
	SensorManager mSensorManager;
	Sensor sensor;
	ImageView iv;
	LocationManager mLocationManager;
	

	/**
	 * Returns the great-circle bearing from the given point to 21.4 N, 39.8 E, in whole degrees
	 * clockwise from north, from -180 to 180 as atan2 gives. Example: at latitude 0, longitude
	 * 39.8 the sine term is 0 and the other argument is tan(21.4°) > 0, so psi is 0, due north.
	 */
	public int calculate(double latitude,  double longitude) {
		
	     double phiK = 21.4 * Math.PI / 180.0;
		  double lambdaK = 39.8 * Math.PI / 180.0;
		  double phi = latitude * Math.PI / 180.0;
		  double lambda = longitude * Math.PI / 180.0;
		  double psi = 180.0 / Math.PI * Math.atan2(Math.sin(lambdaK - lambda),
		    Math.cos(phi) * Math.tan(phiK) - Math.sin(phi) * Math.cos(lambdaK - lambda));
		  
		  int direction = 0;
		  // If either coordinate is NaN the bearing is discarded and 0 is returned.
		  if (!Double.isNaN(latitude) && !Double.isNaN(longitude)) {
			  
		  		direction = (int) Math.round(psi);
		  }	
			  return direction;
		}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
			super.onCreate(savedInstanceState);
			
			setContentView(R.layout.qibla);
			
			iv = (ImageView)findViewById(R.id.qiblaArrow);
			
			mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);	
			// get(0) needs the list to hold at least one orientation sensor.
			sensor = mSensorManager.getSensorList(Sensor.TYPE_ORIENTATION).get(0);
			mSensorManager.registerListener(mListener,
		    sensor, 
		    SensorManager.SENSOR_DELAY_UI);
			
			
			AdView adView = (AdView)findViewById(R.id.ad);
			adView.requestFreshAd();
			
				
	}
	
	
	
	
private final SensorEventListener mListener = new SensorEventListener() {

	  public void onSensorChanged(SensorEvent event) {
	    // Update graphical compass here
		  
		  Bitmap bmp;
		  Bitmap rotatedBMP;
		  bmp = BitmapFactory.decodeResource(getResources(),R.drawable.qiblaindicator);
		  
		  
		  int w = bmp.getWidth();
		    int h = bmp.getHeight();

		   
		    // Rotate by the compass heading plus the qibla bearing
		    Matrix mtx = new Matrix();
		    // Example: facing east (azimuth 90) with a bearing of 82 gives 360 - 90 + 82 = 352, a
		    // turn of 8 degrees counter-clockwise, so the arrow points just left of the top of the
		    // screen. Missing extras default to 0.0.
		    mtx.postRotate(360-(event.values[0]) + calculate(getIntent().getDoubleExtra("lat", 0.0),getIntent().getDoubleExtra("lon", 0.0)));
		  
		   
		     //Rotating Bitmap & convert to ImageView  
		    rotatedBMP = Bitmap.createBitmap(bmp, 0, 0, w, h, mtx, true);            
		    BitmapDrawable bmd = new BitmapDrawable(rotatedBMP);
		  
		    iv.setImageDrawable(bmd);	  
	  };
	  public void onAccuracyChanged(Sensor sensor, int accuracy) {
		  
	  };
	};

		   
	
	
	@Override
	protected void onDestroy() {
		
		// Also unregistered on pause, and registered again on resume.
		mSensorManager.unregisterListener(mListener);
		super.onDestroy();
		
	}
	
	@Override
	protected void onPause() {
		mSensorManager.unregisterListener(mListener);
		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
		mSensorManager.registerListener(mListener, sensor, SensorManager.SENSOR_DELAY_UI);
	}



	
	
	
}
