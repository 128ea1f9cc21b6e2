/*
 * Runs the tap screen: a custom view draws the chosen weapon's image centred on every stored
 * touch, and on each new press it plays one of the weapon's fight sounds and vibrates. Touch
 * points live in the activity's mx/my arrays together with pressCount, which the view reads on
 * every redraw; position holds the selected weapon index. A back press opens a dialog for picking
 * a weapon, rating, sharing, exiting or setting the music volume. Picking a weapon clears the
 * presses and swaps in a new TestMotionView, and every second pick loads an interstitial ad that
 * is shown once it has loaded.
 */
package com.zendaren.brokensounds.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zendaren.brokensounds.free.util.ALog;
import com.zendaren.brokensounds.free.util.SoundPlayer;
import com.zendaren.brokensounds.free.util.WakeLocker;

import java.util.Timer;

public class broken extends Activity {

	private static final String TAG= "broken";
	private WakeLocker mWakeLocker;	
	private Sensor mSensor;
	private SensorManager mSensorMgr;
	private SharedPreferences mPrefs;
	private Vibrator mVbr;
	private SoundPlayer mSPlayer;
	/**
	 * Set in onCreate and again in clearscreen before each new content view.
	 */
	View decorView;
	/**
	 * Cancelled by the dialog's exit button when it is non-null.
	 */
	private Timer timer; 
	private Weapon mWeapon;
	/**
	 * Index into WeaponData.weapons; onDraw reads it on every redraw, and only a grid pick changes
	 * it.
	 */
	private int position = 0;
	/**
	 * Number of stored presses, which is also the highest filled slot in mx/my; 0 means nothing is
	 * drawn.
	 */
	private int pressCount = 0;			
	/**
	 * Counts weapon picks over the activity's lifetime; the ad logic uses its parity.
	 */
	private int pickCount = 0;	
	public int flag = 0;
	boolean isDebug = false;
	/**
	 * Set by a grid pick and consumed by the next onDraw, which calls clear() once and resets it.
	 */
	boolean isActive = false;
	Context mcontext;
    private SharedPreferences sp; 
    /**
     * Holds the most recent interstitial; requestAD and handAD each replace it, and
     * displayInterstitial acts on whichever one is current.
     */
    private InterstitialAd interstitial;
	/**
	 * Presses live in slots 1..pressCount and slot 0 is never drawn, so 999 presses fit before a
	 * weapon pick resets pressCount; once they are full, each new press takes slot 999. mX and mY
	 * hold the computed top-left corners.
	 */
	private float[] mx = new float[1000];
	private float[] my = new float[1000];
	private float[] mX = new float[1000];
	private float[] mY = new float[1000];
//////////////////////////////////////////////////////////////////////////////


	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Kept in a field so inner classes can reach the activity context; TestMotionView's
		// constructor writes it again.
		mcontext= this;
		super.onCreate(savedInstanceState);		
	
		// Enables and builds the decor view's drawing cache; the bitmap that getDrawingCache
		// returns is not stored.
		decorView = getWindow().getDecorView();
		decorView.setDrawingCacheEnabled(true);
		decorView.buildDrawingCache();
		decorView.getDrawingCache();

		// The content is a code-built view rather than an XML layout; it reads the mx/my arrays,
		// which field initialisers have already allocated.
		setContentView(new TestMotionView(this));		
		
		mPrefs= PreferenceManager.getDefaultSharedPreferences(this);
		mVbr= (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		// A single player for this activity; onDraw attaches it to the current weapon right before
		// each fight sound.
		mSPlayer= new SoundPlayer(this);
		
        sp = this.getSharedPreferences("daguanka", Context.MODE_PRIVATE);


	}
	
	  /**
	   * Holds no touch data of its own, since points and counts are activity fields, so a
	   * replacement instance draws whatever pressCount holds when it first draws.
	   */
	  public class TestMotionView extends View
	    {
	        private Paint mPaint=new Paint();//画笔 
	        /**
	         * Last action received; it is only logged.
	         */
	        private int mAction;//当前事件   
	        private boolean mPressed;// a press not yet drawn
	        
	        public TestMotionView(Context context)
	        {
	            super(context);
	            mcontext = context;
	            mAction=MotionEvent.ACTION_UP;//初始为UP事件
	        	 mx[0]= 400;
	       		 my[0]= 500;
	        }
	 
	        @Override
	        protected void onDraw(Canvas canvas)
	        {
	            super.onDraw(canvas);
	            
	            if (isActive == true)
	            {
	                clear();
	                isActive = false;
	            }
	                
	            getIntent();
	    		// The weapon is looked up again on every redraw, so a new position takes effect on
	    		// the next draw, and the bitmap is decoded anew each time.
	    		mWeapon = WeaponData.weapons[position];	    		
	    		// get bitmap to be push out from image file.
	    		Bitmap bitmap=BitmapFactory.decodeResource(getResources(), mWeapon.mImgResId);//创建bitmap对象               
	    		float bitmap_width = bitmap.getWidth();
	    		float bitmap_height = bitmap.getHeight();
	    	           
	    		// The first redraw after a press plays a sound and vibrates once; other redraws
	    		// (returning to the app, clear()) only draw the presses again.
	    		if (pressCount>0)
	    		{	 
	    		  if (mPressed)
	    		  {
	    		      mPressed = false;
	                  vibratemode(); //vibrate
	                	                	                  
	                	// The Weapon object is static and shared with weaponshow, which attaches
	                	// its own player, so this activity's player is attached again before every
	                	// play.
	                	mWeapon.setSoundPlayer(mSPlayer);
	             	    mWeapon.playFightSound();
	    		  }
	                	                    	
	                  for (int j=1; j<=pressCount; j++)
	                  {   
	                    	// Example: a tap at (400, 500) with a 200x100 bitmap gives a top-left
	                    	// of (300, 450), which centres the image on the tap.
	                    	mX[j]= mx[j] - bitmap_width/2;// 当前第j点的坐标等于点击位置再减去（沿x轴或者沿y轴），即第j点的中心必定正对着点击位置
	                    	mY[j]= my[j] - bitmap_height/2;

	                        // Each redraw paints every stored press again, so earlier marks stay
	                        // on screen alongside the newest one.
	                        canvas.drawBitmap(bitmap,//图片 
	                        		           mX[j],//当前绘制图片的左坐标 
	                                           mY[j], //当前绘制图片的上坐标 
	                                           mPaint);	                    	                        	                        
	                                                                         
	                  }                           
	             }
	                	                                             
	        }
	 
	        /**
	         * Ends with invalidate(), which queues another onDraw; onDraw resets isActive right
	         * after calling this, so it runs at most once per pick.
	         */
	        private void clear()
	        {
	            Canvas canvas = new Canvas();
	            Paint paint = new Paint();
	            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	            canvas.drawPaint(paint);
	            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
	            invalidate();
	        }
	 
	        
	        /**
	         * Only a first finger's down is recorded: later fingers report ACTION_POINTER_DOWN
	         * with index bits, which matches none of these branches.
	         */
	        public boolean onTouchEvent(MotionEvent event)//相关事件响应   
	        {
	                mAction=event.getAction();//保存事件类型
	                if (event.getAction() == MotionEvent.ACTION_DOWN)//按下    
	                {  
	                    // Incremented before storing so the new point lands at slot pressCount and
	                    // slot 0 is skipped; a full array keeps pressCount at its last slot.
	                    if (pressCount < mx.length - 1)
	                    	pressCount = pressCount+1;
	                	mx[pressCount]= event.getX(); // getX,getY 获取当前坐标位置，对应数组mx[]与my[]	   
	                	my[pressCount]= event.getY();
	                	mPressed = true;
	                	Log.v(TAG, "Action = "+mAction);
	                	Log.v(TAG, "("+mx[pressCount]+", "+my[pressCount]+")");
	                	// Queues onDraw, which sees mPressed and plays the sound and vibration for
	                	// this press.
	                	invalidate();
	                }   
	                else if (event.getAction() == MotionEvent.ACTION_UP)//抬起   
	                {
	                }   
	                else if (event.getAction() == MotionEvent.ACTION_MOVE)//移动   
	                {
	                }    
	                // Returning true for every event keeps the rest of the gesture coming to this
	                // view.
	                return true;
	        }
	  }					
	
	
	
	/**
	 * Looks up the vibrator on every call and vibrates for 200 ms.
	 */
	private void vibratemode() {
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(200);
	
	}
	
	/**
	 * Loads an interstitial whose listener callbacks are empty, so this path loads an ad without
	 * ever showing it.
	 */
	private void requestAD()
	{
	       interstitial = new InterstitialAd(this);
	        // Insert the Ad Unit ID
	        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	        // Create ad request
	        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
	        // Begin loading your interstitial
	        interstitial.loadAd(adRequestBuilder.build());
	        
	        interstitial.setAdListener(new AdListener() 
	        {
	        	 @Override
	             public void onAdLoaded() 
	        	 {
	             }
	        	 @Override
	             public void onAdClosed() 
	        	 {
	             }	        
	         });
	}
	
	private void handAD()
	{
		// A new ad object is made on every call and replaces the field; it is shown from
		// onAdLoaded, once loading has finished.
		interstitial = new InterstitialAd(this);
		// Insert the Ad Unit ID
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		AdRequest adRequest = new AdRequest.Builder().build();

		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded() {
				displayInterstitial();
			}

			@Override
			public void onAdFailedToLoad(int errorCode){
				String.format("onAdFailedToLoad (%s)", getErrorReason(errorCode));
			}
		});
	}
	
	// Invoke displayInterstitial() when you are ready to display an interstitial.
	public void displayInterstitial() {
		// The isLoaded check means a call made before loading finishes shows nothing.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
	
	/**
	 * Maps the four AdRequest error codes to text; any other code gives an empty string.
	 */
	private String getErrorReason(int errorCode)
	{
		String errorReason = "";
		switch(errorCode)
		{
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			errorReason = "Internal error";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			errorReason = "Invalid request";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			errorReason = "Network Error";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			errorReason = "No fill";
			break;
		}
		return errorReason;
	}
	
	/**
	 * The three buttons are looked up again from the freshly inflated dialog on every back press.
	 */
	Button rate;
	Button share;    
	AlertDialog alertDialog;  
	Button exit;
	public SeekBar soundBar;
	private MediaPlayer mediaPlayer01;
	public AudioManager audiomanage;    
	/**
	 * Filled from STREAM_MUSIC each time the dialog opens.
	 */
	private int maxVolume, currentVolume;   


	/**
	 * Returns true for the back key, so back presses end here; other keys, such as volume, go on to
	 * the default handling. A back press without repeat builds a new dialog each time; the
	 * alertDialog field keeps only the latest.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {                // 点击返回键

	                // The repeat-count check means holding the key down opens one dialog, not one
	                // per key repeat.
	                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {                            // 实例化dialog
	                		LayoutInflater inflater = getLayoutInflater();
	                		// The main1 layout must contain the rate, exit, share,
	                		// list_weapon_grid and sound ids; the calls below use each found view
	                		// without a null check.
	                		View alertDialogView = inflater.inflate(R.layout.main1, null);
	                		alertDialog = new AlertDialog.Builder(this).setView(alertDialogView).create();  	                	  

	                		rate = alertDialogView.findViewById(R.id.rate);
	                		exit= alertDialogView.findViewById(R.id.exit); 	                		
	                		share= alertDialogView.findViewById(R.id.share);	
	                		
	        				GridView gv = alertDialogView.findViewById(R.id.list_weapon_grid);
	    					// 设置GridView使用自定义的图片列表项的适配器
	    					gv.setAdapter(new BaseAdapter()
	    					{
	    						@Override
	    						public int getCount()
	    						{
	    							// One grid cell per weapon, so a cell position is directly an
	    							// index into WeaponData.weapons.
	    							return WeaponData.weapons.length;
	    						}
	    						@Override
	    						public Object getItem(int position)
	    						{
	    							// No item object is needed, because the click listener works
	    							// from the position alone.
	    							return null;
	    						}
	    						@Override
	    						public long getItemId(int position)
	    						{
	    							return position;
	    						}
	    						@Override
	    						public View getView(int position, View convertView,ViewGroup parent)
	    						{
	    							TextView p = (TextView)getLayoutInflater()
	    								.inflate(R.layout.weapon_thumbnail, null);    							
	    							
	    							Weapon wp = WeaponData.weapons[position];
	    							Drawable wImg = getResources().getDrawable(wp.mIconResId);
	    							// Bounds are set explicitly because setCompoundDrawables uses
	    							// the drawable's bounds as they are; the icon is drawn at
	    							// 130x130.
	    							wImg.setBounds(new Rect(0, 0, 130, 130));
	    							p.setBackgroundColor(getResources().getColor(android.R.color.black));
	    							p.setCompoundDrawables(null, wImg, null, null);
	    							return p;
	    						}
	    					});
	    					
	    					// 为GridView的列表项的选项事件绑定事件监听器
	    					gv.setOnItemClickListener(new AdapterView.OnItemClickListener()
	    					{
	    						@Override
	    						public void onItemClick(AdapterView<?> parent,View view, int position,long id)
	    						{
	    							// Drops all presses, flags a clear, switches the weapon and
	    							// replaces the view; pressCount is reset before the new view
	    							// draws, so it starts empty.
	    							pressCount=0;
	    							isActive = true;	    							
	    							// Qualified with broken.this because the position parameter
	    							// hides the activity field of the same name.
	    							broken.this.position = position;
	    							clearscreen();
	    							alertDialog.dismiss();
	    				            	pickCount++;		    						
	    				            	// Every second pick (pickCount = 2, 4, ...) loads and then
	    				            	// shows an interstitial.
	    				            	if((pickCount%2)==0)
	    				        		{
	    				        			// Loads an ad and shows it once loaded; it does not
	    				        			// wait for the ad to close.
	    				        			handAD();
	    				        		}    						            							    						
	    						}
	    					});	            
	                		
                            rate.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                            // The dialog is dismissed first, so it is closed
                                            // before the store intent starts.
                                            alertDialog.dismiss();

                                            rate();                                    
                                    }
                                                                            
                            });    
                            
                            share.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                        alertDialog.dismiss();

                                        share();                                    
                                }
                                                                        
                            });                             
	                        
                            exit.setOnClickListener(new View.OnClickListener()

                            {
                                    @Override
                                    public void onClick(View arg0) {
                                    		// After the optional timer cancel, the dialog is
                                    		// dismissed before finish() so no dialog stays
                                    		// attached to a finishing activity.
                                    		if (timer != null) {
                                                timer.cancel();
                                            }
                                            alertDialog.dismiss();
                                            finish();
                                    }
                            });
                            
//////////////////////////////////////////////////
                            final SeekBar soundBar = alertDialogView.findViewById(R.id.sound); 

                            audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE); 
                            maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
                            // The bar runs from 0 to the stream's maximum index, so progress maps
                            // straight to a volume level; with a maximum of 15, the bar has 16
                            // steps, 0 to 15.
                            soundBar.setMax(maxVolume); 

                            currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC); 
                            soundBar.setProgress(currentVolume); 

                            soundBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
 

                            	      public void onStopTrackingTouch(SeekBar seekBar) { 

                            	      } 
 

                            	      public void onStartTrackingTouch(SeekBar seekBar) { 

                            	      } 

                            	      public void onProgressChanged(SeekBar seekBar, int progress, 
                            	        boolean fromUser) { 
                            	      // Flags 0 change the volume without showing system UI or
                            	      // playing a feedback sound; the level the system then
                            	      // reports is written back to the bar.
                            	      audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0); 
                            	      currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC); 
                            	      soundBar.setProgress(currentVolume); 
                            	      } 
                            	     }); 
                            
//////////////////////////////////////////////////
                            
                	    
                            alertDialog.show();                                                           
	                }                            



	                // Back is always consumed here; every other key goes to the default handling.
	                return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

	        }

	   

	private void share()
	{
	    // Sends plain text through a chooser, with the share_url string as the subject.
	    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_url)); 
		sharingIntent.putExtra(Intent.EXTRA_TEXT, "Example text"); 

		startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_title)));

	}
	
	
	private void rate()    
	{        
		// Tries the store app's market scheme first; if no activity can handle it,
		// ActivityNotFoundException triggers the web store page instead.
		Uri uri = Uri.parse("market://details?id=" + this.getPackageName());        
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);        
	    try {          
	    	startActivity(myAppLinkToMarket);        
	    } catch (ActivityNotFoundException e) {          
	    	startActivity(new Intent(Intent.ACTION_VIEW, 
	    	    Uri.parse("http://play.google.com/store/apps/details?id=" + 
	    	    this.getPackageName())));        
	    }    
	}

	
	
	
	/**
	 * Replaces the content view with a fresh TestMotionView; the points stay in the activity
	 * arrays, so what the new view draws depends on pressCount at that moment.
	 */
	private void clearscreen()
	{
		   decorView = getWindow().getDecorView();
		   decorView.setDrawingCacheEnabled(true);
		   decorView.buildDrawingCache();
		   decorView.getDrawingCache();
		   setContentView(new TestMotionView(this));
	}
	@Override  
	public void onBackPressed() {   
		super.onBackPressed();   
		
	    }   	
/////////////////////////////////////////

	@Override
	protected void onResume()
	{
		super.onResume();
		ALog.d(TAG, "onResume(), finish.");
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		ALog.d(TAG, "onPause().");
	}
	
	@Override
	protected void onDestroy(){		
		super.onDestroy();
		ALog.d(TAG, "onDestroy().");
	}

	/**
	 * Set on the first vibratemode call and replaced on each later one.
	 */
	private Vibrator vibrator = null;

/////////////////////////////////////////
	
}
