/*
 * Builds one child per adapter item when the adapter is set, measures each at its natural width
 * and lays them edge to edge, shifted left by offsetX. A GestureDetector handles touches: a scroll
 * adds the finger's travel to offsetX and asks for a layout, which clamps the offset, and a tap is
 * reported as a click on the child under its x.
 */
package com.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A horizontal strip of the adapter's views, laid out left to right at their measured size; a
 * finger scrolls it sideways and a tap on an item calls the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private int offsetX = 0;
	private final GestureDetector gestureDetector;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				// Answering true to the down event keeps the rest of the gesture coming to this
				// view; without it no scroll or tap would follow.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the previous x minus the current one, so a finger moving from 100
				// to 60 adds 40 and shows content 40 pixels further right.
				scrollTo(offsetX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						// The child index serves as the adapter position, which holds because
						// setAdapter adds one child per item in order.
						return performItemClick(child, i, adapter.getItemId(i));
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	/** Shows the adapter's items from the first one. */
	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		removeAllViewsInLayout();
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			addViewInLayout(child, -1, child.getLayoutParams(), true);
		}
		offsetX = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** Puts the strip at x pixels from its start; 0 shows the first item. */
	public void scrollTo(int x) {
		offsetX = x;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			measureChild(getChildAt(i), unspecified, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int contentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			contentWidth += getChildAt(i).getMeasuredWidth();
		}
		// Keeps offsetX between 0 and the overflow: 500 pixels of items in a 300-pixel view allow
		// 0 to 200, and items narrower than the view pin it at 0.
		offsetX = Math.max(0, Math.min(offsetX, contentWidth - (right - left)));
		int x = -offsetX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
