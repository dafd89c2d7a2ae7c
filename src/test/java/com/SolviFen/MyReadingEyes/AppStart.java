/*
 * Asks the package manager for the app's launch intent, loads the class its component names, and
 * drives that activity through Robolectric's create, start and resume with that same intent. The
 * window's view tree is then walked depth-first for visible texts, and the first activity the
 * launcher started, if any, is read from the shadow's queue of started intents.
 */
package com.SolviFen.MyReadingEyes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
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
 * The app's start, not a test (it asserts nothing): run with `mvn -q test -Dtest=AppStart`. It
 * starts the launcher activity that the manifest names, as Android does, and prints its title, the
 * texts its views show and the screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + launcher.getSimpleName() + ", title: " + activity.getTitle());
        print(activity.getWindow().getDecorView());
        // Null when the launcher started nothing during setup.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null)
            System.out.println("It opens: " + next.getComponent().getShortClassName());
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is not visible, so hidden texts are
        // skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
            System.out.println("  shows: " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
