/*
 * Runs one screen of the app as a JUnit test under Robolectric so it can be tried by hand. System
 * properties pick the screen, default Rotate_Image_Activity, an image file to load as Utils.bmp
 * with its file URI as Utils.uri, and a comma-separated list of view id names to tap. After
 * opening and after each tap, report() advances time and prints new toasts, started intents, the
 * bitmap size and whether the screen is finishing. At the end the window is drawn into
 * target/<screen>.png and the catalogue server is stopped.
 */
package com.talravel.cutpastephotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import appcatalog.CatalogServer;

/**
 * The start: opens one screen under Robolectric by an explicit intent, with the catalogue stand-in
 * running and -Dimage as Utils.bmp / Utils.uri, taps the views named in -Dtaps in order, prints what
 * the screen did and writes target/SCREEN.png. See the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private Activity activity;
    /**
     * Count of toasts already seen, so report() prints a toast only when a new one appeared since
     * the last step.
     */
    private int toasts;

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        CatalogServer catalog = new CatalogServer();
        System.setProperty("catalogue.url", catalog.address() + CatalogServer.PATH + "?package_name=");
        // With no image, Utils keeps whatever bitmap and URI it already holds.
        String image = System.getProperty("image", "");
        if (!image.isEmpty()) {
            try (FileInputStream in = new FileInputStream(image)) {
                // BitmapFactory gives null for a file it cannot decode, which leaves the screen
                // with no bitmap.
                Utils.bmp = BitmapFactory.decodeStream(in);
            }
            Utils.uri = Uri.fromFile(new File(image).getAbsoluteFile());
        }
        String screen = System.getProperty("screen", "Rotate_Image_Activity");
        // The screen name is resolved in this class's package; an unknown name makes Class.forName
        // throw.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), getClass().getPackage().getName() + "." + screen);
        // Sends the app's log output to the console so it interleaves with the report.
        ShadowLog.stream = System.out;
        activity = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        report("open " + screen);
        // Splitting an empty string gives one empty element, which the next line skips.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty()) continue;
            // Each tap must name an id present on the current screen, or findViewById gives null.
            View view = activity.findViewById(activity.getResources().getIdentifier(tap, "id", activity.getPackageName()));
            // A finger's tap lands on the nearest clickable view under it.
            while (!view.isClickable()) view = (View) view.getParent();
            view.performClick();
            report("tap " + tap);
        }
        View root = activity.getWindow().getDecorView();
        // The decor view has been laid out by setup, so its size is the window's.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/" + screen + ".png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/" + screen + ".png");
        catalog.stop();
    }

    /** Lets the main looper and the network run a while, then prints what the screen did. */
    private void report(String step) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        System.out.println("== " + step);
        // Only the latest toast text is printed, even if several appeared in one step.
        if (ShadowToast.shownToastCount() > toasts) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
        // Drains every intent started since the last step.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // A chooser is unwrapped so the intent it carries is printed.
            if (started.hasExtra(Intent.EXTRA_INTENT)) {
                System.out.println("chooser: " + started.getStringExtra(Intent.EXTRA_TITLE));
                started = started.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            // Flags print in hex, for example NEW_TASK with CLEAR_TASK as 0x10008000.
            System.out.println("started: " + started.getAction() + " " + started.getComponent() + " type=" + started.getType()
                    + " data=" + started.getDataString() + " stream=" + started.getParcelableExtra(Intent.EXTRA_STREAM)
                    + " flags=0x" + Integer.toHexString(started.getFlags()));
        }
        // The size shows whether turns changed the shared bitmap.
        if (Utils.bmp != null) System.out.println("Utils.bmp: " + Utils.bmp.getWidth() + "x" + Utils.bmp.getHeight());
        System.out.println("finished: " + activity.isFinishing());
    }
}
