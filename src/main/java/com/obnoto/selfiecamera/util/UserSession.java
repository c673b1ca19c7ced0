package com.obnoto.selfiecamera.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The user's session, kept in SharedPreferences: logged in once the app's server accepted the device. */
public class UserSession {
  private static final String PREF_NAME = "UserSession";
  private static final String KEY_LOGGED_IN = "isLoggedIn";

  private SharedPreferences pref;

  public UserSession(Context context) {
    pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
  }

  public void createLoginSession() {
    pref.edit().putBoolean(KEY_LOGGED_IN, true).apply();
  }

  public boolean isLoggedIn() {
    return pref.getBoolean(KEY_LOGGED_IN, false);
  }
}
