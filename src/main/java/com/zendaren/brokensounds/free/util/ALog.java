package com.zendaren.brokensounds.free.util;

import android.util.Log;

import com.zendaren.brokensounds.free.BuildConfig;

/**
 * Debug log that stays silent in release builds.
 */
public class ALog
{
	public static void d(String tag, String msg)
	{
		if (BuildConfig.DEBUG)
			Log.d(tag, msg);
	}
}
