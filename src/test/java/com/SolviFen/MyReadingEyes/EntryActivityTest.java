/*
 * Each test builds EntryActivity through Robolectric and checks what it asked for or started
 * through the activity shadow's queue of started intents, which getNextStartedActivity empties one
 * intent at a time in the order they were started. A launch depends on two things: the camera
 * permission and the firstRun flag in default shared preferences. startAgain sets both before
 * building, and the first-start test leaves them unset.
 */
package com.SolviFen.MyReadingEyes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.SolviFen.MyReadingEyes.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher and the screens its menu opens. */
@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {

    /**
     * The same default preferences store that EntryActivity writes firstRun to, as the first-start
     * test checks.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** Camera allowed and the intro seen, as on any start after the first. */
    ActivityController<EntryActivity> startAgain() {
        // Granted before setup, so the launch finds the permission held and requests nothing.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        prefs.edit().putBoolean("firstRun", false).commit();
        return Robolectric.buildActivity(EntryActivity.class).setup();
    }

    /**
     * Takes the earliest started intent not yet read, so successive calls follow the order of the
     * starts; throws NullPointerException when nothing was started.
     */
    static String nextScreen(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startButtonOpensTheCameraScreen() {
        EntryActivity activity = startAgain().get();
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen(activity));
    }

    @Test
    public void firstStartAsksForTheCameraAndShowsTheIntroOnce() {
        EntryActivity activity = Robolectric.buildActivity(EntryActivity.class).setup().get();
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(ScreenSlideActivity.class.getName(), nextScreen(activity));
        assertFalse(prefs.getBoolean("firstRun", true));
        // Drops the intro intent still queued on the application, so the checks after the second
        // launch see only what that launch started.
        shadowOf(app).clearNextStartedActivities();
        activity = startAgain().get();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void refusedBeforeShowsTheRationaleInsteadOfAsking() {
        // With a rationale due, the activity shows a toast in place of the permission request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        EntryActivity activity = Robolectric.buildActivity(EntryActivity.class).setup().get();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Camera permission needed"));
    }

    @Test
    public void menuOpensAboutSettingsAndIntro() {
        EntryActivity activity = startAgain().get();
        assertEquals(app.getString(R.string.app_name), activity.getActionBar().getTitle());
        shadowOf(activity).clickMenuItem(R.id.action_about);
        Intent about = shadowOf(activity).getNextStartedActivity();
        // Runs the about intent into a real AboutActivity; the first child of its content view is
        // the TextView it set.
        TextView text = (TextView) ((ViewGroup) Robolectric.buildActivity(AboutActivity.class, about).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.about_text), text.getText().toString());
        // Each click queued one intent, read here in turn, so every check sees the intent of the
        // click just before it.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The extra makes PreferenceActivity show its preferences directly, without a headers
        // list.
        assertTrue(settings.getBooleanExtra(PreferenceActivity.EXTRA_NO_HEADERS, false));
        shadowOf(activity).clickMenuItem(R.id.action_intro);
        assertEquals(ScreenSlideActivity.class.getName(), nextScreen(activity));
    }

    @Test
    public void eachReturnShowsTheFreeEditionNote() {
        // Pause, stop, restart, start, resume is the lifecycle path of a user coming back to the
        // activity.
        startAgain().pause().stop().restart().start().resume();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.free_dialog_title), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.free_dialog_body), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's click dismisses the dialog through a message posted to the main looper;
        // idle runs it before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
