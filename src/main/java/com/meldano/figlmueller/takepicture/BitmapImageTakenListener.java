/*
 * Callback that receives each captured picture, decoded into a bitmap.
 */
package com.meldano.figlmueller.takepicture;

import android.graphics.Bitmap;

public interface BitmapImageTakenListener {

    /**
     * The bitmap is null when the picture data could not be decoded.
     */
    void onBitmapImageTaken(Bitmap bitmap, boolean isFrontCamera);
}
