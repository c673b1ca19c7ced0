/* Plain stand-in for Play services ads (com.google.android.gms.ads), which no registry serves here. */
package com.google.android.gms.ads;

public abstract class AdListener {
  public void onAdLoaded() {
  }

  public void onAdFailedToLoad(int errorCode) {
  }
}
