/*
 * Full-screen camera screen: shows a live preview through a CameraPreviewManager, lets the user
 * shoot or toggle between back and front camera, and hands captured bitmaps to a
 * TookPictureHandler. A preview needs an existing surface, so the surfaceCreated flag carries that
 * state between the SurfaceHolder callbacks and startCameraPreview, which either starts at once or
 * registers this activity and waits. onResume checks hardware and permission and builds a new
 * manager; onPause stops it; a camera switch is stop, flip the id, start again.
 */
package com.meldano.figlmueller;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.meldano.figlmueller.takepicture.CameraPreviewManager;
import com.meldano.figlmueller.takepicture.PreviewView;

import java.io.IOException;

public class TakePictureActivity extends Activity implements SurfaceHolder.Callback {
    private static final String TAG = TakePictureActivity.class.getSimpleName();

    private PreviewView previewView;
    private ImageView overlayView;
    private CameraPreviewManager camera;

    /**
     * Holds a CameraInfo facing constant passed to the manager as the camera to open; it starts on
     * the back camera and survives pause and resume, so the screen reopens on the last chosen
     * side.
     */
    private int currentCamId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean surfaceCreated;



    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.take_picture);

        previewView = findViewById(R.id.take_picture_preview);
        overlayView = findViewById(R.id.take_picture_waiter);

        Button shootButton = findViewById(R.id.take_picture_shoot);
        shootButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (camera != null) {
                    // Tells the manager whether the front camera is the one in use.
                    camera.takePicture(Camera.CameraInfo.CAMERA_FACING_FRONT == currentCamId);
                }
            }
        });

        Button frontCameraSwitch = findViewById(R.id.take_picture_frontcamera);
        frontCameraSwitch.setOnClickListener(new View.OnClickListener() {
						@Override
            public void onClick(View v) {
                if (camera != null) {
                    switchFrontBackCamera();
                }
            }
        });

        // storing the surface-Status in this activity.
        surfaceCreated = false;
    }

    private void switchFrontBackCamera() {
        // when trying to switch the camera, first check whether the phone has two different cameras
        if (Camera.getNumberOfCameras() == 1) {
            // only one camera
            return;
        }

        // we have two (or more) cameras
        if (camera != null) {
            // The running manager is stopped before its replacement is created for the other
            // camera.
            camera.stop();
            camera = null;

            // Any value other than back becomes back, and back becomes front, so repeated taps
            // alternate between the two.
            currentCamId = (
                    currentCamId != CameraInfo.CAMERA_FACING_BACK ?
                            CameraInfo.CAMERA_FACING_BACK : CameraInfo.CAMERA_FACING_FRONT
            );
            startCameraPreview();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // With no camera feature, no cameras reported, or the CAMERA permission not granted, a
        // toast is shown and the screen closes without starting anything.
        if (cameraAvailable() && cameraAccessible()) {
            startCameraPreview();
        } else {
            Toast.makeText(this, "No camera available", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void startCameraPreview() {
        // start the camera
        camera = new CameraPreviewManager(
                previewView,
                currentCamId,
                new TookPictureHandler(this)
        );

        // if the previewSurface is already created, we need to recreate the camera logic. Otherwise we register a new callback.
        SurfaceHolder surfaceHolder = previewView.getSurface().getHolder();
        // After a camera switch, or a resume while the surface still exists, no new surfaceCreated
        // callback arrives, so the camera starts directly.
        if (surfaceCreated) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            // Push buffers are required for camera previews on old platform levels and ignored on
            // newer ones.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    private boolean cameraAccessible() {
        // make sure the permission to access the camera is granted
        return getPackageManager().checkPermission(android.Manifest.permission.CAMERA, getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean cameraAvailable() {
        // does the device have any camera?
        return (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) || getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) && Camera.getNumberOfCameras() > 0;

    }


    @Override
    protected void onPause() {
        if (camera != null) {
            camera.stop();
        }

        if (!surfaceCreated) {
            previewView.getSurface().getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
				// initialise the camera only once per created surface
				if (!surfaceCreated) {
					// Setting the flag first lets later startCameraPreview calls take the direct
					// path instead of waiting for a callback.
					surfaceCreated = true;
					initCamera(surfaceHolder);
				}
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clearing the flag makes the next startCameraPreview wait for a new surface instead of
        // starting on a destroyed one.
        surfaceCreated = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // An IOException from starting the preview ends the screen with RESULT_CANCELED.
        try {
            camera.start(surfaceHolder, previewView.getSurface());
            overlayView.invalidate();
        } catch (IOException ioe) {
            // something went horribly wrong!
            Log.e(TAG, "Unable to initialize camera!", ioe);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

}
