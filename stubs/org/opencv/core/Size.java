/*
 * Stand-in for OpenCV's Size, part of the pure-Java OpenCV replacement in stubs/.
 */
package org.opencv.core;

public class Size {

    public double width;
    public double height;

    public Size(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double area() {
        return width * height;
    }
}
