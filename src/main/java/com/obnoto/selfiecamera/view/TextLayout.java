/*
 * A text panel whose EditText mirrors every change into a preview TextView. TextPickerTask then
 * renders the typed text with the preview's paint into a bitmap sized to fit it, adds that to the
 * collage, reveals the delete view and empties the field.
 */
package com.obnoto.selfiecamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnoto.selfiecamera.R;

/** The text panel: the typed text shows as it will look, and OK puts it on the collage. */
public class TextLayout extends LinearLayout {

    private EditText editText;
    private TextView showText;

    public TextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The 0xcc alpha makes the panel mostly opaque black over the picture behind it.
        setBackgroundColor(0xcc000000);
        LayoutInflater.from(context).inflate(R.layout.text_picker_layout, this, true);
        editText = (EditText) findViewById(R.id.txt_editText);
        showText = (TextView) findViewById(R.id.txt_showText);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the preview always shows the field's current text.
                showText.setText(s);
            }
        });
    }

    /** Draws the typed text into a bitmap and adds it to the collage; an empty text adds nothing. */
    public void TextPickerTask(CollageViewMaker collage, View delete) {
        String text = editText.getText().toString();
        // Blank or whitespace-only text adds nothing and leaves the field as typed.
        if (text.trim().isEmpty()) {
            return;
        }
        // Copying the preview's paint gives the bitmap the preview's text size and typeface; the
        // colour is then taken from the TextView's current text colour.
        Paint paint = new Paint(showText.getPaint());
        paint.setColor(showText.getCurrentTextColor());
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        int width = (int) Math.ceil(paint.measureText(text));
        // Ascent is negative, so with ascent -40 and descent 10 the bitmap is 50 high and the
        // baseline is drawn at 40, keeping ascenders and descenders inside.
        int height = metrics.descent - metrics.ascent;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        collage.loadStrickerText(bitmap);
        delete.setVisibility(View.VISIBLE);
        // Emptying the field also empties the preview through the watcher.
        editText.setText("");
    }
}
