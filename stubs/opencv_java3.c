/*
 * Stand-in for OpenCV's native library. MainActivity loads "opencv_java3" by name; the pure-Java
 * replacement of OpenCV in stubs/org/opencv needs no native code, so this library holds nothing.
 */
