package com.obnoto.selfiecamera.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.obnoto.selfiecamera.HorizontalFrameAdapter;
import com.obnoto.selfiecamera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter list of the camera screen and of the editor: item n shows the thumbnail of filter
 * mode n.
 */
public class FilterAdapter extends HorizontalFrameAdapter {

	/** Thumbnails by filter mode; the number after the underscore is the mode plus one. */
	private static final int[] thumbIds = { R.drawable.original_1, R.drawable.photo2_2,
			R.drawable.photo3_3, R.drawable.photo21_4, R.drawable.photo6_5,
			R.drawable.photo19_6, R.drawable.photo20_7, R.drawable.photo17_8,
			R.drawable.photo18_9, R.drawable.photo8_10, R.drawable.photo7_11,
			R.drawable.photo16_12, R.drawable.photo15_13, R.drawable.photo13_14,
			R.drawable.photo14_15, R.drawable.photo11_16, R.drawable.photo10_17,
			R.drawable.photo12_18, R.drawable.photo5_19, R.drawable.photo9_20,
			R.drawable.photo4_21 };

	public FilterAdapter(Context context) {
		super(context, thumbnails(context));
	}

	private static List<Drawable> thumbnails(Context context) {
		List<Drawable> drawables = new ArrayList<Drawable>();
		for (int id : thumbIds) {
			drawables.add(context.getResources().getDrawable(id));
		}
		return drawables;
	}
}
