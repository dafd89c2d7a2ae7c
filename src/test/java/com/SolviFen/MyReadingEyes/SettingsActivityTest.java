/*
 * Builds SettingsActivity with the no-headers extra that the launcher's menu adds, toggles the
 * flip and camera-choice checkboxes, then reads both back through a new CameraSettings on the
 * default preferences, which ties the preference keys to what CameraSettings loads.
 */
package com.SolviFen.MyReadingEyes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings screen, opened as the launcher's menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void checkboxesStoreTheFlagsThatCameraSettingsReads() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        CheckBoxPreference flip = (CheckBoxPreference) activity.findPreference("flipKey");
        // The summary follows the checkbox, No when off and Yes when on.
        assertEquals("No", flip.getSummary());
        // performClick toggles the checkbox and stores the new value in the preferences.
        flip.performClick(activity.getPreferenceScreen());
        assertEquals("Yes", flip.getSummary());
        activity.findPreference("cameraChoiceKey").performClick(activity.getPreferenceScreen());
        CameraSettings settings = new CameraSettings(PreferenceManager.getDefaultSharedPreferences(activity));
        settings.loadSettings();
        assertTrue(settings.isFlipped());
        assertTrue(settings.isCameraChoice());
    }
}
