/*
 * Drives the camera screen through Robolectric's camera shadows and PictureCameraShadow. A camera
 * exists only after addCamera. The screen is opened from the intent that the start screen's button
 * sends. The preview starts only after createSurface fires the surface callbacks by hand. Shots
 * deliver a JPEG built in the test. Private state is read by reflection through
 * activity.camera.camera, so renaming either field breaks these tests.
 */
package com.meldano.figlmueller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.meldano.figlmueller.stubs.PictureCameraShadow;
import com.meldano.figlmueller.takepicture.PreviewView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TakePictureActivityTest {

    /**
     * The id doubles as the facing value, so the back camera gets id 0 and the front camera id 1.
     * The camera feature flag must be set too, or the activity treats the device as having no
     * camera.
     */
    private static void addCamera(int id) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = id;
        ShadowCamera.addCameraInfo(id, info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    /** Opens the camera screen as the start screen's take_picture button does. */
    private static TakePictureActivity openCameraScreen() {
        StartScreenActivity start = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        start.findViewById(R.id.take_picture).performClick();
        return Robolectric.buildActivity(TakePictureActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
    }

    private static void createSurface(TakePictureActivity activity) {
        SurfaceView surface = ((PreviewView) activity.findViewById(R.id.take_picture_preview)).getSurface();
        // The fake holder never calls its callbacks itself, so surfaceCreated is called here for
        // each one. Idling the main looper then runs any work the activity posted from it.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, not its superclasses, and throws
        // NoSuchFieldException for an unknown name.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static Camera openedCamera(TakePictureActivity activity) throws Exception {
        return (Camera) field(field(activity, "camera"), "camera");
    }

    @Test
    public void withoutCameraItSaysSoAndCloses() {
        TakePictureActivity activity = openCameraScreen();
        assertEquals("No camera available", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backCameraPreviewRunsOnThePreviewSurfaceUntilPause() throws Exception {
        addCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        TakePictureActivity activity = openCameraScreen();
        Camera camera = openedCamera(activity);
        // The supported modes and sizes are set before createSurface, because the assertions below
        // expect the activity to choose from them once the surface exists.
        Camera.Parameters supported = camera.getParameters();
        ShadowCamera.ShadowParameters shadowSupported = Shadow.extract(supported);
        shadowSupported.setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_MACRO,
                Camera.Parameters.FOCUS_MODE_AUTO);
        shadowSupported.initSupportedPreviewSizes();
        shadowSupported.addSupportedPreviewSize(176, 144);
        shadowSupported.addSupportedPreviewSize(640, 480);

        createSurface(activity);
        ShadowCamera shadowCamera = Shadow.extract(camera);
        PreviewView previewView = (PreviewView) activity.findViewById(R.id.take_picture_preview);
        SurfaceView surface = previewView.getSurface();
        assertTrue(shadowCamera.isPreviewing());
        assertSame(surface.getHolder(), shadowCamera.getPreviewDisplay());
        assertEquals(90, shadowCamera.getDisplayOrientation());
        Camera.Parameters parameters = camera.getParameters();
        // Of macro and auto focus, auto must be chosen; of 176x144 and 640x480, the larger preview
        // size must be chosen, and the picture size must match its width.
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, parameters.getFocusMode());
        assertEquals(640, parameters.getPreviewSize().width);
        assertEquals(640, parameters.getPictureSize().width);
        assertTrue(shadowCamera.hasRequestedAutoFocus());
        // Turned 90 degrees, the 640x480 preview is 3 wide by 4 high, as wide as the portrait view.
        assertEquals(previewView.getWidth(), surface.getWidth());
        // For a 480-wide view, 480*4/3 = 640; the allowed difference of 1 covers integer rounding
        // in PreviewView.onLayout.
        assertEquals(previewView.getWidth() * 4 / 3, surface.getHeight(), 1);

        activity.onPause();
        assertTrue(shadowCamera.isReleased());
    }

    @Test
    public void pauseBeforeThePreviewSurfaceExistsReleasesTheCamera() throws Exception {
        addCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        TakePictureActivity activity = openCameraScreen();
        Camera camera = openedCamera(activity);
        // No surface was ever created, so this checks that pausing releases a camera even if its
        // preview never started.
        activity.onPause();
        assertTrue(((ShadowCamera) Shadow.extract(camera)).isReleased());
    }

    @Test
    public void switchOpensTheFrontCameraOnlyWhenThereAreTwo() throws Exception {
        addCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        TakePictureActivity activity = openCameraScreen();
        createSurface(activity);
        Camera back = openedCamera(activity);
        // With only the back camera registered, the switch button must leave the same Camera
        // object open.
        activity.findViewById(R.id.take_picture_frontcamera).performClick();
        assertSame(back, openedCamera(activity));

        addCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
        activity.findViewById(R.id.take_picture_frontcamera).performClick();
        assertTrue(((ShadowCamera) Shadow.extract(back)).isReleased());
        assertNotSame(back, openedCamera(activity));
        // This matches CAMERA_FACING_FRONT only because addCamera used the facing value as the
        // camera id.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        assertTrue(((ShadowCamera) Shadow.extract(openedCamera(activity))).isPreviewing());
    }

    /** Shoots a landscape picture whose top left quarter is red and the rest green. */
    private static TakePictureActivity shoot(boolean frontCamera) throws Exception {
        // A 320x240 landscape with its top-left 160x120 quarter red, so the red region shows where
        // the picture's top and left end up after turning and mirroring.
        Bitmap landscape = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        landscape.eraseColor(Color.GREEN);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(landscape).drawRect(0, 0, 160, 120, red);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        landscape.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        // Set before the screen opens, so the stub camera hands this JPEG to the activity when the
        // picture is taken.
        PictureCameraShadow.setJpeg(jpeg.toByteArray());

        addCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        if (frontCamera) {
            addCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        TakePictureActivity activity = openCameraScreen();
        createSurface(activity);
        if (frontCamera) {
            activity.findViewById(R.id.take_picture_frontcamera).performClick();
        }
        // One focus cycle ends, so the next is scheduled when the picture is taken.
        shadowOf(Looper.getMainLooper()).idle();
        ((ShadowCamera) Shadow.extract(openedCamera(activity))).invokeAutoFocusCallback(true, openedCamera(activity));
        activity.findViewById(R.id.take_picture_shoot).performClick();
        return activity;
    }

    private static Bitmap picture(String name, int width, int height) {
        Bitmap picture = BitmapFactory.decodeFile(
                new File(Environment.getExternalStorageDirectory(), name).getPath());
        assertEquals(width, picture.getWidth());
        assertEquals(height, picture.getHeight());
        return picture;
    }

    /** Red turns to gray 54, green to gray 182; JPEG and RGB_565 move them a little. */
    private static void assertGray(int level, int pixel) {
        assertEquals(level, Color.red(pixel), 12);
        assertEquals(level, Color.green(pixel), 12);
        assertEquals(level, Color.blue(pixel), 12);
    }

    @Test
    public void shootWritesTheGrayFaceUnderBothFramesAndOpensTheShareScreen() throws Exception {
        TakePictureActivity activity = shoot(false);
        // Frame pixels are compared exactly, with no tolerance, unlike the gray face.
        int frame = Color.rgb(110, 60, 20);
        // Turned 90 degrees: the picture's top is on the right, its left at the top.
        Bitmap finalPicture = picture("figlmueller-final.png", 640, 640);
        // The red corner lands at the top right: (480, 84) is red, while (480, 174) below it and
        // (390, 84) to its left are both green.
        assertGray(54, finalPicture.getPixel(480, 84));
        assertGray(182, finalPicture.getPixel(480, 174));
        assertGray(182, finalPicture.getPixel(390, 84));
        // These two points, left and right of the face at the same height, must both be frame.
        assertEquals(frame, finalPicture.getPixel(335, 130));
        assertEquals(frame, finalPicture.getPixel(535, 130));
        // The share picture is 720x540 (4:3), with the face and frame at their own offsets,
        // checked at separate points.
        Bitmap sharePicture = picture("figlmueller-share.png", 720, 540);
        assertGray(54, sharePicture.getPixel(400, 100));
        assertGray(182, sharePicture.getPixel(400, 200));
        assertEquals(frame, sharePicture.getPixel(270, 150));
        assertEquals(frame, sharePicture.getPixel(428, 150));

        assertEquals(SharePictureActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Two seconds of main-looper time lets any focus cycle scheduled at the shot run. The
        // assertion requires that none leaves autofocus requested once the screen is closing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(((ShadowCamera) Shadow.extract(openedCamera(activity))).hasRequestedAutoFocus());
    }

    @Test
    public void undecodablePictureClosesTheCameraScreenWithoutSharing() throws Exception {
        // Three bytes are not a decodable JPEG. The shot here also comes without a completed focus
        // cycle, unlike shoot().
        PictureCameraShadow.setJpeg(new byte[] {1, 2, 3});
        addCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        TakePictureActivity activity = openCameraScreen();
        createSurface(activity);
        activity.findViewById(R.id.take_picture_shoot).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void frontCameraPictureIsMirrored() throws Exception {
        shoot(true);
        Bitmap finalPicture = picture("figlmueller-final.png", 640, 640);
        // The front-camera shot swaps the rows: green now sits where the back camera's red was,
        // and red below it.
        assertGray(182, finalPicture.getPixel(480, 84));
        assertGray(54, finalPicture.getPixel(480, 174));
    }

    @Test
    public void shareScreenShowsTheFinalPictureSharesAndRetakes() throws Exception {
        Intent next = shadowOf(shoot(false)).getNextStartedActivity();
        // Starting from the intent the shot produced checks the real handoff between the two
        // screens, not a hand-built intent.
        SharePictureActivity share = Robolectric.buildActivity(SharePictureActivity.class, next).setup().get();
        ImageView image = (ImageView) share.findViewById(R.id.share_picture_image);
        // sameAs compares pixels, so the view must show exactly the file's content.
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap()
                .sameAs(picture("figlmueller-final.png", 640, 640)));

        share.findViewById(R.id.share_picture_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT; the shared URI must be the share
        // picture, not the final one.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "figlmueller-share.png")),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        share.findViewById(R.id.share_picture_retake).performClick();
        assertEquals(TakePictureActivity.class.getName(),
                shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        assertTrue(share.isFinishing());
    }
}
