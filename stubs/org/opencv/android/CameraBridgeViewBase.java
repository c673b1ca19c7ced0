/*
 * Stand-in for OpenCV's Android layer (org.opencv.android), which no registry serves here:
 * the camera view. It runs while it is enabled and attached to a window; each frame goes to the
 * listener, and the Mat the listener returns is drawn into a bitmap and onto the surface where
 * there is one.
 */
package org.opencv.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;

import org.opencv.core.Mat;

public abstract class CameraBridgeViewBase extends SurfaceView {
  private static final String TAG = "CameraBridge";

  public interface CvCameraViewFrame {
    Mat rgba();

    Mat gray();
  }

  public interface CvCameraViewListener2 {
    void onCameraViewStarted(int width, int height);

    void onCameraViewStopped();

    Mat onCameraFrame(CvCameraViewFrame inputFrame);
  }

  protected CvCameraViewListener2 mListener;
  protected int mFrameWidth;
  protected int mFrameHeight;
  /** The largest frame size to pick. */
  protected int mMaxWidth = Integer.MAX_VALUE;
  protected int mMaxHeight = Integer.MAX_VALUE;

  private boolean mEnabled;
  private boolean mStarted;
  private Bitmap mCacheBitmap;

  public CameraBridgeViewBase(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setCvCameraViewListener(CvCameraViewListener2 listener) {
    mListener = listener;
  }

  public void enableView() {
    mEnabled = true;
    if (isAttachedToWindow()) {
      start();
    }
  }

  public void disableView() {
    mEnabled = false;
    stop();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (mEnabled) {
      start();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    stop();
    super.onDetachedFromWindow();
  }

  /** Opens the camera with a frame size of at most maxWidth x maxHeight and sets mFrameWidth/Height. */
  protected abstract void connectCamera(int maxWidth, int maxHeight);

  protected abstract void disconnectCamera();

  private void start() {
    if (mStarted) {
      return;
    }
    connectCamera(mMaxWidth, mMaxHeight);
    mStarted = true;
    mCacheBitmap = Bitmap.createBitmap(mFrameWidth, mFrameHeight, Bitmap.Config.ARGB_8888);
    Log.i(TAG, "Camera started, frames of " + mFrameWidth + "x" + mFrameHeight);
    if (mListener != null) {
      mListener.onCameraViewStarted(mFrameWidth, mFrameHeight);
    }
  }

  private void stop() {
    if (!mStarted) {
      return;
    }
    mStarted = false;
    disconnectCamera();
    Log.i(TAG, "Camera stopped");
    if (mListener != null) {
      mListener.onCameraViewStopped();
    }
  }

  protected void deliverAndDrawFrame(CvCameraViewFrame frame) {
    Mat modified = mListener != null ? mListener.onCameraFrame(frame) : frame.rgba();
    Utils.matToBitmap(modified, mCacheBitmap);
    Log.d(TAG, "Frame shown: " + modified.cols() + "x" + modified.rows() + ", "
        + modified.channels() + " channel(s)");
    Canvas canvas = getHolder().lockCanvas();
    if (canvas != null) {
      canvas.drawBitmap(mCacheBitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()),
          null);
      getHolder().unlockCanvasAndPost(canvas);
    }
  }
}
