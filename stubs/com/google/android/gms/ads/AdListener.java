/*
 * Stand-in for the Google Mobile Ads SDK's AdListener: no registry here serves that SDK and no ad
 * service is rebuilt. Only the members that broken calls; each callback is empty by default.
 */
package com.google.android.gms.ads;

public abstract class AdListener
{
	public void onAdLoaded()
	{
	}

	public void onAdClosed()
	{
	}

	public void onAdFailedToLoad(int errorCode)
	{
	}
}
