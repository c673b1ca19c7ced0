/*
 * Posts the registration fields as a URL-encoded form to the server address held in resources, on
 * a worker thread. It returns either the response body or a text starting with "Registration
 * failed", and onPostExecute hands that string to the callback on the UI thread. Only an HTTP 200
 * whose body is read completely marks the user session as logged in.
 */
package com.obnoto.selfiecamera.util;

import android.app.Activity;
import android.os.AsyncTask;

import com.obnoto.selfiecamera.R;
import com.obnoto.selfiecamera.inter.OnImageDetailsTaskCompleted;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Sends the device's registration (e-mail, push id, time zone and zone id) to the app's server
 * and hands the server's answer, or the error's text, to the callback on the UI thread. An
 * accepted registration logs the user in.
 */
public class AsyncBackgroundTaskForImage extends AsyncTask<Void, Void, String> {

  private Activity activity;
  private OnImageDetailsTaskCompleted callback;
  private String email, regId, timeZone, country;

  public AsyncBackgroundTaskForImage(Activity activity, OnImageDetailsTaskCompleted callback,
      String email, String regId, String timeZone, String country) {
    this.activity = activity;
    this.callback = callback;
    this.email = email;
    this.regId = regId;
    this.timeZone = timeZone;
    this.country = country;
  }

  @Override
  protected String doInBackground(Void... params) {
    try {
      // Opening the connection does not send anything yet; the request goes out when the output
      // stream below is opened and written.
      HttpURLConnection connection = (HttpURLConnection) new URL(
          activity.getString(R.string.server_url)).openConnection();
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      // Each value is form-encoded so spaces, ampersands or equals signs inside it cannot split or
      // add fields.
      String body = "email=" + encode(email) + "&regId=" + encode(regId) + "&timeZone="
          + encode(timeZone) + "&country=" + encode(country);
      try (OutputStream out = connection.getOutputStream()) {
        out.write(body.getBytes(StandardCharsets.UTF_8));
      }
      // Blocks until the server answers; any status other than 200 is reported together with the
      // text of the error stream.
      int status = connection.getResponseCode();
      if (status != HttpURLConnection.HTTP_OK) {
        return "Registration failed (" + status + "): " + read(connection.getErrorStream());
      }
      String answer = read(connection.getInputStream());
      // Login is recorded only after a 200 and a fully read body; an exception earlier leaves the
      // session unchanged.
      new UserSession(activity).createLoginSession();
      return answer;
    } catch (IOException e) {
      // Network and I/O failures become text instead of exceptions, so onPostExecute always
      // receives a string.
      return "Registration failed: " + e;
    }
  }

  @Override
  protected void onPostExecute(String result) {
    callback.onTaskCompleted(result);
  }

  /**
   * Form encoding in UTF-8: for example "a b&c" becomes "a+b%26c".
   */
  private static String encode(String value) {
    return URLEncoder.encode(value, StandardCharsets.UTF_8);
  }

  /**
   * Copies the stream to its end and decodes it as UTF-8; the try block closes the stream even
   * when reading fails.
   */
  private static String read(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (InputStream stream = in) {
      stream.transferTo(out);
    }
    return out.toString(StandardCharsets.UTF_8);
  }
}
