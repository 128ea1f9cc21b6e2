/*
 * Shows one weapon full screen, chosen by the weapon_id intent extra, and plays its fight sounds
 * when the image is tapped or the device is shaken. Accelerometer samples reach onSensorChanged,
 * which runs checkAccelerationShake. The listener is registered in onCreate and in each onResume
 * and is removed in onPause, along with the wake lock release, so shake detection and the wake
 * lock are tied to the foreground period. The quit and share buttons are handled in onClick.
 */
package com.zendaren.brokensounds.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendaren.brokensounds.free.util.ALog;
import com.zendaren.brokensounds.free.util.SoundPlayer;
import com.zendaren.brokensounds.free.util.WakeLocker;

public class weaponshow extends Activity implements SensorEventListener,View.OnClickListener
{
	static String TAG= "weaponshow";
	private WakeLocker mWakeLocker;	
	private Sensor mSensor;
	private SensorManager mSensorMgr;
	private SharedPreferences mPrefs;
	private Vibrator mVbr;
	private SoundPlayer mSPlayer;
	
	private TextView debugTxt;	
	private Weapon mWeapon;	
				
	public int flag = 0;
	boolean isDebug = false;
/////////////////////////////////////////////////////////////////////	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme is set before super.onCreate so that it applies when the window is created.
		setTheme(R.style.Theme_Small);
		super.onCreate(savedInstanceState);	
		
		
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.showweapon);		
		
		 final ImageButton quit = findViewById(R.id.btn_test);			
		 final ImageButton share = findViewById(R.id.share);	
		 final ImageButton more = findViewById(R.id.more);
		 

		 quit.setOnClickListener(this);          

		 share.setOnClickListener(this); 
		 
		 more.setOnClickListener(this); 		 
       

		mPrefs= PreferenceManager.getDefaultSharedPreferences(this);
		mVbr= (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		mSPlayer= new SoundPlayer(this);
		// Acquired in onResume and released in onPause, so the screen stays awake only while this
		// activity is in the foreground.
		mWakeLocker= new WakeLocker(this, getClass().getName());		
		
		// sensor operation initialize
		mSensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
		mSensor= mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorMgr.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
		
		Intent intent = getIntent();
		// The intent must carry extras, because getExtras() returns null when there are none; an
		// extras bundle without weapon_id makes getInt return 0, which selects the first weapon.
		int position = intent.getExtras().getInt("weapon_id");
		mWeapon= WeaponData.weapons[position];
		// This replaces whatever player another activity last attached to the same shared Weapon
		// object.
		mWeapon.setSoundPlayer(mSPlayer);
		
		ImageView weaponView= findViewById(R.id.weapon_img);
		View rootLayout= findViewById(R.id.root_layout);		
		rootLayout.setBackgroundColor(mWeapon.mBgColor);
		weaponView.setBackgroundResource(mWeapon.mImgResId);

		weaponView.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				mWeapon.playFightSound();
			}
		});
	}
////////////////////////////////////////////////////////////////////////////////


	@Override
	public void onClick(View v) {
		// Only the quit and share ids have cases; clicks from any other registered view fall
		// through and do nothing.
		switch (v.getId()) {

		case R.id.btn_test:
	    	finish();
			break;
		case R.id.share:
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_url));
			sharingIntent.putExtra(Intent.EXTRA_TEXT, "Example text");

			startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_title)));
			break;
		} 
	}	
/////////////////////////////////////////////////////////////////   
	
	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1)
	{
		
	}
	
	@Override
	public void onSensorChanged(SensorEvent event)
	{		
		checkAccelerationShake(event);
	}
	
	/**
	 * Time of the last accepted shake; it starts at 0, so the first strong shake fires at once.
	 */
	private long lastTime;
    
    /**
     * x, y and z are shared by both detectors: checkAccelerationShake keeps a gravity estimate in
     * them, and checkSpeedShake stores the raw sample.
     */
    private float x;
    
    private float y;
    
    private float z;
    
    private float last_x;
    
    private float last_y;
    
    private float last_z;
    
    private long lastUpdate;
    
    /**
     * Minimum high-pass acceleration magnitude, in the sensor's m/s², that counts as a shake.
     */
    private static final float EraseAccelerationThreshold = 22f;
    /**
     * Minimum gap in milliseconds between two accepted shakes.
     */
    private static final float AccelerationTimeThreshold = 400;
    /**
     * checkSpeedShake only samples when more than this many milliseconds have passed since its
     * last sample.
     */
    private static final int SHAKE_DURATION_THRESHOLD = 200;
    private static final int SHAKE_THRESHOLD = 600;
	
	private void checkAccelerationShake(SensorEvent event) {
  	if (event.sensor == mSensor) {
            float curX = event.values[0];
            float curY = event.values[1];
            float curZ = event.values[2];
            
            // A low-pass filter giving 0.1 weight to each new sample; it starts from 0, so with
            // the device at rest and z reading 9.8, the first estimate is 0.98.
            x = (x * 0.9f) + (curX * 0.1f);//低通滤波
            y = (y * 0.9f) + (curY * 0.1f);//低通滤波
            z = (z * 0.9f) + (curZ * 0.1f);//低通滤波
            
            // Raw minus the gravity estimate leaves only the quick motion; in the resting example
            // the first deltaZ is 8.82, which is below 22, so startup does not trigger a shake.
            float deltaX = curX - x;
            float deltaY = curY - y;
            float deltaZ = curZ - z;
            
            float accelerationSquareRoot = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY +deltaZ * deltaZ);
            long currTime = System.currentTimeMillis();
            float thisTime = currTime - lastTime;
            // Both limits must hold: a shake accepted at t=1000 ms blocks another strong reading
            // at t=1300, because the 300 ms gap is not over 400.
            if (accelerationSquareRoot >= EraseAccelerationThreshold && thisTime > AccelerationTimeThreshold)
            {
                ALog.d(TAG, "AR shake detected w/ accel: " + accelerationSquareRoot + ", sinceLast: " + thisTime);
                mWeapon.playFightSound();
                mVbr.vibrate(100);
                lastTime = System.currentTimeMillis();
                
            }
        }		
    }
	
	/**
	 * Samples at most once every 200 ms and estimates speed as the change in x+y+z per
	 * millisecond, times 10000; for example, a change of 15 over 250 ms gives exactly 600, which
	 * does not pass the strict > 600 test.
	 */
	public void checkSpeedShake(SensorEvent event)
	{
        if (event.sensor == mSensor)
        {
            long currentTime = System.currentTimeMillis();
            long sinceLast= currentTime - lastUpdate;

            if (sinceLast > SHAKE_DURATION_THRESHOLD)
            {
                long diffTime = (currentTime - lastUpdate);

                lastUpdate = currentTime;

                x = event.values[0];
                y = event.values[1];
                z = event.values[2];

                float speed = Math.abs(x + y + z - last_x - last_y- last_z)
					    / diffTime * 10000;

                // The isPlaying check stops a shake from starting a new sound over one that is
                // still playing.
                if (speed > SHAKE_THRESHOLD && !mWeapon.mSPlayer.isPlaying())
                {
                    ALog.d(TAG, "shake detected w/ speed: " + speed + ", sinceLast: "
							+ sinceLast+ ", diffTime: " + diffTime);

                    mWeapon.playFightSound();
                    mVbr.vibrate(100);
                }

                last_x = x;
                last_y = y;
                last_z = z;
           }
       }
    }
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}
	
	@Override
	protected void onResume(){
		mWakeLocker.acquire();
		// Registered again after onPause removed the listener; it is paired with the unregister
		// call in onPause.
		mSensorMgr.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
		super.onResume();
		ALog.d(TAG, "onResume(), finish.");
	}
	
	@Override
	protected void onPause(){
		mWakeLocker.release();
		mSensorMgr.unregisterListener(this);
		this.isFinishing();
		super.onPause();
		ALog.d(TAG, "onPause().");
	}
	
	@Override
	protected void onDestroy(){		
		super.onDestroy();
		ALog.d(TAG, "onDestroy().");
	}

}
