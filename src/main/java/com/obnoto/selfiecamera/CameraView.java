package com.obnoto.selfiecamera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;

import java.util.List;

import org.opencv.android.JavaCameraView;

/**
 * The preview of CameraFilterActivity: OpenCV's camera view with the camera's zoom, torch, colour
 * effects and preview sizes, all through android.hardware.Camera's parameters.
 */
public class CameraView extends JavaCameraView {

  /** True while the front camera is in use; frames are then mirrored. */
  public static boolean isfrontCamera;

  /** Torch state. */
  public boolean flash;

  public CameraView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** Fires the shutter; the picture handed on is the frame already copied. */
  public void takepic() {
    mCamera.takePicture(null, null, new Camera.PictureCallback() {
      @Override
      public void onPictureTaken(byte[] data, Camera camera) {
        camera.startPreview();
      }
    });
  }

  public boolean isZoomSupported() {
    return mCamera.getParameters().isZoomSupported();
  }

  public int getmaxzoomval() {
    Camera.Parameters params = mCamera.getParameters();
    return params.isZoomSupported() ? params.getMaxZoom() : 0;
  }

  public void setZoom(int zoom) {
    Camera.Parameters params = mCamera.getParameters();
    if (params.isZoomSupported()) {
      params.setZoom(zoom);
      mCamera.setParameters(params);
    }
  }

  /** Swaps back and front camera, restarting the camera. */
  public void swapCamera() {
    isfrontCamera = !isfrontCamera;
    int facing = isfrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT
        : Camera.CameraInfo.CAMERA_FACING_BACK;
    disableView();
    Camera.CameraInfo info = new Camera.CameraInfo();
    for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
      Camera.getCameraInfo(i, info);
      if (info.facing == facing) {
        mCameraIndex = i;
      }
    }
    enableView();
  }

  public void cameratorchon() {
    setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    flash = true;
  }

  public void cameratorchoff() {
    setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    flash = false;
  }

  private void setFlashMode(String mode) {
    Camera.Parameters params = mCamera.getParameters();
    params.setFlashMode(mode);
    mCamera.setParameters(params);
  }

  public List<String> getEffectList() {
    return mCamera.getParameters().getSupportedColorEffects();
  }

  public String getEffect() {
    return mCamera.getParameters().getColorEffect();
  }

  public void setEffect(String effect) {
    Camera.Parameters params = mCamera.getParameters();
    params.setColorEffect(effect);
    mCamera.setParameters(params);
  }

  public List<Camera.Size> getResolutionList() {
    return mCamera.getParameters().getSupportedPreviewSizes();
  }

  public Camera.Size getResolution() {
    return mCamera.getParameters().getPreviewSize();
  }

  /** Restarts the camera at the given preview size. */
  public void setResolution(Camera.Size resolution) {
    disableView();
    mMaxWidth = resolution.width;
    mMaxHeight = resolution.height;
    enableView();
  }
}
