/*
 * Stand-in for OpenCV's Mat, part of the pure-Java OpenCV replacement in stubs/: a matrix of
 * pixels kept as doubles, row by row and channel by channel, with the members that the app and
 * the replacement call. 8-bit values are rounded and clamped to 0..255 when they are put.
 */
package org.opencv.core;

public class Mat {

    private int rows;
    private int cols;
    private int type;
    private double[] data = new double[0];

    public Mat() {
    }

    public Mat(int rows, int cols, int type) {
        create(rows, cols, type);
    }

    public Mat(Size size, int type) {
        this((int) size.height, (int) size.width, type);
    }

    /**
     * Allocates new data unless the size and type already match, as OpenCV does for an output.
     */
    public void create(int rows, int cols, int type) {
        if (rows == this.rows && cols == this.cols && type == this.type)
            return;
        this.rows = rows;
        this.cols = cols;
        this.type = type;
        data = new double[rows * cols * channels()];
    }

    public void release() {
        rows = 0;
        cols = 0;
        data = new double[0];
    }

    public int type() {
        return type;
    }

    public int channels() {
        return (type >> 3) + 1;
    }

    public int rows() {
        return rows;
    }

    public int cols() {
        return cols;
    }

    public Size size() {
        return new Size(cols, rows);
    }

    /**
     * The region's pixels are copied, not shared: the app clones the region at once anyway.
     */
    public Mat submat(int rowStart, int rowEnd, int colStart, int colEnd) {
        if (rowStart < 0 || colStart < 0 || rowEnd > rows || colEnd > cols || rowStart > rowEnd || colStart > colEnd)
            throw new CvException("submat out of range");
        Mat region = new Mat(rowEnd - rowStart, colEnd - colStart, type);
        int width = region.cols * channels();
        for (int r = 0; r < region.rows; r++)
            System.arraycopy(data, ((rowStart + r) * cols + colStart) * channels(), region.data, r * width, width);
        return region;
    }

    public Mat clone() {
        Mat copy = new Mat(rows, cols, type);
        System.arraycopy(data, 0, copy.data, 0, data.length);
        return copy;
    }

    /**
     * Reads the values from (row, col) on, across channels, columns and rows; returns how many.
     */
    public int get(int row, int col, double[] values) {
        // This reads data of any type, whereas OpenCV's get into a double[] accepts only CV_64F
        // data and throws for other types.
        int start = (row * cols + col) * channels();
        int count = Math.min(values.length, data.length - start);
        System.arraycopy(data, start, values, 0, count);
        return count;
    }

    /**
     * Writes the values from (row, col) on, across channels, columns and rows; returns how many.
     */
    public int put(int row, int col, double... values) {
        int start = (row * cols + col) * channels();
        int count = Math.min(values.length, data.length - start);
        for (int i = 0; i < count; i++)
            data[start + i] = (type & 7) == 0 ? Math.max(0, Math.min(255, Math.rint(values[i]))) : values[i];
        return count;
    }
}
