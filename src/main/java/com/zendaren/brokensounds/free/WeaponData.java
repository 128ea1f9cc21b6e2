/*
 * Lists every weapon the app offers as a static array, built once with Weapon.Builder; a weapon's
 * array index is its id, read by the picker grid and by the weapon_id extra. Each of the six
 * entries has one fight sound, a black background, and the same drawable for its image and its
 * icon.
 */
package com.zendaren.brokensounds.free;

import android.graphics.Color;

public class WeaponData
{
	/**
	 * The array and its Weapon objects are static, so per-weapon state such as the last played
	 * index and the attached SoundPlayer is shared by every activity that uses the same entry.
	 */
	public static Weapon[] weapons = new Weapon[]
	{
		new Weapon.Builder().setWeaponName("broken5")
		.setImgRes(R.drawable.image05)
		.setIconResId(R.drawable.image05)
		.setFightSounds(new int[] {R.raw.broken4})
		.setBackgroundColor(Color.BLACK)
		.create(),
		
		new Weapon.Builder().setWeaponName("broken1")
		.setImgRes(R.drawable.image01)
		.setIconResId(R.drawable.image01)
		.setFightSounds(new int[] {R.raw.broken1})
		.setBackgroundColor(Color.BLACK)
		.create(),
		
		new Weapon.Builder().setWeaponName("broken2")
		.setImgRes(R.drawable.image10)
		.setIconResId(R.drawable.image10)
		.setFightSounds(new int[]{R.raw.breaking_glass})
		.setBackgroundColor(Color.BLACK)
		.create(),
		
		new Weapon.Builder().setWeaponName("broken4")
		.setImgRes(R.drawable.image04)
		.setIconResId(R.drawable.image04)
		.setFightSounds(new int[] {R.raw.broken5})
		.setBackgroundColor(Color.BLACK)
		.create(),
		
		new Weapon.Builder().setWeaponName("broken7")
		.setImgRes(R.drawable.image07)
		.setIconResId(R.drawable.image07)
		.setFightSounds(new int[] {R.raw.broken7})
		.setBackgroundColor(Color.BLACK)
		.create(),
		
		new Weapon.Builder().setWeaponName("broken3")
		.setImgRes(R.drawable.image03)
		.setIconResId(R.drawable.image03)
		.setFightSounds(new int[] {R.raw.windshield_hit})
		.setBackgroundColor(Color.BLACK)
		.create(),
	};	
}
