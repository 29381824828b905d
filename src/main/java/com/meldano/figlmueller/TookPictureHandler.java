/*
 * Turns a captured photo into two composite PNGs on external storage, then opens the share screen.
 * For each output the photo is scaled so its shorter side matches the face slot, turned to
 * portrait if landscape (flipped for the front camera on newer API levels), cropped to a
 * vertically centred square, desaturated, drawn into the face slot of a blank ARGB canvas, and
 * covered by a frame drawable spanning the whole canvas. Intermediate bitmaps are recycled once
 * the next step has its copy; the original is recycled after both outputs are written.
 */
package com.meldano.figlmueller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;

import com.meldano.figlmueller.takepicture.BitmapImageTakenListener;

import java.io.File;
import java.io.FileOutputStream;

public class TookPictureHandler implements BitmapImageTakenListener {

    private final TakePictureActivity activity;
    private final boolean debug = false;

    TookPictureHandler(TakePictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapImageTaken(Bitmap original, boolean frontCameraUsed) {
        if (original == null) {
            // Nothing could be decoded: the camera screen closes and no share screen opens.
            activity.finish();
            return;
        }
    	// Main image: a 190-pixel square slot from (340,34) to (530,224) inside a 640x640 canvas.
    	Rect faceRect = new Rect(FACE_X_POS, FACE_Y_POS, FACE_X_POS + FACE_SIZE, FACE_Y_POS + FACE_SIZE);
        Rect imageRect = new Rect(0, 0, SIZE_OF_IMAGE, SIZE_OF_IMAGE);
        
        createFinalImage(original, frontCameraUsed, faceRect, R.drawable.waiter_took, imageRect, "figlmueller-final.png"); 
 

    	// Share image: a 148x148 slot from (275,76) inside a 720x540 canvas, so the photo is
    	// scaled to 148 pixels here.
    	Rect shareFaceRect = new Rect(275,76,423,224);
        Rect shareImageRect = new Rect(0, 0, 720, 540);
    	
        createFinalImage(original, frontCameraUsed, shareFaceRect, R.drawable.share_pic, shareImageRect, "figlmueller-share.png");

        // Recycled only here because both createFinalImage calls read from it.
        original.recycle();
        original = null;
        System.gc();
        
        showSharePictureActivity();
    }

	private void createFinalImage(Bitmap original,
			boolean frontCameraUsed, Rect faceRect, int finalImageId, Rect imageRect, String imageName) {
		Bitmap croppedBitmap = grayscaleAndResize(original, frontCameraUsed, faceRect.width());
		
		Bitmap workingBitmap = Bitmap.createBitmap(imageRect.width(), imageRect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(workingBitmap);
		Drawable waiter = new BitmapDrawable(activity.getResources(), BitmapFactory.decodeResource(activity.getResources(), finalImageId));
		Drawable picture = new BitmapDrawable(activity.getResources(), croppedBitmap);
		// The photo is drawn first and the frame over it, so the photo only shows where the frame
		// drawable is transparent.
		picture.setBounds(faceRect);
		picture.draw(canvas);
		waiter.setBounds(imageRect);
		waiter.draw(canvas);
		croppedBitmap.recycle();
		croppedBitmap = null;
        // Files go to the root of external storage and replace any earlier file of the same name;
        // a write failure is only printed, and the share screen still opens.
        try {
            FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), imageName));
            workingBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        workingBitmap.recycle();
        workingBitmap = null;
        System.gc();
	}

    private Bitmap grayscaleAndResize(Bitmap imgToScale, boolean frontCameraUsed, int size) {
        debugImage(imgToScale, "orig");

        // 1. scale the image so that the shortest side is as large as the requested size

        Bitmap scaledWorkingBitmap = scaleAndRotateImage(imgToScale, frontCameraUsed, size);

        debugImage(scaledWorkingBitmap, "0");

        // 2. cut a square out of the scaled image with our desired output size
        int heightOffset = (int) (scaledWorkingBitmap.getHeight() / 2f - (scaledWorkingBitmap.getWidth() / 2f));
        Bitmap croppedBitmap = Bitmap.createBitmap(scaledWorkingBitmap, 0, heightOffset, scaledWorkingBitmap.getWidth(), scaledWorkingBitmap.getWidth());
        scaledWorkingBitmap.recycle();
        scaledWorkingBitmap = null;

        debugImage(croppedBitmap, "1");

        // 3. convert image to grayscale
        Bitmap gray = toGrayscale(croppedBitmap);
        croppedBitmap.recycle();
        croppedBitmap = null;

        debugImage(gray, "2");

        return gray;
    }

    private Bitmap scaleAndRotateImage(Bitmap imgToScale, boolean frontCameraUsed, int size) {
        int height = imgToScale.getHeight();
        int width = imgToScale.getWidth();
        Bitmap workingBitmap;
        if (width > height) {
            // image is LANDSCAPE
            float scaleFactor = size / (float) height;
            int newWidth = (int) (width * scaleFactor);
            workingBitmap = Bitmap.createScaledBitmap(imgToScale, newWidth, size, true);
	
            Matrix matrix = new Matrix();

    		// A quarter turn clockwise makes the landscape frame portrait, with width equal to
    		// size.
    		matrix.preRotate(90);

            // For the front camera above HONEYCOMB_MR2 the 90-degree matrix is discarded; the new
            // one rotates 270 degrees and then negates x, a horizontal flip. Front shots on older
            // levels keep the plain 90-degree turn.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2 && frontCameraUsed) {
                matrix = new Matrix();
                Matrix matrixMirrorY = new Matrix();
                float[] mirrorY = {-1, 0, 0, 0, 1, 0, 0, 0, 1};
                matrixMirrorY.setValues(mirrorY);
                matrix.postConcat(matrixMirrorY);
                // rotate 270 degree (90 counterclockwise)
                matrix.preRotate(270);
            }

            // createBitmap with a matrix shifts the mapped result back to positive coordinates, so
            // the negated x does not move pixels off the bitmap.
            Bitmap rotatedBitmap = Bitmap.createBitmap(workingBitmap, 0, 0, workingBitmap.getWidth(), workingBitmap.getHeight(), matrix, true);

            workingBitmap.recycle();
            workingBitmap = rotatedBitmap;
        }
        else {
            // image is PORTRAIT
            float scaleFactor = size / (float) width;
            int newHeight = (int) (height * scaleFactor);
            workingBitmap = Bitmap.createScaledBitmap(imgToScale, size, newHeight, true);
        }
        return workingBitmap;
    }

    // debug hook; produces no output
    private void debugImage(Bitmap workingBitmap, String suffix) {
    }

    private Bitmap toGrayscale(Bitmap bmpOriginal) {
        // RGB_565 has no alpha channel and uses half the memory of ARGB_8888.
        Bitmap bmpGrayscale = Bitmap.createBitmap(bmpOriginal.getWidth(), bmpOriginal
                .getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }

    private void showSharePictureActivity() {
        Intent intent = new Intent(activity, SharePictureActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade, R.anim.hold);
        // Finishing the camera screen keeps it off the back stack behind the share screen.
        activity.finish();
    }
    
    private static final int SIZE_OF_IMAGE = 640;
    private static final int FACE_SIZE = 190;
    private static final int FACE_X_POS = 340;
    private static final int FACE_Y_POS = 34;
}
