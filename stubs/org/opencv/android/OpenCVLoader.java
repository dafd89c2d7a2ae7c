/*
 * Stand-in for OpenCV's OpenCVLoader, part of the pure-Java OpenCV replacement in stubs/: there is
 * no native code to load, so initialisation always succeeds.
 */
package org.opencv.android;

public class OpenCVLoader {

    public static boolean initDebug() {
        return true;
    }
}
