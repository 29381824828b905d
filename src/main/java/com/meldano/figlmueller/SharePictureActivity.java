/*
 * Shows the final picture full screen and offers two buttons. Retake reopens the camera screen
 * with a fade and finishes this one. Share hands the share picture to a system chooser. Both files
 * are found by fixed names in the root of external storage, so the code that writes them must use
 * the same names. If the final picture is missing or cannot be decoded, decodeFile gives null and
 * the image view stays empty.
 */
package com.meldano.figlmueller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the final picture that TookPictureHandler wrote, and either goes back to the camera or
 * shares the share picture.
 */
public class SharePictureActivity extends Activity {

	private final View.OnClickListener retakeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SharePictureActivity.this, TakePictureActivity.class);
			SharePictureActivity.this.startActivity(intent);
			SharePictureActivity.this.overridePendingTransition(R.anim.fade, R.anim.hold);
			// Finishing keeps this screen out of the back stack, so Back from the new camera
			// screen does not come back to an old picture.
			SharePictureActivity.this.finish();
		}
	};

	private final View.OnClickListener shareListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/png");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(
					new File(Environment.getExternalStorageDirectory(), "figlmueller-share.png")));
			startActivity(Intent.createChooser(intent, getString(R.string.share_share)));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView; once the content is set, requesting a window
		// feature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.share_picture);

		File finalPicture = new File(Environment.getExternalStorageDirectory(), "figlmueller-final.png");
		((ImageView) findViewById(R.id.share_picture_image)).setImageBitmap(
				BitmapFactory.decodeFile(finalPicture.getPath()));
		findViewById(R.id.share_picture_retake).setOnClickListener(retakeListener);
		findViewById(R.id.share_picture_share).setOnClickListener(shareListener);
	}

}
