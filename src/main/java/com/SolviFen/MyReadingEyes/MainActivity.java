/*
 * Turns the camera preview into a magnifier. OpenCV's camera view calls onCameraFrame for each
 * frame on its camera thread. That method hands the RGBA frame (COLOUR mode) or the gray frame to
 * processFrame2, which crops the centre by the zoom factor and can stabilise it against the
 * previous frame. It can also binarise it (BW) or invert it (WB), then scales it back to full size
 * and can rotate it 180°. Button handlers on the UI thread only flip fields and set needsReset,
 * and the frame path rebuilds its buffers on the next frame. The activity finishes three minutes
 * after onCreate.
 */
package com.SolviFen.MyReadingEyes;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.SolviFen.MyReadingEyes.free.R;

import java.util.Date;

import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.CvException;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.video.Video;

public class MainActivity extends Activity implements CameraBridgeViewBase.CvCameraViewListener2 {

    /**
     * Set in onCreate from the layout. selectCamera, setFocusMode and setFlashMode are called on
     * it.
     */
    private MyJavaCameraView cameraView;
    // Mat containers for gray-scale and raw frame
    private Mat bufferFrame = null;
    private Mat spareFrame = null;
    /**
     * Reference frame for stabilisation. It is null when there is none yet or after a skipped
     * warp.
     */
    private Mat previousFrame = null;
    private Mat currentFrame = null;
    /**
     * Reset to 0 by resetBuffers. processFrame2 uses it to run System.gc() after about 100 frames
     * and to skip the warp on every third frame.
     */
    private int frameCount = 0;
    private CameraSettings settings;
    private Mat kernel = Imgproc.getStructuringElement(Imgproc.MORPH_RECT,new Size(3,3));



    boolean flashOn = false;
    boolean frozen = false;
    boolean stabilised = false;
    static  int frameInterval = 4;
    static  int initialStep = 1;
    public enum  FilterMode {BW,WB,COLOUR, OFF};
    /**
     * Cycled by negativeDisplayOnClick. Only COLOUR takes the RGBA input; BW, WB and OFF take the
     * gray frame.
     */
    FilterMode filterMode = FilterMode.COLOUR;
    boolean flipped = false;
    /**
     * Stays an odd whole number from 1 up to the maximum zoom, because it only changes in steps of
     * 2 from 1.
     */
    float zoomFactor = 1.0f;
    /**
     * Starts true so the first frame records the frame type and size and allocates the buffers.
     */
    Boolean needsReset = true;
    private Date startTime;
    /**
     * -1 and 0x0 until the first frame arrives. After that they follow the latest reset.
     */
    int matType = -1;
    int frameRows = 0;
    int frameCols = 0;



    /**
     * Releases the native memory of the frame buffers, then allocates new buffers at the cropped
     * size. For example, a 720x1280 frame at zoom 3 gives 240 rows by 426 columns (1280/3 =
     * 426.67, truncated).
     */
    private void resetBuffers()
    {
        if (bufferFrame != null)
        {
            bufferFrame.release();
            bufferFrame=null;
        }
        if (currentFrame != null)
        {
            currentFrame.release();
            currentFrame=null;
        }
        if (previousFrame != null)
        {
            previousFrame.release();
            previousFrame=null;
        }

        System.gc();
        frameCount = 0;
        bufferFrame = new Mat((int)(frameRows / zoomFactor), (int)(frameCols /zoomFactor), matType);
        currentFrame = new Mat((int)(frameRows / zoomFactor), (int)(frameCols /zoomFactor), matType);
    }



    Boolean started = true;
    int cameraIndex = -1;

    /**
     * Runs on the camera thread for every preview frame. The returned Mat is what gets drawn.
     */
    @Override
    public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {

        // Close the view after three minutes of use
        long msElapsed = System.currentTimeMillis() - startTime.getTime();
        // 180000 ms is three minutes. finish() does not return from this method, so the current
        // frame is still processed.
        if (msElapsed > 180000L)
        {

            finish();
        }

        if (inputFrame == null) return null;
        if(frozen) return null;

        if (filterMode == FilterMode.COLOUR)
        {
            // In COLOUR mode the inputFrame.rgba() path is tried first. On any failure the method
            // falls through to the inputFrame.gray() path instead of dropping the frame.
            try {
                return processFrame2(inputFrame.rgba());
            } catch (Throwable e)
            {
                Log.e("MRE", "CvException  processFrame(inputFrame.rgba()" + e.toString());
            }
        }

        try {
           return processFrame2(inputFrame.gray());
        } catch (Throwable e)
        {
            Log.e("MRE", "after processFrame(inputFrame.gray()" + e.toString());
            return null;
        }

    }


    @Override
    public void onCameraViewStopped()
    {
        // not needed here
    }

    @Override
    public void onCameraViewStarted(int width, int height)
    {
        // not needed here
    }



    /**
     * Needs a non-empty frame. It writes the result back into inputFrame and returns it, or
     * returns null when the frame type does not suit the filter.
     */
    public Mat processFrame2(Mat inputFrame)
    {

        if (inputFrame.size().area() <= 0)
            return inputFrame;

        // needsReset is set on a camera switch, a filter, zoom or stabilisation change, so the
        // buffers are only rebuilt here, on the camera thread, and the stored type and size
        // always follow the frames now arriving. Focus mode 1 is also reapplied here.
        if (needsReset) {
            matType = inputFrame.type();
            frameRows = inputFrame.rows();
            frameCols = inputFrame.cols();
            resetBuffers();
            needsReset = false;
            cameraView.setFocusMode(1);
        }


        // The count is post-incremented, so the reset to 0 happens on the 102nd call after the
        // last reset.
        if (frameCount++ > 100) {
            frameCount = 0;
            System.gc();
        }

        // Keeps the centre 1/zoomFactor of each dimension. Zoom 3 on 720x1280: inset 1/3, rows 240
        // to 480, columns 426 to 853. Zoom 1 keeps the whole frame.
        double frameFraction = 1.0d / zoomFactor;
        double inset = (1.0d - frameFraction) * 0.5d;
        currentFrame = inputFrame.submat((int)(frameRows * inset), (int)(frameRows * (frameFraction * 0.5d + 0.5d)), (int)(frameCols * inset), (int)(frameCols * (frameFraction * 0.5d + 0.5d)));
        // submat shares pixel data with inputFrame. The copy keeps the crop intact when inputFrame
        // is later overwritten by the resize.
        currentFrame = currentFrame.clone();

        // If using stabilisation
        if (stabilised)
        {

            // Stabilisation needs a previous frame whose type() matches the current one. Otherwise
            // the current frame only becomes the new reference.
            if ((previousFrame != null) && previousFrame.type() ==currentFrame.type())
            {
                // fullAffine=true asks for a general 2x3 affine from the previous frame to the
                // current one. An empty result has type CV_8UC1, so it fails the type check below.
                Mat flow = Video.estimateRigidTransform(previousFrame,currentFrame,true);
                previousFrame.release();
            try {
                // When frameCount is a multiple of 3, or flow's type() is not CV_32FC1 or CV_64FC1,
                // no warp is applied. The raw frame then becomes the reference at the end, which
                // re-anchors the comparison.
                if ((frameCount % 3 != 0) && ((flow.type() == CvType.CV_32FC1) || (flow.type() == CvType.CV_64FC1))) {

                    // WARP_INVERSE_MAP reads each output pixel from the current frame at the
                    // transformed position. This aligns the current frame with the previous one
                    // and writes the result into bufferFrame.
                    Imgproc.warpAffine(currentFrame, bufferFrame, flow, currentFrame.size(), Imgproc.WARP_INVERSE_MAP);
                    currentFrame.release();
                    currentFrame = bufferFrame;
                } else {

                    previousFrame = null;
                }
            } catch (CvException ex){
                    Log.i("MyReadingEyes:Activity", "Exception");
                }
            }

            // A separate copy, because currentFrame may be released or overwritten by the filter
            // and resize steps below.
            previousFrame = currentFrame.clone();
        }

        // If using some image processing filter

            if (filterMode != FilterMode.OFF && filterMode != FilterMode.COLOUR) {
                // BW and WB use the gray input, so a frame that is not single-channel 8-bit is
                // dropped.
                if (currentFrame.type() != CvType.CV_8UC1)
                    return null;
                bufferFrame = new Mat(currentFrame.size(), currentFrame.type());
                // With THRESH_OTSU the 128 is ignored: OpenCV picks the threshold from the image
                // histogram, and every pixel becomes 0 or 255.
                Imgproc.threshold(currentFrame, bufferFrame, 128, 255, Imgproc.THRESH_OTSU);
                currentFrame.release();

            } else {
                // For OFF and COLOUR both names now refer to the same Mat, which is released once
                // at the end.
                bufferFrame = currentFrame;
            }


            if (filterMode == FilterMode.WB) {
                if (currentFrame.type() != CvType.CV_8UC1)
                    return null;
                // WB writes the inverted threshold image into currentFrame, giving white text on
                // black. For BW the else branch takes the thresholded bufferFrame as the result.
                Core.bitwise_not(bufferFrame, currentFrame);
                bufferFrame.release();
            } else
                currentFrame = bufferFrame;

        if (currentFrame.size().area() <= 0)
            return null;
        // Because an output size is given, OpenCV ignores the fx and fy factors. Nearest-neighbour
        // keeps the blocky pixels and hard edges, for example scaling a 240x426 crop up to
        // 720x1280.
        Imgproc.resize(currentFrame, inputFrame, inputFrame.size(), zoomFactor, zoomFactor, Imgproc.INTER_NEAREST);

        currentFrame.release();
        // Flip code -1 mirrors both axes, which turns the image 180°.
        if (flipped) Core.flip(inputFrame, inputFrame, -1);
        return inputFrame;

    }


    public MainActivity()
    {
        Log.i("MyReadingEyes:Activity", "Instantiated new MainActivity");
    }

    public boolean usesSecondCamera()
    {
        return settings.isCameraChoice();
    }

    public boolean hasFlash() {
        return getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    static {
        // Runs at class load, before the instance field initialiser that calls Imgproc, so the
        // native OpenCV methods are linked by then.
        System.loadLibrary("opencv_java3");
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        Log.i("MyReadingEyes:Activity","called onCreate");

        started = true;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Window features must be requested before setContentView, which is why these calls come
        // first.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        requestWindowFeature(Window.FEATURE_NO_TITLE);


       setContentView(R.layout.main_surface_view);

        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
        settings = new CameraSettings(p);
        settings.loadSettings();
        flipped = settings.isFlipped();

        WindowManager.LayoutParams attr = this.getWindow().getAttributes();
        // 1.0 sets this window to full screen brightness while it is shown.
        attr.screenBrightness = 1.0f;
        this.getWindow().setAttributes(attr);

        if (!OpenCVLoader.initDebug())
        {
            Log.i("MyReadingEyes:Activity","error initialisation");
        }

        cameraView = findViewById(R.id.activity_surface_view);

        cameraView.setVisibility(SurfaceView.VISIBLE);
        cameraView.setCvCameraViewListener(this);
        cameraView.enableView();

        // Start of the three-minute limit checked in onCameraFrame.
        startTime = new Date();

        ImageButton light = findViewById(R.id.lightButton);
        if (!hasFlash())
        {
            light.setVisibility(View.GONE);
        }

        ImageButton cameraButton = findViewById(R.id.cameraButton);
        // With the second-camera option on, the flash button is hidden and the camera-switch
        // button is shown.
        if (usesSecondCamera())
        {
            light.setVisibility(View.GONE);
            cameraButton.setVisibility(View.VISIBLE);
        }



    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cameraView != null)
            cameraView.disableView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_about)
        {
            startActivity(new Intent(this, AboutActivity.class));
        }
        if (id == R.id.action_intro)
        {
            startActivity(new Intent(this, ScreenSlideActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (cameraView != null)
            cameraView.disableView();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Pairs with disableView in onPause. onRestart also enables the view, and onResume follows
        // it.
        cameraView.enableView();
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
        cameraView.enableView();
    }


    public void cameraClick(View v)
    {
        // Moves to the next index. selectCamera returns -1 after the last camera, for example -1,
        // 0, 1 and then back to -1 with two cameras, and the result is stored so the cycle
        // continues.
        cameraIndex++;
        cameraIndex = cameraView.selectCamera(cameraIndex);
        needsReset = true;

    }

    public void freezeOnClick(View v)
    {
        frozen = !frozen;
    }

    public void lightOnClick(View v)
    {
        flashOn = !flashOn;
        cameraView.setFlashMode(flashOn);
    }

    public void stabilisationOnClick(View v)
    {
        stabilised = !stabilised;
        needsReset = true;
    }

    /**
     * Zoom moves in steps of 2 from 1 (1, 3, 5 … 15 with the default maximum of 15). Buffers are
     * rebuilt at the next frame after every press, even when the zoom does not change.
     */
    public void zoomOutClick(View v)
    {
        if (zoomFactor > 1.0f)
            zoomFactor-=2.0f;
        needsReset = true;

    }

    public void zoomInClick(View v)
    {
        // The check runs before the step, so from 15 with the default maximum the zoom stays at
        // 15.
        if (zoomFactor < settings.getMaxZoom())
            zoomFactor+=2.0f;
        needsReset = true;

    }

    public void negativeDisplayOnClick(View v) {

        // Cycles COLOUR, BW, WB, OFF and back to COLOUR. OFF differs from COLOUR only in showing
        // the unfiltered gray frame.
        switch (filterMode) {
            case COLOUR:
                filterMode = FilterMode.BW;
                break;
            case BW:
                filterMode = FilterMode.WB;
                break;
            case WB:
                filterMode = FilterMode.OFF;
                break;
            case OFF:
            default:
                filterMode = FilterMode.COLOUR;
                break;
        }
        needsReset=true;
    }



}
