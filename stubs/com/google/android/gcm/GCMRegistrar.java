/*
 * Plain stand-in for the GCM client library's GCMRegistrar, which no registry serves here.
 * The push registration id and the on-server flag are kept in SharedPreferences; register()
 * stands in for the push service and issues a new id at once.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
  private static final String PREFERENCES = "com.google.android.gcm";
  private static final String PROPERTY_REG_ID = "regId";
  private static final String PROPERTY_ON_SERVER = "onServer";

  private GCMRegistrar() {
  }

  /** Any device will do for the stand-in. */
  public static void checkDevice(Context context) {
  }

  public static void checkManifest(Context context) {
  }

  public static void register(Context context, String... senderIds) {
    getPreferences(context).edit().putString(PROPERTY_REG_ID, UUID.randomUUID().toString())
        .apply();
  }

  public static String getRegistrationId(Context context) {
    return getPreferences(context).getString(PROPERTY_REG_ID, "");
  }

  public static boolean isRegisteredOnServer(Context context) {
    return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
  }

  public static void onDestroy(Context context) {
  }

  private static SharedPreferences getPreferences(Context context) {
    return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
  }
}
