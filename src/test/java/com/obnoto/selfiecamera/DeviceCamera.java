package com.obnoto.selfiecamera;

import android.hardware.Camera;

import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * The device's part under Robolectric (tests and the start): camera 0 faces back and has zoom
 * (max 30), camera 1 faces front without zoom; both offer the colour effects none, mono and
 * sepia. Preview frames are NV21 bytes made from a BGR picture.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {
  private static DeviceCamera previewing;

  public static void declareCameras() {
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    Camera.CameraInfo front = new Camera.CameraInfo();
    front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    ShadowCamera.addCameraInfo(0, back);
    ShadowCamera.addCameraInfo(1, front);
  }

  @Implementation
  @Override
  protected Camera.Parameters getParameters() {
    Camera.Parameters params = super.getParameters();
    if (params.get("effect-values") == null) {
      params.set("effect-values", "none,mono,sepia");
      params.set("effect", "none");
      params.set("zoom-supported", String.valueOf(getLastOpenedCameraId() == 0));
      params.set("max-zoom", "30");
      params.set("zoom", "0");
    }
    return params;
  }

  @Implementation
  @Override
  protected void startPreview() {
    super.startPreview();
    previewing = this;
  }

  /** Hands one frame to the preview callback of the camera that previews last. */
  public static void deliver(byte[] nv21) {
    previewing.invokePreviewCallback(nv21);
  }

  public static Camera.Parameters parameters() {
    return previewing.getParameters();
  }

  /** The picture scaled to width x height, as NV21 bytes. */
  public static byte[] nv21(Mat bgr, int width, int height) {
    Mat sized = new Mat();
    Imgproc.resize(bgr, sized, new Size(width, height));
    Mat i420 = new Mat();
    Imgproc.cvtColor(sized, i420, Imgproc.COLOR_BGR2YUV_I420);
    byte[] planes = new byte[width * height * 3 / 2];
    i420.get(0, 0, planes);
    byte[] nv21 = planes.clone();
    int ySize = width * height, quarter = ySize / 4;
    for (int i = 0; i < quarter; i++) {
      nv21[ySize + 2 * i] = planes[ySize + quarter + i];
      nv21[ySize + 2 * i + 1] = planes[ySize + i];
    }
    return nv21;
  }
}
