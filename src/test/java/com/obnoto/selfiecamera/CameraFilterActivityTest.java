/*
 * Robolectric tests of the camera screen: each starts CameraFilterActivity with a back and a front
 * camera declared, feeds synthetic BGR pictures as NV21 preview frames and compares what
 * onCameraFrame returns with the raw RGBA frame. They cover filters, brightness, zoom, camera
 * switch, torch, panels, capture, gallery picking, the options menu and the back dialog. The
 * static fields CameraView.isfrontCamera and CameraFilterActivity's mout, mrgb and mgray outlive a
 * single test, so startCamera resets the camera side first.
 */
package com.obnoto.selfiecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;

import com.android.internal.view.menu.MenuBuilder;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.CameraBridgeViewBase.CvCameraViewFrame;
import org.opencv.android.CameraBridgeViewBase.CvCameraViewListener2;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CameraFilterActivityTest {
  /**
   * Stored in OpenCV's BGR order, so the RGBA frame sees red 150, green 100 and blue 50, give or
   * take conversion rounding.
   */
  static final Scalar ORANGE = new Scalar(50, 100, 150); // BGR

  CameraFilterActivity activity;

  /** Starts the launcher activity on a device with a back and a front camera. */
  static CameraFilterActivity startCamera() {
    // isfrontCamera is static, so a previous test's switch would otherwise carry over into this
    // one.
    DeviceCamera.declareCameras();
    CameraView.isfrontCamera = false;
    return Robolectric.buildActivity(CameraFilterActivity.class).setup().get();
  }

  /** A BGR picture of the preview size, left half red, right half blue, top left quarter green. */
  static Mat quarters(int width, int height) {
    // The base colour is red in BGR; the right half is then painted blue and the top-left quarter
    // green, so at 640 by 480 the green block spans x 0 to 319 and y 0 to 239. Distinct halves
    // make a left-right flip visible.
    Mat bgr = new Mat(height, width, CvType.CV_8UC3, new Scalar(0, 0, 255));
    bgr.submat(new Rect(width / 2, 0, width / 2, height)).setTo(new Scalar(255, 0, 0));
    bgr.submat(new Rect(0, 0, width / 2, height / 2)).setTo(new Scalar(0, 255, 0));
    return bgr;
  }

  /**
   * Delivers the picture, scaled to the preview size, as one preview frame; returns {the frame's
   * rgba, what onCameraFrame returned}.
   */
  static Mat[] show(final CameraFilterActivity activity, Mat bgr) {
    CameraView view = (CameraView) activity.findViewById(R.id.tutorial2_activity_java_surface_view);
    // seen[0] holds a clone of the frame's RGBA taken before the activity processes it, so it
    // stays the unfiltered input whatever the activity does to the frame.
    final Mat[] seen = new Mat[2];
    // The wrapping listener forwards every call to the activity and records input and output on
    // the way; the activity is set back as listener after the frame is delivered.
    view.setCvCameraViewListener(new CvCameraViewListener2() {
      public void onCameraViewStarted(int width, int height) {
        activity.onCameraViewStarted(width, height);
      }

      public void onCameraViewStopped() {
        activity.onCameraViewStopped();
      }

      public Mat onCameraFrame(CvCameraViewFrame frame) {
        seen[0] = frame.rgba().clone();
        seen[1] = activity.onCameraFrame(frame);
        return seen[1];
      }
    });
    Camera.Size size = DeviceCamera.parameters().getPreviewSize();
    // The picture is converted to NV21 at the camera's current preview size, so its frame always
    // has the preview's dimensions.
    DeviceCamera.deliver(DeviceCamera.nv21(bgr, size.width, size.height));
    view.setCvCameraViewListener(activity);
    return seen;
  }

  static Mat[] show(CameraFilterActivity activity, Scalar bgr) {
    // A single pixel of the colour, which scaling to the preview size turns into a uniform frame.
    return show(activity, new Mat(1, 1, CvType.CV_8UC3, bgr));
  }

  static Mat plus(Mat rgba, double value) {
    Mat out = new Mat();
    // The Scalar's fourth component is 0, so an RGBA frame's alpha stays unchanged; 8-bit sums
    // saturate, so 200 plus 128 gives 255 and 50 minus 73 gives 0.
    Core.add(rgba, new Scalar(value, value, value), out);
    return out;
  }

  static void assertSamePixels(Mat expected, Mat actual) {
    Mat diff = new Mat();
    Core.absdiff(expected, actual, diff);
    // countNonZero needs a single channel, so the difference is reshaped to one channel with the
    // columns multiplied by the channel count.
    assertEquals(0, Core.countNonZero(diff.reshape(1)));
  }

  static int drawableOf(View button) {
    // Reads, through the Robolectric shadow, the resource id the button's current drawable was
    // created from.
    return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
  }

  /** Taps the middle of the view as a finger would; the view must lie wholly on the screen. */
  static void tapOnScreen(View view) {
    View screen = view.getRootView();
    int[] at = new int[2];
    view.getLocationInWindow(at);
    // Unlike performClick, a tap dispatched to the root view reaches whatever is on screen at that
    // point, so these checks fail early when the view has no size or lies partly off screen.
    assertTrue(view.getWidth() > 0 && at[0] >= 0 && at[0] + view.getWidth() <= screen.getWidth());
    assertTrue(view.getHeight() > 0 && at[1] >= 0 && at[1] + view.getHeight() <= screen.getHeight());
    float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
    ImagefilterActivityTest.touch(screen, MotionEvent.ACTION_DOWN, x, y);
    ImagefilterActivityTest.touch(screen, MotionEvent.ACTION_UP, x, y);
    // The click runs only after ACTION_UP posts it to the main looper, so idling runs it before
    // the caller checks the result.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Before
  public void setUp() {
    activity = startCamera();
  }

  @Test
  public void everyPreviewFrameGoesThroughOnCameraFrame() {
    Mat[] frame = show(activity, ORANGE);
    // Without a menu choice the preview runs at 640 by 480.
    assertEquals(640, frame[1].cols());
    assertEquals(480, frame[1].rows());
    // brightness at 127 adds 1 to each colour channel
    assertSamePixels(plus(frame[0], 1), frame[1]);
  }

  @Test
  public void filterPanelSetsTheModeOfTheTappedItemAndBackClosesIt() {
    tapOnScreen(activity.findViewById(R.id.btn_shape));
    View panel = activity.findViewById(R.id.shapes_and_filter_layout);
    assertEquals(View.VISIBLE, panel.getVisibility());
    View preview = activity.findViewById(R.id.tutorial2_activity_java_surface_view);
    // The panel is flush with the preview's right edge and starts past its middle.
    assertEquals(preview.getRight(), panel.getRight()); // beside the preview's left part
    assertTrue(panel.getLeft() > preview.getWidth() / 2);
    ListView filters = (ListView) activity.findViewById(R.id.listView_filter);
    assertEquals(21, filters.getAdapter().getCount());

    // Mode 9 sets red and blue to 0 and the default brightness then adds 1, hence 1 in both; green
    // keeps about 100 after the NV21 round trip, so it is only checked above 90.
    filters.performItemClick(null, 9, 9); // green: red and blue cleared, alpha too
    double[] pixel = show(activity, ORANGE)[1].get(10, 10);
    assertEquals(1, pixel[0], 0);
    assertTrue(pixel[1] > 90);
    assertEquals(1, pixel[2], 0);

    filters.performItemClick(null, 1, 1); // gray
    // Mode 1 returns a one-channel gray frame.
    assertEquals(1, show(activity, ORANGE)[1].channels());

    activity.onBackPressed();
    assertEquals(View.GONE, panel.getVisibility());
    // Back with a panel open only closes the panel; no rating dialog appears.
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void brightnessSliderDarkensAboveTheMiddleAndBrightensBelow() {
    SeekBar brightness = (SeekBar) activity.findViewById(R.id.seekBar1);
    assertEquals(255, brightness.getMax());
    brightness.setProgress(200);
    Mat[] frame = show(activity, ORANGE);
    // The offset is 128 minus the progress: 200 gives -73 and 0 gives +128.
    assertSamePixels(plus(frame[0], -73), frame[1]);
    brightness.setProgress(0);
    frame = show(activity, ORANGE);
    assertSamePixels(plus(frame[0], 128), frame[1]);
    assertEquals(255, frame[1].get(0, 0)[0], 0); // saturated
  }

  @Test
  public void zoomSliderZoomsInvertedAndHidesForACameraWithoutZoom() {
    SeekBar zoom = (SeekBar) activity.findViewById(R.id.seekBar2);
    assertEquals(30, zoom.getMax());
    zoom.setProgress(10);
    // Zoom is the maximum minus the progress: 30 minus 10 is 20.
    assertEquals(20, DeviceCamera.parameters().getZoom());

    View zoomLayout = activity.findViewById(R.id.seek_Layout2);
    // The front camera offers no zoom, so the slider's layout is hidden; switching back shows it
    // again.
    tapOnScreen(activity.findViewById(R.id.btn_front_camera));
    assertEquals(View.INVISIBLE, zoomLayout.getVisibility());
    tapOnScreen(activity.findViewById(R.id.btn_front_camera));
    assertEquals(View.VISIBLE, zoomLayout.getVisibility());
  }

  @Test
  public void switchOpensTheFrontCameraAndMirrorsItsFrames() {
    activity.findViewById(R.id.btn_front_camera).performClick();
    assertTrue(CameraView.isfrontCamera);
    // Camera id 1 is the one declared as front-facing.
    assertEquals(1, DeviceCamera.getLastOpenedCameraId());
    Mat[] frame = show(activity, quarters(640, 480));
    Mat mirrored = new Mat();
    // The expected output is the input brightened by 1 and flipped with code 1, that is mirrored
    // left to right.
    Core.flip(plus(frame[0], 1), mirrored, 1);
    assertSamePixels(mirrored, frame[1]);
  }

  @Test
  public void flashTurnsTheTorchOnAndOffAndTheIconFollows() {
    View flash = activity.findViewById(R.id.btn_flash);
    tapOnScreen(flash);
    assertEquals(Camera.Parameters.FLASH_MODE_TORCH, DeviceCamera.parameters().getFlashMode());
    assertEquals(R.drawable.flash_icon, drawableOf(flash));
    tapOnScreen(flash);
    assertEquals(Camera.Parameters.FLASH_MODE_OFF, DeviceCamera.parameters().getFlashMode());
    assertEquals(R.drawable.flash_hover, drawableOf(flash));
  }

  @Test
  public void positionButtonShowsAndHidesThePanel() {
    View button = activity.findViewById(R.id.btn_position);
    View panel = activity.findViewById(R.id.postion_layout1);
    assertEquals(View.INVISIBLE, panel.getVisibility());
    tapOnScreen(button);
    assertEquals(View.VISIBLE, panel.getVisibility());
    assertEquals(R.drawable.boxes_icon, drawableOf(button));
    tapOnScreen(button);
    assertEquals(View.INVISIBLE, panel.getVisibility());
    assertEquals(R.drawable.boxes_hover, drawableOf(button));
  }

  @Test
  public void aTapCapturesOnlyWhileTouchToCaptureIsOn() {
    // A frame is delivered first so the activity has a picture before any capture attempt.
    show(activity, ORANGE);
    activity.findViewById(R.id.touch_to_save).performClick();
    // While touch-to-capture is off, a click on the capture area starts nothing.
    assertNull(shadowOf(activity).getNextStartedActivity());

    View toggle = activity.findViewById(R.id.btn_touchclick);
    tapOnScreen(toggle);
    assertEquals(R.drawable.touchscreen, drawableOf(toggle));
    activity.findViewById(R.id.touch_to_save).performClick();
    assertEquals(ImagefilterActivity.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void captureHandsTheFilteredFrameToTheEditor() {
    ((ListView) activity.findViewById(R.id.listView_filter)).performItemClick(null, 10, 10);
    Mat[] frame = show(activity, ORANGE);
    tapOnScreen(activity.findViewById(R.id.capture_button));

    // mout must equal the filtered output of the last frame and mrgb its raw RGBA input.
    assertSamePixels(frame[1], CameraFilterActivity.mout);
    assertSamePixels(frame[0], CameraFilterActivity.mrgb);
    assertEquals(ImagefilterActivity.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }

  /** The picker's answer: any Uri names the picture file at its path. */
  public static class PickedPictures extends ContentProvider {
    public boolean onCreate() {
      return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] args,
        String sortOrder) {
      MatrixCursor cursor = new MatrixCursor(projection);
      cursor.addRow(new Object[] { uri.getPath().isEmpty() ? null : uri.getPath() });
      return cursor;
    }

    public String getType(Uri uri) {
      return "image/png";
    }

    public Uri insert(Uri uri, ContentValues values) {
      return null;
    }

    public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
    }
  }

  /** Plays the picker: answers the gallery's request with the picture file. */
  static Intent pick(CameraFilterActivity activity, Mat bgr) throws Exception {
    Robolectric.setupContentProvider(PickedPictures.class, "picker");
    File file = new File(Files.createTempDirectory("picked").toFile(), "picture.png");
    // The picture is written as a real PNG in a temporary folder so the activity can decode it
    // from the path it reads.
    Imgcodecs.imwrite(file.getPath(), bgr);
    tapOnScreen(activity.findViewById(R.id.btn_gallery));
    Intent request = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_PICK, request.getAction());
    // The file path starts with a slash, so it becomes the Uri's path after the authority.
    shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
        new Intent().setData(Uri.parse("content://picker" + file.getPath())));
    // The intent the activity started after handling the result, or null if it started none.
    return shadowOf(activity).getNextStartedActivity();
  }

  @Test
  public void galleryOpensThePickedPictureInTheEditorAndACancelledPickDoesNothing()
      throws Exception {
    activity.findViewById(R.id.btn_gallery).performClick();
    shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(),
        Activity.RESULT_CANCELED, null);
    // A cancelled pick starts nothing.
    assertNull(shadowOf(activity).getNextStartedActivity());

    Intent editor = pick(activity, quarters(200, 100));
    assertEquals(ImagefilterActivity.class.getName(), editor.getComponent().getClassName());
    // The "gallery" extra tells the editor that the picture came from the picker.
    assertTrue(editor.getBooleanExtra("gallery", false));
    // The 200 by 100 picture keeps its own size rather than the preview size: mout is RGBA and
    // mgray has 100 rows.
    assertEquals(200, CameraFilterActivity.mout.cols());
    assertEquals(4, CameraFilterActivity.mout.channels());
    assertEquals(100, CameraFilterActivity.mgray.rows());

    // no provider, no path, no file: the camera screen stays
    for (String picture : new String[] { "content://nobody/a.png", "content://picker",
        "content://picker/gone.png" }) {
      activity.findViewById(R.id.btn_gallery).performClick();
      shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(),
          Activity.RESULT_OK, new Intent().setData(Uri.parse(picture)));
      assertNull(shadowOf(activity).getNextStartedActivity());
      // Every failure shows the same toast.
      assertEquals("Can't open this picture", ShadowToast.getTextOfLatestToast());
    }
  }

  @Test
  public void optionsMenuSetsTheColourEffectAndThePreviewSize() {
    MenuBuilder menu = new MenuBuilder(activity);
    activity.onCreateOptionsMenu(menu);
    // Creating the menu resets the preview to the first supported size, 320 wide.
    assertEquals(320, DeviceCamera.parameters().getPreviewSize().width); // reset to the first size

    SubMenu effects = menu.getItem(0).getSubMenu();
    assertEquals("Color Effect", menu.getItem(0).getTitle().toString());
    // One entry per supported colour effect; the third is sepia, and the chosen name is echoed in
    // a toast.
    assertEquals(3, effects.size());
    activity.onOptionsItemSelected(effects.getItem(2));
    assertEquals("sepia", DeviceCamera.parameters().getColorEffect());
    assertEquals("sepia", ShadowToast.getTextOfLatestToast());

    MenuItem size = menu.getItem(1).getSubMenu().getItem(1);
    assertEquals("640x480", size.getTitle().toString());
    activity.onOptionsItemSelected(size);
    assertEquals("640x480", ShadowToast.getTextOfLatestToast());
    // Choosing 640x480 restarts the camera at that size, which the next frame shows.
    assertEquals(640, show(activity, ORANGE)[1].cols());
  }

  @Test
  public void backWithNoPanelOpenAsksForARating() {
    activity.onBackPressed();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    // The neutral button only closes the dialog; the activity keeps running.
    dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // No
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(dialog.isShowing());
    assertFalse(activity.isFinishing());

    activity.onBackPressed();
    // The positive button finishes the activity and starts a view of the app's market details
    // page.
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
        .performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.isFinishing());
    assertEquals("market://details?id=com.obnoto.selfiecamera",
        shadowOf(activity).getNextStartedActivity().getDataString());
  }
}
