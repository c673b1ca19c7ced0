package com.obnoto.selfiecamera.gcm;

import android.content.Context;
import android.os.PowerManager;

/** Wakes the device for a push message: acquire takes a wake lock that turns the screen on, release lets it go. */
public abstract class WakeLocker {
  private static PowerManager.WakeLock wakeLock;

  @SuppressWarnings("deprecation")
  public static void acquire(Context context) {
    if (wakeLock != null) {
      wakeLock.release();
    }
    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
        | PowerManager.ON_AFTER_RELEASE, "selfiecamera:WakeLock");
    wakeLock.acquire();
  }

  public static void release() {
    if (wakeLock != null) {
      wakeLock.release();
    }
    wakeLock = null;
  }
}
