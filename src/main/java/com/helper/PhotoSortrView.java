package com.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The collage canvas: photos and stickers drawn in their order over the view's background. One
 * finger selects the top image under it, brings it to the front and drags it; two fingers scale
 * and rotate the selected image.
 */
public class PhotoSortrView extends View {

	public interface OnSelectInterface {
		/**
		 * The index is the image's place in drawing order, or -1 when nothing is selected.
		 */
		void onSelectImage(int currentImageId);
	}

	/** One image on the canvas: its picture, centre, scale and rotation in degrees. */
	private static class Img {
		Drawable drawable;
		Bitmap bitmap;
		float centerX, centerY, scale, angle;

		Img(Drawable drawable, Bitmap bitmap, float centerX, float centerY, float scale) {
			this.drawable = drawable;
			this.bitmap = bitmap;
			this.centerX = centerX;
			this.centerY = centerY;
			this.scale = scale;
		}

		/** Whether (x, y) falls on the image, tested in the image's own unrotated coordinates. */
		boolean contains(float x, float y) {
			// Undoes the rotation and scale, then tests against the unrotated rectangle. Example:
			// at angle 90 and scale 2, a point 10 px below the centre maps to lx 5, ly 0.
			double rad = Math.toRadians(-angle);
			float dx = x - centerX, dy = y - centerY;
			double lx = (dx * Math.cos(rad) - dy * Math.sin(rad)) / scale;
			double ly = (dx * Math.sin(rad) + dy * Math.cos(rad)) / scale;
			// Half the intrinsic size, matching the bounds onDraw sets.
			return Math.abs(lx) <= drawable.getIntrinsicWidth() / 2f && Math.abs(ly) <= drawable.getIntrinsicHeight() / 2f;
		}
	}

	private final ArrayList<Img> images = new ArrayList<Img>();
	/**
	 * Held until loadImages so decoding can use the view's size.
	 */
	private final ArrayList<String> pendingPaths = new ArrayList<String>();
	/**
	 * Null or one of images.
	 */
	private Img selected;
	private OnSelectInterface listener;
	private final Paint framePaint = new Paint();

	// Touch state: the last single-finger point, and the two-finger gesture's start.
	private float lastX, lastY;
	private float startDistance, startFingerAngle, startScale, startAngle;
	private boolean pinching = false;

	public PhotoSortrView(Context context, AttributeSet attrs) {
		super(context, attrs);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(4f);
		framePaint.setColor(Color.WHITE);
	}

	public void setListener(OnSelectInterface listener) {
		this.listener = listener;
	}

	/** Takes photos to add; loadImages() puts them on the canvas. */
	public void init(ArrayList<String> paths) {
		// Adds to any paths not yet loaded; nothing is decoded here.
		pendingPaths.addAll(paths);
	}

	/** Decodes the photos given to init() and adds them over the images already there. */
	public void loadImages() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Before layout the view measures 0, so the display size is used.
		int width = getWidth() > 0 ? getWidth() : metrics.widthPixels;
		int height = getHeight() > 0 ? getHeight() : metrics.heightPixels;
		for (String path : pendingPaths) {
			Bitmap bitmap = ImageHelper.decodeSampledBitmapFromResource(path, width / 2, height / 2);
			// Unreadable files are skipped.
			if (bitmap == null) {
				continue;
			}
			// Each photo fits half the canvas, and each next one sits a step lower and to the right.
			float scale = Math.min(width / 2f / bitmap.getWidth(), height / 2f / bitmap.getHeight());
			// Counts every image present, stickers too, and repeats every 5. At width 1000 the
			// offsets are 0, 100, 200, 300, 400, then 0 again.
			float step = images.size() % 5 * width / 10f;
			// Example: a 200x150 photo on a 1000x1600 canvas gets scale min(2.5, 5.33) = 2.5, so
			// it is 500 px wide.
			images.add(new Img(new BitmapDrawable(getResources(), bitmap), bitmap, width / 3f + step, height / 3f + step, scale));
		}
		pendingPaths.clear();
		invalidate();
	}

	/** Puts a drawable (a sticker) in the middle of the canvas, selected when select is true. */
	@SuppressWarnings("deprecation")
	public void addImage(int resId, boolean select) {
		// Centred on the current size, which is 0 before layout. Scale 1 shows the intrinsic size,
		// and with no bitmap unloadImages leaves it alone.
		Img img = new Img(getResources().getDrawable(resId), null, getWidth() / 2f, getHeight() / 2f, 1f);
		images.add(img);
		if (select) {
			select(img);
		}
		invalidate();
	}

	public void removeSelected() {
		if (selected != null) {
			// The selection clears and the listener gets -1.
			images.remove(selected);
			select(null);
		}
	}

	public void nothingSelected() {
		select(null);
	}

	/** Moves the selection to the next image. */
	public void trackballClicked() {
		if (!images.isEmpty()) {
			// With nothing selected indexOf gives -1, so the first image is picked; the last wraps
			// to the first.
			select(images.get((images.indexOf(selected) + 1) % images.size()));
		}
	}

	/**
	 * Recycles only decoded photos, not resource drawables. The selection is cleared without
	 * telling the listener, and nothing is redrawn.
	 */
	public void unloadImages() {
		for (Img img : images) {
			if (img.bitmap != null) {
				img.bitmap.recycle();
			}
		}
		images.clear();
		selected = null;
	}

	private void select(Img img) {
		selected = img;
		if (listener != null) {
			// Reported after any reordering, so it is the image's position in drawing order.
			listener.onSelectImage(images.indexOf(img));
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// List order is drawing order; the last image is on top.
		for (Img img : images) {
			int halfW = img.drawable.getIntrinsicWidth() / 2, halfH = img.drawable.getIntrinsicHeight() / 2;
			canvas.save();
			// Translate, rotate, then scale: the image turns and grows about its own centre, which
			// ends at (centerX, centerY).
			canvas.translate(img.centerX, img.centerY);
			canvas.rotate(img.angle);
			canvas.scale(img.scale, img.scale);
			img.drawable.setBounds(-halfW, -halfH, halfW, halfH);
			img.drawable.draw(canvas);
			if (img == selected) {
				// Drawn in the scaled space, so the 4 px stroke grows with the image.
				canvas.drawRect(-halfW, -halfH, halfW, halfH, framePaint);
			}
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			Img hit = null;
			// Searches from the end so the topmost image under the finger wins.
			for (int i = images.size() - 1; i >= 0 && hit == null; i--) {
				if (images.get(i).contains(event.getX(), event.getY())) {
					hit = images.get(i);
				}
			}
			if (hit != null) {
				// Moving it to the end brings it to the front.
				images.remove(hit);
				images.add(hit);
			}
			// A touch on no image clears the selection.
			select(hit);
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the second finger starts a pinch. The start values make scale and angle
			// relative to that moment.
			if (selected != null && event.getPointerCount() == 2) {
				pinching = true;
				startDistance = distance(event);
				startFingerAngle = fingerAngle(event);
				startScale = selected.scale;
				startAngle = selected.angle;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (selected == null) {
				break;
			}
			if (pinching && event.getPointerCount() >= 2) {
				// Two fingers on one point give 0, which would divide by zero.
				if (startDistance > 0) {
					// Example: fingers 40 px apart moving to 60 multiply the start scale by 1.5.
					selected.scale = startScale * distance(event) / startDistance;
				}
				// Horizontal fingers turning vertical add 90 degrees.
				selected.angle = startAngle + fingerAngle(event) - startFingerAngle;
			} else if (!pinching) {
				// Moves by the finger's travel since the last event.
				selected.centerX += event.getX() - lastX;
				selected.centerY += event.getY() - lastY;
				lastX = event.getX();
				lastY = event.getY();
			}
			invalidate();
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Dragging goes on only after all fingers lift and one touches again.
			pinching = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP;
			break;
		}
		// Consumes every event, so moves and ups keep arriving.
		return true;
	}

	private static float distance(MotionEvent event) {
		// Uses pointer indices 0 and 1 only, so a third finger is ignored.
		return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
	}

	private static float fingerAngle(MotionEvent event) {
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
	}
}
