/*
 * Builds a two-level frame picker: two top tabs switch between a light-effect row and a decoration
 * row of sub-tabs, and each of six sub-tabs reveals one horizontal list of thumbnails. The
 * constructor inflates the layout, looks up every view, wires the tab and sub-tab click handlers,
 * fills each list through setupUI, and then attaches the item handlers. Thumbnail arrays feed the
 * lists, and a second array at the same index holds the full-size resource passed to the hosting
 * ImagefilterActivity on a tap. Every tab handler also calls changetextcolor so the label
 * highlight follows the visible list.
 */
package com.obnoto.selfiecamera.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnoto.selfiecamera.HorizontalFrameAdapter;
import com.obnoto.selfiecamera.ImagefilterActivity;
import com.obnoto.selfiecamera.R;

import java.util.ArrayList;
import java.util.List;

public class FramesLayout extends FrameLayout {
    /**
     * Scratch state for getDrawablesList: each call replaces both fields, so after setupUI they
     * refer to the basic-frame list and adapter, while each list view keeps the adapter it was
     * given.
     */
    private List<Drawable> drawables;
    private HorizontalFrameAdapter imageAdapter;
    /**
     * Highlight color for the selected labels; changetextcolor first resets the six sub-tab labels
     * to textcolorlight and then applies this one.
     */
    int textcolorred = Color.parseColor("#ffff4444");
    int textcolorlight = Color.parseColor("#cccccc");

    public FramesLayout(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        // The context must be an ImagefilterActivity, otherwise this cast throws
        // ClassCastException; the item handlers below call back into it.
        imagefilterActivity = (ImagefilterActivity)context;
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the inflated children its descendants, which is what lets
        // the findViewById calls below resolve; they must come after this line or every lookup
        // returns null.
        inflater.inflate(R.layout.frame_layout, this, true);

        // Each id must exist in frame_layout; a missing one leaves its field null and the
        // setOnClickListener or setAdapter call on it throws NullPointerException.
        Decoration=(FrameLayout)findViewById(R.id.Decoration);

        Light=(FrameLayout)findViewById(R.id.Light);

        DecorationLayout=(LinearLayout)findViewById(R.id.decoration_layout);
        LightLayout=(LinearLayout)findViewById(R.id.light_effect_layout);

        lensListView = (HorizontalView) findViewById(R.id.lensListView);
        bokehListView = (HorizontalView) findViewById(R.id.bokehListView);
        shapeListView = (HorizontalView) findViewById(R.id.shapeListView);
        PolaroidListView = (HorizontalView) findViewById(R.id.PolaroidListView);
        CutListView = (HorizontalView) findViewById(R.id.CutListView);
        BasicListView = (HorizontalView) findViewById(R.id.BasicListView);


        bokeh = (FrameLayout) findViewById(R.id.bokeh);
        lens = (FrameLayout) findViewById(R.id.lens);
        shape = (FrameLayout) findViewById(R.id.shape);
        polaroid = (FrameLayout) findViewById(R.id.polaroid);
        cut = (FrameLayout) findViewById(R.id.Cut);
        basic = (FrameLayout) findViewById(R.id.Basic);

        // Switching to the light tab shows the light row, hides the decoration row and preselects
        // the lens list, so exactly one of the six lists stays visible.
        Light.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LightLayout.setVisibility(View.VISIBLE);
                DecorationLayout.setVisibility(View.GONE);
                lensListView.setVisibility(View.VISIBLE);
                bokehListView.setVisibility(View.GONE);
                shapeListView.setVisibility(View.GONE);
                PolaroidListView.setVisibility(View.GONE);
                CutListView.setVisibility(View.GONE);
                BasicListView.setVisibility(View.GONE);
               changetextcolor(Light.getId());
            }
        });

        // Switching to the decoration tab mirrors the light tab, preselecting the polaroid list
        // and highlighting its label.
        Decoration.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LightLayout.setVisibility(View.GONE);
                DecorationLayout.setVisibility(View.VISIBLE);
                lensListView.setVisibility(View.GONE);
                bokehListView.setVisibility(View.GONE);
                shapeListView.setVisibility(View.GONE);
                PolaroidListView.setVisibility(View.VISIBLE);
                CutListView.setVisibility(View.GONE);
                BasicListView.setVisibility(View.GONE);
                changetextcolor(Decoration.getId());
            }
        });

        // Each sub-tab handler sets all six lists, hiding five and showing its own, but leaves
        // both rows as they are.
        bokeh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PolaroidListView.setVisibility(View.GONE);
                CutListView.setVisibility(View.GONE);
                BasicListView.setVisibility(View.GONE);
                lensListView.setVisibility(View.GONE);
                shapeListView.setVisibility(View.GONE);
                bokehListView.setVisibility(View.VISIBLE);
                changetextcolor(bokeh.getId());
            }
        });

        shape.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PolaroidListView.setVisibility(View.GONE);
                CutListView.setVisibility(View.GONE);
                BasicListView.setVisibility(View.GONE);
                lensListView.setVisibility(View.GONE);
                bokehListView.setVisibility(View.GONE);
                shapeListView.setVisibility(View.VISIBLE);
                changetextcolor(shape.getId());
            }
        });

        lens.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PolaroidListView.setVisibility(View.GONE);
                CutListView.setVisibility(View.GONE);
                BasicListView.setVisibility(View.GONE);
                shapeListView.setVisibility(View.GONE);
                bokehListView.setVisibility(View.GONE);
                lensListView.setVisibility(View.VISIBLE);
                changetextcolor(lens.getId());
            }
        });

        polaroid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PolaroidListView.setVisibility(View.VISIBLE);
                CutListView.setVisibility(View.GONE);
                BasicListView.setVisibility(View.GONE);
                shapeListView.setVisibility(View.GONE);
                bokehListView.setVisibility(View.GONE);
                lensListView.setVisibility(View.GONE);
                changetextcolor(polaroid.getId());
            }
        });

        cut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                PolaroidListView.setVisibility(View.GONE);
                CutListView.setVisibility(View.VISIBLE);
                BasicListView.setVisibility(View.GONE);
                shapeListView.setVisibility(View.GONE);
                bokehListView.setVisibility(View.GONE);
                lensListView.setVisibility(View.GONE);
                changetextcolor(cut.getId());
            }
        });

        basic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                PolaroidListView.setVisibility(View.GONE);
                CutListView.setVisibility(View.GONE);
                BasicListView.setVisibility(View.VISIBLE);
                shapeListView.setVisibility(View.GONE);
                bokehListView.setVisibility(View.GONE);
                lensListView.setVisibility(View.GONE);
                changetextcolor(basic.getId());
            }
        });
        // Adapters are built once the list views have been looked up; the index arrays they read
        // were filled by field initializers, which run right after super() and before the rest of
        // this constructor.
        setupUI();


        // pos is the adapter position, equal to the thumbnail index, so it indexes the matching
        // full-size array directly; both lens arrays hold 8 entries.
        lensListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                imagefilterActivity.OnlensListViewClicked(frameLensOriginal[pos]);
            }
        });

        // Bokeh picks reuse the lens callback, with 30 entries in both bokeh arrays.
        bokehListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                imagefilterActivity.OnlensListViewClicked(frameBokehOriginal[pos]);
            }
        });

        // Shape picks also go to OnlensListViewClicked; both shape arrays hold 9 entries.
        shapeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                imagefilterActivity.OnlensListViewClicked(frameShapeOriginal[pos]);
            }
        });

        // Polaroid, cut and basic picks go to OnBorderFrame instead; both polaroid arrays hold 7
        // entries.
        PolaroidListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                imagefilterActivity.OnBorderFrame(framePolaroidOriginal[pos]);
            }
        });

        // Both cut arrays hold 14 entries, so every thumbnail position has a full-size frame.
        CutListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                imagefilterActivity.OnBorderFrame(frameCutOriginal[pos]);
            }
        });

        // Thumbnail position i maps to basicframe_(i+1). For example, pos 0 (thumb_basicframe_00)
        // applies basicframe_01, and pos 29 applies basicframe_30.
        BasicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Unlike the other lists, this one ignores a position past the end of
                // frameBasicOriginal instead of throwing ArrayIndexOutOfBoundsException; with 30
                // entries in each basic array every current position passes.
                if (pos < frameBasicOriginal.length) {
                    imagefilterActivity.OnBorderFrame(frameBasicOriginal[pos]);
                }
            }
        });
        
    }


    /**
     * Assumes each tab frame's first child is a TextView, or the cast throws. Every call resets
     * the six sub-tab labels before highlighting, so only the chosen one stays red; the two
     * top-tab labels change only in the Light and Decoration cases.
     */
    private void changetextcolor(int btn_id)
    {
        ((TextView)bokeh.getChildAt(0)).setTextColor(textcolorlight);
        ((TextView)shape.getChildAt(0)).setTextColor(textcolorlight);
        ((TextView)lens.getChildAt(0)).setTextColor(textcolorlight);
        ((TextView)polaroid.getChildAt(0)).setTextColor(textcolorlight);
        ((TextView)cut.getChildAt(0)).setTextColor(textcolorlight);
        ((TextView)basic.getChildAt(0)).setTextColor(textcolorlight);
        // An id matching no case leaves all six sub-tab labels in the light color.
        switch (btn_id)
        {
            case R.id.lens:
                ((TextView)lens.getChildAt(0)).setTextColor(textcolorred);
                break;
            case R.id.bokeh:
                ((TextView)bokeh.getChildAt(0)).setTextColor(textcolorred);
                break;
            case R.id.shape:
                ((TextView)shape.getChildAt(0)).setTextColor(textcolorred);
                break;
            case R.id.polaroid:
                ((TextView)polaroid.getChildAt(0)).setTextColor(textcolorred);
                break;
            case R.id.Cut:
                ((TextView)cut.getChildAt(0)).setTextColor(textcolorred);
                break;
            case R.id.Basic:
                ((TextView)basic.getChildAt(0)).setTextColor(textcolorred);
                break;
            // The light tab highlights itself and its preselected lens label and dims the
            // decoration label; the lens label was just reset, so this restores it to red.
            case R.id.Light:
                ((TextView)Light.getChildAt(0)).setTextColor(textcolorred);
                ((TextView)lens.getChildAt(0)).setTextColor(textcolorred);
                ((TextView)Decoration.getChildAt(0)).setTextColor(textcolorlight);
                break;
            // Same pattern for the decoration tab: itself and polaroid turn red, the light tab
            // label is dimmed.
            case R.id.Decoration:
                ((TextView)Decoration.getChildAt(0)).setTextColor(textcolorred);
                ((TextView)polaroid.getChildAt(0)).setTextColor(textcolorred);
                ((TextView)Light.getChildAt(0)).setTextColor(textcolorlight);
                break;
        }
    }

    /**
     * Declared without an initializer, so the value set in the constructor is not overwritten by
     * field initialization.
     */
    ImagefilterActivity imagefilterActivity;

    /**
     * Thumbnail ids for the lens list; index i here pairs with index i of frameLensOriginal, so
     * both arrays must keep the same order and length.
     */
    int[] frameLens = {R.drawable.thumb_lens_00, R.drawable.thumb_lens_01,
            R.drawable.thumb_lens_02, R.drawable.thumb_lens_03,
            R.drawable.thumb_lens_04, R.drawable.thumb_lens_05, R.drawable.thumb_lens_06, R.drawable.thumb_lens_07};

    int[] frameLensOriginal = {R.drawable.lens_00, R.drawable.lens_01,
            R.drawable.lens_02, R.drawable.lens_03,
            R.drawable.lens_04, R.drawable.lens_05, R.drawable.lens_06, R.drawable.lens_07};

    int[] frameBokeh = {R.drawable.thumb_light_00, R.drawable.thumb_light_01,
            R.drawable.thumb_light_02, R.drawable.thumb_light_03,
            R.drawable.thumb_light_04, R.drawable.thumb_light_05,
            R.drawable.thumb_light_06, R.drawable.thumb_light_07,
            R.drawable.thumb_light_08, R.drawable.thumb_light_09,
            R.drawable.thumb_light_10, R.drawable.thumb_light_11,
            R.drawable.thumb_light_12, R.drawable.thumb_light_13,
            R.drawable.thumb_light_14, R.drawable.thumb_light_15,
            R.drawable.thumb_light_16, R.drawable.thumb_light_17,
            R.drawable.thumb_light_18, R.drawable.thumb_light_19,
            R.drawable.thumb_light_20, R.drawable.thumb_light_21,
            R.drawable.thumb_light_22, R.drawable.thumb_light_23,
            R.drawable.thumb_light_24, R.drawable.thumb_light_25,
            R.drawable.thumb_light_26, R.drawable.thumb_light_27,
            R.drawable.thumb_light_28, R.drawable.thumb_light_29};
    /**
     * Full-size counterparts of frameBokeh, looked up by the tapped position.
     */
    int[] frameBokehOriginal = {R.drawable.light_00, R.drawable.light_01,
            R.drawable.light_02, R.drawable.light_03,
            R.drawable.light_04, R.drawable.light_05,
            R.drawable.light_06, R.drawable.light_07,
            R.drawable.light_08, R.drawable.light_09,
            R.drawable.light_10, R.drawable.light_11,
            R.drawable.light_12, R.drawable.light_13,
            R.drawable.light_14, R.drawable.light_15,
            R.drawable.light_16, R.drawable.light_17,
            R.drawable.light_18, R.drawable.light_19,
            R.drawable.light_20, R.drawable.light_21,
            R.drawable.light_22, R.drawable.light_23,
            R.drawable.light_24, R.drawable.light_25,
            R.drawable.light_26, R.drawable.light_27,
            R.drawable.light_28, R.drawable.light_29};

    /**
     * Thumbnails for the shape list, paired by index with frameShapeOriginal.
     */
    int[] frameShape = {R.drawable.thumb_shape_00, R.drawable.thumb_shape_01,
            R.drawable.thumb_shape_02, R.drawable.thumb_shape_03,
            R.drawable.thumb_shape_04, R.drawable.thumb_shape_05,
            R.drawable.thumb_shape_06, R.drawable.thumb_shape_07, R.drawable.thumb_shape_08};

    int[] frameShapeOriginal = {R.drawable.shape_00, R.drawable.shape_01,
            R.drawable.shape_02, R.drawable.shape_03,
            R.drawable.shape_04, R.drawable.shape_05,
            R.drawable.shape_06, R.drawable.shape_07, R.drawable.shape_08};

    /**
     * Thumbnails for the polaroid list, paired by index with framePolaroidOriginal.
     */
    int[] framePolaroid = {R.drawable.thumb_polaroidframe_00, R.drawable.thumb_polaroidframe_01,
            R.drawable.thumb_polaroidframe_02, R.drawable.thumb_polaroidframe_03,
            R.drawable.thumb_polaroidframe_04, R.drawable.thumb_polaroidframe_05,
            R.drawable.thumb_polaroidframe_06};

    int[] framePolaroidOriginal = {R.drawable.polaroidframe_00, R.drawable.polaroidframe_01,
            R.drawable.polaroidframe_02, R.drawable.polaroidframe_03,
            R.drawable.polaroidframe_04, R.drawable.polaroidframe_05,
            R.drawable.polaroidframe_06};

    /**
     * Thumbnails for the cut list; the full-size array uses frame_cut names but the same 00 to 13
     * order.
     */
    int[] frameCut = {R.drawable.thumb_cutframe_00, R.drawable.thumb_cutframe_01,
            R.drawable.thumb_cutframe_02, R.drawable.thumb_cutframe_03,
            R.drawable.thumb_cutframe_04, R.drawable.thumb_cutframe_05,
            R.drawable.thumb_cutframe_06, R.drawable.thumb_cutframe_07,
            R.drawable.thumb_cutframe_08, R.drawable.thumb_cutframe_09,
            R.drawable.thumb_cutframe_10, R.drawable.thumb_cutframe_11,
            R.drawable.thumb_cutframe_12, R.drawable.thumb_cutframe_13
    };

    int[] frameCutOriginal = {R.drawable.frame_cut_00, R.drawable.frame_cut_01,
            R.drawable.frame_cut_02, R.drawable.frame_cut_03,
            R.drawable.frame_cut_04, R.drawable.frame_cut_05,
            R.drawable.frame_cut_06, R.drawable.frame_cut_07,
            R.drawable.frame_cut_08, R.drawable.frame_cut_09,
            R.drawable.frame_cut_10, R.drawable.frame_cut_11,
            R.drawable.frame_cut_12, R.drawable.frame_cut_13
    };

    /**
     * Thumbnails for the basic list; its numbering is offset by one from frameBasicOriginal, but
     * positions still pair one to one.
     */
    int[] frameBasic = {R.drawable.thumb_basicframe_00, R.drawable.thumb_basicframe_01,
            R.drawable.thumb_basicframe_02, R.drawable.thumb_basicframe_03,
            R.drawable.thumb_basicframe_04, R.drawable.thumb_basicframe_05,
            R.drawable.thumb_basicframe_06, R.drawable.thumb_basicframe_07,
            R.drawable.thumb_basicframe_08, R.drawable.thumb_basicframe_09,
            R.drawable.thumb_basicframe_10, R.drawable.thumb_basicframe_11,
            R.drawable.thumb_basicframe_12, R.drawable.thumb_basicframe_13,
            R.drawable.thumb_basicframe_14, R.drawable.thumb_basicframe_15,
            R.drawable.thumb_basicframe_16, R.drawable.thumb_basicframe_17,
            R.drawable.thumb_basicframe_18, R.drawable.thumb_basicframe_19,
            R.drawable.thumb_basicframe_20, R.drawable.thumb_basicframe_21,
            R.drawable.thumb_basicframe_22, R.drawable.thumb_basicframe_23,
            R.drawable.thumb_basicframe_24, R.drawable.thumb_basicframe_25,
            R.drawable.thumb_basicframe_26, R.drawable.thumb_basicframe_27,
            R.drawable.thumb_basicframe_28, R.drawable.thumb_basicframe_29
    };

    /**
     * Starts at basicframe_01 and holds 30 entries, one per thumbnail in frameBasic.
     */
    int[] frameBasicOriginal = {R.drawable.basicframe_01, R.drawable.basicframe_02,
            R.drawable.basicframe_03, R.drawable.basicframe_04,
            R.drawable.basicframe_05, R.drawable.basicframe_06,
            R.drawable.basicframe_07, R.drawable.basicframe_08,
            R.drawable.basicframe_09, R.drawable.basicframe_10,
            R.drawable.basicframe_11, R.drawable.basicframe_12,
            R.drawable.basicframe_13, R.drawable.basicframe_14,
            R.drawable.basicframe_15, R.drawable.basicframe_16,
            R.drawable.basicframe_17, R.drawable.basicframe_18,
            R.drawable.basicframe_19, R.drawable.basicframe_20,
            R.drawable.basicframe_21, R.drawable.basicframe_22,
            R.drawable.basicframe_23, R.drawable.basicframe_24,
            R.drawable.basicframe_25, R.drawable.basicframe_26,
            R.drawable.basicframe_27, R.drawable.basicframe_28,
            R.drawable.basicframe_29, R.drawable.basicframe_30
    };

    // Filter Listview(Horizontal)
    public HorizontalView lensListView;
    /**
     * Public so other code can reach the lists; which one is visible is decided only by the click
     * handlers in the constructor.
     */
    public HorizontalView bokehListView;
    public HorizontalView shapeListView;
    public HorizontalView PolaroidListView;
    public HorizontalView CutListView;
    public HorizontalView BasicListView;


    /**
     * Top-level tabs; their ids are the values changetextcolor switches on for the two
     * row-switching cases.
     */
    FrameLayout Decoration;
    FrameLayout Light;

    /**
     * Rows of sub-tabs; only the two top tabs toggle these, one VISIBLE and the other GONE.
     */
    LinearLayout DecorationLayout;
    LinearLayout LightLayout;


    /**
     * Sub-tab buttons, each expected to hold a TextView as child 0 for changetextcolor.
     */
    FrameLayout bokeh;
    FrameLayout lens;
    FrameLayout shape;
    FrameLayout polaroid;
    FrameLayout cut;
    FrameLayout basic;



    /**
     * Each call builds six new adapters and loads every drawable again, so calling it more than
     * once repeats all that work.
     */
    public void setupUI() {
        lensListView.setAdapter(getDrawablesList(frameLens));
        bokehListView.setAdapter(getDrawablesList(frameBokeh));
        shapeListView.setAdapter(getDrawablesList(frameShape));
        PolaroidListView.setAdapter(getDrawablesList(framePolaroid));
        CutListView.setAdapter(getDrawablesList(frameCut));
        BasicListView.setAdapter(getDrawablesList(frameBasic));
    }

    /**
     * Builds one adapter whose item order follows the given id array, which is why an item's
     * position can index the matching full-size array.
     */
    private HorizontalFrameAdapter getDrawablesList(int[] frame) {
        drawables = new ArrayList<Drawable>();
        for (int i = 0; i < frame.length; i++) {
            // Every drawable is loaded up front rather than on scroll; for the 30-entry bokeh
            // array that is 30 loads during construction.
            drawables.add(getResources().getDrawable(frame[i]));
        }
        // The adapter receives the new list, so replacing the drawables field on the next call
        // does not affect an adapter already set.
        imageAdapter = new HorizontalFrameAdapter(getContext(), drawables);
        return imageAdapter;
    }
}
