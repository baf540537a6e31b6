package com.evtabex.saiservices.servicing.util;

import java.util.ArrayList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtabex.saiservices.servicing.R;

/**
 * One plain row per tip, in the order of the given lists, showing the tip's title. Row i is tip i,
 * so the caller can index its own lists by the clicked position.
 */
public class TipsListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final ArrayList<String> titles;

	public TipsListAdapter(Context context, ArrayList<String> titles,
			ArrayList<String> images, ArrayList<String> descs) {
		inflater = LayoutInflater.from(context);
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public Object getItem(int position) {
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so an id names a place in the list, not a tip, and it changes if
		// the lists are reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused with only its text reset. The cast needs tips_row's root view
		// to be a TextView.
		TextView row = (TextView) convertView;
		if (row == null) {
			row = (TextView) inflater.inflate(R.layout.tips_row, parent, false);
		}
		row.setText(titles.get(position));
		return row;
	}
}
