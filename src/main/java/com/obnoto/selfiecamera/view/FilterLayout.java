package com.obnoto.selfiecamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.obnoto.selfiecamera.ImagefilterActivity;
import com.obnoto.selfiecamera.R;
import com.obnoto.selfiecamera.adapter.FilterAdapter;

/**
 * The editor's effects panel: the filter list of the camera screen in a row. Tapping
 * item n runs filter mode n on the picture of the hosting ImagefilterActivity.
 */
public class FilterLayout extends LinearLayout {

    public FilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ImagefilterActivity imagefilterActivity = (ImagefilterActivity) context;
        LayoutInflater.from(context).inflate(R.layout.filter_layout, this, true);

        HorizontalView classicListView = (HorizontalView) findViewById(R.id.ClassicListView);
        classicListView.setAdapter(new FilterAdapter(context));
        classicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                imagefilterActivity.OnClassicListViewClicked(pos);
            }
        });
    }
}
