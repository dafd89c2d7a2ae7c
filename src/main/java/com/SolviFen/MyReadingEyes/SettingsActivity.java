package com.SolviFen.MyReadingEyes;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.SolviFen.MyReadingEyes.free.R;

import java.util.List;

/**
 * Settings screen showing R.xml.preferences in a single pane. Summaries for "resetDialog" and
 * "flipKey" display their stored values.
 */
public class SettingsActivity extends PreferenceActivity {


/**
 * A preference value change listener that updates the preference's summary
 * to reflect its new value.
 */

    private static Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            String stringValue;
            // A null value, such as a key never stored, leaves the summary as it is and still
            // accepts the change.
            if (value == null)
                return true;
            stringValue = value.toString();

            if (preference instanceof ListPreference) {
                // For list preferences, look up the correct display value in
                // the preference's 'entries' list.
                ListPreference listPreference = (ListPreference) preference;
                // findIndexOfValue returns -1 for a value that is not among the entries, and in
                // that case the summary is cleared.
                int index = listPreference.findIndexOfValue(stringValue);

                // Set the summary to reflect the new value.
                preference.setSummary(
                        index >= 0
                                ? listPreference.getEntries()[index]
                                : null);
            } else if (preference instanceof CheckBoxPreference)
            {
                // Assumes a checkbox always delivers a Boolean. The summary shows "Yes" or "No"
                // rather than true or false.
                Boolean boolValue = (Boolean)value;
                if (boolValue == true)
                    stringValue = "Yes";
                else
                    stringValue = "No";

                preference.setSummary(stringValue);
            } else
            {
                // General handling for other types of preferences.
                // Set the summary to reflect the new value.
                preference.setSummary(stringValue);

            }
            // Returning true accepts every change, so the new value is always stored.
            return true;
        }
    };

    private void bindPreferenceSummaries() {
        // In the single-pane layout, bind the summaries of these settings
        // to their stored values.
        if (usesSinglePane(this)) {

            // Only keys present in the loaded XML get a summary. A missing key is skipped.
            Preference resetReference = findPreference("resetDialog");
            Preference flipReference = findPreference("flipKey");

            if (resetReference != null)
                bindSummary(resetReference);
            if (flipReference != null)
                bindSummary(flipReference);

        }
    }

    /**
     * Binds a preference's summary to its value. More specifically, when the
     * preference's value is changed, its summary (line of text below the
     * preference title) is updated to reflect the value. The summary is also
     * immediately updated upon calling this method. The exact display format is
     * dependent on the type of preference.
     *
     * @see #sBindPreferenceSummaryToValueListener
     */
    private static void bindSummary(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);

        // Trigger the listener immediately with the preference's
        // current value.
        sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
                PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                        .getAll().get(preference.getKey()));
    }


    private Intent launchIntent;



    /**
     * Determines whether the device has an extra-large screen.
     *
     * @param context the calling context
     * @return true if the screen size is extra-large
     */
    private static boolean isLargeScreen(Context context) {
        // The size bits are masked out first. XLARGE is the largest standard size class, so >=
        // matches only extra-large screens.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Determines whether the simplified settings UI is needed, based on the
     * device configuration.
     *
     * @param context the calling context
     * @return true if the simplified settings UI should be shown
     */
    private static boolean usesSinglePane(Context context) {
        // Always true, so onBuildHeaders never loads headers and onIsMultiPane always returns
        // false.
        return true;
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onBuildHeaders(List<Header> target) {
        if (!usesSinglePane(this)) {
            loadHeadersFromResource(R.xml.preferences, target);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        // With false, defaults are written only if they have not already been applied, so existing
        // choices are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        launchIntent = getIntent();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onIsMultiPane() {
        return isLargeScreen(this) && !usesSinglePane(this);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Summaries are bound here, after onCreate has added the preferences, so findPreference
        // can find them.
        bindPreferenceSummaries();
    }

}
