/*
 * Exercises the launcher activity under Robolectric: presses on its canvas view are checked by
 * drawing the view to a bitmap and reading pixels, the back key's menu dialog is driven through
 * its weapon grid and buttons, and sound, vibration and started intents are read back from
 * shadows. The static helpers recordPlayers, assertPlaying, assertShareChooser and draw are also
 * used by the other test classes. The static players list is shared state, so each setup resets it
 * through recordPlayers before the code under test creates a player. Pending main-looper work is
 * idled before views or dialogs are read.
 */
package com.zendaren.brokensounds.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrokenTest
{
	/**
	 * IMAGE05 is what presses stamp before any pick; IMAGE01 is what they stamp after picking grid
	 * position 1.
	 */
	static final int IMAGE01= 0xFFE53935;
	static final int IMAGE05= 0xFF00ACC1;

	/**
	 * Filled in creation order by the create listener; assertPlaying reads only the last entry,
	 * and WeaponTest and WeaponshowTest read the list too.
	 */
	static List<ShadowMediaPlayer> players= new ArrayList<>();
	private broken activity;

	/** Gives every sound media info and records the players the app creates. */
	static void recordPlayers()
	{
		players.clear();
		// Every data source gets media info with a 300 ms duration and no preparation delay, since
		// the shadow player cannot load a source that has none.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	static void assertPlaying(int rawResId)
	{
		// Throws if no player has been created since recordPlayers last cleared the list.
		ShadowMediaPlayer last= players.get(players.size() - 1);
		assertEquals(rawResId, last.getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, last.getState());
	}

	static void assertShareChooser(Intent chooser)
	{
		Context app= RuntimeEnvironment.getApplication();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(app.getString(R.string.share_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send= chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(app.getString(R.string.share_url), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Example text", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Before
	public void launch()
	{
		recordPlayers();
		Context app= RuntimeEnvironment.getApplication();
		// Resolves the manifest's launcher intent instead of naming the activity, so the test
		// fails if the launcher entry stops pointing at broken.
		Intent launch= app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(broken.class.getName(), launch.getComponent().getClassName());
		// setup() runs create, start and resume and makes the window visible, so the canvas has a
		// size before draw() is called.
		activity= Robolectric.buildActivity(broken.class, launch).setup().get();
	}

	private View canvas()
	{
		// Runs work queued on the main looper first, so a canvas replaced by a weapon pick is
		// already in place when the content's first child is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void touch(View view, int action, float x, float y)
	{
		// Both event times and the meta state are zero; only the action and position vary between
		// calls.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	static Bitmap draw(View view)
	{
		// The view must already be laid out: a zero width or height makes createBitmap throw.
		Bitmap shot= Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		return shot;
	}

	private AlertDialog menu()
	{
		// Back must be consumed by onKeyDown and must open the dialog that getLatestDialog then
		// returns.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog= (AlertDialog)ShadowDialog.getLatestDialog();
		// Idles the main looper so work posted while the dialog opens has run before its views are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private static void pick(AlertDialog dialog, int position)
	{
		GridView grid= dialog.findViewById(R.id.list_weapon_grid);
		// Goes through the grid's item-click path with the position doubling as the item id; the
		// idle afterwards lets the pick's posted effects, such as the new canvas, take place.
		grid.performItemClick(grid.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent click(int buttonId)
	{
		menu().findViewById(buttonId).performClick();
		// Returns the intent the button started, or null if none; each call takes it off the
		// shadow's queue.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void launcherOpensTheTouchCanvas()
	{
		assertTrue(canvas() instanceof broken.TestMotionView);
	}

	@Test
	public void pressesStampTheWeaponAndPlayItsSound()
	{
		View canvas= canvas();
		touch(canvas, MotionEvent.ACTION_DOWN, 60, 60);
		touch(canvas, MotionEvent.ACTION_DOWN, 200, 200);
		touch(canvas, MotionEvent.ACTION_MOVE, 60, 200);
		touch(canvas, MotionEvent.ACTION_UP, 60, 200);
		Bitmap shot= draw(canvas);

		assertEquals(IMAGE05, shot.getPixel(60, 60));
		assertEquals(IMAGE05, shot.getPixel(200, 200));
		// Only presses stamp: the move and lift at (60, 200) leave that pixel transparent.
		assertEquals(0, shot.getPixel(60, 200));
		// The shadow vibrator reports the last duration requested, 200 ms for a press.
		assertEquals(200, shadowOf((Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertPlaying(R.raw.broken4);

		// With the two earlier presses, this loop brings the count to 999, so the press at (60,
		// 200) is the 1000th and must still be stamped.
		for (int n= 3; n < 1000; n++)
			touch(canvas, MotionEvent.ACTION_DOWN, 200, 200);
		touch(canvas, MotionEvent.ACTION_DOWN, 60, 200);
		assertEquals(IMAGE05, draw(canvas).getPixel(60, 200));
	}

	@Test
	public void onlyABackPressWithoutRepeatOpensTheMenu()
	{
		// A key other than back is not consumed.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// Repeat count 1 marks an auto-repeated back press: it is consumed but must open no
		// dialog.
		KeyEvent repeat= new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, repeat));
		assertNull(ShadowDialog.getLatestDialog());

		AlertDialog dialog= menu();
		assertTrue(dialog.isShowing());
		assertTrue(dialog.findViewById(R.id.list_weapon_grid) instanceof GridView);
	}

	@Test
	public void pickingAWeaponClearsTheCanvasAndSwitchesImageAndSound()
	{
		View before= canvas();
		touch(before, MotionEvent.ACTION_DOWN, 60, 60);
		AlertDialog dialog= menu();
		GridView grid= dialog.findViewById(R.id.list_weapon_grid);
		// Six weapon cells; each shows its icon as the top compound drawable, index 1 in left,
		// top, right, bottom order, bounded to 130 by 130 on a black background.
		assertEquals(6, grid.getChildCount());
		for (int n= 0; n < 6; n++)
		{
			TextView cell= (TextView)grid.getChildAt(n);
			assertEquals(new Rect(0, 0, 130, 130), cell.getCompoundDrawables()[1].getBounds());
			assertEquals(0xFF000000, ((ColorDrawable)cell.getBackground()).getColor());
		}

		pick(dialog, 1);
		assertFalse(dialog.isShowing());
		View after= canvas();
		// The pick swaps in a new canvas view, so stamps made on the old one are gone.
		assertNotSame(before, after);
		assertEquals(0, draw(after).getPixel(60, 60));

		touch(after, MotionEvent.ACTION_DOWN, 100, 100);
		assertEquals(IMAGE01, draw(after).getPixel(100, 100));
		assertPlaying(R.raw.broken1);
	}

	@Test
	public void everySecondPickShowsAnInterstitial()
	{
		// Log counts are cumulative across picks: [0, 1, 1, 2] means the interstitial is shown on
		// the second and fourth picks and not on the first or third.
		int[] shown= new int[4];
		for (int n= 0; n < 4; n++)
		{
			pick(menu(), n);
			shown[n]= ShadowLog.getLogsForTag("InterstitialAd").size();
		}
		assertEquals("[0, 1, 1, 2]", Arrays.toString(shown));
	}

	@Test
	public void volumeBarFollowsTheMusicStream()
	{
		AudioManager audio= (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
		// Volume 3 must show as progress 3 on a bar whose maximum is the music stream's maximum,
		// and moving the bar to 9 must set the stream to 9.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		SeekBar bar= menu().findViewById(R.id.sound);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
		assertEquals(3, bar.getProgress());

		bar.setProgress(9);
		assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void rateOpensTheMarketElseTheWebPage()
	{
		String id= "?id=" + activity.getPackageName();
		// With activity checking off, the market intent is recorded even though nothing resolves
		// it.
		assertEquals(Uri.parse("market://details" + id), click(R.id.rate).getData());

		Application app= RuntimeEnvironment.getApplication();
		Intent web= new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details" + id));
		ResolveInfo browser= new ResolveInfo();
		browser.activityInfo= new ActivityInfo();
		browser.activityInfo.packageName= "browser";
		browser.activityInfo.name= "browser.Main";
		// Only the web details page resolves now; checkActivities(true) makes startActivity throw
		// for the unresolvable market intent, so the rate button must fall back to the web page.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
		shadowOf(app).checkActivities(true);
		assertEquals(web.getData(), click(R.id.rate).getData());
	}

	@Test
	public void shareOpensAChooser()
	{
		assertShareChooser(click(R.id.share));
	}

	@Test
	public void exitClosesTheDialogAndFinishes()
	{
		AlertDialog dialog= menu();
		// Exit must both dismiss the dialog and finish the activity.
		dialog.findViewById(R.id.exit).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());
	}
}
