package com.zendaren.brokensounds.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * The start, not one of the tests: Robolectric stands in for the device. It resolves the
 * manifest's launcher intent, starts that activity and saves what its window shows to
 * target/start.png. Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start() throws Exception
	{
		Context app= RuntimeEnvironment.getApplication();
		Intent launch= app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher=
			Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity= Robolectric.buildActivity(launcher, launch).setup().get();

		Bitmap shot= BrokenTest.draw(activity.getWindow().getDecorView());
		try (FileOutputStream out= new FileOutputStream("target/start.png"))
		{
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
