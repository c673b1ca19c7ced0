/*
 * Stand-in for OpenCV's Android layer (org.opencv.android), which no registry serves here:
 * the default loader callback. A failed load is logged and ends the activity that asked for it.
 */
package org.opencv.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
  private static final String TAG = "OpenCVLoader/BaseLoaderCallback";

  protected Context mAppContext;

  public BaseLoaderCallback(Context appContext) {
    mAppContext = appContext;
  }

  public void onManagerConnected(int status) {
    if (status != SUCCESS) {
      Log.e(TAG, "OpenCV could not be loaded (status " + status + ")");
      if (mAppContext instanceof Activity) {
        ((Activity) mAppContext).finish();
      }
    }
  }
}
