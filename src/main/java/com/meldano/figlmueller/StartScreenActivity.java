/*
 * Full-screen start screen that wires four views of its layout to actions: opening the camera
 * screen with a fade transition, showing the about dialog, and opening two external pages through
 * ACTION_VIEW intents. The listeners are final fields created with the activity, so onCreate only
 * attaches them once setContentView has inflated the views.
 */
package com.meldano.figlmueller;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

public class StartScreenActivity extends Activity {

	private final View.OnClickListener takePictureListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		
			Intent intent = new Intent(StartScreenActivity.this, TakePictureActivity.class);
			StartScreenActivity.this.startActivity(intent);
			// Called right after startActivity so the new screen enters with the fade animation
			// while this one plays hold.
			StartScreenActivity.this.overridePendingTransition(R.anim.fade, R.anim.hold);
		}
	};
	
	private final View.OnClickListener aboutUsListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			new AboutUsDialog(StartScreenActivity.this).show();
		}
	};
	
	private final View.OnClickListener facebookListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("fb://page/000000000000"));
			
			// If the Facebook app is installed, this line will make the
			// subsequent call to startActivity() launch the app. Otherwise,
			// the web version of Facebook will be launched.
			List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			// When no installed activity can handle the app-specific page URI, the same intent is
			// retargeted to the https page, which a browser can open.
			if (list.size() == 0) {
				intent.setData(Uri.parse("https://www.facebook.com/example-restaurant"));
			}
			startActivity(intent);
		}
	};
	
	private final View.OnClickListener tripadvisorListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
				   Uri.parse("http://www.tripadvisor.com/Restaurant_Review-Example-Restaurant.html"));
			startActivity(intent);
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Title removal has to be requested before setContentView; the platform rejects it
		// afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The layout must provide views with ids about, take_picture, fb and ta.
		setContentView(R.layout.start_screen);
		
		findViewById(R.id.about).setOnClickListener(aboutUsListener);
		findViewById(R.id.take_picture).setOnClickListener(takePictureListener);
		findViewById(R.id.fb).setOnClickListener(facebookListener);
		findViewById(R.id.ta).setOnClickListener(tripadvisorListener);
	}

}
