/*
 * Plain stand-in for Play services ads (com.google.android.gms.ads), which no registry serves
 * here: no ad ever loads, so there is none to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
  public InterstitialAd(Context context) {
  }

  public void setAdUnitId(String adUnitId) {
  }

  public void setAdListener(AdListener listener) {
  }

  public void loadAd(AdRequest request) {
  }

  public boolean isLoaded() {
    return false;
  }

  public void show() {
  }
}
