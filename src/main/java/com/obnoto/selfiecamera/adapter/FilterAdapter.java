package com.obnoto.selfiecamera.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obnoto.selfiecamera.R;

/**
 * The camera screen's filter list: item n shows the thumbnail of filter mode n.
 */
public class FilterAdapter extends BaseAdapter {

	/** Thumbnails by filter mode; the number after the underscore is the mode plus one. */
	public static final int[] thumbIds = { R.drawable.original_1, R.drawable.photo2_2,
			R.drawable.photo3_3, R.drawable.photo21_4, R.drawable.photo6_5,
			R.drawable.photo19_6, R.drawable.photo20_7, R.drawable.photo17_8,
			R.drawable.photo18_9, R.drawable.photo8_10, R.drawable.photo7_11,
			R.drawable.photo16_12, R.drawable.photo15_13, R.drawable.photo13_14,
			R.drawable.photo14_15, R.drawable.photo11_16, R.drawable.photo10_17,
			R.drawable.photo12_18, R.drawable.photo5_19, R.drawable.photo9_20,
			R.drawable.photo4_21 };

	private Context mContext;

	public FilterAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return thumbIds.length;
	}

	@Override
	public Object getItem(int position) {
		return thumbIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView
				: new ImageView(mContext);
		imageView.setImageResource(thumbIds[position]);
		return imageView;
	}
}
