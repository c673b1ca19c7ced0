package com.obnoto.selfiecamera.inter;

/** Receives the app server's answer (or the error's text) on the UI thread. */
public interface OnImageDetailsTaskCompleted {
  void onTaskCompleted(String response);
}
