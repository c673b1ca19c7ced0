/*
 * Backs the sticker grid with two parallel id arrays: the grid shows a thumbnail from thumbIds in
 * a square cell of the column width, and getItem hands out the matching raw full-size sticker id
 * for the same position. Both arrays must keep the same order and at least the same length for
 * positions to line up.
 */
package com.obnoto.selfiecamera.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obnoto.selfiecamera.R;

/**
 * The sticker grid: thumbnails in square cells of the column width. Position n shows the
 * thumbnail of the sticker whose full picture is rawImageIds[n].
 */
public class GalleryStickerAdapter extends BaseAdapter {

	/**
	 * Index n here and in rawImageIds must name the same sticker; the grid's item count is taken
	 * from this array.
	 */
	private static final int[] thumbIds = { R.drawable.sticker_1, R.drawable.sticker_2,
			R.drawable.sticker_3, R.drawable.sticker_4, R.drawable.sticker_5,
			R.drawable.sticker_6, R.drawable.sticker_7, R.drawable.sticker_8,
			R.drawable.sticker_9, R.drawable.sticker_10, R.drawable.sticker_11,
			R.drawable.sticker_12, R.drawable.sticker_13, R.drawable.sticker_14,
			R.drawable.sticker_15, R.drawable.sticker_16, R.drawable.sticker_17,
			R.drawable.sticker_18, R.drawable.sticker_19, R.drawable.sticker_20,
			R.drawable.sticker_21, R.drawable.sticker_22, R.drawable.sticker_23,
			R.drawable.sticker_24, R.drawable.sticker_25, R.drawable.sticker_26,
			R.drawable.sticker_27, R.drawable.sticker_28, R.drawable.sticker_29,
			R.drawable.sticker_30, R.drawable.sticker_31, R.drawable.sticker_32,
			R.drawable.sticker_33, R.drawable.sticker_34, R.drawable.sticker_35,
			R.drawable.sticker_36, R.drawable.sticker_37, R.drawable.sticker_38,
			R.drawable.sticker_39, R.drawable.sticker_40, R.drawable.sticker_41,
			R.drawable.sticker_42, R.drawable.sticker_43, R.drawable.sticker_44 };

	/**
	 * Public and static, so a position can be mapped to its raw sticker without an adapter
	 * instance.
	 */
	public static int[] rawImageIds = { R.raw.sticker_1, R.raw.sticker_2, R.raw.sticker_3,
			R.raw.sticker_4, R.raw.sticker_5, R.raw.sticker_6, R.raw.sticker_7,
			R.raw.sticker_8, R.raw.sticker_9, R.raw.sticker_10, R.raw.sticker_11,
			R.raw.sticker_12, R.raw.sticker_13, R.raw.sticker_14, R.raw.sticker_15,
			R.raw.sticker_16, R.raw.sticker_17, R.raw.sticker_18, R.raw.sticker_19,
			R.raw.sticker_20, R.raw.sticker_21, R.raw.sticker_22, R.raw.sticker_23,
			R.raw.sticker_24, R.raw.sticker_25, R.raw.sticker_26, R.raw.sticker_27,
			R.raw.sticker_28, R.raw.sticker_29, R.raw.sticker_30, R.raw.sticker_31,
			R.raw.sticker_32, R.raw.sticker_33, R.raw.sticker_34, R.raw.sticker_35,
			R.raw.sticker_36, R.raw.sticker_37, R.raw.sticker_38, R.raw.sticker_39,
			R.raw.sticker_40, R.raw.sticker_41, R.raw.sticker_42, R.raw.sticker_43,
			R.raw.sticker_44 };

	private Context mContext;
	/**
	 * Side length in pixels of every square cell, used for both width and height.
	 */
	private int mColumnWidth;

	public GalleryStickerAdapter(Context context, int columnWidth) {
		mContext = context;
		mColumnWidth = columnWidth;
	}

	@Override
	public int getCount() {
		// The count comes from the thumbnails, so rawImageIds needs at least as many entries for
		// getItem to cover every position.
		return thumbIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns a raw resource id boxed as an Integer, not the thumbnail that is shown.
		return rawImageIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// Scale type and cell size are set only on newly built views; a recycled ImageView already
		// carries them, so only its image changes below.
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setLayoutParams(new AbsListView.LayoutParams(mColumnWidth, mColumnWidth));
		}
		// The thumbnail is loaded from resources each time a cell is bound.
		imageView.setImageResource(thumbIds[position]);
		return imageView;
	}
}
