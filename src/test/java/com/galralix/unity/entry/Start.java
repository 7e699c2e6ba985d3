/*
 * Finds the launcher activity through the launch intent that the package manager builds from the
 * manifest. It builds that activity through create, start and resume with the intent, then walks
 * its window's view tree depth-first and prints each visible TextView that has text.
 */
package com.galralix.unity.entry;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): Robolectric runs the manifest's Application, then the launcher activity
 * that the manifest names, and this prints the texts of the first screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A TextView is printed or skipped but never descended into. Visibility is checked only on
        // the text view itself, so text inside a hidden parent still prints.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
