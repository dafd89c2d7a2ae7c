/*
 * Extends OpenCV's JavaCameraView through its protected android.hardware.Camera handle (mCamera).
 * It adds switching cameras while keeping the focus mode, choosing the largest preview size that
 * fits, torch control and a focus-mode setter. MainActivity calls setFocusMode after each buffer
 * reset, selectCamera from its camera button and setFlashMode from its light button.
 */
package com.SolviFen.MyReadingEyes;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;

import java.util.List;

import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.JavaCameraView;
import org.opencv.core.Size;

public class MyJavaCameraView extends JavaCameraView {
    public MyJavaCameraView(Context c, AttributeSet at) {
        super(c, at);
    }

    /**
     * Restarts the view on the camera at cameraId and returns the index actually used, so the
     * caller stays in step with it.
     */
    public int selectCamera(int cameraId) {
        int numCams = Camera.getNumberOfCameras();
        // mCamera must already be open, because its focus mode is read before disableView() and disconnectCamera() run.
        Camera.Parameters params = mCamera.getParameters();
        String focus = params.getFocusMode();

        disableView();
        disconnectCamera();
        // Indices past the last camera wrap to -1, which CameraBridgeViewBase treats as any
        // camera.
        if (cameraId >= numCams) {

            cameraId = -1;
        }
        setCameraIndex(cameraId);

        enableView();
        Camera.Parameters params2 = mCamera.getParameters();
        // The focus mode of the old camera is carried over. If the new camera rejects it, the
        // exception is only logged.
        params2.setFocusMode(focus);
        try {
            mCamera.setParameters(params2);
        } catch(Exception ex) {
            Log.d("MyJavaCameraView", "Error setting mode"+ex.getMessage());
        }

        return cameraId;

    }

    /**
     * The first supported size is the starting value even when it is larger than the surface. A
     * later size replaces it only if it fits and is at least as wide and as tall. For example,
     * with 640x480, 1280x720 and 1440x1080 all fitting, the result is 1440x1080, but 1280x960
     * would not replace 1440x720.
     */
    @Override
    protected Size calculateCameraFrameSize(List<?> supportedSizes, CameraBridgeViewBase.ListItemAccessor accessor, int surfaceWidth, int surfaceHeight)
    {
        // Start from the first supported size and keep the largest one that fits the surface
        int calcWidth = accessor.getWidth(supportedSizes.get(0));
        int calcHeight = accessor.getHeight(supportedSizes.get(0));
        // The surface is capped by the stored maximum frame size, which the setMaxFrameSize call
        // below updates.
        surfaceWidth = Math.min(surfaceWidth,mMaxWidth);
        surfaceHeight = Math.min(surfaceHeight, mMaxHeight);

        for (Object size:supportedSizes) {
            int width = accessor.getWidth(size);
            int height = accessor.getHeight(size);
            if (width <= surfaceWidth && height <= surfaceHeight)
            {
                if (width >= calcWidth && height >= calcHeight)
                {
                    calcWidth = width;
                    calcHeight = height;
                }
            }

        }

        // Both dimensions are rounded down to even values, for example 1079 becomes 1078.
        while (calcHeight %2 > 0)
        {
            calcHeight--;
        }
        while (calcWidth %2 > 0)
        {
            calcWidth--;
        }
        // Stores the result as the maximum frame size, so later calls cannot pick anything larger.
        setMaxFrameSize(calcWidth,calcHeight);


        return new Size(calcWidth,calcHeight);
    }
    public void setFlashMode(boolean on) {
        Camera camera = mCamera;
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            if(params != null) {
                String mode = Camera.Parameters.FLASH_MODE_OFF;
                if (on)
                {
                    // Torch mode keeps the lamp lit continuously. Off turns it off.
                    mode = Camera.Parameters.FLASH_MODE_TORCH;
                }
                params.setFlashMode(mode);
                camera.setParameters(params);
                // The preview is started again after the new parameters are applied.
                camera.startPreview();
            }
        }
    }

    public void setFocusMode(int type) {

        Camera.Parameters params;
        params = mCamera.getParameters();
        // 0 selects continuous video focus and 1 continuous picture focus. Any other value
        // re-applies the current parameters unchanged.
        switch (type) {
            case 0:
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                break;
            case 1:
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                break;
            default:
                break;

        }
        try {
            mCamera.setParameters(params);
        } catch(Exception ex) {
            Log.d("MyJavaCameraView", "Error setting mode"+ex.getMessage());
        }
    }
    public void setResolution(Size resolution)
    {
        // Closes the camera and opens it again with the width and height truncated to int.
        disconnectCamera();
        connectCamera((int)resolution.width,(int)resolution.height);
    }
}
