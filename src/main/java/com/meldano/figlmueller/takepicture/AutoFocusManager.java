package com.meldano.figlmueller.takepicture;

import android.hardware.Camera;
import android.os.Handler;

/**
 * Automatically refocus camera for preview mode.
 */
final class AutoFocusManager implements Camera.AutoFocusCallback {

    /**
     * The pause in ms between the end of one focus cycle and the next request.
     */
    private static final long INTERVAL = 1500L;

    private final Camera camera;
    private final Handler handler;
    private final boolean useAutoFocus;

    /**
     * Creates a new AutoFocusManager based on the camera.
     *
     * @param camera where the focus will be set
     */
    AutoFocusManager(Camera camera) {
        this.camera = camera;
        this.handler = new Handler();
        String currentMode = camera.getParameters().getFocusMode();
        // The mode is read once here, so the manager is made after the focus mode is set.
        this.useAutoFocus = Camera.Parameters.FOCUS_MODE_AUTO.equals(currentMode) ||
                Camera.Parameters.FOCUS_MODE_MACRO.equals(currentMode);
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera theCamera) {
        // Each finished cycle schedules the next, so focusing repeats until stop.
        requestAutoFocus(INTERVAL);
    }

    synchronized void start() {
        if (this.useAutoFocus) {
            requestAutoFocus(0L);
        }
    }

    synchronized void stop() {
        if (this.useAutoFocus) {
            this.camera.cancelAutoFocus();
        }
        // Also drops the request posted by the last onAutoFocus.
        this.handler.removeCallbacksAndMessages(null);
    }

    private synchronized void requestAutoFocus(long delay) {
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AutoFocusManager.this.camera.autoFocus(AutoFocusManager.this);
            }
        }, delay);
    }
}
