/*
 * Prints the chat screen's visible texts as an indented tree, after opening the screen with
 * ServiceActivityTest's demo data and no flags.
 */
package com.common.ntesfeedback.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Opens the screen against the stand-in with stubs/demo's data and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenDemo {
  @Test
  public void show() throws Exception {
    ServiceActivityTest screen = new ServiceActivityTest();
    // setUp and tearDown are called by hand, because JUnit does not run them for this separate
    // instance.
    screen.setUp();
    screen.open(0, 0);
    print(screen.activity.getWindow().getDecorView(), "");
    screen.tearDown();
  }

  private static void print(View view, String indent) {
    // A hidden view's whole subtree is skipped.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView) {
      TextView text = (TextView) view;
      // Text and hint are printed together, and each level is indented two more spaces.
      System.out.println(indent + text.getText() + (text.getHint() != null ? text.getHint() : ""));
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
  }
}
