/*
 * Stand-in for OpenCV's Android layer (org.opencv.android), which no registry serves here:
 * the camera view over android.hardware.Camera. It opens the camera, picks the largest preview
 * size that fits, and turns each NV21 preview frame into rgba and gray Mats.
 */
package org.opencv.android;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.AttributeSet;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * Opens the camera, takes the largest supported preview size within the bounds, and copies each
 * NV21 frame into a Mat one and a half frames tall, whose top rows gray() views directly. Unlike
 * OpenCV, which hands buffered frames to a worker thread, this stub delivers each frame on the
 * camera callback thread.
 */
public class JavaCameraView extends CameraBridgeViewBase implements Camera.PreviewCallback {

  protected Camera mCamera;
  protected int mCameraIndex = 0;

  private Mat mYuv;
  private Mat mRgba;
  private final JavaCameraFrame mFrame = new JavaCameraFrame();

  public JavaCameraView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void connectCamera(int maxWidth, int maxHeight) {
    mCamera = Camera.open(mCameraIndex);
    Camera.Parameters params = mCamera.getParameters();
    Camera.Size best = null;
    for (Camera.Size size : params.getSupportedPreviewSizes()) {
      if (size.width <= maxWidth && size.height <= maxHeight
          && (best == null || size.width * size.height > best.width * best.height)) {
        best = size;
      }
    }
    params.setPreviewFormat(ImageFormat.NV21);
    params.setPreviewSize(best.width, best.height);
    mCamera.setParameters(params);
    mFrameWidth = best.width;
    mFrameHeight = best.height;
    mYuv = new Mat(mFrameHeight + mFrameHeight / 2, mFrameWidth, CvType.CV_8UC1);
    mRgba = new Mat();
    mCamera.setPreviewCallback(this);
    mCamera.startPreview();
  }

  @Override
  protected void disconnectCamera() {
    mCamera.stopPreview();
    mCamera.setPreviewCallback(null);
    mCamera.release();
    mCamera = null;
    mYuv.release();
    mRgba.release();
  }

  @Override
  public void onPreviewFrame(byte[] data, Camera camera) {
    mYuv.put(0, 0, data);
    deliverAndDrawFrame(mFrame);
    mFrame.release();
  }

  private class JavaCameraFrame implements CvCameraViewFrame {
    private Mat mGray;

    @Override
    public Mat rgba() {
      Imgproc.cvtColor(mYuv, mRgba, Imgproc.COLOR_YUV2RGBA_NV21, 4);
      return mRgba;
    }

    @Override
    public Mat gray() {
      mGray = mYuv.submat(0, mFrameHeight, 0, mFrameWidth);
      return mGray;
    }

    void release() {
      if (mGray != null) {
        mGray.release();
      }
    }
  }
}
