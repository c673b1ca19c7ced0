/*
 * Maps a list of drawables onto an adapter view: position n shows drawable n in an ImageView. A
 * recycled ImageView is reused by swapping its drawable.
 */
package com.obnoto.selfiecamera;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/** Shows each drawable of the list as one thumbnail of a HorizontalView. */
public class HorizontalFrameAdapter extends BaseAdapter {
    private Context context;
    private List<Drawable> drawables;

    public HorizontalFrameAdapter(Context context, List<Drawable> drawables) {
        this.context = context;
        this.drawables = drawables;
    }

    @Override
    public int getCount() {
        return drawables.size();
    }

    @Override
    public Object getItem(int position) {
        return drawables.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only an ImageView is recycled; any other convertView is replaced by a new ImageView with
        // default scale type and layout params.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView
                : new ImageView(context);
        imageView.setImageDrawable(drawables.get(position));
        return imageView;
    }
}
