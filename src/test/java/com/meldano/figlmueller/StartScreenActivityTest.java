/*
 * Checks the start screen under Robolectric. Each test gets a freshly created, started and resumed
 * activity. Buttons are clicked through their views, and the outcome is read from the intents the
 * activity started, the dialog it showed, or the package manager shadow.
 */
package com.meldano.figlmueller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartScreenActivityTest {

    private StartScreenActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so two clicks in one test
     * each see their own intent. It returns null if the click started nothing.
     */
    private Intent click(int buttonId) {
        activity.findViewById(buttonId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startScreenIsFullScreenInTheAssetFont() {
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // assertSame requires FiglmuellerFont.typeface to hand back one shared instance on every
        // call, not a new Typeface each time.
        assertSame(FiglmuellerFont.typeface(activity),
                ((TextView) activity.findViewById(R.id.startscreen_font1)).getTypeface());
        assertSame(FiglmuellerFont.typeface(activity),
                ((TextView) activity.findViewById(R.id.about)).getTypeface());
    }

    @Test
    public void takePictureOpensTheCameraScreen() {
        assertEquals(TakePictureActivity.class.getName(),
                click(R.id.take_picture).getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheBundledPageUntilOk() throws Exception {
        activity.findViewById(R.id.about).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        WebView webView = (WebView) dialog.findViewById(R.id.DialogWebView);
        assertEquals("file:///android_asset/about.html", shadowOf(webView).getLastLoadedUrl());
        // Opening the asset throws IOException if about.html is not bundled. The URL check above
        // cannot catch that, because the WebView shadow only records the URL.
        activity.getAssets().open("about.html").close();

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dismissal is handled through the main looper; idling runs it before isShowing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void facebookViewsTheAppWhenInstalledElseTheWebPage() {
        assertEquals("https", click(R.id.fb).getData().getScheme());

        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.facebook";
        app.activityInfo.name = "PageActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000")), app);
        Intent intent = click(R.id.fb);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("fb://page/000000000000", intent.getDataString());
    }

    @Test
    public void tripAdvisorViewsItsPage() {
        Intent intent = click(R.id.ta);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("www.tripadvisor.com", intent.getData().getHost());
    }

    @Test
    public void everyREntryNamesItsResource() throws Exception {
        Resources resources = activity.getResources();
        // R.class.getClasses() yields the nested R types such as id and layout. Each field's
        // number must resolve back to the same type and entry name, so numbers that disagree with
        // the packaged resources fail with the mismatched name in the message.
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                int id = field.getInt(null);
                assertEquals(type.getSimpleName() + "/" + field.getName(),
                        resources.getResourceTypeName(id) + "/" + resources.getResourceEntryName(id));
            }
        }
    }
}
