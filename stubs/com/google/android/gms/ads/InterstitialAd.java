/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd: there is no ad server. loadAd posts
 * onAdLoaded to the listener on the main looper, after which isLoaded() is true; show() shows no ad
 * and only logs, under tag InterstitialAd, that the interstitial was shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd
{
	private String mAdUnitId;
	private AdListener mListener;
	private boolean mLoaded;

	public InterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String adUnitId)
	{
		mAdUnitId= adUnitId;
	}

	public void setAdListener(AdListener listener)
	{
		mListener= listener;
	}

	public void loadAd(AdRequest request)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				mLoaded= true;
				if (mListener != null)
					mListener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded()
	{
		return mLoaded;
	}

	public void show()
	{
		Log.i("InterstitialAd", "interstitial shown: " + mAdUnitId);
	}
}
