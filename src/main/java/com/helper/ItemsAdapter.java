/*
 * Each mode decides both the item count and how getView fills a cell. Modes 0 and 2 look up a
 * drawable by a built name, and mode 1 paints the cell's background from a colour string.
 */
package com.helper;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Fenvirix.Tycoon.Fever.R;

/**
 * Items of the editor's strip. Mode 0: backgrounds, position 0 is drawable bg and position n is
 * bgn; mode 1: one swatch per entry of string-array colors; mode 2: stickers, position p is
 * pin(p+1).
 */
public class ItemsAdapter extends BaseAdapter {

	private final Context context;
	private final int mode;

	public ItemsAdapter(Context context, int mode) {
		this.context = context;
		this.mode = mode;
	}

	@Override
	public int getCount() {
		if (mode == 0) {
			// One more than the configured number, for the unnumbered bg at position 0: a value of
			// 5 gives bg and bg1 to bg5.
			return Integer.parseInt(context.getString(R.string.number_of_background)) + 1;
		} else if (mode == 1) {
			return context.getResources().getStringArray(R.array.colors).length;
		}
		// Any mode other than 0 and 1 counts stickers.
		return Integer.parseInt(context.getString(R.string.number_of_pins));
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell comes from this same adapter and mode, so setting the one attribute that
		// mode uses is enough.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.horizontal_listview_item, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		if (mode == 1) {
			image.setBackgroundColor(Color.parseColor(context.getResources().getStringArray(R.array.colors)[position]));
		} else {
			String name = mode == 0 ? (position == 0 ? "bg" : "bg" + position) : "pin" + (position + 1);
			image.setImageResource(context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
		}
		return convertView;
	}
}
