/*
 * Drives Rotate_Image_Activity under Robolectric against the static Utils.bmp, which setUp fills
 * with a 400x300 blue bitmap carrying a red 10x10 marker in its top-left corner. Each test opens
 * the screen, clicks its buttons, then checks where the marker ended up, that the image view shows
 * the very bitmap Utils.bmp now holds, and whether another screen was started or the activity is
 * finishing. Utils is static and shared across tests and screens, so setUp resets both the bitmap
 * and the click count before every test.
 */
package com.talravel.cutpastephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RotateTest {
    private Rotate_Image_Activity activity;

    @Before
    public void setUp() {
        // 400x300 blue, with a red 10x10 marker in the top-left corner.
        Utils.bmp = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Utils.bmp.eraseColor(Color.BLUE);
        for (int x = 0; x < 10; x++) for (int y = 0; y < 10; y++) Utils.bmp.setPixel(x, y, Color.RED);
        // total_click paces the interstitial ads across screens, and every click here adds to it,
        // so it is reset to keep counts from earlier tests out.
        Utils.total_click = 0;
    }

    private void open() {
        activity = Robolectric.buildActivity(Rotate_Image_Activity.class).setup().get();
    }

    /**
     * A clockwise turn of a W x H image moves pixel (x, y) to (H-1-y, x), so the marker pixel (4,
     * 4) of 400x300 lands at (295, 4). A counter-clockwise turn moves it to (y, W-1-x), which is
     * (4, 395).
     */
    private void assertTurned(int width, int height, int markerX, int markerY) {
        assertEquals(width, Utils.bmp.getWidth());
        assertEquals(height, Utils.bmp.getHeight());
        assertEquals(Color.RED, Utils.bmp.getPixel(markerX, markerY));
        // The point mirrored through the centre must still be blue, so a flipped or unturned image
        // fails even when its size happens to match.
        assertEquals(Color.BLUE, Utils.bmp.getPixel(width - 1 - markerX, height - 1 - markerY));
        // The view must show the same object Utils.bmp holds, not an older bitmap or a copy.
        assertSame(Utils.bmp, ((BitmapDrawable) activity.iv.getDrawable()).getBitmap());
    }

    @Test
    public void openShowsTheSharedBitmap() {
        Bitmap shown = Utils.bmp;
        open();
        assertSame(shown, ((BitmapDrawable) activity.iv.getDrawable()).getBitmap());
    }

    @Test
    public void openWithoutBitmapToastsAndStaysEmpty() {
        Utils.bmp = null;
        open();
        assertEquals("Image Not Loaded", ShadowToast.getTextOfLatestToast());
        assertNull(((ImageView) activity.findViewById(R.id.iv_rotate_bitmap)).getDrawable());
        // With no bitmap, both turns must do nothing rather than throw, and Utils.bmp stays null.
        activity.iv_rotate_right.performClick();
        activity.iv_rotate_left.performClick();
        assertNull(Utils.bmp);
    }

    @Test
    public void rightTurnsClockwise() {
        open();
        activity.iv_rotate_right.performClick();
        assertTurned(300, 400, 295, 4);
    }

    @Test
    public void leftTurnsCounterClockwiseAndUndoesRight() {
        open();
        activity.iv_rotate_left.performClick();
        assertTurned(300, 400, 4, 395);
        // Left then two rights is one net right turn, so the marker returns to (295, 4); one more
        // left restores 400x300 with the marker at (4, 4).
        activity.iv_rotate_right.performClick();
        activity.iv_rotate_right.performClick();
        assertTurned(300, 400, 295, 4);
        activity.iv_rotate_left.performClick();
        assertTurned(400, 300, 4, 4);
    }

    @Test
    public void saveOpensCuttedActivityAndFinishes() {
        open();
        // Makes a start fail when the target activity is not declared in the manifest.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.iv_rotate_save.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CuttedActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Building CuttedActivity from the recorded intent shows the target really opens.
        Robolectric.buildActivity(CuttedActivity.class, started).setup();
    }

    @Test
    public void cancelFinishesAndKeepsTheTurns() {
        open();
        activity.iv_rotate_right.performClick();
        activity.iv_rotate_cancel.performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Width 300 shows the right turn stays in Utils.bmp after cancel.
        assertEquals(300, Utils.bmp.getWidth());
    }
}
