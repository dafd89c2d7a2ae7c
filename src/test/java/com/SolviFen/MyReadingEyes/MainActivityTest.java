/*
 * Opens MainActivity as the launcher's Start button does, then feeds hand-made NV21 frames through
 * the shadow camera's preview callback. JavaCameraView turns each frame into a CvCameraViewFrame,
 * MainActivity's frame handler returns the Mat to show, and CameraBridgeViewBase turns that into
 * the Bitmap read back here by reflection, all before the callback returns. Button handlers are
 * called directly with a null view between frames, so each drawn frame reflects the taps made
 * before it.
 */
package com.SolviFen.MyReadingEyes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.View;

import com.SolviFen.MyReadingEyes.free.R;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.JavaCameraView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The camera screen, opened from the launcher's Start button, on frames from the shadow camera. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Must equal the preview size the camera ends up with, since send builds frames of W*H*3/2
     * bytes and the camera view reads them with its own frame width and height; the first test
     * asserts the match.
     */
    static final int W = 320, H = 240;

    @Before
    public void setUp() {
        // Granting the camera and marking the intro as seen keeps EntryActivity from requesting
        // permission or opening the intro when open builds it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        prefs().putBoolean("firstRun", false).commit();
    }

    @After
    public void tearDown() {
        // ShadowCamera holds camera infos statically, so the two added by the camera-switch test
        // would otherwise carry into later tests.
        org.robolectric.shadows.ShadowCamera.clearCameraInfo();
    }

    /**
     * Returns an editor; callers must commit for the value to be stored.
     */
    static SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    }

    static void hasFlash() {
        // Must run before open for the activity to see the flash.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_FLASH, true);
    }

    static MainActivity open() {
        Activity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        ((android.view.ViewGroup) entry.findViewById(android.R.id.content)).getChildAt(0).performClick();
        Intent intent = shadowOf(entry).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static Object field(Object owner, Class<?> declaring, String name) throws Exception {
        // getDeclaredField searches only the given class, so declaring must be the class that
        // declares the field, not a subclass.
        Field field = declaring.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static Camera camera(MainActivity activity) throws Exception {
        return (Camera) field(activity.findViewById(R.id.activity_surface_view), JavaCameraView.class, "mCamera");
    }

    /** Sends an NV21 frame of the given luma (no colour unless v is not 128) and returns what is drawn. */
    static Bitmap send(MainActivity activity, int[] luma, int v) throws Exception {
        // NV21 holds W*H luma bytes followed by W*H/2 interleaved chroma bytes: for 320x240, 76800
        // plus 38400 makes 115200.
        byte[] data = new byte[W * H * 3 / 2];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) (i < W * H ? luma[i] : (i - W * H) % 2 == 0 ? v : 128);
        // The callback converts, filters and draws before it returns; when MainActivity hands back
        // null nothing is drawn, so the field still holds the previous bitmap.
        shadowOf(camera(activity)).invokePreviewCallback(data);
        return (Bitmap) field(activity.findViewById(R.id.activity_surface_view), CameraBridgeViewBase.class, "mDrawnFrame");
    }

    static int gray(Bitmap bitmap, int x, int y) {
        // Takes the blue byte of the ARGB pixel, which for a gray frame equals the gray value.
        return bitmap.getPixel(x, y) & 0xFF;
    }

    @Test
    public void opensTheCameraAndDrawsEachColourFrame() throws Exception {
        MainActivity activity = open();
        Camera.Parameters params = camera(activity).getParameters();
        assertTrue(shadowOf(camera(activity)).isPreviewing());
        assertEquals(W, params.getPreviewSize().width);
        assertEquals(H, params.getPreviewSize().height);
        int[] luma = new int[W * H];
        for (int i = 0; i < luma.length; i++)
            luma[i] = i % W / 2;
        Bitmap drawn = send(activity, luma, 200);
        assertEquals(W, drawn.getWidth());
        int pixel = drawn.getPixel(100, 10);
        // With v=200, at x=100 luma is 50 and V is 72, so in the converted frame red comes to
        // about 50+1.402*72=151 while blue stays 50, U being zero.
        assertTrue((pixel >> 16 & 0xFF) > (pixel & 0xFF));
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, camera(activity).getParameters().getFocusMode());
    }

    @Test
    public void frameSizeIsTheLargestThatFitsRoundedDownToEven() {
        MyJavaCameraView view = new MyJavaCameraView(RuntimeEnvironment.getApplication(), null);
        CameraBridgeViewBase.ListItemAccessor accessor = new CameraBridgeViewBase.ListItemAccessor() {
            public int getWidth(Object obj) {
                return ((int[]) obj)[0];
            }

            public int getHeight(Object obj) {
                return ((int[]) obj)[1];
            }
        };
        // Against a 1000x1000 limit, 1281x961 is too large and the largest that fits is 641x481;
        // rounding down to even gives 640x480.
        java.util.List<int[]> sizes = java.util.Arrays.asList(new int[] {321, 241}, new int[] {641, 481}, new int[] {1281, 961});
        org.opencv.core.Size size = view.calculateCameraFrameSize(sizes, accessor, 1000, 1000);
        assertEquals(640, size.width, 0);
        assertEquals(480, size.height, 0);
        // The pick becomes the maximum, and when nothing fits the first size is kept.
        size = view.calculateCameraFrameSize(java.util.Arrays.asList(new int[] {801, 601}, new int[] {1024, 768}), accessor, 1000, 1000);
        assertEquals(800, size.width, 0);
    }

    /** A bright block that covers the centre third of the frame, dark elsewhere. */
    static int[] centreBlock() {
        int[] luma = new int[W * H];
        for (int i = 0; i < luma.length; i++)
            luma[i] = Math.abs(i % W - W / 2) < W / 6 + 2 && Math.abs(i / W - H / 2) < H / 6 + 2 ? 200 : 40;
        return luma;
    }

    @Test
    public void zoomCropsTheCentreAndScalesItUp() throws Exception {
        MainActivity activity = open();
        assertEquals(40, gray(send(activity, centreBlock(), 128), 0, 0));
        activity.zoomInClick(null);
        Bitmap drawn = send(activity, centreBlock(), 128);
        assertEquals(W, drawn.getWidth());
        // After one zoom step the crop lies inside the block, so even the corners read 200 while
        // the width is back to W.
        assertEquals(200, gray(drawn, 0, 0));
        assertEquals(200, gray(drawn, W - 1, H - 1));
    }

    @Test
    public void zoomStaysWithinOneAndTheMaximum() {
        MainActivity activity = open();
        activity.zoomOutClick(null);
        assertEquals(1.0f, activity.zoomFactor, 0);
        for (int i = 0; i < 8; i++)
            activity.zoomInClick(null);
        // Eight taps are enough to hit the cap, and the factor stays at 15.
        assertEquals(15.0f, activity.zoomFactor, 0);
    }

    @Test
    public void filterCyclesThroughThresholdInvertedPlainAndColour() throws Exception {
        MainActivity activity = open();
        int[] luma = centreBlock();
        // First tap: thresholded, background 0 and block 255.
        activity.negativeDisplayOnClick(null);
        Bitmap drawn = send(activity, luma, 200);
        assertEquals(0, gray(drawn, 0, 0));
        assertEquals(255, gray(drawn, W / 2, H / 2));
        // Second tap: the same threshold inverted.
        activity.negativeDisplayOnClick(null);
        drawn = send(activity, luma, 200);
        assertEquals(255, gray(drawn, 0, 0));
        assertEquals(0, gray(drawn, W / 2, H / 2));
        // Third tap: plain gray, the original 40 with red equal to blue.
        activity.negativeDisplayOnClick(null);
        drawn = send(activity, luma, 200);
        assertEquals(40, gray(drawn, 0, 0));
        assertEquals(drawn.getPixel(0, 0) >> 16 & 0xFF, gray(drawn, 0, 0));
        // Fourth tap: back to colour, where v=200 makes red exceed blue.
        activity.negativeDisplayOnClick(null);
        drawn = send(activity, luma, 200);
        assertTrue((drawn.getPixel(0, 0) >> 16 & 0xFF) > gray(drawn, 0, 0));
    }

    @Test
    public void stabilisationWarpsEachFrameOntoThePreviousOne() throws Exception {
        MainActivity activity = open();
        activity.stabilisationOnClick(null);
        int[] first = centreBlock();
        int[] shifted = new int[W * H];
        for (int i = 0; i < shifted.length; i++)
            shifted[i] = first[Math.max(0, i - 3 * W - 2)];
        // The first frame has no reference and is drawn as it comes.
        Bitmap drawn = send(activity, first, 128);
        // W/2-W/6-1 is 106, the block's first column.
        assertEquals(200, gray(drawn, W / 2 - W / 6 - 1, H / 2));
        drawn = send(activity, shifted, 128);
        // Unwarped, column 106 of the shifted frame would copy column 104 and read 40; 200 shows
        // the frame was moved back onto the first.
        assertEquals(200, gray(drawn, W / 2 - W / 6 - 1, H / 2));
        // Column 215, just right of the block, copies column 213 in the shifted frame and would
        // read 200 without the warp.
        assertEquals(40, gray(drawn, W / 2 + W / 6 + 2, H / 2));
        // A zoom tap leaves the reference to the camera thread, which resets it at its next frame.
        activity.zoomInClick(null);
        assertNotNull(field(activity, MainActivity.class, "previousFrame"));
    }

    @Test
    public void freezeHandsBackNoNewFrame() throws Exception {
        MainActivity activity = open();
        Bitmap drawn = send(activity, centreBlock(), 128);
        activity.freezeOnClick(null);
        // assertSame holds only if no new bitmap was made, so while frozen the all-dark frame is
        // not drawn.
        assertSame(drawn, send(activity, new int[W * H], 128));
    }

    @Test
    public void lightTurnsTheTorchOnAndOff() throws Exception {
        hasFlash();
        MainActivity activity = open();
        View light = activity.findViewById(R.id.lightButton);
        // With a flash and no camera choice, the light button is shown.
        assertEquals(View.VISIBLE, light.getVisibility());
        light.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera(activity).getParameters().getFlashMode());
        light.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera(activity).getParameters().getFlashMode());
    }

    @Test
    public void lightIsHiddenWithoutAFlash() {
        assertEquals(View.GONE, open().findViewById(R.id.lightButton).getVisibility());
    }

    @Test
    public void cameraButtonSwitchesToTheNextCameraAndWrapsRound() throws Exception {
        hasFlash();
        // Camera choice on and two camera infos give the button two cameras to switch between.
        prefs().putBoolean("cameraChoiceKey", true).commit();
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        org.robolectric.shadows.ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        MainActivity activity = open();
        // With camera choice on, the light button stays hidden even though a flash is declared.
        assertEquals(View.GONE, activity.findViewById(R.id.lightButton).getVisibility());
        View button = activity.findViewById(R.id.cameraButton);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The index starts at -1, the default camera, so two clicks open camera 0 and then camera
        // 1.
        button.performClick();
        button.performClick();
        assertEquals(1, org.robolectric.shadows.ShadowCamera.getLastOpenedCameraId());
        // A third click wraps to -1, and the fourth opens camera 0 again.
        button.performClick();
        assertEquals(-1, activity.cameraIndex);
        button.performClick();
        assertEquals(0, org.robolectric.shadows.ShadowCamera.getLastOpenedCameraId());
        // The camera opened by the last switch is previewing.
        assertTrue(shadowOf(camera(activity)).isPreviewing());
    }

    @Test
    public void flipSettingRotatesFramesHalfATurn() throws Exception {
        prefs().putBoolean("flipKey", true).commit();
        int[] luma = new int[W * H];
        luma[0] = 250;
        Bitmap drawn = send(open(), luma, 128);
        // A half turn maps (x, y) to (W-1-x, H-1-y), so the single bright pixel at the top left
        // lands at the bottom right.
        assertEquals(250, gray(drawn, W - 1, H - 1));
        assertEquals(0, gray(drawn, 0, 0));
    }

    @Test
    public void closesItselfAfterThreeMinutes() throws Exception {
        MainActivity activity = open();
        send(activity, centreBlock(), 128);
        assertTrue(!activity.isFinishing());
        Field start = MainActivity.class.getDeclaredField("startTime");
        start.setAccessible(true);
        // 181 seconds ago is one second past three minutes.
        start.set(activity, new java.util.Date(System.currentTimeMillis() - 181000L));
        send(activity, centreBlock(), 128);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuOpensAboutAndIntro() {
        MainActivity activity = open();
        // RoboMenu takes the place of the options menu the system would build; onCreateOptionsMenu
        // fills it, so its items can be passed to onOptionsItemSelected.
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.action_about));
        assertEquals(AboutActivity.class.getName(), EntryActivityTest.nextScreen(activity));
        activity.onOptionsItemSelected(menu.findItem(R.id.action_intro));
        assertEquals(ScreenSlideActivity.class.getName(), EntryActivityTest.nextScreen(activity));
    }
}
