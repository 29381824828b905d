package com.meldano.figlmueller.takepicture;

import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import java.util.List;

/**
 * Shows the camera preview and captures pictures with the camera.
 */
public final class CameraPreviewManager {

    private final PreviewView previewView;
    private final BitmapImageTakenListener listener;
    private final Camera camera;
    private AutoFocusManager autoFocusManager;
    private boolean started;

    public CameraPreviewManager(
            PreviewView previewView,
            int camId,
            BitmapImageTakenListener listener) {
        this.previewView = previewView;
        this.listener = listener;
        // The camera is opened when the manager is created, not in start.
        camera = Camera.open(camId);
    }

    /**
     * Starts the preview on the given surface holder. Uses the parameters of
     * the camera if they are supported.
     */
    public synchronized void start(SurfaceHolder holder, SurfaceView surfaceView) throws IOException {
        // Repeated start calls leave the running preview untouched.
        if (!started) {
            Camera.Parameters parameters = camera.getParameters();
            // Rotates the preview 90 degrees for portrait display.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            // Null means neither auto nor macro is supported, so the focus mode is left as it is.
            final String selectedFocusMode = calcFocusMode(parameters);
            if (selectedFocusMode != null) {
                parameters.setFocusMode(selectedFocusMode);
            }
            final Camera.Size selectedPreviewSize = calcPreviewSize(parameters);
            parameters.setPreviewSize(selectedPreviewSize.width, selectedPreviewSize.height);
            // The picture size matches the preview size, so the capture has the same shape as the
            // preview.
            parameters.setPictureSize(selectedPreviewSize.width, selectedPreviewSize.height);
            previewView.updatePreviewSize(selectedPreviewSize);
            camera.setParameters(parameters);
            camera.startPreview();
            // Autofocus begins only after the preview runs, because autoFocus needs an active
            // preview. The manager is made only now, so it reads the focus mode set above.
            autoFocusManager = new AutoFocusManager(camera);
            autoFocusManager.start();
            started = true;
        }
    }

    /**
     * Search for the first supported preview size, which is also supported by
     * the available image sizes. Falls back to the current preview size.
     *
     * @param parameters
     *         of the current camera, which got calculated
     * @return first supported preview size
     */
    private Camera.Size calcPreviewSize(Camera.Parameters parameters) {
        // The camera's list order decides: the first preview size that is also a picture size
        // wins.
        for (Camera.Size previewSize : parameters.getSupportedPreviewSizes()) {
            for (Camera.Size imageSize : parameters.getSupportedPictureSizes()) {
                if (previewSize.equals(imageSize)) {
                    return previewSize;
                }
            }
        }
        return parameters.getPreviewSize();
    }

    /**
     * Get the preferred mode of the supported modes, auto before macro. The
     * default mode is null, if no mode is available.
     *
     * @param parameters
     *         of the current camera, which got calculated
     * @return preferred supported focus mode of the camera
     */
    private String calcFocusMode(Camera.Parameters parameters) {
        String focusMode = null;
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        // Auto is checked after macro, so auto wins when both are supported.
        if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
            focusMode = Camera.Parameters.FOCUS_MODE_MACRO;
        }
        if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
        }
        return focusMode;
    }

    /**
     * The preview of the camera and the camera itself will be handled. Very
     * important to ensure that every opened instance get released. The camera
     * instance can't be created again, if it was not released correctly.
     */
    public synchronized void stop() {
        if (started) {
            // Focus cycles stop before the preview stops, and release comes last because the
            // camera is unusable afterwards.
            autoFocusManager.stop();
            camera.stopPreview();
            started = false;
        }
        // Also released when start was never called or failed, as the constructor opened it.
        camera.release();
    }

    /**
     * Capture a picture with the camera and uses the listener on success.
     */
    public void takePicture(final boolean isFrontCamera) {
        if (started) {
            // No focus request may reach the camera while it takes the picture.
            autoFocusManager.stop();
            // Shutter and raw callbacks are null; only the JPEG data is used.
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Allows the system to purge the decoded pixel memory under memory pressure.
                    options.inPurgeable = true;
                    listener.onBitmapImageTaken(
                            BitmapFactory.decodeByteArray(
                                    data, 0, data.length, options),
                            isFrontCamera);
                }
            });
        }
    }
}
