/* Plain stand-in for Play services ads (com.google.android.gms.ads), which no registry serves here. */
package com.google.android.gms.ads;

public final class AdRequest {
  private AdRequest() {
  }

  public static final class Builder {
    public AdRequest build() {
      return new AdRequest();
    }
  }
}
