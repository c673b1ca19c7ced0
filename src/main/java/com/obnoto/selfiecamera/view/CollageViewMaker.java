/*
 * Holds stickers and text as unscaled bitmaps in a list whose order is both draw order and
 * stacking order: later items are drawn on top, and a touch searches from the end so the topmost
 * hit wins. Adding or deleting selects the newest remaining item, and dragging offsets the
 * selected item's bounds by each move's distance.
 */
package com.obnoto.selfiecamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stickers and text laid over the picture, each as a bitmap. A touch selects the topmost item
 * under the finger and dragging moves it; the selected item is outlined.
 */
public class CollageViewMaker extends View {

    /**
     * One overlay: its bitmap and the rectangle it occupies, which keeps the bitmap's size and
     * only moves when dragged.
     */
    private static class Item {
        Bitmap bitmap;
        RectF bounds;

        Item(Bitmap bitmap, RectF bounds) {
            this.bitmap = bitmap;
            this.bounds = bounds;
        }
    }

    private List<Item> items = new ArrayList<Item>();
    private Item selected;
    /**
     * Position of the previous touch event, the base for each move's offset.
     */
    private float lastX, lastY;
    private Paint selectionPaint = new Paint();

    public CollageViewMaker(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setStrokeWidth(3);
        selectionPaint.setColor(Color.YELLOW);
    }

    /** Adds the bitmap in the middle, selected, and returns the number of items. */
    public int loadStrickerText(Bitmap bitmap) {
        // Centres the bitmap: in a 1080 by 1920 view a 200 by 100 bitmap gets left 440 and top
        // 910.
        float left = (getWidth() - bitmap.getWidth()) / 2f;
        float top = (getHeight() - bitmap.getHeight()) / 2f;
        selected = new Item(bitmap, new RectF(left, top, left + bitmap.getWidth(),
                top + bitmap.getHeight()));
        items.add(selected);
        invalidate();
        return items.size();
    }

    /** Removes the selected item, selects the topmost one left, and returns the number of items. */
    public int deleteSelectedImage() {
        if (selected != null) {
            items.remove(selected);
            // The last item in the list is the topmost, so it takes the selection; with no items
            // left nothing is selected.
            selected = items.isEmpty() ? null : items.get(items.size() - 1);
            invalidate();
        }
        return items.size();
    }

    public int getSize() {
        return items.size();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch that lands on no item leaves nothing selected.
                selected = null;
                for (int i = items.size() - 1; i >= 0; i--) {
                    if (items.get(i).bounds.contains(x, y)) {
                        selected = items.get(i);
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected != null) {
                    // From (100, 100) to (110, 95) shifts the item 10 right and 5 up.
                    selected.bounds.offset(x - lastX, y - lastY);
                }
                break;
        }
        // Stored on every action, including down, so the first move measures from where the finger
        // landed.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Item item : items) {
            canvas.drawBitmap(item.bitmap, item.bounds.left, item.bounds.top, null);
            if (item == selected) {
                // The outline is drawn right after its bitmap, so later items in the list can
                // cover it.
                canvas.drawRect(item.bounds, selectionPaint);
            }
        }
    }
}
