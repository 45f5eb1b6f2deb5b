/*
 * Builds the picker's list once, in onCreate, from the DATA column of every row the media store
 * returns for external images. It then shows the list in a grid whose cells are drawn from two
 * lists: paths, in store order, and chosen, the tapped paths in tap order. A tap toggles a path in
 * chosen and refreshes the grid so the tick overlay follows it.
 */
package com.Fenvirix.Tycoon.Fever;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.helper.ImageHelper;

import java.util.ArrayList;

/**
 * The photo picker for testerica.ACTION_MULTIPLE_PICK: lists the media store's images, a tap
 * toggles one, and the next button returns the chosen paths, in the order chosen, as the String[]
 * extra all_path. Back returns RESULT_CANCELED.
 */
public class CustomGalleryActivity extends Activity {

	ArrayList<String> paths = new ArrayList<String>();
	ArrayList<String> chosen = new ArrayList<String>();
	GridView gridGallery;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_gallery);

		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// A null cursor leaves paths empty, so the no-media image shows and next returns an empty
		// array.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		findViewById(R.id.imgNoMedia).setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);

		gridGallery = (GridView) findViewById(R.id.gridGallery);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 0, paths) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The grid reuses cells, so both the picture and the tick are set on every call.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.custom_gallery_item, parent, false);
				}
				((ImageView) convertView.findViewById(R.id.imgQueue))
						.setImageBitmap(ImageHelper.decodeSampledBitmapFromResource(paths.get(position), 100, 100));
				convertView.findViewById(R.id.imgQueueMultiSelected)
						.setVisibility(chosen.contains(paths.get(position)) ? View.VISIBLE : View.GONE);
				return convertView;
			}
		};
		gridGallery.setAdapter(adapter);
		gridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				// remove returns false when the path was not chosen, so one call both unchooses
				// and decides whether to add. Tapping 2 then 0 gives [path 2, path 0], and tapping
				// 2 again leaves [path 0].
				if (!chosen.remove(path)) {
					chosen.add(path);
				}
				adapter.notifyDataSetChanged();
			}
		});

		findViewById(R.id.nextI).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("all_path", chosen.toArray(new String[chosen.size()])));
				finish();
			}
		});
	}
}
