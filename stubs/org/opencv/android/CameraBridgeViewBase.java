/*
 * Stand-in for OpenCV's camera bridge view, part of the pure-Java OpenCV replacement in stubs/.
 * The camera is connected while the view is enabled and has a size; each frame goes to the
 * listener, and the Mat that comes back is made into a Bitmap and drawn on the surface.
 */
package org.opencv.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.util.List;

import org.opencv.core.Mat;
import org.opencv.core.Size;

public abstract class CameraBridgeViewBase extends SurfaceView {

    public interface CvCameraViewListener2 {
        void onCameraViewStarted(int width, int height);

        void onCameraViewStopped();

        Mat onCameraFrame(CvCameraViewFrame inputFrame);
    }

    public interface CvCameraViewFrame {
        Mat rgba();

        Mat gray();
    }

    public interface ListItemAccessor {
        int getWidth(Object obj);

        int getHeight(Object obj);
    }

    protected int mMaxWidth = Integer.MAX_VALUE;
    protected int mMaxHeight = Integer.MAX_VALUE;
    /** -1 opens the default camera. */
    protected int mCameraIndex = -1;
    protected int mFrameWidth;
    protected int mFrameHeight;
    /** The last frame drawn. */
    protected Bitmap mDrawnFrame;
    private CvCameraViewListener2 mListener;
    private boolean mEnabled;
    private boolean mConnected;

    public CameraBridgeViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCvCameraViewListener(CvCameraViewListener2 listener) {
        mListener = listener;
    }

    public void setCameraIndex(int cameraIndex) {
        mCameraIndex = cameraIndex;
    }

    public void setMaxFrameSize(int maxWidth, int maxHeight) {
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
    }

    public void enableView() {
        mEnabled = true;
        updateConnection();
    }

    public void disableView() {
        mEnabled = false;
        updateConnection();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateConnection();
    }

    /**
     * The frame size is the view's, so the camera waits for the first layout.
     */
    private void updateConnection() {
        // Connects once the view is enabled and laid out, from onSizeChanged; OpenCV's class waits
        // for the surface callbacks instead, and shows an error dialog when connectCamera returns
        // false, a result ignored here.
        boolean connect = mEnabled && getWidth() > 0 && getHeight() > 0;
        if (connect == mConnected)
            return;
        mConnected = connect;
        if (connect) {
            connectCamera(getWidth(), getHeight());
            if (mListener != null)
                mListener.onCameraViewStarted(mFrameWidth, mFrameHeight);
        } else {
            disconnectCamera();
            if (mListener != null)
                mListener.onCameraViewStopped();
        }
    }

    protected abstract boolean connectCamera(int width, int height);

    protected abstract void disconnectCamera();

    protected abstract Size calculateCameraFrameSize(List<?> supportedSizes, ListItemAccessor accessor, int surfaceWidth, int surfaceHeight);

    protected void deliverAndDrawFrame(CvCameraViewFrame frame) {
        Mat shown = mListener != null ? mListener.onCameraFrame(frame) : frame.rgba();
        // A null frame from the listener draws nothing here, whereas OpenCV's class redraws its
        // cached bitmap.
        if (shown == null)
            return;
        int rows = shown.rows(), cols = shown.cols(), channels = shown.channels();
        double[] values = new double[rows * cols * channels];
        shown.get(0, 0, values);
        int[] colours = new int[rows * cols];
        for (int i = 0; i < colours.length; i++) {
            int at = i * channels;
            colours[i] = channels == 1
                    ? Color.rgb((int) values[at], (int) values[at], (int) values[at])
                    : Color.argb((int) values[at + 3], (int) values[at], (int) values[at + 1], (int) values[at + 2]);
        }
        mDrawnFrame = Bitmap.createBitmap(colours, cols, rows, Bitmap.Config.ARGB_8888);
        Canvas canvas = getHolder().lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.BLACK);
            // Stretches the frame over the whole canvas; OpenCV's class centres it and scales it
            // only when a scale is set.
            canvas.drawBitmap(mDrawnFrame, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            getHolder().unlockCanvasAndPost(canvas);
        }
    }
}
