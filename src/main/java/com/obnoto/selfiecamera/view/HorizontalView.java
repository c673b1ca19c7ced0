/*
 * A Gallery subclass that only passes its constructor through, serving as a horizontal thumbnail
 * row.
 */
package com.obnoto.selfiecamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** A horizontal row of thumbnails. */
@SuppressWarnings("deprecation")
public class HorizontalView extends Gallery {
    public HorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
