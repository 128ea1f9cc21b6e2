/*
 * Drives the weapon display activity under Robolectric, launched for weapon_id 2: a tap and a
 * strong accelerometer jolt each play the weapon's sound, the jolt also vibrates, and the sensor
 * listener and wake lock follow resume and pause. The accelerometer is registered with the shadow
 * sensor manager before launch so the activity can find it, and the shared player list is reset
 * first.
 */
package com.zendaren.brokensounds.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class WeaponshowTest
{
	private ActivityController<weaponshow> controller;
	private weaponshow activity;
	private ShadowSensorManager sensors;

	@Before
	public void start()
	{
		BrokenTest.recordPlayers();
		Context app= RuntimeEnvironment.getApplication();
		sensors= shadowOf((SensorManager)app.getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Intent intent= new Intent(app, weaponshow.class).putExtra("weapon_id", 2);
		controller= Robolectric.buildActivity(weaponshow.class, intent).setup();
		activity= controller.get();
	}

	private void jolt(float z)
	{
		// Sends one event with the given z value and zero x and y to every listener registered for
		// the default accelerometer.
		Sensor accel= ((SensorManager)activity.getSystemService(Context.SENSOR_SERVICE))
			.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
			.setSensor(accel).setValues(new float[] {0, 0, z}).build());
	}

	private long vibrated()
	{
		// Last vibration duration the shadow recorded.
		return shadowOf((Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	@Test
	public void showsTheWeaponFullScreenAndPlaysOnATap()
	{
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(Color.BLACK, ((ColorDrawable)activity.findViewById(R.id.root_layout).getBackground()).getColor());

		View image= activity.findViewById(R.id.weapon_img);
		// Centre pixel of the weapon image, expected in this colour for weapon 2.
		assertEquals(0xFFFB8C00, BrokenTest.draw(image).getPixel(image.getWidth() / 2, image.getHeight() / 2));

		image.performClick();
		BrokenTest.assertPlaying(R.raw.breaking_glass);
	}

	@Test
	public void aStrongJoltPlaysOnceWithin400ms() throws InterruptedException
	{
		// A z of 24 is too weak to create any player, while 40 plays once and vibrates for 100 ms.
		jolt(24);
		assertTrue(BrokenTest.players.isEmpty());
		jolt(40);
		assertEquals(1, BrokenTest.players.size());
		BrokenTest.assertPlaying(R.raw.breaking_glass);
		assertEquals(100, vibrated());

		// A jolt of -40 right after the first adds no player.
		jolt(-40);
		assertEquals(1, BrokenTest.players.size());
		// weaponshow reads the wall clock, which Robolectric leaves running.
		Thread.sleep(450);
		// After 450 ms of real time, past the 400 ms the test name gives, a jolt of 40 plays
		// again.
		jolt(40);
		assertEquals(2, BrokenTest.players.size());
	}

	@Test
	public void sensorAndWakeLockAreHeldOnlyWhileResumed()
	{
		// setup() resumed the activity, so it listens to the sensor and holds the wake lock;
		// pause() must drop both.
		assertTrue(sensors.hasListener(activity));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.pause();
		assertFalse(sensors.hasListener(activity));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void shareOpensAChooser()
	{
		activity.findViewById(R.id.share).performClick();
		BrokenTest.assertShareChooser(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void quitFinishesAndMoreDoesNothing()
	{
		// The more button starts nothing and leaves the activity running; btn_test finishes it.
		activity.findViewById(R.id.more).performClick();
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.findViewById(R.id.btn_test).performClick();
		assertTrue(activity.isFinishing());
	}
}
