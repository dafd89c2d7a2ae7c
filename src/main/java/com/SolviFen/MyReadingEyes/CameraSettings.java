/*
 * Holds the camera options that MainActivity reads from the default shared preferences.
 * loadSettings copies the "flipKey" and "cameraChoiceKey" booleans into fields, so the getters
 * return false until it has run. The maximum zoom stays at 15.
 */
package com.SolviFen.MyReadingEyes;

import android.content.SharedPreferences;

public class CameraSettings {

    private SharedPreferences prefs;

    private boolean flipped = false;
    private boolean cameraChoice = false;

    private float maxZoom = 15.0f;
    public boolean isCameraChoice() {
        return cameraChoice;
    }

    public boolean isFlipped() {
        return flipped;
    }



    public float getMaxZoom() {
        return maxZoom;
    }

    public CameraSettings(SharedPreferences prefs){
        this.prefs = prefs;
    }


    public void loadSettings()
    {

        this.flipped = prefs.getBoolean("flipKey", false);
        this.cameraChoice = prefs.getBoolean("cameraChoiceKey",false);
    }

}
