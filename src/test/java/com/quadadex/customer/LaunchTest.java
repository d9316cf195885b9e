/*
 * Checks that the app starts under its own CustomerApplication and that the package's launcher
 * intent resolves to WelcomeActivity. It then builds that activity, lays its window out at exactly
 * 720x1280 pixels, and draws it into a bitmap saved as a PNG. Last, it asserts that the screen's
 * texts include the register-with-receipt label.
 */
package com.quadadex.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The start: launches the app from its launcher entry (CustomerApplication, then the launcher activity) against the
 * backend stand-in, prints the texts the screen shows and saves a picture of it to target/launcher.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest extends AppTest {

    @Test
    public void launcherOpensWelcomeScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof CustomerApplication);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher intent only names a class, so it is loaded by name for Robolectric to
        // build; asSubclass throws ClassCastException if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(WelcomeActivity.class, launcher);

        // The same launch intent is passed in, so the activity gets what a tap on the launcher
        // icon would give it; setup runs it through to resumed, so its views exist before drawing.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        View screen = activity.getWindow().getDecorView();
        // Exact measure specs force the decor view to 720x1280 whatever screen is emulated;
        // without measure and layout the view would have no size and draw nothing.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // FileOutputStream throws FileNotFoundException when the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            // For PNG the quality argument is ignored, since the format is lossless.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> shown = texts(screen);
        System.out.println("The launcher shows: " + shown);
        // The label is resolved through the activity, so it matches whatever locale the resources
        // use.
        assertTrue(shown.contains(activity.getString(R.string.register_with_receipt)));
    }
}
