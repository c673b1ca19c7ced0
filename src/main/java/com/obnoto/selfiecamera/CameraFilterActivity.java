/*
 * Shows a live OpenCV camera preview, recolors each frame with a filter picked from a list, and
 * hands a captured frame or a gallery picture to ImagefilterActivity through the public static
 * Mats mout, mrgb and mgray. onCameraViewStarted allocates the per-frame buffers. onCameraFrame
 * copies each frame into mRgba and mGray, writes the filter selected by mViewMode into
 * mIntermediateMat, then applies the brightness shift and a mirror for the front camera. The
 * capture button and resolution changes take the same lock as onCameraFrame before they touch
 * those buffers. onCreate also wires the toolbar buttons and registers for GCM push. When a
 * registration id exists but is not yet on the server and the session is not logged in, it sends
 * the account email, registration id, zone name and zone id in a background task.
 */
package com.obnoto.selfiecamera;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.obnoto.selfiecamera.adapter.FilterAdapter;
import com.obnoto.selfiecamera.gcm.WakeLocker;
import com.obnoto.selfiecamera.inter.OnImageDetailsTaskCompleted;
import com.obnoto.selfiecamera.util.AsyncBackgroundTaskForImage;
import com.obnoto.selfiecamera.util.UserSession;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gcm.GCMRegistrar;

import java.util.List;
import java.util.ListIterator;
import java.util.TimeZone;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.CameraBridgeViewBase.CvCameraViewFrame;
import org.opencv.android.CameraBridgeViewBase.CvCameraViewListener2;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

public class CameraFilterActivity extends Activity implements CvCameraViewListener2 {

  private static final String TAG = "CameraFilter::Activity";

  private Mat mRgba;

  private Mat mIntermediateMat;

  private Mat mIntermediateMat1;

  private Mat mGray;

  /**
   * Hand-off images for the next screen, allocated empty in onCameraViewStarted and filled by the
   * capture button; the gallery path replaces mout and mgray with freshly read Mats.
   */
  public static Mat mout;
  public static Mat mrgb;
  public static Mat mgray;
  /**
   * Cache for a decoded drawable resized to the frame size; getframemat reuses it while the
   * requested resource id equals frameid.
   */
  private static Mat iframe;

  Mat mtest;

  private Mat mmorph;
  Mat roi;

  private SeekBar brightnessBar;

  private SeekBar zoomBar;

  private CameraView mOpenCvCameraView;

  private SubMenu mColorEffectsMenu;

  private MenuItem[] mEffectMenuItems;

  private SubMenu mResolutionMenu;

  private MenuItem[] mResolutionMenuItems;

  private List<Camera.Size> mResolutionList;

  private Mat filter2d;

  /**
   * Set in onCreate: timeZone is the short zone name, Country is the zone id, and Email is the
   * first Google account name or a single space.
   */
  public static String timeZone, Country, Email;

  private int bottom;

  private int top;

  private int left;

  private int right;

  Mat shape;

  private int height_half;

  private int width_half;

  private RelativeLayout seek_Layout2;

  ImageButton capture_button, randmbtn, btn_shapes_filter, btn_front_camera_flip,
      btn_postion, btn_touch_click, btn_flash_light, btn_gallery;

  /**
   * Toolbar toggle states; isTouchSave decides whether tapping the full-screen overlay fires the
   * shutter, and isFilterShapeVisible lets the back button close the filter panel first.
   */
  boolean ispostion_layoutVisible, isTouchSave, isFlasOn, isFilterShapeVisible;

  UserSession _Session;

  RelativeLayout postion_layout;

  LinearLayout shapes_and_filter_layout;

  View touch_to_save;

  ListView filters;

  /**
   * Starts at 0, so the first getframemat call with any nonzero id decodes its resource.
   */
  private static int frameid = 0;
  /**
   * Request code passed with the gallery pick and matched again in onActivityResult.
   */
  protected static final int RESULT_LOAD_IMAGE = 0;

  /**
   * On SUCCESS it only logs; every other status goes to the base callback's own handling.
   */
  private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
    @Override
    public void onManagerConnected(int status) {
      switch (status)
      {
        case LoaderCallbackInterface.SUCCESS:
        {
          Log.i(TAG, "OpenCV loaded successfully");
          break;
        }
        default:
        {
          super.onManagerConnected(status);
        }break;
      }
    }
  };

  public CameraFilterActivity() {
    Log.i(TAG, "Instantiated new " + this.getClass());
  }

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    Log.i(TAG, "called onCreate");
    super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView, which follows.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
  
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    setContentView(R.layout.camera_activity);

    brightnessBar = (SeekBar) findViewById(R.id.seekBar1);

    zoomBar = (SeekBar) findViewById(R.id.seekBar2);

    touch_to_save = findViewById(R.id.touch_to_save);

    mOpenCvCameraView = (CameraView) findViewById(R.id.tutorial2_activity_java_surface_view);

    mOpenCvCameraView.setVisibility(SurfaceView.VISIBLE);

    // The listener is set before enableView so the first delivered frame already reaches
    // onCameraFrame.
    mOpenCvCameraView.setCvCameraViewListener(this);

    mOpenCvCameraView.enableView();

    seek_Layout2 = (RelativeLayout) findViewById(R.id.seek_Layout2);

    capture_button = (ImageButton) findViewById(R.id.capture_button);

    btn_shapes_filter = (ImageButton) findViewById(R.id.btn_shape);

    btn_front_camera_flip = (ImageButton) findViewById(R.id.btn_front_camera);

    postion_layout = (RelativeLayout) findViewById(R.id.postion_layout1);

    shapes_and_filter_layout = (LinearLayout) findViewById(R.id.shapes_and_filter_layout);

    btn_touch_click = (ImageButton) findViewById(R.id.btn_touchclick);

    btn_flash_light = (ImageButton) findViewById(R.id.btn_flash);

    btn_postion = (ImageButton) findViewById(R.id.btn_position);

    btn_gallery = (ImageButton) findViewById(R.id.btn_gallery);

    filters = (ListView) findViewById(R.id.listView_filter);

    _Session = new UserSession(getApplicationContext());
    
    // Capture active user email id
    
    AccountManager accountManager = AccountManager
        .get(getApplicationContext());
    
    // Null when the device has no Google account; see getAccount.
    Account account = getAccount(accountManager);
    
    TimeZone tz = TimeZone.getDefault();
    
    // false asks for the standard-time name, so the result does not change with daylight saving.
    timeZone = tz.getDisplayName(false, TimeZone.SHORT);
    
    Country = tz.getID();
    
    if (account == null) {
      
      Email = " ";
    } else {
      Email = account.name;
    }


    // Both checks throw when the device or manifest cannot use GCM, which would stop onCreate
    // here.
    GCMRegistrar.checkDevice(this);
    GCMRegistrar.checkManifest(this);

    // Registered here and unregistered in onDestroy.
    registerReceiver(mHandleMessageReceiver, new IntentFilter(
        "com.smartworld.photoframe.DISPLAY_MESSAGE"));
    final String regId = GCMRegistrar.getRegistrationId(this);

    // An empty id means the device has no GCM registration yet, so registration is started instead
    // of contacting the server.
    if (regId.equals("")) {

      GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");

    } else {

      if (!GCMRegistrar.isRegisteredOnServer(this)) {
        if (_Session.isLoggedIn()) { // DONT SEND TO SERVER IF USER HAS BEEN
          // LOGED IN  
          
          Toast.makeText(getApplicationContext(), "Welcome", Toast.LENGTH_LONG)
              .show();
        } else {

          // Runs only for a device registered with GCM but not marked on the server and not logged
          // in; its response text is shown by the task callback as a toast.
          new AsyncBackgroundTaskForImage(this, task, Email, regId, timeZone,
              Country).execute();
        }
      }

    }

    // The overlay covers the preview, so a tap anywhere acts as the shutter, but only while
    // touch-save is on.
    touch_to_save.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (isTouchSave) {
          capture_button.performClick();
        }
      }
    });

    zoomBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The slider is reversed: with a maximum of 30, progress 10 requests zoom 20, and progress
        // 0 requests the largest zoom.
        mOpenCvCameraView.setZoom(zoomBar.getMax() - progress);

      }
    });

    // Opens the filter panel; onBackPressed closes it again before it will show the exit dialog.
    btn_shapes_filter.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        shapes_and_filter_layout.setVisibility(View.VISIBLE);
        isFilterShapeVisible = true;

      }
    });

    capture_button.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // transfer mat to next screen for processing

        mOpenCvCameraView.takepic();

        // Above mode 32, the handed-off colour and gray images come from the filtered frame.
        // Otherwise they come from the raw frame. mout always receives the filtered frame.
        // The lock keeps the frame thread from rewriting the mats while they are copied.
        synchronized (CameraFilterActivity.this) {
          if (mViewMode > 32) { // SINGLE CAHNNEL COLOR AFFECT FILTERS

            mIntermediateMat.copyTo(mrgb);
            Imgproc.cvtColor(mIntermediateMat, mgray, Imgproc.COLOR_RGBA2GRAY);

          } else {
            mRgba.copyTo(mrgb);
            mGray.copyTo(mgray);
          }

          mIntermediateMat.copyTo(mout);
        }

        // This intent has no extras, so the next screen gets the image only through the static
        // Mats; the gallery path adds gallery=true.
        Intent in = new Intent(getApplicationContext(),
            ImagefilterActivity.class);
        startActivity(in);

      }
    });

    btn_front_camera_flip.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // The button stays disabled while swapCamera runs, then the zoom row is shown only if the
        // newly opened camera supports zoom.
        v.setEnabled(false);

        mOpenCvCameraView.swapCamera();

        v.setEnabled(true);

        if (mOpenCvCameraView.isZoomSupported()) {
          seek_Layout2.setVisibility(View.VISIBLE);

        } else {

          seek_Layout2.setVisibility(View.INVISIBLE);

        }

      }
    });
    btn_postion.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {

        // The hover icon marks the hidden state and the plain icon the shown state; the same
        // pattern is used for the touch-save button.
        if (ispostion_layoutVisible) {
          btn_postion.setImageResource(R.drawable.boxes_hover);
          ispostion_layoutVisible = false;
          postion_layout.setVisibility(View.INVISIBLE);

        } else {
          btn_postion.setImageResource(R.drawable.boxes_icon);
          ispostion_layoutVisible = true;
          postion_layout.setVisibility(View.VISIBLE);
        }

      }
    });

    btn_touch_click.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (isTouchSave) {
          isTouchSave = false;
          btn_touch_click.setImageResource(R.drawable.touchscreen_hover);
        } else {
          isTouchSave = true;
          btn_touch_click.setImageResource(R.drawable.touchscreen);
        }

      }
    });

    btn_flash_light.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // The CameraView's flash field holds the torch state, so each tap switches it and updates
        // the icon to match.
        if (mOpenCvCameraView.flash) {
          mOpenCvCameraView.cameratorchoff();
          btn_flash_light.setImageResource(R.drawable.flash_hover);

        } else {
          mOpenCvCameraView.cameratorchon();
          btn_flash_light.setImageResource(R.drawable.flash_icon);
        }

      }
    });

    btn_gallery.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {

        // Picks from external image storage; the chosen picture comes back in onActivityResult
        // under RESULT_LOAD_IMAGE.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, RESULT_LOAD_IMAGE);

      }
    });

    filters.setAdapter(new FilterAdapter(getApplicationContext()));

    filters.setOnItemClickListener(new OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
          long id) {

        try {
          // The list position becomes the filter number used by onCameraFrame's switch. A position
          // with no case there writes nothing new into mIntermediateMat for that frame.
          mViewMode = position;
        } catch (Exception e) {

        }
      }
    });


  }

  /**
   * Returns the first account of type com.google, or null when there is none.
   */
  private static Account getAccount(AccountManager accountManager) {
    Account[] accounts = accountManager.getAccountsByType("com.google");
    Account account;
    if (accounts.length > 0) {
      account = accounts[0];
    } else {
      account = null;
    }
    return account;
  }

  /**
   * Resolves the picked image to a file path through the MediaStore DATA column. imread gives BGR,
   * which is converted to RGBA to match camera frames. The gray copy is read from the file
   * separately. mrgb must already be allocated. Returns false when the picture has no readable
   * file.
   */
  private boolean createMatFromCameraData(Intent data, Context context) {
    Uri selectedImage = data.getData();
    String[] filePathColumn = { MediaStore.Images.Media.DATA };

    Cursor cursor = context.getContentResolver().query(selectedImage,
        filePathColumn, null, null, null);
    // A null cursor means the provider cannot answer for this Uri.
    if (cursor == null) {
      return false;
    }
    cursor.moveToFirst();

    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
    String picturePath = cursor.getString(columnIndex);
    cursor.close();
    if (picturePath == null) {
      return false;
    }

    // imread returns an empty Mat when the file cannot be read or decoded, which the next check
    // catches.
    mout = Highgui.imread(picturePath, Highgui.IMREAD_COLOR);
    if (mout.empty()) {
      return false;
    }

    // Converting in place keeps a single buffer; the result has four channels like the camera
    // frames.
    Imgproc.cvtColor(mout, mout, Imgproc.COLOR_BGR2RGBA);
    mgray = Highgui.imread(picturePath, Highgui.IMREAD_GRAYSCALE);

    mout.copyTo(mrgb);
    return true;

  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only a successful gallery pick is handled; a cancelled picker is ignored.
    if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK) {

      if (!createMatFromCameraData(data, this)) {
        Toast.makeText(this, "Can't open this picture", Toast.LENGTH_SHORT).show();
        return;
      }
      Intent in = new Intent(this, ImagefilterActivity.class);
      in.putExtra("gallery", true);
      startActivity(in);

    }
  }

  @Override
  public void onPause()
  {
    super.onPause();
    // Stops camera delivery while the activity is hidden; onResume enables it again.
    if (mOpenCvCameraView != null)
      mOpenCvCameraView.disableView();
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // initDebug tries the library bundled in the app, and only when that fails does initialization
    // go through OpenCV Manager asynchronously.
    if (!OpenCVLoader.initDebug()) {
      Log.d(TAG, "Internal OpenCV library not found. Using OpenCV Manager for initialization");
      OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_2_4_5, this, mLoaderCallback);
    } else {
      Log.d(TAG, "OpenCV library found inside package. Using it!");
      mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
    }
    // The view is enabled on both paths, even while asynchronous loading may still be pending.
    mOpenCvCameraView.enableView();
  }

  public void onDestroy() {

    // unregisterReceiver throws IllegalArgumentException when the receiver is not registered, so
    // that case is logged instead of crashing.
    try {
      unregisterReceiver(mHandleMessageReceiver);
      GCMRegistrar.onDestroy(this);
    } catch (Exception e) {
      Log.e("UnRegister Receiver Error", "> " + e.getMessage());
    }
    if (mOpenCvCameraView != null)
      mOpenCvCameraView.disableView();

    super.onDestroy();
  }

  /**
   * Called by the camera view with the preview size, and again after a resolution change; rows
   * come from height and columns from width.
   */
  public void onCameraViewStarted(int width, int height) {
    iframe = new Mat();
    mout = new Mat();

    mrgb = new Mat();
    mgray = new Mat();

    // The slider starts in the middle: with a maximum zoom of 30 the progress is 15, so the
    // reversed listener requests zoom 15.
    zoomBar.setMax(mOpenCvCameraView.getmaxzoomval());
    zoomBar.setProgress(zoomBar.getMax() / 2);

    mRgba = new Mat(height, width, CvType.CV_8UC4);
    mIntermediateMat = new Mat(height, width, CvType.CV_8UC4);
    mIntermediateMat1 = new Mat(height, width, CvType.CV_8UC4);
    mGray = new Mat(height, width, CvType.CV_8UC1);
    // A 10x10 kernel of ones, used by the morphological gradient in filter 16.
    mmorph = new Mat(10, 10, CvType.CV_8UC1, new Scalar(1));
    filter2d = new Mat(10, 10, CvType.CV_8UC3, new Scalar(1));
    mtest = new Mat(height, width, CvType.CV_8UC4);

    // ROI AREA DEFINITION

    top = (int) (mRgba.rows() * 0.05);

    // Like top, each margin is 5% of the matching dimension, truncated: a 480-row by 640-column
    // frame gives top = bottom = 24 and left = right = 32.
    bottom = (int) (mRgba.rows() * 0.05);

    left = (int) (mRgba.cols() * 0.05);
    right = (int) (mRgba.cols() * 0.05);

    // These are kept as written: for 640 columns and 480 rows, height_half is 320 and width_half
    // is 240.
    height_half = mRgba.cols() / 2;
    width_half = mRgba.rows() / 2;

  }

  public void onCameraViewStopped() {

    // Releasing frees each Mat's native memory now instead of waiting for Java finalization, and
    // the fields are then nulled.
    iframe.release();
    mRgba.release();
    mIntermediateMat.release();
    mIntermediateMat1.release();
    mGray.release();
    mmorph.release();
    filter2d.release();
    mtest.release();

    iframe = null;
    mRgba = null;
    mIntermediateMat = null;
    mIntermediateMat1 = null;
    mGray = null;
    mmorph = null;
    filter2d = null;
    mtest = null;
    System.gc();

  }

  /**
   * Reused every frame for the brightness shift, so no new Scalar is made per frame.
   */
  Scalar scalar = new Scalar(127, 127, 127);

  /**
   * Written by the list click handler on the UI thread and read once at the start of each frame.
   */
  private int mViewMode = 0;

  /**
   * Synchronized on the activity, the same lock that capture and resolution changes use, so
   * buffers are never copied or rebuilt in the middle of a frame.
   */
  public synchronized Mat onCameraFrame(CvCameraViewFrame inputFrame) {
    // Copied into a local so that one frame uses a single mode even if the user picks another
    // filter meanwhile.
    int viewMode = mViewMode;

    // The old data is dropped before copyTo, which allocates the buffers again to match the
    // incoming frame.
    mRgba.release();
    mGray.release();

    inputFrame.rgba().copyTo(mRgba);

    inputFrame.gray().copyTo(mGray);

    switch (viewMode) {

      case 0: // NORMAL
        mRgba.copyTo(mIntermediateMat);
        break;
      case 1:
        // Leaves mIntermediateMat with one channel, so the later brightness step and the mirror
        // work on gray data.
        mGray.copyTo(mIntermediateMat);
        break;
      case 2:
        // Swaps the red and blue channels and drops alpha, giving a three-channel color-swapped
        // image.
        Imgproc.cvtColor(mRgba, mIntermediateMat, Imgproc.COLOR_RGBA2BGR);

        break;
      case 3: // PINK //
        // The AND keeps only the channels set to 255 (red and blue here); the fourth Scalar value
        // defaults to 0, so alpha is cleared too.
        mIntermediateMat1.setTo(new Scalar(255, 0, 255));
        Core.bitwise_and(mRgba, mIntermediateMat1, mIntermediateMat);

        break;
      case 4: // YELLOW
        mIntermediateMat1.setTo(new Scalar(255, 255, 0));
        Core.bitwise_and(mRgba, mIntermediateMat1, mIntermediateMat);
        break;
      case 5:
        Imgproc.cvtColor(mRgba, mIntermediateMat, Imgproc.COLOR_RGB2XYZ);

        break;
      case 6:
        // TOZERO sets pixels at or below 127 to 0 and keeps the rest: 100 becomes 0 and 200 stays
        // 200.
        Imgproc.threshold(mGray, mIntermediateMat, 127, 255, Imgproc.THRESH_TOZERO);

        // back to four channels for display
        Imgproc.cvtColor(mIntermediateMat, mIntermediateMat, Imgproc.COLOR_GRAY2RGBA, 4);

        break;
      case 7:
        // Applied to each RGBA channel on its own, alpha included.
        Imgproc.threshold(mRgba, mIntermediateMat, 127, 255, Imgproc.THRESH_TOZERO);

        break;
      case 8: // CYAN
        mIntermediateMat1.setTo(new Scalar(0, 255, 255));
        Core.bitwise_and(mRgba, mIntermediateMat1, mIntermediateMat);

        break;
      case 9: // GREEN
        mIntermediateMat1.setTo(new Scalar(0, 255, 0));
        Core.bitwise_and(mRgba, mIntermediateMat1, mIntermediateMat);

        break;
      case 10: // RED
        mIntermediateMat1.setTo(new Scalar(255, 0, 0));
        Core.bitwise_and(mRgba, mIntermediateMat1, mIntermediateMat);

        break;
      case 11: // BLUE
        mIntermediateMat1.setTo(new Scalar(0, 0, 255));
        Core.bitwise_and(mRgba, mIntermediateMat1, mIntermediateMat);

        break;

      case 12:
        Mat element1 = Imgproc.getStructuringElement(Imgproc.MORPH_RECT,
            new Size(7, 7));
        // Erosion takes the minimum over each 7x7 neighbourhood, so bright areas shrink; case 13's
        // dilation takes the maximum and grows them.
        Imgproc.erode(mRgba, mIntermediateMat, element1);

        break;
      case 13:
        Mat element2 = Imgproc.getStructuringElement(Imgproc.MORPH_RECT,
            new Size(7, 7));
        Imgproc.dilate(mRgba, mIntermediateMat, element2);

        break;
      case 14:

        // Pixelation: a 640x480 frame shrinks to 64x48, and nearest-neighbour scaling back up
        // turns each small pixel into a 10x10 block.
        Imgproc.resize(mRgba, mIntermediateMat, new Size(), 0.1, 0.1,
            Imgproc.INTER_NEAREST);

        Imgproc.resize(mIntermediateMat, mIntermediateMat, mRgba.size(), 0, 0,
            Imgproc.INTER_NEAREST);
        break;
      case 15:
        // A temporary edge mask is made and released every frame; Canny edge pixels are painted
        // opaque black onto a color copy.
        Mat mIntermediateMat2 = new Mat();
        mRgba.copyTo(mIntermediateMat);
        Imgproc.Canny(mGray, mIntermediateMat2, 80, 100);
        mIntermediateMat.setTo(new Scalar(0, 0, 0, 255), mIntermediateMat2);
        mIntermediateMat2.release();

        break;
      case 16:
        // The gradient is dilation minus erosion with the 10x10 kernel, which leaves outlines
        // around shapes.
        Imgproc.morphologyEx(mGray, mIntermediateMat, Imgproc.MORPH_GRADIENT,
            mmorph);

        Imgproc.cvtColor(mIntermediateMat, mIntermediateMat,
            Imgproc.COLOR_GRAY2RGBA, 4);

        break;
      case 17:
        // With the OTSU flag the threshold is computed from the image histogram, so the 127 passed
        // here is ignored and the output is binary 0 or 255.
        Imgproc.threshold(mGray, mIntermediateMat, 127, 255, Imgproc.THRESH_OTSU);

        // back to four channels for display
        Imgproc.cvtColor(mIntermediateMat, mIntermediateMat,
            Imgproc.COLOR_GRAY2RGBA, 4);

        break;
      case 18:
        // TRUNC caps each value at 127: 200 becomes 127 and 90 stays 90.
        Imgproc.threshold(mRgba, mIntermediateMat, 127, 255, Imgproc.THRESH_TRUNC);

        break;

      case 19:
        Imgproc.threshold(mGray, mIntermediateMat, 127, 255, Imgproc.THRESH_TRUNC);
        // back to four channels for display
        Imgproc.cvtColor(mIntermediateMat, mIntermediateMat,
            Imgproc.COLOR_GRAY2RGBA, 4);
        break;
      case 20:
        Imgproc.cvtColor(mRgba, mIntermediateMat, Imgproc.COLOR_RGB2Lab);
        break;
      default:
        break;

    }

    // Progress 127 adds 1, progress 0 adds 128, and progress 200 subtracts 73. Only the first
    // three channels change, and add and subtract clamp to 0..255.
    if (brightnessBar.getProgress() > 127) {      
      double[] data = { brightnessBar.getProgress() - 127, brightnessBar.getProgress() - 127,
          brightnessBar.getProgress() - 127, };
      scalar.set(data);
      Core.subtract(mIntermediateMat, scalar, mIntermediateMat);
      
    } else {
      double[] data = { 128 - brightnessBar.getProgress(), 128 - brightnessBar.getProgress(),
          128 - brightnessBar.getProgress(), };
      scalar.set(data);
      Core.add(mIntermediateMat, scalar, mIntermediateMat);
    }

    System.gc();

    // The mirror is applied after filtering, so the frames that capture copies are mirrored too.
    if (CameraView.isfrontCamera) {
      Core.flip(mIntermediateMat, mIntermediateMat, 1);
    }

    return mIntermediateMat;
  }

  /**
   * Decodes the drawable into iframe and resizes it to the current frame size. The work is skipped
   * when the same id was loaded last.
   */
  private Mat getframemat(int id) {

    if (frameid == id) {
      return iframe;
    } else {

      Bitmap bmp = BitmapFactory.decodeResource(getResources(), id);
      Utils.bitmapToMat(bmp, iframe);

      Imgproc.resize(iframe, iframe, mRgba.size());
      frameid = id;
      return iframe;
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);

    // A null list ends menu building early, so neither the effect nor the resolution submenu is
    // added.
    List<String> effects = mOpenCvCameraView.getEffectList();

    if (effects == null) {
      Log.e(TAG, "Color effects are not supported by device!");
      return true;
    }

    mColorEffectsMenu = menu.addSubMenu("Color Effect");
    mEffectMenuItems = new MenuItem[effects.size()];

    int idx = 0;
    ListIterator<String> effectItr = effects.listIterator();
    while (effectItr.hasNext()) {
      String element = effectItr.next();
      // Effects use group 1 and resolutions group 2, and each item id is its list index;
      // onOptionsItemSelected relies on both.
      mEffectMenuItems[idx] = mColorEffectsMenu.add(1, idx, Menu.NONE, element);
      idx++;
    }
    mResolutionMenu = menu.addSubMenu("Resolution");
    mResolutionList = mOpenCvCameraView.getResolutionList();
    mResolutionMenuItems = new MenuItem[mResolutionList.size()];

    ListIterator<Camera.Size> resolutionItr = mResolutionList.listIterator();
    idx = 0;
    while (resolutionItr.hasNext()) {
      Camera.Size element = resolutionItr.next();
      mResolutionMenuItems[idx] = mResolutionMenu.add(2, idx, Menu.NONE,
          Integer.valueOf(element.width).toString() + "x"
              + Integer.valueOf(element.height).toString());
      idx++;
    }

    // Building the menu always switches the camera to the first listed resolution.
    Camera.Size resolution = mResolutionList.get(0);
    mOpenCvCameraView.setResolution(resolution);

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Log.i(TAG, "called onOptionsItemSelected; selected item: " + item);

    if (item.getGroupId() == 1) {
      // The item title is the effect name itself, so it is passed straight to the camera.
      mOpenCvCameraView.setEffect((String) item.getTitle());
      Toast.makeText(this, mOpenCvCameraView.getEffect(),
          Toast.LENGTH_SHORT).show();
    }

    else if (item.getGroupId() == 2) {
      int id = item.getItemId();
      // The item id is the index into mResolutionList given when the menu was built.
      Camera.Size resolution = mResolutionList.get(id);
      mOpenCvCameraView.setResolution(resolution);
      // Releases and rebuilds every buffer at the new resolution so that frame copies and filters
      // match it, under the frame thread's lock. This also resets the zoom slider to its middle.
      synchronized (this) {
        onCameraViewStopped();
        onCameraViewStarted(resolution.width, resolution.height);
      }
      // The camera's actual resolution is read back for the toast rather than the one requested.
      resolution = mOpenCvCameraView.getResolution();

      String caption = Integer.valueOf(resolution.width).toString() + "x"
          + Integer.valueOf(resolution.height).toString();
      Toast.makeText(this, caption, Toast.LENGTH_SHORT).show();

    }
    return true;
  }

  private OnImageDetailsTaskCompleted task = new OnImageDetailsTaskCompleted() {

    @Override
    public void onTaskCompleted(String response) {
 
      Toast.makeText(getApplicationContext(), response,
          Toast.LENGTH_SHORT).show();

    }
  };

  @Override
  public void onBackPressed() {

    // A first back press closes an open filter panel; otherwise the exit dialog is shown.
    if (isFilterShapeVisible) {
      isFilterShapeVisible = false;
      shapes_and_filter_layout.setVisibility(View.GONE);

    } else {

      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CameraFilterActivity.this);

      alertDialogBuilder.setTitle(Html
          .fromHtml("<font color='#a0a0e0'>Rate 5 Stars before exit</font>"));

      alertDialogBuilder
          .setMessage(
              Html.fromHtml("<font color='#C0F0C0'>"
                  + "Dear user, your 5 stars ratings will encourage us"
                  + " to better improve the product, and provide you the most quality products."
                  + "</font>")).setCancelable(false)
          .setPositiveButton("Give us 5 star", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

              // The activity is finished before the store listing is opened, so returning from the
              // store does not land back here.
              finish();
              Intent goToNewActivity = new Intent(Intent.ACTION_VIEW,
                  Uri.parse("market://details?id=com.obnoto.selfiecamera"));
              startActivity(goToNewActivity);

            }

          }).setNeutralButton("No", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

              // Cancelling only closes the dialog, so the user stays on the camera screen.
              dialog.cancel();

            }
          }).setNegativeButton("Exit", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

              System.exit(0);
            
            }
          });

      AlertDialog alertDialog = alertDialogBuilder.create();
      alertDialog.show();

    }
  }

  private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      intent.getExtras().getString("message");

      // The wake lock is acquired and released at once within this broadcast.
      WakeLocker.acquire(getApplicationContext());

      WakeLocker.release();
    }
  };

  @Override
  public void onStart() {
    super.onStart();

    // Analytics tracking is started here and stopped in onStop, so the two calls bracket the
    // visible period.
    EasyTracker.getInstance(getApplicationContext()).activityStart(this);

  }

  @Override
  public void onStop() {
    super.onStop();

    EasyTracker.getInstance(getApplicationContext()).activityStop(this);
  }
}
