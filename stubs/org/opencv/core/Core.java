/*
 * Stand-in for OpenCV's Core, part of the pure-Java OpenCV replacement in stubs/.
 */
package org.opencv.core;

public class Core {

    /**
     * Inverts each 8-bit value: ~v is 255 - v.
     */
    public static void bitwise_not(Mat src, Mat dst) {
        double[] values = new double[src.rows() * src.cols() * src.channels()];
        src.get(0, 0, values);
        // This is 255 - v for every type, whereas OpenCV inverts the bits, which matches 255 - v
        // only for 8-bit data.
        for (int i = 0; i < values.length; i++)
            values[i] = 255 - values[i];
        dst.create(src.rows(), src.cols(), src.type());
        dst.put(0, 0, values);
    }

    /**
     * flipCode 0 flips the rows, a positive one the columns and a negative one both. src may be dst.
     */
    public static void flip(Mat src, Mat dst, int flipCode) {
        int rows = src.rows(), cols = src.cols(), channels = src.channels();
        double[] values = new double[rows * cols * channels];
        double[] flipped = new double[values.length];
        src.get(0, 0, values);
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < cols; c++) {
                int fromRow = flipCode > 0 ? r : rows - 1 - r;
                int fromCol = flipCode == 0 ? c : cols - 1 - c;
                System.arraycopy(values, (fromRow * cols + fromCol) * channels, flipped, (r * cols + c) * channels, channels);
            }
        dst.create(rows, cols, src.type());
        dst.put(0, 0, flipped);
    }
}
