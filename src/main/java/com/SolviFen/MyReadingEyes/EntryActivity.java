/*
 * Launch screen of the app. On first creation it asks for camera permission if needed and opens
 * the intro slides on the very first run. Its menu opens the About, Settings and intro screens,
 * and the start button opens MainActivity. Each time the activity comes back from being stopped,
 * such as on return from another screen, it shows an information dialog.
 */
package com.SolviFen.MyReadingEyes;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.SolviFen.MyReadingEyes.free.R;

public class EntryActivity extends Activity  {


    private CharSequence title;

    /**
     * The permission request and the intro launch are independent: the intro still opens on first
     * run while the permission dialog is pending or refused.
     */
    private void checkStartup() {
        if (!hasCameraPermission()) {
            requestCameraPermission();
        }
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key reads as true, so a fresh install shows the intro once. The flag is then
        // written false with apply(), which saves in the background.
        Boolean firstRun = settings.getBoolean("firstRun",true);
        if (firstRun){
            openIntro();
            settings.edit().putBoolean("firstRun",false).apply();
        }
    }

    public void startButtonOnClick(View v)
    {
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

    private boolean hasCameraPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        return (result == PackageManager.PERMISSION_GRANTED);
    }

    private void requestCameraPermission() {
        // When the system says a rationale should be shown, only a toast appears and no request is
        // made. Otherwise the system dialog is requested with request code 3.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.CAMERA)) {
            Toast.makeText(this,"Camera permission needed. Please allow in App Settings for additional functionality.",Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this,new String[] {Manifest.permission.CAMERA},3);
        }
    }

    public void openIntro() {
        Intent i = new Intent(this,ScreenSlideActivity.class);
                startActivity(i);
    }

    public void setupActionBar(){

        // Set up the action bar.
        final ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        // title was captured from getTitle() in onCreate, which runs before the options menu is
        // built.
        actionBar.setTitle(title);

    }



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_entry);
        title = getTitle();
        // Skipped when the activity is recreated from saved state, such as after rotation, so the
        // permission and intro checks run once per launch.
        if (savedInstanceState == null) {
            checkStartup();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.entry, menu);
        // The action bar is configured here rather than in onCreate, each time the options menu is
        // created.
        setupActionBar();
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // The three checks are separate ifs. Whichever item matched, the result of the superclass
        // handler is returned.
        if (id == R.id.action_about)
        {
            startActivity(new Intent(this, AboutActivity.class));
        }

        if (id == R.id.action_settings)
        {
            Intent intent = new Intent(this, SettingsActivity.class);
                // EXTRA_NO_HEADERS makes PreferenceActivity show the preference list directly,
                // without a header screen.
                intent.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
                startActivity(intent);
        }

        if (id == R.id.action_intro)
        {
            startActivity(new Intent(this, ScreenSlideActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestart(){
        super.onRestart();
        // onRestart runs only when the activity returns from the stopped state, so this dialog
        // appears on every return but not on first launch.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getString(R.string.free_dialog_title));
        dialog.setMessage(getString(R.string.free_dialog_body));
        dialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The button does nothing beyond the dialog's own dismissal.
                return;
            } });
        dialog.show();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
