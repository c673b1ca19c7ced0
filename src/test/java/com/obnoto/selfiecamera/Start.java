package com.obnoto.selfiecamera;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;

import java.io.File;
import java.net.URI;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import registrationserver.RegistrationServer;

/**
 * The app's start under Robolectric, its host (not part of the test run; see README):
 *   mvn -q test -Dtest=Start [-Dpicture=photo.jpg] [-Dframes=10] [-Dlaunches=1]
 * Runs the registration server stand-in, launches CameraFilterActivity (again and again, with
 * the same app data, for launches over 1) and does the device's part only: a back and a front
 * camera, and preview frames made from the picture (the one given, else start-picture.png).
 * Prints what the app logs and toasts.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
  @Test
  public void start() throws Exception {
    ShadowLog.stream = System.out;
    String picture = System.getProperty("picture",
        new File(Start.class.getResource("/start-picture.png").toURI()).getPath());
    RegistrationServer server = new RegistrationServer(URI.create(
        RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort());
    server.start();
    try {
      DeviceCamera.declareCameras();
      for (int launch = 1; launch <= Integer.getInteger("launches", 1); launch++) {
        ShadowToast.reset();
        ActivityController<CameraFilterActivity> app =
            Robolectric.buildActivity(CameraFilterActivity.class).setup();
        Mat bgr = Imgcodecs.imread(picture); // OpenCV is loaded by the activity
        if (bgr.empty()) {
          throw new IllegalArgumentException("Not a picture: " + picture);
        }
        for (int i = Integer.getInteger("frames", 10); i > 0; i--) {
          Camera.Size size = DeviceCamera.parameters().getPreviewSize();
          DeviceCamera.deliver(DeviceCamera.nv21(bgr, size.width, size.height));
          shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // the registration's answer, where the launch sends one
        for (int wait = 0; wait < 20 && ShadowToast.shownToastCount() == 0; wait++) {
          Thread.sleep(100);
          shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Launch " + launch + ", toast: " + ShadowToast.getTextOfLatestToast());
        app.pause().stop().destroy();
      }
    } finally {
      server.stop();
    }
  }
}
