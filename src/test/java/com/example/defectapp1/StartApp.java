/*
 * Starts the test server, builds MainActivity under Robolectric and prints its first screen to
 * standard output: the activity name, then a depth-first walk of the visible views.
 */
package com.example.defectapp1;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): starts the server replacement, launches MainActivity under
 * Robolectric and prints what its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        TestSupport.startServer();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            System.out.println("== " + activity.getLocalClassName() + " ==");
            print(activity.getWindow().getDecorView());
        } finally {
            TestSupport.stopServer();
        }
    }

    private static void print(View view) {
        // An invisible view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested before TextView because it is a TextView; fields print as "[hint:
        // text]" even when empty.
        if (view instanceof EditText) {
            System.out.println("[" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        // Children are printed in layout order, depth-first.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
