/*
 * Stand-in for OpenCV's Android layer (org.opencv.android), which no registry serves here:
 * the loader's callback, with the statuses the app reads.
 */
package org.opencv.android;

public interface LoaderCallbackInterface {
  int SUCCESS = 0;
  int INIT_FAILED = 0xff;

  void onManagerConnected(int status);
}
