/*
 * Checks how a weapon picks its fight sound: a weapon built from several sound ids and given a
 * SoundPlayer returns the id it plays, and recordPlayers captures each player it creates.
 */
package com.zendaren.brokensounds.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zendaren.brokensounds.free.util.SoundPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeaponTest
{
	private static Weapon weapon(int... sounds)
	{
		Weapon wp= new Weapon.Builder().setFightSounds(sounds).create();
		wp.setSoundPlayer(new SoundPlayer(RuntimeEnvironment.getApplication()));
		return wp;
	}

	@Test
	public void fightSoundRepeatsAtMostOnce()
	{
		BrokenTest.recordPlayers();
		Weapon two= weapon(R.raw.broken1, R.raw.broken4);
		int last= 0, run= 0, repeats= 0;
		for (int n= 0; n < 200; n++)
		{
			int played= two.playFightSound();
			// last starts at 0, which no resource id takes, so the first play begins a run of 1;
			// plays A, A give run 2, and a third A would reach 3 and fail.
			run= played == last ? run + 1 : 1;
			assertTrue("three in a row", run < 3);
			repeats+= run == 2 ? 1 : 0;
			last= played;
		}
		assertTrue("a repeat is let through", repeats > 0);

		// A weapon with a single sound must still play it on every call.
		Weapon one= weapon(R.raw.broken7);
		assertEquals(R.raw.broken7, one.playFightSound());
		assertEquals(R.raw.broken7, one.playFightSound());
		BrokenTest.assertPlaying(R.raw.broken7);
	}
}
