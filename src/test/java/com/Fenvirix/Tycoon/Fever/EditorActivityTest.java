/*
 * Drives EditorActivity under Robolectric through its views, touches and result callbacks, and
 * judges the outcome by pixels. Helpers write single-colour photos to external storage, answer the
 * editor's photo request, render a view into a bitmap and find where a colour landed. Each test
 * starts an editor with chosen photos and checks one behaviour. The behaviours are: ending with no
 * photo, selecting, dragging, pinching, adding, the item strip, save, wallpaper, share, the back
 * dialog and the interstitial count. CustomGalleryActivityTest reuses the helpers and colours.
 */
package com.Fenvirix.Tycoon.Fever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

	static final int RED = Color.RED, BLUE = Color.BLUE;

	/** Writes a 200x150 photo of one colour and returns its path. */
	static String photo(int color) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		// createTempFile gives each photo its own name, so several photos in one test never
		// overwrite each other.
		File file = File.createTempFile("photo", ".png", Environment.getExternalStorageDirectory());
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so every pixel keeps its exact colour when decoded again.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	/** Answers the activity's latest request with the picker's result. */
	static void pick(Activity activity, int resultCode, String... paths) {
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		// Checks the request the editor made before answering it, so a test fails if the editor
		// asked for something else.
		assertEquals("testerica.ACTION_MULTIPLE_PICK", request.intent.getAction());
		assertEquals(200, request.requestCode);
		// The paths go back as the String[] all_path extra, the same shape the picker returns; an
		// empty paths array still sends the extra.
		shadowOf(activity).receiveResult(request.intent, resultCode, new Intent().putExtra("all_path", paths));
		// Runs the tasks the result queued on the main looper before the test looks at the canvas.
		idle();
	}

	static EditorActivity editor(String... paths) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		EditorActivity activity = Robolectric.setupActivity(EditorActivity.class);
		pick(activity, Activity.RESULT_OK, paths);
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Bitmap draw(View view) {
		// createBitmap rejects a zero width or height, so the view must already be laid out.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The bounds of the pixels close to color, or null when there are none. */
	static Rect find(Bitmap bitmap, int color) {
		Rect found = null;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				int p = bitmap.getPixel(x, y);
				// Sums the channel differences and accepts anything below 60, which takes in JPEG
				// noise and blended edges while red and blue stay far apart.
				if (Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
						+ Math.abs(Color.blue(p) - Color.blue(color)) < 60) {
					if (found == null) {
						found = new Rect(x, y, x + 1, y + 1);
					}
					// Widens the rectangle to take in this pixel, so the result bounds every
					// match, not only one connected patch.
					found.union(x, y);
				}
			}
		}
		return found;
	}

	static void touch(View view, int action, float x, float y) {
		// Down time, event time and meta state are all 0; only the action and the point matter to
		// the views tested.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	static MotionEvent twoFingers(int action, float x0, float y0, float x1, float y1) {
		MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		// Pointer ids must differ, so the second gets 1 while the first keeps 0.
		properties[1].id = 1;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		coords[0].x = x0;
		coords[0].y = y0;
		coords[1].x = x1;
		coords[1].y = y1;
		return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	static boolean shows(android.widget.ImageView view, int resId) {
		// Drawables loaded separately are distinct objects, but drawables from the same resource
		// share a constant state, so comparing states tells which icon is shown.
		return view.getDrawable().getConstantState().equals(view.getContext().getDrawable(resId).getConstantState());
	}

	/** Opens a strip with its button and taps the item at position. */
	static void tapStripItem(EditorActivity activity, View button, int position) {
		button.performClick();
		// Lets the strip lay out its children so their left edges and sizes are known.
		idle();
		View item = activity.bgsListview.getChildAt(position);
		// x is the item's centre in the strip's own coordinates, and y is half the item's height
		// because items sit at the strip's top.
		float x = item.getLeft() + item.getWidth() / 2f, y = item.getHeight() / 2f;
		touch(activity.bgsListview, MotionEvent.ACTION_DOWN, x, y);
		// A down then an up with no movement is a single tap to the strip's GestureDetector, which
		// clicks the item.
		touch(activity.bgsListview, MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void anEmptyChoiceOrACancelBeforeAnyPhotoClosesTheEditor() {
		// An OK result with an empty path array counts as no photo.
		EditorActivity activity = editor();
		assertTrue(activity.isFinishing());

		activity = Robolectric.setupActivity(EditorActivity.class);
		pick(activity, Activity.RESULT_CANCELED);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aTouchSelectsDragsAndRemovesTheTopPhoto() throws IOException {
		// Blue is added last, so it is drawn over red at the start.
		EditorActivity activity = editor(photo(RED), photo(BLUE));
		View canvas = activity.photoSorter;
		Bitmap start = draw(canvas);
		Rect blue = find(start, BLUE);
		Rect red = find(start, RED);

		touch(canvas, MotionEvent.ACTION_DOWN, blue.centerX(), blue.centerY());
		assertTrue(shows(activity.removeI, R.drawable.remove_btn));
		touch(canvas, MotionEvent.ACTION_MOVE, blue.centerX() + 30, blue.centerY() + 20);
		touch(canvas, MotionEvent.ACTION_UP, blue.centerX() + 30, blue.centerY() + 20);
		Rect moved = find(draw(canvas), BLUE);
		// A tolerance of 3 pixels covers rounding at the scaled photo's edges.
		assertEquals(blue.left + 30, moved.left, 3);
		assertEquals(blue.top + 20, moved.top, 3);

		// A touch on the uncovered part of the red photo brings it over the blue one.
		assertEquals(BLUE, draw(canvas).getPixel(moved.left + 10, moved.top + 10));
		touch(canvas, MotionEvent.ACTION_DOWN, red.left + 5, red.top + 5);
		touch(canvas, MotionEvent.ACTION_UP, red.left + 5, red.top + 5);
		assertEquals(RED, draw(canvas).getPixel(moved.left + 10, moved.top + 10));

		// A touch two pixels inside the bottom-right corner should hit no photo, which clears the
		// selection and switches the remove icon.
		touch(canvas, MotionEvent.ACTION_DOWN, canvas.getWidth() - 2, canvas.getHeight() - 2);
		assertTrue(shows(activity.removeI, R.drawable.remove_btnsel));

		// The centre key is expected to select a photo again.
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		assertTrue(shows(activity.removeI, R.drawable.remove_btn));
		activity.removeI.performClick();
		assertTrue(shows(activity.removeI, R.drawable.remove_btnsel));
		Bitmap left = draw(canvas);
		// Exactly one colour must remain; which one depends on the photo the key selected.
		assertTrue(find(left, RED) == null ^ find(left, BLUE) == null);
	}

	@Test
	public void twoFingersScaleAndRotateTheSelectedPhoto() throws IOException {
		EditorActivity activity = editor(photo(BLUE));
		View canvas = activity.photoSorter;
		Rect before = find(draw(canvas), BLUE);
		float cx = before.centerX(), cy = before.centerY();

		touch(canvas, MotionEvent.ACTION_DOWN, cx - 20, cy);
		// Pointer index 1 goes down 40 pixels from the first finger, level with it, so the gesture
		// starts at distance 40 and angle 0.
		canvas.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, cx - 20, cy, cx + 20, cy));
		// The fingers turn a quarter and spread to one and a half times their distance.
		canvas.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, cx, cy - 30, cx, cy + 30));
		// Moving to a vertical pair 60 apart gives 60 / 40 = 1.5 for scale and a 90-degree turn.
		// The rotated photo's box is then 1.5 times its old height wide and 1.5 times its old
		// width tall, within 8 pixels.
		Rect after = find(draw(canvas), BLUE);
		assertEquals(1.5 * before.height(), after.width(), 8);
		assertEquals(1.5 * before.width(), after.height(), 8);
	}

	@Test
	public void theAddButtonAddsPhotosToThoseOnTheCanvas() throws IOException {
		EditorActivity activity = editor(photo(RED));
		// The add button must start a second photo request, which pick answers with the blue
		// photo.
		activity.addI.performClick();
		pick(activity, Activity.RESULT_OK, photo(BLUE));
		Bitmap canvas = draw(activity.photoSorter);
		assertNotNull(find(canvas, RED));
		assertNotNull(find(canvas, BLUE));
	}

	@Test
	public void stripItemsSetTheBackgroundItsColourOrAddASticker() throws IOException {
		EditorActivity activity = editor(photo(RED));
		View canvas = activity.photoSorter;

		tapStripItem(activity, activity.bgI, 2);
		// The third background item is expected to fill the canvas corner with this colour.
		assertEquals(Color.parseColor("#BBDEFB"), draw(canvas).getPixel(1, 1));

		tapStripItem(activity, activity.bgColorI, 6);
		assertEquals(Color.parseColor(activity.getResources().getStringArray(R.array.colors)[6]), draw(canvas).getPixel(1, 1));

		tapStripItem(activity, activity.pinsI, 0);
		// The first sticker is expected to show this yellow and to be selected, so the remove icon
		// switches.
		assertNotNull(find(draw(canvas), Color.parseColor("#FFEB3B")));
		assertTrue(shows(activity.removeI, R.drawable.remove_btn));
	}

	@Test
	public void closeAndBackHideTheStripAndBringBackSaveAndShare() throws IOException {
		EditorActivity activity = editor(photo(RED));
		// The toolbar is scrolled first, so the test can check that opening and closing the strip
		// leaves its position alone.
		activity.horizontalScrollView1.scrollTo(50, 0);
		activity.bgColorI.performClick();
		assertEquals(View.GONE, activity.saveI.getVisibility());
		assertEquals(View.VISIBLE, activity.bgsContainerR.getVisibility());
		idle();
		// A finger scrolls the strip sideways.
		touch(activity.bgsListview, MotionEvent.ACTION_DOWN, 100, 10);
		// From 100 to 60 the finger travels 40 to the left, which moves the strip's first item to
		// -40.
		touch(activity.bgsListview, MotionEvent.ACTION_MOVE, 60, 10);
		idle();
		assertEquals(-40, activity.bgsListview.getChildAt(0).getLeft());
		activity.horizontalScrollView1.scrollTo(0, 0);

		activity.closeI.performClick();
		idle();
		assertEquals(View.VISIBLE, activity.shareI.getVisibility());
		assertEquals(View.GONE, activity.bgsContainerR.getVisibility());
		assertEquals(50, activity.horizontalScrollView1.getScrollX());
		activity.bgsContainerR.setVisibility(View.VISIBLE);
		idle();
		// Shown again after close, the strip is expected to start at its first item.
		assertEquals(0, activity.bgsListview.getChildAt(0).getLeft());

		activity.bgI.performClick();
		activity.onBackPressed();
		assertEquals(View.VISIBLE, activity.saveI.getVisibility());
		assertEquals(View.GONE, activity.bgsContainerR.getVisibility());
		// Back with the strip open only closes the strip and keeps the editor.
		assertFalse(activity.isFinishing());
	}

	static void choose(View button, int which) {
		button.performClick();
		// Clicks the item at index which in the dialog that the button opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	@Test
	public void saveToGalleryWritesAJpegOfTheCanvasAndScansIt() throws IOException {
		EditorActivity activity = editor(photo(RED), photo(BLUE));
		// Item 0 of the save dialog saves to the album folder.
		choose(activity.saveI, 0);

		File[] saved = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.album_name)).listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("\\d+\\.jpg"));
		Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
		assertNotNull(find(jpeg, RED));
		assertNotNull(find(jpeg, BLUE));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
		assertEquals(activity.getString(R.string.messageSaved), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setAsWallpaperCropsTheSavedCollageAndSetsTheResult() throws IOException {
		EditorActivity activity = editor(photo(RED));
		choose(activity.saveI, 1);
		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(555, crop.requestCode);
		assertTrue(new File(crop.intent.getData().getPath()).exists());

		String background = ((Uri) crop.intent.getParcelableExtra("output")).getPath();
		new File(background).delete();
		// The crop output is replaced with a 200x150 blue photo, so the wallpaper's size tells
		// whether the cropped file was used.
		new File(photo(BLUE)).renameTo(new File(background));
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", "cropped"));
		// The editor recycles the wallpaper bitmap once set, so only its size can be read: the
		// cropped file's, not the canvas's.
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(200, wallpaper.getWidth());
		assertEquals(150, wallpaper.getHeight());
	}

	@Test
	public void withoutACropAppTheCanvasBecomesTheWallpaper() throws IOException {
		EditorActivity activity = editor(photo(RED));
		// Makes starting an activity that nothing resolves throw, as on a device with no crop app.
		shadowOf(activity.getApplication()).checkActivities(true);
		choose(activity.saveI, 1);
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertNotNull(find(wallpaper, RED));
	}

	@Test
	public void shareSavesTheCollageForTheChosenAppAndDeletesItOnReturn() throws IOException {
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		ResolveInfo target = new ResolveInfo();
		target.activityInfo = new ActivityInfo();
		target.activityInfo.packageName = facebook.packageName;
		target.activityInfo.name = "com.facebook.katana.ShareActivity";
		EditorActivity activity = editor(photo(RED));
		shadowOf(activity.getPackageManager()).installPackage(facebook);
		// Installs a package and makes it the answer for image/jpeg sends, so the first share
		// option finds its app.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), target);

		choose(activity.shareI, 0);
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(100, chooser.requestCode);
		// The chooser wraps the send intent, which carries the file stream and targets the
		// installed package.
		Intent share = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		File file = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(".share.jpg", file.getName());
		assertEquals(facebook.packageName, share.getPackage());
		assertTrue(file.exists());

		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		assertFalse(file.exists());
	}

	@Test
	public void shareToAnAppThatIsNotInstalledShowsItsAlert() throws IOException {
		EditorActivity activity = editor(photo(RED));
		choose(activity.shareI, 2);
		assertEquals(activity.getString(R.string.instagram_not_installed),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// No activity may be started for an app that is not installed.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void backAsksBeforeLeavingUnsavedWorkAndLeavesAtOnceAfterASave() throws IOException {
		EditorActivity activity = editor(photo(RED));
		activity.onBackPressed();
		ShadowAlertDialog exit = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(activity.getString(R.string.exitDialog), exit.getMessage().toString());
		// The negative button keeps the editor open; the positive button on the second back
		// finishes it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());

		activity = editor(photo(RED));
		choose(activity.saveI, 0);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anInterstitialShowsOnEveryActionCountthAction() throws IOException {
		EditorActivity activity = editor(photo(RED));
		// Resets the shared static action counter, so earlier tests do not shift which click
		// reaches the show threshold.
		MainActivity.actionCount = 0;
		int shown = InterstitialAd.timesShown;
		activity.bgI.performClick();
		activity.closeI.performClick();
		assertEquals(shown, InterstitialAd.timesShown);
		activity.pinsI.performClick();
		// The first two clicks leave the shown count unchanged, and the third raises it by one.
		assertEquals(shown + 1, InterstitialAd.timesShown);
	}
}
