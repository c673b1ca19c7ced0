/*
 * Stand-in for OpenCV's org.opencv.android.Utils: the one in org.bytedeco:opencv-platform is
 * native-only and fails on Linux. This one converts between Bitmap and Mat in Java.
 */
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class Utils {

  /** Fills mat with the bitmap's pixels as a CV_8UC4 RGBA Mat. */
  public static void bitmapToMat(Bitmap bmp, Mat mat) {
    int width = bmp.getWidth(), height = bmp.getHeight();
    int[] pixels = new int[width * height];
    bmp.getPixels(pixels, 0, width, 0, 0, width, height);
    byte[] rgba = new byte[pixels.length * 4];
    for (int i = 0; i < pixels.length; i++) {
      int p = pixels[i];
      rgba[4 * i] = (byte) (p >> 16);
      rgba[4 * i + 1] = (byte) (p >> 8);
      rgba[4 * i + 2] = (byte) p;
      rgba[4 * i + 3] = (byte) (p >>> 24);
    }
    mat.create(height, width, CvType.CV_8UC4);
    mat.put(0, 0, rgba);
  }

  /** Writes a 1-, 3- (RGB) or 4-channel (RGBA) Mat of the bitmap's size into the bitmap. */
  public static void matToBitmap(Mat mat, Bitmap bmp) {
    Mat rgba = new Mat();
    if (mat.channels() == 1) {
      Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_GRAY2RGBA);
    } else if (mat.channels() == 3) {
      Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_RGB2RGBA);
    } else {
      mat.copyTo(rgba);
    }
    byte[] bytes = new byte[(int) rgba.total() * 4];
    rgba.get(0, 0, bytes);
    rgba.release();
    int[] pixels = new int[bytes.length / 4];
    for (int i = 0; i < pixels.length; i++) {
      pixels[i] = (bytes[4 * i + 3] & 0xff) << 24 | (bytes[4 * i] & 0xff) << 16
          | (bytes[4 * i + 1] & 0xff) << 8 | (bytes[4 * i + 2] & 0xff);
    }
    bmp.setPixels(pixels, 0, mat.cols(), 0, 0, mat.cols(), mat.rows());
  }
}
