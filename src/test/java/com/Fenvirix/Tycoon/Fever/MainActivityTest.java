/*
 * Robolectric tests that drive MainActivity through its lifecycle and check what the start screen
 * does. They check that the title and gallery images appear only after window focus, and that the
 * title is sized to the display. They check that a gallery tap opens EditorActivity or shows an
 * alert, depending on external storage state. They also check that pressing back shows an
 * interstitial, read through the static counter on InterstitialAd.
 */
package com.Fenvirix.Tycoon.Fever;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Sends a press and then a release at (1,1) with zero timestamps, so a listener on the view
	 * sees one full tap; a lone ACTION_DOWN would not finish the gesture.
	 */
	static void tap(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void titleAndGalleryButtonShowOnceTheWindowHasFocus() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
		MainActivity activity = controller.get();
		assertEquals(View.INVISIBLE, activity.titleI.getVisibility());
		assertEquals(View.INVISIBLE, activity.galeryI.getVisibility());

		// Both images stay INVISIBLE through resume, and only the focus change makes them visible
		// and sets the title's size.
		controller.visible().windowFocusChanged(true);
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		assertEquals(View.VISIBLE, activity.titleI.getVisibility());
		assertEquals(View.VISIBLE, activity.galeryI.getVisibility());
		assertEquals(metrics.widthPixels, activity.titleI.getLayoutParams().width);
		// The title height keeps a 720:920 aspect against the screen width, cast down to int: a
		// 720-pixel width gives 920, and 360 gives 460.
		assertEquals((int) (920f * metrics.widthPixels / 720f), activity.titleI.getLayoutParams().height);
	}

	@Test
	public void galleryButtonOpensTheEditorWhenStorageIsMounted() {
		// The storage state is set before setup so that the tap on the gallery image reads it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		tap(activity.galeryI);
		assertEquals(EditorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void galleryButtonShowsTheStorageStateWhenNotMounted() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		tap(activity.galeryI);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.external_storage_message) + Environment.MEDIA_REMOVED,
				shadowOf(alert).getMessage().toString());
		// The alert replaces the editor launch, so no activity is queued.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void leavingTheStartScreenShowsAnInterstitial() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// The counter is static and shared by every test in the run, so the test compares against
		// the value read just before the back press.
		int shown = InterstitialAd.timesShown;
		activity.onBackPressed();
		assertEquals(shown + 1, InterstitialAd.timesShown);
	}
}
