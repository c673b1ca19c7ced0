/*
 * Shows a captured or gallery photo for editing, applies colour filters, frame overlays, borders,
 * text and stickers to it, and saves the composed layout. onCreate copies the three images left in
 * static Mats on CameraFilterActivity into this activity's own Mats and then releases the
 * originals, so it must run after that activity has filled them. mRgba1 (colour) and mGray stay as
 * the untouched source, and every filter rebuilds mRgba from them before it is redrawn into
 * imageView. The visibility flags record which panel is open; Back closes one panel per press and
 * only releases every Mat and leaves when none is open.
 */
package com.obnoto.selfiecamera;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnoto.selfiecamera.adapter.GalleryStickerAdapter;
import com.obnoto.selfiecamera.view.CollageViewMaker;
import com.obnoto.selfiecamera.view.FilterLayout;
import com.obnoto.selfiecamera.view.HorizontalView;
import com.obnoto.selfiecamera.view.TextLayout;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class ImagefilterActivity extends BaseActivity{

	private int mViewMode = 0;
	private Mat mRgba = new Mat();
	private Mat mRgba1 = new Mat();
	private Mat mGray = new Mat();
	private Mat mIntermediateMat;
	private Mat mIntermediateMat1;
    Mat mIntermediateMat2;
	private Mat mmorph;

	private static Mat iframe = new Mat();
	private static int frameid = 0;

	/**
	 * Field initializers run before onCreate releases mout, so these margins still see its size;
	 * for a 480x640 mout the transpose has 640 rows and 480 cols, giving top 32 and left 24.
	 */
	int top = (int) (CameraFilterActivity.mout.t().rows()*0.05);
	int bottom =(int) ( CameraFilterActivity.mout.t().rows()*0.05);
	int left = (int) (CameraFilterActivity.mout.t().cols()*0.05);
	int right =(int) ( CameraFilterActivity.mout.t().cols()*0.05);

	private TextView txt_show_text;
	public static Typeface typeface;

	boolean isFrameLayout_Visible;
	boolean isFilterLayout_Visible;
	ImageButton btn_sticker, btn_save ,btn_frame,btn_effect,delete;
	FrameLayout text ,sticker;
    RelativeLayout baseLayout;
    LinearLayout text_sticker_bar;
    FrameLayout frameLayout;
    TextLayout textLayout;
    FilterLayout filterLayout;
    CollageViewMaker collageViewMaker;
    GridView gridView_sticker;

    private HorizontalView frame_listView;
	ProgressDialog progressDialog;
	ImageProcessForFilter filterTask;
    ImageView imageView, imageforborder;
	AdView adView;
	InterstitialAd interstitialAd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagefilter);
	
		progressDialog = new ProgressDialog(this);

		imageView = (ImageView) findViewById(R.id.imageforfilter);
		imageforborder = (ImageView)findViewById(R.id.imageforborder);

		Log.e("ongetbitmat", mRgba1.width() + "----------" + mRgba1.height());
	
		// Gallery images are copied as they are, while camera frames are transposed and flipped to
		// match the screen orientation.
		boolean isFromGallery = getIntent().getBooleanExtra("gallery", false);

		if (isFromGallery) {
			CameraFilterActivity.mout.copyTo(mRgba);
			CameraFilterActivity.mrgb.copyTo(mRgba1);
			CameraFilterActivity.mgray.copyTo(mGray);
		} else {
			// Transposing and then flipping around the vertical axis (code 1) turns the frame 90
			// degrees clockwise. The colour and grey copies below use code -1 for the front
			// camera, which mirrors them on both axes instead.
			Core.flip(CameraFilterActivity.mout.t(), mRgba, 1);
			int flipCode;
			if (CameraView.isfrontCamera)
				flipCode = -1;
			else
				flipCode = 1;
			Core.flip(CameraFilterActivity.mrgb.t(), mRgba1, flipCode);
			Core.flip(CameraFilterActivity.mgray.t(), mGray, flipCode);
		}

		// The static source Mats are freed once copied, so from here on only this activity's
		// copies hold the image data.
		CameraFilterActivity.mout.release();
		CameraFilterActivity.mrgb.release();
		CameraFilterActivity.mgray.release();
        imageView.setImageBitmap(getBitmapFromMat(mRgba));

        baseLayout = (RelativeLayout) findViewById(R.id.baseLayout);
		btn_sticker = (ImageButton) findViewById(R.id.btn_sticker);
		btn_save = (ImageButton) findViewById(R.id.btn_save);
		btn_effect = (ImageButton) findViewById(R.id.btn_effect);
		btn_frame = (ImageButton) findViewById(R.id.btn_frame);
		delete = (ImageButton) findViewById(R.id.delete);

		text = (FrameLayout) findViewById(R.id.text);
		sticker = (FrameLayout) findViewById(R.id.sticker);
        frameLayout = (FrameLayout) findViewById(R.id.frame_layout);
        filterLayout = (FilterLayout) findViewById(R.id.filter_layout);
		collageViewMaker = (CollageViewMaker) findViewById(R.id.collages);
        gridView_sticker = (GridView) findViewById(R.id.gridview_sticker);
        // An alpha of 200 out of 255 leaves the sticker grid's background slightly see-through
        // over the photo.
        gridView_sticker.getBackground().setAlpha(200);
        textLayout = (TextLayout) findViewById(R.id.text_bar);
        text_sticker_bar = (LinearLayout) findViewById(R.id.text_sticker_bar);
        
        adView = (AdView)findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
		
		interstitialAd = new InterstitialAd(ImagefilterActivity.this);
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
		
		// The interstitial is shown as soon as it finishes loading; a failed load does nothing.
		interstitialAd.setAdListener(new AdListener(){

			@Override
			public void onAdLoaded() {
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
                }
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}

			
		});
		
		delete.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {
				// The returned size is how many items remain on the collage; when it reaches zero
				// the delete button is hidden.
				int size = collageViewMaker.deleteSelectedImage();
				if (size <= 0) {
					delete.setVisibility(View.GONE);
				}
			}
		});
		
		text.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {
				
				// The sticker grid is closed first so that the text panel and the sticker grid are
				// never open together; the text panel itself then toggles, and its icon swaps with
				// it.
				if (isStickerVisibe) {
					gridView_sticker.setVisibility(View.GONE);
					((ImageView) (sticker.getChildAt(0)))
					.setImageResource(R.drawable.sticker_hover);
                    isStickerVisibe = false;
				}
				if(isTextVisible){
					textLayout.setVisibility(View.GONE);
					((ImageView)(text.getChildAt(0))).setImageResource(R.drawable.textonpic_hover);
					isTextVisible = false;
				}
				else{
					textLayout.setVisibility(View.VISIBLE);
					((ImageView)(text.getChildAt(0))).setImageResource(R.drawable.text_on_pic1);
					isTextVisible = true;
				}
			}
		});

        btn_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_sticker_bar.setVisibility(View.VISIBLE);
                istext_sticker_bar_Visible = true;
            }
        });

        btn_save.setOnClickListener( new View.OnClickListener() {

			
			public void onClick(View v) {
				new SaveImage(baseLayout).execute();
			}
		});

        btn_frame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                frameLayout.setVisibility(View.VISIBLE);
                isFrameLayout_Visible = true;
            }
        });

        btn_effect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                filterLayout.setVisibility(View.VISIBLE);
                isFilterLayout_Visible = true;
            }
        });

		sticker.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {
				
				// Mirrors the text handler: the text panel is closed, then the sticker grid
				// toggles with its icon.
				if (isTextVisible) {
					textLayout.setVisibility(View.GONE);
					((ImageView)(text.getChildAt(0))).setImageResource(R.drawable.textonpic_hover);
					isTextVisible = false;
                }
				if (isStickerVisibe) {
					gridView_sticker.setVisibility(View.GONE);
                    isStickerVisibe = false;
					((ImageView) (sticker.getChildAt(0)))
					.setImageResource(R.drawable.sticker_hover);
				}
				else{
					gridView_sticker.setVisibility(View.VISIBLE);
					((ImageView) (sticker.getChildAt(0)))
					.setImageResource(R.drawable.sticker1);
					isStickerVisibe =true;
				}
			}
		});

		final TextView txt_ok = (TextView) textLayout.findViewById(R.id.txt_ok);
		txt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The collage view and the delete button are passed to the text layout so it can
				// place the typed text. The delete button is shown here as well whenever the
				// collage holds at least one item.
				textLayout.TextPickerTask(collageViewMaker, delete);
				if(collageViewMaker.getSize()>0){
				     delete.setVisibility(View.VISIBLE);
				}
					textLayout.setVisibility(View.GONE);
					isTextVisible = false;
			}
		});
		
		final TextView txt_cancel = (TextView) textLayout.findViewById(R.id.txt_cancel);
		txt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				textLayout.setVisibility(View.GONE);
				isTextVisible = false;
			}
		});

		txt_show_text = (TextView) textLayout.findViewById(R.id.txt_showText);
		
		// Scratch Mats sized like the source, shared by the overlay handlers and the background
		// filters; OpenCV reallocates an output Mat when a call needs a different size or type.
		mIntermediateMat = new Mat(mRgba1.height(), mRgba1.width(),
				CvType.CV_8UC4);
		mIntermediateMat1 = new Mat(mRgba1.height(), mRgba1.width(),
				CvType.CV_8UC4);
		// A 10x10 all-ones kernel, used for the morphological gradient filter.
		mmorph = new Mat(10, 10, CvType.CV_8UC1, new Scalar(1));


		// Must run before the adapter is built, because the adapter receives the columnWidth that
		// this call computes.
		InitilizeGridLayout();
        gridView_sticker.setAdapter(new GalleryStickerAdapter(
				ImagefilterActivity.this, columnWidth));

        gridView_sticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {

                Bitmap selectedImage = BitmapFactory.decodeResource(
                        getResources(),
                        GalleryStickerAdapter.rawImageIds[position]);

               // The decoded sticker bitmap is handed to the collage, and the returned item count
               // decides whether delete is shown.
               int size = collageViewMaker.loadStrickerText(selectedImage);
                gridView_sticker.setVisibility(View.GONE);
                isStickerVisibe = false;

				if(size>=1){ delete.setVisibility(View.VISIBLE); }
            }
        });

	}

	boolean isStickerVisibe = false ,isTextVisible = false , istext_sticker_bar_Visible = false;
    private int columnWidth;
	private static final int NUM_OF_COLUMNS = 5;
	private static final float GRID_PADDING = 3;

	private void InitilizeGridLayout() {
		Resources r = this.getResources();
		float padding = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, GRID_PADDING,
				r.getDisplayMetrics());

		// Splits the screen width into five columns after six paddings. For example, with 3dp
		// equal to 9px on a 1080px screen, (1080 - 54) / 5 = 205.2, which is stored as 205.
		columnWidth = (int) ((getScreenWidth() - ((NUM_OF_COLUMNS + 1) * padding)) / NUM_OF_COLUMNS);
        gridView_sticker.setNumColumns(NUM_OF_COLUMNS);

        gridView_sticker.setColumnWidth(columnWidth);
        gridView_sticker.setStretchMode(GridView.NO_STRETCH);
        gridView_sticker.setPadding((int) padding, (int) padding,
				(int) padding, (int) padding);

        gridView_sticker.setHorizontalSpacing((int) padding);
        gridView_sticker.setVerticalSpacing((int) padding);
	}

	@SuppressLint("NewApi")
	public int getScreenWidth() {

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		final Display display = wm.getDefaultDisplay();

		Point outPoint = new Point();
		// getSize is missing on old platform versions
		try {
			display.getSize(outPoint);
		} catch (NoSuchMethodError e) {
			outPoint.x = display.getWidth();
			outPoint.y = display.getHeight();
		}

		return outPoint.x;
	}

	private void updateimageview(Bitmap b) {

		// Redraws the view from the current mRgba.
		imageView.setImageBitmap(getBitmapFromMat(mRgba));
	}
	
	/**
	 * Returns the shared cached Mat, not a copy. Callers only read it, so that later calls with the
	 * same id get the same frame.
	 */
	private Mat getframemat(int id) {
		// Only the most recently requested frame is cached. Asking for A, A gives one decode;
		// asking for A, B, A gives three. A null iframe left by Back is recreated here.
		if (frameid == id && iframe != null) {
			return iframe;
		} else {
			if (iframe == null) iframe = new Mat();
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), id);
			Utils.bitmapToMat(bmp, iframe);
			frameid = id;
			return iframe;
		}
	}
	/**
	 * Only the first open panel in this order is closed per press: text, sticker grid,
	 * text/sticker bar, frame list, filter list. The Mats are released and the activity finishes
	 * only when no panel is open.
	 */
	public void onBackPressed() {
		if(isTextVisible){
			textLayout.setVisibility(View.GONE);
			((ImageView)(text.getChildAt(0))).setImageResource(R.drawable.textonpic_hover);
			isTextVisible = false;
		}

		else if (isStickerVisibe) {
            gridView_sticker.setVisibility(View.GONE);
            ((ImageView) (sticker.getChildAt(0))).setImageResource(R.drawable.sticker_hover);
            isStickerVisibe = false;
		}

        else if (istext_sticker_bar_Visible) {

            text_sticker_bar.setVisibility(View.GONE);
            istext_sticker_bar_Visible = false;
        }

        else if (isFrameLayout_Visible) {

            frameLayout.setVisibility(View.GONE);
            isFrameLayout_Visible = false;
        }

        else if (isFilterLayout_Visible) {

            filterLayout.setVisibility(View.GONE);
            isFilterLayout_Visible = false;
        }

		else{
		// A filter still running is waited for before its mats are released.
		if (filterTask != null) {
			try { filterTask.get(); } catch (Exception e) { }
		}
		try {
			if (iframe != null) iframe.release();
			mRgba.release();
			mRgba1.release();
			mGray.release();
			mIntermediateMat.release();
			mIntermediateMat1.release();
			mmorph.release();

			// Nulling the fields lets a filter task that finishes later see that the data is gone
			// and skip redrawing.
			mRgba = null;
			mRgba1 = null;
			mGray = null;
			mIntermediateMat = null;
			mIntermediateMat1 = null;
			mmorph = null;
			iframe = null;} 
		catch (NullPointerException e) { }
		 System.gc();
		 super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The banner ad is paused and resumed together with the activity.
		adView.pause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
	}

	private Bitmap getBitmapFromMat(Mat mat) {
		// The bitmap takes the Mat's width and height. The RGB_565 config keeps 5, 6 and 5 bits
		// per colour and no alpha, and matToBitmap expects a 1, 3 or 4 channel 8-bit Mat.
		Bitmap bmp = Bitmap.createBitmap(mat.width(), mat.height(),
				Bitmap.Config.RGB_565);
		Log.e("-------------------------------------------ongetbitmat",
				mat.width() + "----------" + mat.height());

		Utils.matToBitmap(mat, bmp);
		return bmp;
	}


	public void OnFilterListViewClicked(int index) {
		// Each overlay starts again from the unfiltered colour source, so picking a second frame
		// replaces the first rather than stacking on it.
		mRgba1.copyTo(mRgba);
		// Core.add needs equal sizes. The cached frame is only read; the resized copy goes to the
		// scratch mat.
		Imgproc.resize(getframemat(index), mIntermediateMat, mRgba.size());
		// Addition saturates per channel; for example, 200 + 100 gives 255.
		Core.add(mRgba, mIntermediateMat, mRgba);
		updateimageview(getBitmapFromMat(mRgba));
	}

	
	public void OnlensListViewClicked(int index) {
		mRgba1.copyTo(mRgba);
		Imgproc.resize(getframemat(index), mIntermediateMat, mRgba.size());
		// A weighted sum of 0.5 times the photo and 0.9 times the frame, saturated. For example,
		// 200 and 100 give 100 + 90 = 190.
		Core.addWeighted(mRgba, 0.5, mIntermediateMat, 0.9, 0.0, mRgba);
		updateimageview(getBitmapFromMat(mRgba));
	}

    public void OnBorderFrame(int id){
        // Borders are drawn by a separate ImageView above the photo; the Mats are not touched.
        imageforborder.setImageResource(id);
    }
	/**
	 * Runs one filter off the UI thread, chosen by mViewMode, then draws the result on the UI
	 * thread. Each case reads only mRgba1 or mGray, so filters replace one another instead of
	 * adding up.
	 */
	class ImageProcessForFilter extends AsyncTask<String, Void, String>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			
			switch (mViewMode) {
			case 0:// for original
				mRgba1.copyTo(mRgba);
				break;

			case 1:// for grey
				mGray.copyTo(mRgba);
				break;

			case 2: // convert to BGr
				// Swaps the red and blue channels and drops alpha, giving a 3-channel result.
				Imgproc.cvtColor(mRgba1, mRgba, Imgproc.COLOR_RGBA2BGR);
				break;

			case 3:// magenta
				mIntermediateMat2 = new Mat(mRgba1.height(), mRgba1.width(), CvType.CV_8UC4);
				mRgba1.copyTo(mRgba);
				mIntermediateMat2.setTo(new Scalar(0xff, 0, 0xff));
				// Keeps only the channels set to 0xff in the mask. For example, pixel (120, 200,
				// 50) becomes (120, 0, 50). Cases 4 and 8 to 11 work the same way with other
				// masks.
				Core.bitwise_and(mRgba, mIntermediateMat2, mRgba);
				mIntermediateMat2.release();
				mIntermediateMat2 = null;
				break;

			case 4:// yellow
				mIntermediateMat2 = new Mat(mRgba1.height(), mRgba1.width(), CvType.CV_8UC4);
				mRgba1.copyTo(mRgba);
				mIntermediateMat2.setTo(new Scalar(0xff, 0xff, 0));
				Core.bitwise_and(mRgba, mIntermediateMat2, mRgba);
				mIntermediateMat2.release();
				mIntermediateMat2 = null;
				break;

			case 5: // xyz
				Imgproc.cvtColor(mRgba1, mRgba, Imgproc.COLOR_RGB2XYZ);
				break;

			case 6:
				// Grey values of 127 or below become 0 and higher ones are kept: 100 becomes 0 and
				// 180 stays 180. The result is then expanded to four channels.
				Imgproc.threshold(mGray, mIntermediateMat, 127, 255,Imgproc.THRESH_TOZERO);
				Imgproc.cvtColor(mIntermediateMat, mRgba,Imgproc.COLOR_GRAY2RGBA, 4);
				break;

			case 7:
				// Applies the same to-zero rule to each colour channel separately.
				Imgproc.threshold(mRgba1, mRgba, 127, 255,Imgproc.THRESH_TOZERO);
				break;

			case 8://cyan 
				mIntermediateMat2 = new Mat(mRgba1.height(), mRgba1.width(), CvType.CV_8UC4);
				mRgba1.copyTo(mRgba);
				mIntermediateMat2.setTo(new Scalar(0, 0xff, 0xff));
				Core.bitwise_and(mRgba, mIntermediateMat2, mRgba);
				mIntermediateMat2.release(); 
				mIntermediateMat2 = null;
				break;

			case 9://green
				mIntermediateMat2 = new Mat(mRgba1.height(), mRgba1.width(), CvType.CV_8UC4);
				mRgba1.copyTo(mRgba);
				mIntermediateMat2.setTo(new Scalar(0, 0xff, 0));
				Core.bitwise_and(mRgba, mIntermediateMat2, mRgba);
				mIntermediateMat2.release(); 
				mIntermediateMat2 = null;
				break;

			case 10:// red
				mIntermediateMat2 = new Mat(mRgba1.height(), mRgba1.width(), CvType.CV_8UC4);
				mRgba1.copyTo(mRgba);
				mIntermediateMat2.setTo(new Scalar(0xff, 0, 0));
				Core.bitwise_and(mRgba, mIntermediateMat2, mRgba);
				mIntermediateMat2.release();
				mIntermediateMat2 = null;
				break;

			case 11: // blue
				mIntermediateMat2 = new Mat(mRgba1.height(), mRgba1.width(), CvType.CV_8UC4);
				mRgba1.copyTo(mRgba);
				mIntermediateMat2.setTo(new Scalar(0, 0, 0xff));
				Core.bitwise_and(mRgba, mIntermediateMat2, mRgba);
				mIntermediateMat2.release();
				mIntermediateMat2 = null;
				break;

			case 12: // erode
				Mat element = Imgproc.getStructuringElement(Imgproc.MORPH_RECT,
						new Size(7, 7));

				// A 7x7 erosion takes each pixel's local minimum, which shrinks bright areas;
				// dilation in case 13 takes the maximum instead.
				Imgproc.erode(mRgba1, mRgba, element);
				break;

			case 13: // dilate
				Mat element1 = Imgproc.getStructuringElement(
						Imgproc.MORPH_RECT, new Size(7, 7));

				Imgproc.dilate(mRgba1, mRgba, element1);
				break;

			case 14: // pixelate
				// Shrinks the image to a tenth with nearest-neighbour sampling, then scales it
				// back to mRgba's current size, so each 10x10 block shares one colour. A 480x640
				// image passes through 48x64.
				Imgproc.resize(mRgba1, mIntermediateMat, new Size(), 0.1, 0.1,
						Imgproc.INTER_NEAREST);
				Imgproc.resize(mIntermediateMat, mRgba, mRgba.size(), 0.0, 0.0,
						Imgproc.INTER_NEAREST);
				break;

			case 15: // ExtractEdges
				mGray.copyTo(mRgba);
				// Canny uses thresholds 80 and 100; its edge mask then paints those pixels opaque
				// black over the grey copy.
				Imgproc.Canny(mRgba1, mIntermediateMat, 80, 100);
				mRgba.setTo(new Scalar(0, 0, 0, 255), mIntermediateMat);
				break;

			case 16: // morph
				// Dilation minus erosion with the 10x10 kernel leaves thick outlines around
				// changes in brightness.
				Imgproc.morphologyEx(mGray, mIntermediateMat,
						Imgproc.MORPH_GRADIENT, mmorph);

				Imgproc.cvtColor(mIntermediateMat, mRgba, Imgproc.COLOR_GRAY2RGBA, 4);
				break;

			case 17: // small
				// With Otsu, the threshold is chosen from the image's histogram and the 127 is
				// ignored; pixels come out as 0 or 255.
				Imgproc.threshold(mGray, mIntermediateMat, 127, 255,Imgproc.THRESH_OTSU);
				Imgproc.cvtColor(mIntermediateMat, mRgba, Imgproc.COLOR_GRAY2RGBA, 4);
				break;

			case 18: // trunc
				// Values above 127 are clipped to 127; for example, 200 becomes 127 while 90 stays
				// 90.
				Imgproc.threshold(mRgba1, mRgba, 127, 255, Imgproc.THRESH_TRUNC);
				break;

			case 19: // adapgray
				Imgproc.threshold(mGray, mIntermediateMat, 127, 255,Imgproc.THRESH_TRUNC);
				Imgproc.cvtColor(mIntermediateMat, mRgba, Imgproc.COLOR_GRAY2RGB, 4);
				break;

			case 20: // lab
				Imgproc.cvtColor(mRgba1, mRgba, Imgproc.COLOR_RGB2Lab);
				break;

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Back has released the mats meanwhile.
			if (mRgba != null) {
				// Runs on the UI thread, so the view can be updated directly.
				updateimageview(getBitmapFromMat(mRgba));
			}
		}
	}

    public void OnClassicListViewClicked(int index) {
		// The task field keeps the latest filter task so that Back can wait for it before freeing
		// the Mats.
		mViewMode = index;
		filterTask = new ImageProcessForFilter();
		filterTask.execute();
	}

    @Override
	public void onStart() {
		super.onStart();
		// Analytics start here and stop in onStop, so the tracked session follows the activity's
		// visible lifetime.
		EasyTracker.getInstance(getApplicationContext()).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getApplicationContext()).activityStop(this);
	}	
	
}
