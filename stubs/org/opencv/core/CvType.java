/*
 * Stand-in for OpenCV's CvType, part of the pure-Java OpenCV replacement in stubs/: only the types
 * that the app and the replacement use, with OpenCV's numeric values (depth + ((channels - 1) << 3)).
 */
package org.opencv.core;

public final class CvType {

    public static final int CV_8UC1 = 0;
    public static final int CV_8UC4 = 24;
    public static final int CV_32FC1 = 5;
    public static final int CV_64FC1 = 6;
}
