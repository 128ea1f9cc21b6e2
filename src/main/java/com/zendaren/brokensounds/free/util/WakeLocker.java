/*
 * Holds one screen-bright wake lock made from the power service under the given tag; acquire()
 * keeps the screen on and bright until the matching release().
 */
package com.zendaren.brokensounds.free.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the screen on between acquire() and release().
 */
public class WakeLocker
{
	private PowerManager.WakeLock mWakeLock;

	public WakeLocker(Context context, String tag)
	{
		PowerManager pm= (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		mWakeLock= pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, tag);
	}

	public void acquire()
	{
		mWakeLock.acquire();
	}

	public void release()
	{
		mWakeLock.release();
	}
}
