/*
 * Renders the start screen to a PNG file. It takes the launcher activity from the package
 * manager's launch intent rather than naming a class, so the picture follows whatever activity the
 * manifest marks for the launcher. NATIVE graphics mode makes draw() put real pixels into the
 * bitmap.
 */
package com.meldano.figlmueller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: starts the app in its host, Robolectric, as the launcher does, and draws
 * what the start screen shows into target/start-screen.png. Kept out of the test run; run it with
 * mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Class.forName throws if the launch intent's component names a class that is not on the
        // test classpath.
        Class<? extends Activity> launcherActivity =
                (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        View screen = Robolectric.buildActivity(launcherActivity, launcher).setup().get()
                .getWindow().getDecorView();
        // The decor view needs a size from the layout that setup() triggers; a width or height of
        // zero makes createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative, so it resolves against the working directory of the run.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start screen drawn into target/start-screen.png");
    }
}
