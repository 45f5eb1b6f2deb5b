/*
 * Runs the picker against a content provider registered under the media store's authority, which
 * answers every query with paths a test put in a static list. The tests check the grid, the
 * toggled selection and its order, and the no-media image. They also check that the chosen paths
 * reach the editor's canvas.
 */
package com.Fenvirix.Tycoon.Fever;

import static com.Fenvirix.Tycoon.Fever.EditorActivityTest.BLUE;
import static com.Fenvirix.Tycoon.Fever.EditorActivityTest.RED;
import static com.Fenvirix.Tycoon.Fever.EditorActivityTest.draw;
import static com.Fenvirix.Tycoon.Fever.EditorActivityTest.find;
import static com.Fenvirix.Tycoon.Fever.EditorActivityTest.idle;
import static com.Fenvirix.Tycoon.Fever.EditorActivityTest.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomGalleryActivityTest {

	/** The device's media store, answering the image files that a test wrote. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Static so a test can fill it before the provider instance exists; picker clears it for
		 * each test.
		 */
		static final List<String> images = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// The cursor's columns are the ones the caller asked for; the picker asks for one, so
			// each row holds one path, whatever the uri or selection.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String image : images) {
				cursor.addRow(new Object[] { image });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	static CustomGalleryActivity picker(String... images) {
		MediaStoreProvider.images.clear();
		MediaStoreProvider.images.addAll(java.util.Arrays.asList(images));
		// Registers the provider under the media authority, so the picker's query for external
		// images reaches it.
		Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
		CustomGalleryActivity picker = Robolectric.setupActivity(CustomGalleryActivity.class);
		// Runs tasks posted while the activity started, so the grid has laid out its cells before
		// the test reads them.
		idle();
		return picker;
	}

	@Test
	public void theChosenPhotosOfTheStoreGoOnTheEditorsCanvas() throws Exception {
		EditorActivity editor = Robolectric.setupActivity(EditorActivity.class);
		// The editor asks for photos as soon as it starts, and that request must resolve to this
		// picker.
		ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(CustomGalleryActivity.class.getName(),
				editor.getPackageManager().resolveActivity(request.intent, 0).activityInfo.name);

		CustomGalleryActivity picker = picker(photo(BLUE), photo(Color.GREEN), photo(RED));
		GridView grid = picker.gridGallery;
		assertEquals(3, grid.getChildCount());
		assertEquals(View.GONE, picker.findViewById(R.id.imgNoMedia).getVisibility());
		// Choosing the third photo before the first checks that the result follows tap order, not
		// store order.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Lets the grid rebuild its cells after notifyDataSetChanged, so the tick overlays show
		// the choice.
		idle();
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.imgQueueMultiSelected).getVisibility());
		assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.imgQueueMultiSelected).getVisibility());
		picker.findViewById(R.id.nextI).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		String[] chosen = shadowOf(picker).getResultIntent().getStringArrayExtra("all_path");
		assertEquals(MediaStoreProvider.images.get(2), chosen[0]);
		assertEquals(MediaStoreProvider.images.get(0), chosen[1]);
		// Hands the picker's result to the editor's pending request; only red and blue were
		// chosen, so green must not be drawn.
		shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		Bitmap canvas = draw(editor.photoSorter);
		assertNotNull(find(canvas, RED));
		assertNotNull(find(canvas, BLUE));
		assertNull(find(canvas, Color.GREEN));
	}

	@Test
	public void anEmptyStoreShowsNoMediaAndNextReturnsNoPhoto() {
		CustomGalleryActivity picker = picker();
		assertEquals(View.VISIBLE, picker.findViewById(R.id.imgNoMedia).getVisibility());
		picker.findViewById(R.id.nextI).performClick();
		assertEquals(0, shadowOf(picker).getResultIntent().getStringArrayExtra("all_path").length);
	}
}
