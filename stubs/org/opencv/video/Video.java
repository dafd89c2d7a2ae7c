/*
 * Stand-in for OpenCV's Video, part of the pure-Java OpenCV replacement in stubs/. It estimates
 * only a whole-pixel shift, not rotation or scale.
 */
package org.opencv.video;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Video {

    private static final int SEARCH = 4;

    /**
     * Tries every shift of up to SEARCH pixels each way and keeps the one with the least absolute
     * difference between src and the shifted dst. Returns the 2x3 CV_64F matrix that maps src onto
     * dst, or an empty Mat when the two differ in size or type or are too small to search.
     */
    public static Mat estimateRigidTransform(Mat src, Mat dst, boolean fullAffine) {
        // fullAffine is ignored, whereas OpenCV fits a full six-parameter affine when it is true,
        // and a rotation, uniform scale and shift when it is false.
        int rows = src.rows(), cols = src.cols(), channels = src.channels();
        if (rows != dst.rows() || cols != dst.cols() || src.type() != dst.type()
                || rows <= 2 * SEARCH || cols <= 2 * SEARCH)
            return new Mat();
        double[] from = new double[rows * cols * channels];
        double[] to = new double[from.length];
        src.get(0, 0, from);
        dst.get(0, 0, to);
        // No shift is the first pick, so a frame with no clear match stays where it is.
        double least = difference(from, to, rows, cols, channels, 0, 0);
        int shiftX = 0, shiftY = 0;
        for (int dy = -SEARCH; dy <= SEARCH; dy++)
            for (int dx = -SEARCH; dx <= SEARCH; dx++) {
                double difference = difference(from, to, rows, cols, channels, dx, dy);
                if (difference < least) {
                    least = difference;
                    shiftX = dx;
                    shiftY = dy;
                }
            }
        Mat transform = new Mat(2, 3, CvType.CV_64FC1);
        transform.put(0, 0, 1, 0, shiftX, 0, 1, shiftY);
        return transform;
    }

    private static double difference(double[] from, double[] to, int rows, int cols, int channels, int dx, int dy) {
        double difference = 0;
        for (int y = SEARCH; y < rows - SEARCH; y++)
            for (int x = SEARCH; x < cols - SEARCH; x++)
                for (int k = 0; k < channels; k++)
                    difference += Math.abs(to[((y + dy) * cols + x + dx) * channels + k] - from[(y * cols + x) * channels + k]);
        return difference;
    }
}
