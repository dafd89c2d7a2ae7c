/*
 * Stand-in for OpenCV's JavaCameraView, part of the pure-Java OpenCV replacement in stubs/: it
 * runs android.hardware.Camera's preview and turns each NV21 preview frame into a
 * CvCameraViewFrame (gray: the Y plane; rgba: the frame converted).
 */
package org.opencv.android;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;

public abstract class JavaCameraView extends CameraBridgeViewBase implements Camera.PreviewCallback {

    protected Camera mCamera;

    public JavaCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean connectCamera(int width, int height) {
        // An open failure propagates here, whereas OpenCV's class catches it and returns false.
        mCamera = mCameraIndex < 0 ? Camera.open() : Camera.open(mCameraIndex);
        Camera.Parameters params = mCamera.getParameters();
        Size frameSize = calculateCameraFrameSize(params.getSupportedPreviewSizes(), new ListItemAccessor() {
            public int getWidth(Object obj) {
                return ((Camera.Size) obj).width;
            }

            public int getHeight(Object obj) {
                return ((Camera.Size) obj).height;
            }
        }, width, height);
        mFrameWidth = (int) frameSize.width;
        mFrameHeight = (int) frameSize.height;
        // Only the preview size is set; OpenCV's class also sets the NV21 preview format and
        // continuous-video focus where supported.
        params.setPreviewSize(mFrameWidth, mFrameHeight);
        mCamera.setParameters(params);
        // Frames go straight to deliverAndDrawFrame on the callback's thread; OpenCV's class uses
        // callback buffers and hands frames to a worker thread.
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
        return true;
    }

    @Override
    protected void disconnectCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        deliverAndDrawFrame(new Nv21Frame(data, mFrameWidth, mFrameHeight));
    }

    private static class Nv21Frame implements CvCameraViewFrame {
        private final byte[] data;
        private final int width;
        private final int height;

        Nv21Frame(byte[] data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }

        public Mat gray() {
            double[] values = new double[width * height];
            for (int i = 0; i < values.length; i++)
                values[i] = data[i] & 0xFF;
            Mat gray = new Mat(height, width, CvType.CV_8UC1);
            gray.put(0, 0, values);
            return gray;
        }

        /**
         * After the Y plane come the V and U samples, interleaved, one pair for each 2x2 block.
         */
        public Mat rgba() {
            double[] values = new double[width * height * 4];
            for (int y = 0; y < height; y++)
                for (int x = 0; x < width; x++) {
                    int at = width * height + (y / 2) * width + (x & ~1);
                    double luma = data[y * width + x] & 0xFF;
                    double v = (data[at] & 0xFF) - 128;
                    double u = (data[at + 1] & 0xFF) - 128;
                    int i = (y * width + x) * 4;
                    values[i] = luma + 1.402 * v;
                    values[i + 1] = luma - 0.344 * u - 0.714 * v;
                    values[i + 2] = luma + 1.772 * u;
                    values[i + 3] = 255;
                }
            Mat rgba = new Mat(height, width, CvType.CV_8UC4);
            rgba.put(0, 0, values);
            return rgba;
        }
    }
}
