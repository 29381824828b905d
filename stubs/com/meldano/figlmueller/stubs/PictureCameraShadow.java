/*
 * Stand-in for the camera device: Robolectric's camera shadow, except that taking a picture hands
 * the jpeg callback the JPEG that the run or test gave setJpeg, not an empty array.
 */
package com.meldano.figlmueller.stubs;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class PictureCameraShadow extends ShadowCamera {

    private static byte[] jpeg = new byte[0];

    @RealObject
    private Camera camera;

    public static void setJpeg(byte[] picture) {
        jpeg = picture;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback jpegCallback) {
        // Passing null stops Robolectric's ShadowCamera from calling the jpeg callback with its
        // empty array.
        super.takePicture(shutter, raw, null);
        if (jpegCallback != null) {
            // Called synchronously inside takePicture, unlike a real Camera, which delivers the
            // JPEG later through its callback.
            jpegCallback.onPictureTaken(jpeg, camera);
        }
    }
}
