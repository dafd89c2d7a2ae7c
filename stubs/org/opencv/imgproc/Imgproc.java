/*
 * Stand-in for OpenCV's Imgproc, part of the pure-Java OpenCV replacement in stubs/: the calls the
 * app makes, with the flags that it passes.
 */
package org.opencv.imgproc;

import java.util.Arrays;

import org.opencv.core.CvException;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;

public class Imgproc {

    public static final int MORPH_RECT = 0;
    public static final int INTER_NEAREST = 0;
    public static final int THRESH_OTSU = 8;
    public static final int WARP_INVERSE_MAP = 16;

    /**
     * MORPH_RECT, the rectangle, is the one the app asks for: every element is 1.
     */
    public static Mat getStructuringElement(int shape, Size ksize) {
        // shape is ignored, so every element is all ones, whereas OpenCV gives a cross for
        // MORPH_CROSS and an ellipse for MORPH_ELLIPSE.
        Mat element = new Mat(ksize, CvType.CV_8UC1);
        double[] ones = new double[(int) ksize.area()];
        Arrays.fill(ones, 1);
        element.put(0, 0, ones);
        return element;
    }

    /**
     * A binary threshold (values above thresh become maxval, the rest 0); with THRESH_OTSU the
     * threshold is Otsu's, found from the histogram of an 8-bit, one-channel src. Returns the
     * threshold used.
     */
    public static double threshold(Mat src, Mat dst, double thresh, double maxval, int type) {
        double[] values = new double[src.rows() * src.cols() * src.channels()];
        src.get(0, 0, values);
        if ((type & THRESH_OTSU) != 0) {
            if (src.type() != CvType.CV_8UC1)
                throw new CvException("Otsu's threshold needs an 8-bit, one-channel image");
            int[] histogram = new int[256];
            double sum = 0;
            for (double v : values) {
                histogram[(int) v]++;
                sum += v;
            }
            double below = 0, sumBelow = 0, best = -1;
            for (int t = 0; t < 256; t++) {
                below += histogram[t];
                sumBelow += t * (double) histogram[t];
                double above = values.length - below;
                if (below == 0 || above == 0)
                    continue;
                double meanGap = sumBelow / below - (sum - sumBelow) / above;
                double between = below * above * meanGap * meanGap;
                if (between > best) {
                    best = between;
                    thresh = t;
                }
            }
        }
        // The low bits of type are ignored, so every call is a plain binary threshold, whereas
        // OpenCV also applies THRESH_BINARY_INV, THRESH_TRUNC, THRESH_TOZERO and
        // THRESH_TOZERO_INV.
        for (int i = 0; i < values.length; i++)
            values[i] = values[i] > thresh ? maxval : 0;
        dst.create(src.rows(), src.cols(), src.type());
        dst.put(0, 0, values);
        return thresh;
    }

    /**
     * WARP_INVERSE_MAP, as the app passes: M maps each dst pixel to the src pixel it
     * takes, the nearest one; pixels that fall outside src are 0.
     */
    public static void warpAffine(Mat src, Mat dst, Mat M, Size dsize, int flags) {
        if ((flags & WARP_INVERSE_MAP) == 0)
            throw new CvException("only the inverse map (WARP_INVERSE_MAP) is replaced");
        double[] m = new double[6];
        M.get(0, 0, m);
        int channels = src.channels();
        double[] values = new double[src.rows() * src.cols() * channels];
        src.get(0, 0, values);
        int rows = (int) dsize.height, cols = (int) dsize.width;
        double[] warped = new double[rows * cols * channels];
        for (int y = 0; y < rows; y++)
            for (int x = 0; x < cols; x++) {
                // The interpolation bits of flags are ignored and the nearest pixel is always
                // taken, whereas OpenCV honours them, blending bilinearly for INTER_LINEAR.
                int fromX = (int) Math.round(m[0] * x + m[1] * y + m[2]);
                int fromY = (int) Math.round(m[3] * x + m[4] * y + m[5]);
                if (fromX >= 0 && fromY >= 0 && fromX < src.cols() && fromY < src.rows())
                    System.arraycopy(values, (fromY * src.cols() + fromX) * channels, warped, (y * cols + x) * channels, channels);
            }
        dst.create(rows, cols, src.type());
        dst.put(0, 0, warped);
    }

    /**
     * Nearest-neighbour resizing (INTER_NEAREST, as the app passes); a non-zero dsize sets the
     * size, else fx and fy scale src.
     */
    public static void resize(Mat src, Mat dst, Size dsize, double fx, double fy, int interpolation) {
        int rows = dsize.area() > 0 ? (int) dsize.height : (int) Math.round(src.rows() * fy);
        int cols = dsize.area() > 0 ? (int) dsize.width : (int) Math.round(src.cols() * fx);
        int channels = src.channels();
        double[] values = new double[src.rows() * src.cols() * channels];
        src.get(0, 0, values);
        double[] resized = new double[rows * cols * channels];
        // interpolation is ignored and every call is nearest-neighbour, whereas OpenCV also
        // blends, for example bilinearly for INTER_LINEAR.
        for (int y = 0; y < rows; y++)
            for (int x = 0; x < cols; x++) {
                int fromY = Math.min(y * src.rows() / rows, src.rows() - 1);
                int fromX = Math.min(x * src.cols() / cols, src.cols() - 1);
                System.arraycopy(values, (fromY * src.cols() + fromX) * channels, resized, (y * cols + x) * channels, channels);
            }
        dst.create(rows, cols, src.type());
        dst.put(0, 0, resized);
    }
}
