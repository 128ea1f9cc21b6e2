/*
 * Holds one weapon's images, colour and sound resource ids, filled in through the nested Builder,
 * and plays those sounds through an attached SoundPlayer. setSoundPlayer must come before
 * playSelectedSound, playFightSound or release, because each of them calls mSPlayer.
 * playFightSound picks a random fight sound, and when the same index would come up a third time in
 * a row it draws again until a different index appears.
 */
package com.zendaren.brokensounds.free;

import com.zendaren.brokensounds.free.util.SoundPlayer;

import java.util.Random;

public class Weapon
{
	private Weapon(){}

	public int mIconResId;
	public String mName;
	public int mImgResId;
	public int[] mFSound;
	public int mSSound; // selected sound
	public int mBgColor;
	
	private int mLastPlaySound;
	private Random mRand= new Random();
	private int mPlaySameSound= 0;
	
	/**
	 * Setting mSSound to this value makes playSelectedSound skip playback and return -1.
	 */
	public static int NO_SOUND= -1;	
	public SoundPlayer mSPlayer;
	
	public static class Builder
	{
		Weapon mWp= new Weapon();
		
		public Weapon create()
		{
			return mWp;
		}
		
		public Builder setWeaponName(String wName)
		{
			mWp.mName= wName;
			return this;
		}

		public Builder setImgRes(int imgResId)
		{
			mWp.mImgResId= imgResId;
			return this;
		}	
		
		public Builder setSelectedSound(int slctSound)
		{
			mWp.mSSound= slctSound;
			return this;
		}
		
		public Builder setFightSounds(int[] fSounds)
		{
			mWp.mFSound= fSounds;
			return this;
		}
		
		public Builder setIconResId(int resId)
		{
			mWp.mIconResId= resId;
			return this;
		}
		
		public Builder setBackgroundColor(int color)
		{
			mWp.mBgColor= color;
			return this;
		}
	}
	
	public void setSoundPlayer(SoundPlayer sp)
	{
		mSPlayer= sp;
	}
	
	public int playSelectedSound()
	{
		int retSound= NO_SOUND;
	
		if (mSSound == NO_SOUND)
		{
			; // no sound should be played
		}
		else
		{
			mSPlayer.load(mSSound);
			mSPlayer.play();
			retSound= mSSound;
		}
		
		return retSound;
	}
	
	public int playFightSound()
	{
		int sIdx;
		int len= mFSound.length;
		
		// With a single sound the index is simply 0; the redraw loop below needs at least two
		// sounds, or it could never leave the last index.
		if (len > 1)
		{
			sIdx= mRand.nextInt(len);
			if (sIdx == mLastPlaySound)
			{
				// Counts back-to-back repeats of the same index: the first repeat is allowed, and
				// the second (count 2) forces a redraw and resets the count.
				mPlaySameSound++;
				if (mPlaySameSound >= 2)
				{
					do{
					sIdx= mRand.nextInt(len);
					}while(sIdx == mLastPlaySound);
					mPlaySameSound= 0;
				}
			}
			else // != mLastPlaySound
				mPlaySameSound= 0;
		}
		else
			sIdx= 0;
		
		mSPlayer.load(mFSound[sIdx]);
		mSPlayer.play();
		mLastPlaySound= sIdx;
		return mFSound[sIdx];
	}
	
	public void release()
	{
		mSPlayer.release();
	}
}
