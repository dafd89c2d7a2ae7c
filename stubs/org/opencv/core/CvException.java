/*
 * Stand-in for OpenCV's CvException, part of the pure-Java OpenCV replacement in stubs/.
 */
package org.opencv.core;

public class CvException extends RuntimeException {

    public CvException(String msg) {
        super(msg);
    }
}
