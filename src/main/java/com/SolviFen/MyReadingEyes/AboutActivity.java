/*
 * Builds a single TextView in code, with no layout resource, fills it from the about_text string
 * and makes it the whole content of the screen.
 */
package com.SolviFen.MyReadingEyes;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.SolviFen.MyReadingEyes.free.R;

/**
 * Shows the app's about text. Opened from the menus of EntryActivity and MainActivity.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.about_text);
        setContentView(text);
    }
}
