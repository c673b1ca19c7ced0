/*
 * Stand-in for OpenCV's Android layer (org.opencv.android), which no registry serves here.
 * OpenCV itself comes from org.bytedeco:opencv-platform: initDebug loads its native library
 * through bytedeco's Loader. There is no OpenCV Manager app to ask, so initAsync always fails.
 */
package org.opencv.android;

import android.content.Context;
import android.util.Log;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.opencv_java;

public class OpenCVLoader {
  private static final String TAG = "OpenCVLoader";

  public static final String OPENCV_VERSION_2_4_5 = "2.4.5";

  public static boolean initDebug() {
    try {
      Loader.load(opencv_java.class);
      return true;
    } catch (Throwable e) {
      Log.e(TAG, "OpenCV's native library could not be loaded", e);
      return false;
    }
  }

  public static boolean initAsync(String version, Context appContext,
      LoaderCallbackInterface callback) {
    Log.e(TAG, "No OpenCV Manager here to load OpenCV " + version);
    callback.onManagerConnected(LoaderCallbackInterface.INIT_FAILED);
    return false;
  }
}
