/*
 * Drives ImagefilterActivity under Robolectric through its editor screens: how the opened picture
 * is shown, the effect filters, frames and lenses, stickers and text on the collage, touch
 * selection and deletion, saving, and the back key. Each test opens the editor with the intent the
 * camera activity starts after a capture or a pick, then clicks views, taps adapter items and
 * checks pixels, visibilities and the collage's item count. setUp makes AsyncTasks run inline so a
 * filter is done when its tap returns; the last test swaps in a delayed worker thread to press
 * back while a filter is still running.
 */
package com.obnoto.selfiecamera;

import static com.obnoto.selfiecamera.CameraFilterActivityTest.quarters;
import static com.obnoto.selfiecamera.CameraFilterActivityTest.tapOnScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnoto.selfiecamera.view.CollageViewMaker;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImagefilterActivityTest {
  ImagefilterActivity editor;

  @Before
  public void setUp() {
    // Every AsyncTask runs on the calling thread, so only work posted to the main looper still
    // needs idling before a result shows.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
  }

  /** Captures a frame of quarters (see CameraFilterActivityTest) and opens it in the editor. */
  void openCapture() {
    CameraFilterActivity camera = CameraFilterActivityTest.startCamera();
    CameraFilterActivityTest.show(camera, quarters(640, 480));
    camera.findViewById(R.id.capture_button).performClick();
    // The editor gets exactly the intent the camera activity started, so whatever the capture put
    // into it reaches the editor as it would in the app.
    open(shadowOf(camera).getNextStartedActivity());
  }

  void open(Intent intent) {
    // setup() takes the activity through create, start, resume and visible, so its views are laid
    // out and have the sizes later tests read.
    editor = Robolectric.buildActivity(ImagefilterActivity.class, intent).setup().get();
  }

  View view(int id) {
    return editor.findViewById(id);
  }

  int pixel(int x, int y) {
    // Reads the bitmap the ImageView holds rather than the screen, so border and collage views
    // drawn above it never change the result.
    return ((BitmapDrawable) ((ImageView) view(R.id.imageforfilter)).getDrawable()).getBitmap()
        .getPixel(x, y);
  }

  static int resourceOf(View imageView) {
    // Robolectric's drawable shadow records the resource id a drawable was created from; the tests
    // use it to tell which frame or sticker image is shown.
    return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
  }

  static int labelColour(View tab) {
    // Assumes the tab is a ViewGroup whose first child is its TextView label.
    return ((TextView) ((ViewGroup) tab).getChildAt(0)).getCurrentTextColor();
  }

  static void tap(View list, int position) {
    ((AdapterView<?>) list).performItemClick(null, position, position);
  }

  static void touch(View view, int action, float x, float y) {
    // Coordinates are in the view's own frame; down and event time are both 0 and no meta keys are
    // set.
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
  }

  void addText(String text) {
    view(R.id.text).performClick();
    ((TextView) view(R.id.txt_editText)).setText(text);
    view(R.id.txt_ok).performClick();
  }

  @Test
  public void showsTheCapturedFrameTransposedAndFlipped() {
    openCapture();
    // the frame's top left quarter (green) ends top right, its left half (red) top left
    assertTrue(Color.red(pixel(100, 100)) > 200);
    assertTrue(Color.green(pixel(400, 100)) > 200);
    assertTrue(Color.blue(pixel(100, 500)) > 200);
  }

  @Test
  public void showsAPickedPictureAsPicked() throws Exception {
    CameraFilterActivity camera = CameraFilterActivityTest.startCamera();
    // A 200x100 picture is picked rather than captured; the checks expect green top left, red
    // bottom left and blue in the right half, with no turning.
    open(CameraFilterActivityTest.pick(camera, quarters(200, 100)));
    assertTrue(Color.green(pixel(10, 10)) > 200);
    assertTrue(Color.red(pixel(10, 90)) > 200);
    assertTrue(Color.blue(pixel(150, 50)) > 200);
  }

  @Test
  public void effectsRunTheTappedFilterOnThePicture() {
    openCapture();
    tapOnScreen(view(R.id.btn_effect));
    assertEquals(View.VISIBLE, view(R.id.filter_layout).getVisibility());
    View filters = view(R.id.ClassicListView);
    // The effect list must hold exactly 21 filters.
    assertEquals(21, ((AdapterView<?>) filters).getAdapter().getCount());

    tap(filters, 10); // red
    // Runs what the filter posted to the main thread, which puts its result on the image.
    shadowOf(Looper.getMainLooper()).idle();
    // After the red filter the top right quarter, green before, has no green left.
    assertEquals(0, Color.green(pixel(400, 100)));
    assertTrue(Color.red(pixel(100, 100)) > 200);

    tap(filters, 1); // gray
    shadowOf(Looper.getMainLooper()).idle();
    int gray = pixel(100, 500);
    // Gray means the three channels lie within 8 of each other, which leaves room for rounding.
    assertTrue(Math.abs(Color.red(gray) - Color.green(gray)) < 8);
    assertTrue(Math.abs(Color.blue(gray) - Color.green(gray)) < 8);
  }

  @Test
  public void framesBlendLightsAndPutBordersOverThePicture() {
    openCapture();
    tapOnScreen(view(R.id.btn_frame));
    assertEquals(View.VISIBLE, view(R.id.frame_layout).getVisibility());
    // The corner's red before any lens, the base for the check below.
    int corner = Color.red(pixel(5, 5));

    tap(view(R.id.lensListView), 0); // a disc in the middle, black around it
    // The int arguments widen to the double overload, so the lens must leave the corner at half
    // its red, give or take 8.
    assertEquals(corner / 2, Color.red(pixel(5, 5)), 8);
    assertTrue(Color.red(pixel(300, 200)) > 100);
    int lensed = pixel(300, 200);
    tap(view(R.id.ClassicListView), 6); // a threshold filter, then the same lens again
    tap(view(R.id.lensListView), 0);
    // The centre must come out exactly as with the lens alone, even though threshold filter 6 was
    // tapped in between.
    assertEquals(lensed, pixel(300, 200));

    view(R.id.Decoration).performClick();
    assertEquals(View.VISIBLE, view(R.id.PolaroidListView).getVisibility());
    assertEquals(View.GONE, view(R.id.lensListView).getVisibility());
    assertEquals(View.GONE, view(R.id.light_effect_layout).getVisibility());
    // The picked tab's label turns 0xffff4444 and the other tabs stay 0xffcccccc.
    assertEquals(0xffff4444, labelColour(view(R.id.Decoration)));
    assertEquals(0xffcccccc, labelColour(view(R.id.Light)));

    view(R.id.Basic).performClick();
    assertEquals(View.VISIBLE, view(R.id.BasicListView).getVisibility());
    assertEquals(View.GONE, view(R.id.PolaroidListView).getVisibility());
    assertEquals(0xffff4444, labelColour(view(R.id.Basic)));
    assertEquals(0xffcccccc, labelColour(view(R.id.polaroid)));
    // Position 29 must give basicframe_30: list positions count from 0, the drawable names from 1.
    tap(view(R.id.BasicListView), 29);
    assertEquals(R.drawable.basicframe_30, resourceOf(view(R.id.imageforborder)));
  }

  @Test
  public void aTappedStickerLandsOnTheCollage() {
    openCapture();
    tapOnScreen(view(R.id.btn_sticker));
    assertEquals(View.VISIBLE, view(R.id.text_sticker_bar).getVisibility());
    FrameLayout sticker = (FrameLayout) view(R.id.sticker);
    sticker.performClick();
    assertEquals(View.VISIBLE, view(R.id.gridview_sticker).getVisibility());
    assertEquals(R.drawable.sticker1, resourceOf(sticker.getChildAt(0)));
    // The sticker grid must offer 44 stickers; 43 below is the last one.
    assertEquals(44, ((AdapterView<?>) view(R.id.gridview_sticker)).getAdapter().getCount());

    tap(view(R.id.gridview_sticker), 43);
    // One tap adds one item, shows the delete button and closes the grid.
    assertEquals(1, ((CollageViewMaker) view(R.id.collages)).getSize());
    assertEquals(View.VISIBLE, view(R.id.delete).getVisibility());
    assertEquals(View.GONE, view(R.id.gridview_sticker).getVisibility());
  }

  @Test
  public void typedTextLandsOnTheCollageAndEmptyTextDoesNot() {
    openCapture();
    view(R.id.btn_sticker).performClick();
    view(R.id.text).performClick();
    assertEquals(View.VISIBLE, view(R.id.text_bar).getVisibility());
    assertEquals(R.drawable.text_on_pic1, resourceOf(((ViewGroup) view(R.id.text)).getChildAt(0)));
    ((TextView) view(R.id.txt_editText)).setText("Hi");
    // The preview text follows the typed text before OK is pressed.
    assertEquals("Hi", ((TextView) view(R.id.txt_showText)).getText().toString());
    view(R.id.txt_ok).performClick();
    CollageViewMaker collage = (CollageViewMaker) view(R.id.collages);
    assertEquals(1, collage.getSize());
    assertEquals(View.VISIBLE, view(R.id.delete).getVisibility());
    assertEquals(View.GONE, view(R.id.text_bar).getVisibility());

    // Empty text adds nothing, so the count stays at 1.
    addText("");
    assertEquals(1, collage.getSize());

    view(R.id.text).performClick();
    view(R.id.txt_cancel).performClick();
    assertEquals(View.GONE, view(R.id.text_bar).getVisibility());
  }

  @Test
  public void aTouchSelectsTheItemUnderTheFingerAndDragsIt() {
    openCapture();
    CollageViewMaker collage = (CollageViewMaker) view(R.id.collages);
    tap(view(R.id.gridview_sticker), 0);
    // Sticker and text both land in the middle with the text on top, so a touch there picks the
    // text first.
    addText("Hi"); // on top of the sticker, both in the middle
    float x = collage.getWidth() / 2f, y = collage.getHeight() / 2f;
    View delete = view(R.id.delete);

    touch(collage, MotionEvent.ACTION_DOWN, x, y); // the text
    touch(collage, MotionEvent.ACTION_MOVE, x + 100, y + 100);
    // A touch at (1, 1) hits nothing, so the delete below removes nothing and both items stay.
    touch(collage, MotionEvent.ACTION_DOWN, 1, 1); // nothing there
    delete.performClick();
    assertEquals(2, collage.getSize());

    // The text was dragged away, so the middle now holds only the sticker.
    touch(collage, MotionEvent.ACTION_DOWN, x, y); // the sticker
    delete.performClick();
    assertEquals(1, collage.getSize());
    touch(collage, MotionEvent.ACTION_DOWN, x, y); // nothing left in the middle
    delete.performClick();
    assertEquals(1, collage.getSize());

    // The text follows the drag, so it is found 100 pixels right and down.
    touch(collage, MotionEvent.ACTION_DOWN, x + 100, y + 100); // the moved text
    delete.performClick();
    assertEquals(0, collage.getSize());
    // With the collage empty the delete button hides.
    assertEquals(View.GONE, delete.getVisibility());
  }

  @Test
  public void saveWritesThePictureWithItsCollageIntoThePicturesFolder() {
    openCapture();
    tap(view(R.id.gridview_sticker), 0);
    tapOnScreen(view(R.id.btn_save));
    // Runs the posted save and its toast.
    shadowOf(Looper.getMainLooper()).idle();

    String toast = ShadowToast.getTextOfLatestToast();
    assertTrue(toast, toast.startsWith("Saved to ") && toast.contains("/Selfie Camera/"));
    // substring(9) drops the 9 characters of "Saved to ", leaving the file's path.
    Bitmap saved = BitmapFactory.decodeFile(new File(toast.substring(9)).getPath());
    View base = view(R.id.baseLayout);
    // The saved picture has the base layout's size, so the whole layout is saved.
    assertEquals(base.getWidth(), saved.getWidth());
    assertEquals(base.getHeight(), saved.getHeight());
    Bitmap sticker = BitmapFactory.decodeResource(editor.getResources(), R.raw.sticker_1);
    // The sticker's pixel at (48, 48) must be the saved picture's centre pixel, so the sticker is
    // drawn over the picture in the file.
    assertEquals(sticker.getPixel(48, 48), saved.getPixel(base.getWidth() / 2, base.getHeight() / 2));
  }

  @Test
  public void backClosesOpenPanelsOneAtATimeThenLeaves() throws Exception {
    openCapture();
    view(R.id.btn_frame).performClick();
    view(R.id.btn_effect).performClick();
    view(R.id.btn_sticker).performClick();
    view(R.id.text).performClick();
    // Back must close the panels in this order, one per press.
    int[] closedInTurn = { R.id.text_bar, R.id.gridview_sticker, R.id.text_sticker_bar,
        R.id.frame_layout, R.id.filter_layout };
    for (int id : closedInTurn) {
      if (id == R.id.gridview_sticker) {
        // The grid was not open; it opens now, after the text bar has closed.
        view(R.id.sticker).performClick();
      }
      assertEquals(View.VISIBLE, view(id).getVisibility());
      editor.onBackPressed();
      assertEquals(View.GONE, view(id).getVisibility());
      // While a panel is open, back never ends the activity.
      assertTrue(!editor.isFinishing());
    }
    // One-element arrays are holders the lambdas can write to.
    Throwable[] failed = new Throwable[1];
    Thread[] worker = new Thread[1];
    // Each task now runs on its own thread after 200 ms, so the filter tapped below is still
    // running when back is pressed.
    ShadowPausedAsyncTask.overrideExecutor(task -> {
      worker[0] = new Thread(() -> {
        try {
          Thread.sleep(200); // still filtering when back is pressed
          task.run();
        } catch (Throwable e) {
          failed[0] = e;
        }
      });
      worker[0].start();
    });
    tap(view(R.id.ClassicListView), 14);
    editor.onBackPressed();
    // Waits for the filter to finish; idling then hands its result to an activity that is already
    // finishing.
    worker[0].join();
    shadowOf(Looper.getMainLooper()).idle();
    // Any throwable from the late filter, caught on the worker, fails the test here.
    assertNull(failed[0]);
    assertTrue(editor.isFinishing());
  }
}
