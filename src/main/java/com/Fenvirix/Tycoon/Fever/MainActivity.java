/*
 * Start screen with a title image and a gallery button, both hidden until the window first gains
 * focus, when they are sized from the screen width. On touch release the gallery button opens
 * EditorActivity if external storage was mounted at creation, and otherwise shows a dialog with
 * the storage state. Pressing back shows an exit interstitial before the activity closes.
 */
package com.Fenvirix.Tycoon.Fever;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.helper.InterstitialAdHelper;

public class MainActivity extends Activity {

	InterstitialAdHelper interstitialAdHelper;
	String storageState;
	ImageView titleI;
	ImageView galeryI;

	/**
	 * Static, so the count is shared by every instance in the process; incrementActionCount
	 * returns the value after adding one.
	 */
	public static int actionCount = 0;

	public static int incrementActionCount() {
		actionCount++;
		return actionCount;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		
		interstitialAdHelper = new InterstitialAdHelper(this);

		// Read only once here, so the check on touch release uses the state at creation, not at
		// touch time.
		storageState = Environment.getExternalStorageState();

		titleI = (ImageView) findViewById(R.id.titleI);
		titleI.setVisibility(View.INVISIBLE);

		galeryI = (ImageView) findViewById(R.id.galeryI);
		galeryI.setVisibility(View.INVISIBLE);

		galeryI.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					galeryI.setImageResource(R.drawable.gallery_btnsel);
					break;
				case MotionEvent.ACTION_UP:
					galeryI.setImageResource(R.drawable.gallery_btn);
					if (storageState.equals(Environment.MEDIA_MOUNTED)) {
						Intent i = new Intent(MainActivity.this, EditorActivity.class);
						startActivity(i);
					} else {

						AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
						builder.setMessage(getString(R.string.external_storage_message) + storageState).setCancelable(false)
								.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								});

						AlertDialog alert = builder.create();

						alert.show();
					}
					break;
				}
				// Returning true consumes every event, which keeps ACTION_UP arriving after
				// ACTION_DOWN.
				return true;
			}
		});

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			float w1 = metrics.widthPixels;
			float h1 = metrics.heightPixels;

			// Scale factor against a 720 px design width; for example, a width of 1080 gives 1.5,
			// so the title height becomes 920 * 1.5 = 1380.
			float aspectR = w1 / 720f;

			titleI.setVisibility(View.VISIBLE);
			galeryI.setVisibility(View.VISIBLE);

			int h2 = (int) (920f * aspectR);

			RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams((int) w1, h2);
			llp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			llp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

			titleI.setLayoutParams(llp);

			// Centers the button in the space below the title; for example, with h1 = 1920, h2 =
			// 1380 and a 200 px button, the margin is 270 - 100 = 170.
			int g_marginB = (int) ((h1 - h2) / 2f) - galeryI.getHeight() / 2;

			RelativeLayout.LayoutParams llp3 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			llp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			llp3.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			// A zero or negative margin, when the title fills too much of the screen, is left
			// unset.
			if (g_marginB > 0) {
				llp3.setMargins(0, 0, 0, g_marginB);
			}
			galeryI.setLayoutParams(llp3);
		}

		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onBackPressed() {

		// Called before super, which finishes the activity.
		interstitialAdHelper.showAddOnExit();

		super.onBackPressed();
	}

}
