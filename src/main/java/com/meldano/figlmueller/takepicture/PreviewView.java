/*
 * Lays out a single SurfaceView child so it keeps the camera preview's aspect ratio.
 * updatePreviewSize stores the preview size with width and height swapped and asks for a new
 * layout. onLayout then fits the largest rectangle of that shape inside this view and centres it,
 * which leaves bars on two sides.
 */
package com.meldano.figlmueller.takepicture;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * Holds the SurfaceView of the camera preview and lays it out at the preview's shape, turned 90
 * degrees like the preview itself, scaled to fit this view without stretching.
 */
public class PreviewView extends ViewGroup {

    private final SurfaceView surface;
    private int previewWidth;
    private int previewHeight;

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new SurfaceView(context);
        addView(surface);
    }

    public SurfaceView getSurface() {
        return surface;
    }

    public void updatePreviewSize(Camera.Size previewSize) {
        // The preview is turned 90 degrees, so its height runs across the screen.
        previewWidth = previewSize.height;
        previewHeight = previewSize.width;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int surfaceWidth = width;
        int surfaceHeight = height;
        // Until the preview size is known the surface fills the view.
        if (previewWidth > 0 && previewHeight > 0) {
            // Cross-multiplying compares the two aspect ratios without floating point. For
            // example, take a 1080x1920 view and a 640x480 preview (stored as 480 wide, 640 high).
            // Then 1080*640 = 691200 is not more than 1920*480 = 921600, so the surface keeps the
            // full width. Its height becomes 1080*640/480 = 1440, centred at y = (1920-1440)/2 =
            // 240. Integer division rounds down.
            if (width * previewHeight > height * previewWidth) {
                surfaceWidth = height * previewWidth / previewHeight;
            } else {
                surfaceHeight = width * previewHeight / previewWidth;
            }
        }
        surface.measure(MeasureSpec.makeMeasureSpec(surfaceWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(surfaceHeight, MeasureSpec.EXACTLY));
        int x = (width - surfaceWidth) / 2;
        int y = (height - surfaceHeight) / 2;
        surface.layout(x, y, x + surfaceWidth, y + surfaceHeight);
    }
}
