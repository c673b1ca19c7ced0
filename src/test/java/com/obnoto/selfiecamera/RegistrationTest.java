package com.obnoto.selfiecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.google.android.gcm.GCMRegistrar;
import com.obnoto.selfiecamera.util.UserSession;

import java.net.URI;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import registrationserver.RegistrationServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
  Context context = RuntimeEnvironment.getApplication();
  RegistrationServer server;

  @Before
  public void setUp() {
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
  }

  void startServer() throws Exception {
    // The port comes from the app's own server_url, so the server listens where the app sends.
    server = new RegistrationServer(URI.create(context.getString(R.string.server_url)).getPort());
    server.start();
  }

  @After
  public void tearDown() {
    // server is null in tests that never start it.
    if (server != null) {
      server.stop();
    }
  }

  static String toastOfAStart() {
    // Reset first, so null afterwards means this launch showed no toast.
    ShadowToast.reset();
    CameraFilterActivityTest.startCamera();
    shadowOf(Looper.getMainLooper()).idle();
    return ShadowToast.getTextOfLatestToast();
  }

  @Test
  public void registersWithThePushServiceThenWithTheServerThenWelcomes() throws Exception {
    startServer();
    // The first start only gets a push id and toasts nothing.
    assertNull(toastOfAStart());
    assertFalse(GCMRegistrar.getRegistrationId(context).isEmpty());

    // The second start sends the id; the answer names the default time zone and a count of one
    // device.
    String answer = toastOfAStart();
    assertTrue(answer, answer.startsWith("Registered"));
    assertTrue(answer, answer.contains(TimeZone.getDefault().getID()));
    assertTrue(answer, answer.endsWith(": 1 device(s) on the server"));
    assertTrue(new UserSession(context).isLoggedIn());

    assertEquals("Welcome", toastOfAStart());
  }

  @Test
  public void withTheServerDownTheErrorShowsAndALaterStartSendsAgain() throws Exception {
    // With an id already held, the first start goes straight to the server, which is not running,
    // hence the ConnectException.
    GCMRegistrar.register(context);
    String error = toastOfAStart();
    assertTrue(error, error.startsWith("Registration failed: java.net.ConnectException"));
    assertFalse(new UserSession(context).isLoggedIn());

    startServer();
    // The failed launch left the session logged out, so this start sends again.
    assertTrue(toastOfAStart().startsWith("Registered"));
  }

  @Test
  public void aPushMessageWakesTheDeviceAndLetsGo() {
    CameraFilterActivityTest.startCamera();
    context.sendBroadcast(new Intent("com.smartworld.photoframe.DISPLAY_MESSAGE")
        .putExtra("message", "hello"));
    shadowOf(Looper.getMainLooper()).idle();
    PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
    // Held exactly once and already released.
    assertEquals(1, shadowOf(wakeLock).getTimesHeld());
    assertFalse(wakeLock.isHeld());
  }
}
