/*
 * Drives ShareFaceChanger under Robolectric: the save toast and banner on open, share buttons that
 * send Utils.uri to one installed app or to a chooser, back and home navigation, interstitial
 * pacing through Utils.total_click, and the grid of other apps. The grid comes from a local
 * CatalogServer whose address each test puts into the "catalogue.url" system property before the
 * screen opens. Its request and logo downloads run off the main thread, so tests that inspect the
 * grid call settle() after open(). Installed apps and browsers are faked by registering activities
 * and intent filters with the shadow package manager.
 */
package com.talravel.cutpastephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import appcatalog.CatalogServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Static so one server on one port serves every test of the class; it is created on the first
     * setUp and left running.
     */
    private static CatalogServer catalog;
    private ShareFaceChanger activity;

    @Before
    public void setUp() throws Exception {
        if (catalog == null) catalog = new CatalogServer();
        // The URL ends at "package_name=", so whatever the screen appends becomes the non-empty
        // package_name value the server requires before it answers with success "1".
        System.setProperty("catalogue.url", catalog.address() + CatalogServer.PATH + "?package_name=");
        // The share intents attach this URI as their stream extra.
        Utils.uri = Uri.parse("file:///sdcard/cut.png");
        Utils.total_click = 0;
    }

    private void open() {
        activity = Robolectric.buildActivity(ShareFaceChanger.class).setup().get();
    }

    /** Lets the catalogue, its logos and the main looper answer. */
    private void settle() throws InterruptedException {
        // Thirty rounds of 50 ms real sleep plus 250 ms of looper time give about 1.5 s for
        // network threads to answer and 7.5 s of main-looper time for the posted results to run.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private void noNetwork() {
        // A null active network makes the device look offline to the screen.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void openToastsSavedAndShowsTheBanner() {
        open();
        assertEquals("Save Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.lv_adview.getVisibility());
        // The banner stub shows the word "Ad" once its load has been called.
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
    }

    @Test
    public void sharesStraightToAnInstalledApp() throws Exception {
        ComponentName twitter = new ComponentName("com.twitter.android", "com.twitter.android.ComposerActivity");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(twitter);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        pm.addIntentFilterForActivity(twitter, filter);
        open();
        activity.img_twitter.performClick();
        Intent sent = started();
        // The share goes to that component directly, with no chooser in between.
        assertEquals(twitter, sent.getComponent());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(Utils.uri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Share With Twitter", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sayWhenTheAppIsNotInstalled() {
        open();
        activity.img_fb.performClick();
        // Nothing handles Facebook's share here, so no intent is recorded and only the toast
        // appears.
        assertNull(started());
        assertEquals("Facebook is not installed...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreSharesTheImageWithAnyApp() {
        open();
        activity.img_more.performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share image using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/*", sent.getType());
        assertEquals(Utils.uri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // The text carries this app's store id taken from Utils.package_name.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + Utils.package_name));
        // With no saved URI, a second tap must start nothing and toast instead.
        Utils.uri = null;
        activity.img_more.performClick();
        assertNull(started());
        assertEquals("Image Not Loaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backFinishesWithItsAnimation() {
        open();
        activity.img_back.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.pull_in_right, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        // Only the enter animation is recorded for back; the exit one is just loaded to prove the
        // resource exists.
        assertNotNull(AnimationUtils.loadAnimation(activity, R.anim.push_out_left));
    }

    @Test
    public void homeOpensMainActivityAsANewTask() {
        open();
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.img_home.performClick();
        Intent home = started();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags checks each is set and ignores any other flags.
        assertEquals(flags, home.getFlags() & flags);
        assertEquals(R.anim.slid_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
        assertNotNull(AnimationUtils.loadAnimation(activity, R.anim.slid_in));
        // Building MainActivity from the intent shows it opens from it.
        Robolectric.buildActivity(MainActivity.class, home).setup();
    }

    @Test
    public void everyFifthClickOfTheAppShowsAnInterstitial() {
        Utils.bmp = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        Rotate_Image_Activity rotate = Robolectric.buildActivity(Rotate_Image_Activity.class).setup().get();
        // Four turns on the Rotate screen count toward the shared total without showing an ad.
        for (int i = 0; i < 4; i++) rotate.iv_rotate_right.performClick();
        assertEquals(4, Utils.total_click);
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        open();
        // The fifth click, on another screen, shows the interstitial and resets the count to 0, so
        // pacing spans screens through Utils.
        activity.img_fb.performClick();
        assertEquals(0, Utils.total_click);
        assertEquals("Ad Load", ShadowLog.getLogsForTag("").get(0).msg);
        assertEquals("shown", ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
    }

    @Test
    public void catalogueFillsAThreeColumnGridOfRoundLogos() throws Exception {
        open();
        settle();
        // The grid has three columns.
        assertEquals(3, ((GridLayoutManager) activity.recyclerview.getLayoutManager()).getSpanCount());
        // Four apps are expected from the served catalogue; names are compared as a set because
        // the server shuffles their order.
        assertEquals(4, activity.recyclerview.getAdapter().getItemCount());
        Set<String> names = new HashSet<>();
        // Only cells laid out as children are checked.
        for (int i = 0; i < activity.recyclerview.getChildCount(); i++) {
            View cell = activity.recyclerview.getChildAt(i);
            names.add(((TextView) cell.findViewById(R.id.tv_appname)).getText().toString());
            Bitmap logo = ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.iv_app)).getDrawable()).getBitmap();
            // A square logo with a transparent corner and an opaque centre is what CircleTransform
            // produces.
            assertEquals(logo.getWidth(), logo.getHeight());
            assertEquals(0, logo.getPixel(0, 0) >>> 24);
            assertEquals(255, logo.getPixel(logo.getWidth() / 2, logo.getHeight() / 2) >>> 24);
        }
        assertEquals(Set.of("Photo Collage", "Photo Frames", "Photo Stickers", "Blur Photo"), names);
    }

    @Test
    public void tappingAnAppOpensItsStorePage() throws Exception {
        open();
        settle();
        // ourApps.get(1) is read in the adapter's order, matching the second cell.
        activity.recyclerview.getChildAt(1).performClick();
        String id = "details?id=" + activity.ourApps.get(1).getPackage_name();
        assertEquals("market://" + id, started().getDataString());
        // With no store app, the web page opens instead.
        ComponentName browser = new ComponentName("org.browser", "org.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("https");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        // From here a start fails when nothing handles the intent, so the market link cannot open
        // and the screen must fall back to the https store page that the registered browser
        // handles.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.recyclerview.getChildAt(1).performClick();
        assertEquals("https://play.google.com/store/apps/" + id, started().getDataString());
    }

    @Test
    public void withoutNetworkNoGridAndNoBanner() throws Exception {
        noNetwork();
        open();
        settle();
        // Offline, the screen sets no adapter and hides the banner.
        assertNull(activity.recyclerview.getAdapter());
        assertEquals(View.GONE, activity.lv_adview.getVisibility());
    }

    @Test
    public void replyWithoutSuccessLeavesNoGrid() throws Exception {
        // With the query named "package", the server replies success "0"; the screen logs that raw
        // reply under "fb response" and builds no grid.
        System.setProperty("catalogue.url", catalog.address() + CatalogServer.PATH + "?package=");
        open();
        settle();
        assertTrue(ShadowLog.getLogsForTag("fb response").stream().anyMatch(log -> log.msg.equals("{\"success\":\"0\"}")));
        assertNull(activity.recyclerview.getAdapter());
    }
}
