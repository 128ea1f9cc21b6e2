package com.zendaren.brokensounds.free.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one raw sound at a time; loading another sound frees the last.
 */
public class SoundPlayer
{
	private Context mContext;
	private MediaPlayer mPlayer;

	public SoundPlayer(Context context)
	{
		mContext= context;
	}

	public void load(int rawResId)
	{
		release();
		mPlayer= MediaPlayer.create(mContext, rawResId);
	}

	public void play()
	{
		if (mPlayer != null)
			mPlayer.start();
	}

	public boolean isPlaying()
	{
		return mPlayer != null && mPlayer.isPlaying();
	}

	public void release()
	{
		if (mPlayer != null)
		{
			mPlayer.release();
			mPlayer= null;
		}
	}
}
