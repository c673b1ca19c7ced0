/*
 * Plain stand-in for Google Analytics v3's EasyTracker, which no registry serves here:
 * it takes the activity start and stop calls and reports nothing.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {
  private static EasyTracker sInstance;

  public static synchronized EasyTracker getInstance(Context context) {
    if (sInstance == null) {
      sInstance = new EasyTracker();
    }
    return sInstance;
  }

  public void activityStart(Activity activity) {
  }

  public void activityStop(Activity activity) {
  }
}
