/*
 * Stand-in for OpenCV 2.4's org.opencv.highgui.Highgui, gone in OpenCV 4: its imread is
 * Imgcodecs.imread of org.bytedeco:opencv-platform.
 */
package org.opencv.highgui;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

public class Highgui {
  public static final int IMREAD_GRAYSCALE = Imgcodecs.IMREAD_GRAYSCALE;
  public static final int IMREAD_COLOR = Imgcodecs.IMREAD_COLOR;

  public static Mat imread(String filename, int flags) {
    return Imgcodecs.imread(filename, flags);
  }
}
