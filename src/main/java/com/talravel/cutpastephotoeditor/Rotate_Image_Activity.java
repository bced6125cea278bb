/*
 * Lets the user turn the bitmap held in Utils.bmp by quarter turns, then either go on to
 * CuttedActivity or close the screen. onCreate binds the views, shows the bitmap, sets up a banner
 * ad when a network is up, and wires four buttons. Each button first raises the shared
 * Utils.total_click counter and calls loadAds, which requests an interstitial on the fifth click;
 * the ad listener then shows that ad as soon as it loads. Rotations replace Utils.bmp itself, so
 * any later screen that reads Utils.bmp gets the rotated image.
 */
package com.talravel.cutpastephotoeditor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Rotate_Image_Activity extends AppCompatActivity {
    ImageView iv;
    LinearLayout iv_rotate_right, iv_rotate_left, iv_rotate_save, iv_rotate_cancel;
    LinearLayout lv_adview;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rotate_images);

        iv = (ImageView) findViewById(R.id.iv_rotate_bitmap);
        iv_rotate_right = (LinearLayout) findViewById(R.id.iv_rotate_right);
        iv_rotate_left = (LinearLayout) findViewById(R.id.iv_rotate_left);
        iv_rotate_save = (LinearLayout) findViewById(R.id.iv_rotate_save);
        iv_rotate_cancel = (LinearLayout) findViewById(R.id.iv_rotate_cancel);

        lv_adview = (LinearLayout) findViewById(R.id.lv_adview);
        //<!-- Admob Banner-->
        if (isNetworkAvailable()) {
            lv_adview.setVisibility(View.VISIBLE);
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
            mAdView.loadAd(adRequest);
        }

        //------- Ad mob intersitial
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id));

        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                Log.e("", "Ad Load");
                // Because the ad is shown from onAdLoaded, each request made by loadAds ends in a
                // display as soon as the ad arrives.
                displayInterstitial();
            }

            public void onAdFailedToLoad(int errorCode) {
                Log.e("", "Ad fail");
            }
        });

        try {
            if (Utils.bmp != null) {
                iv.setImageBitmap(Utils.bmp);
            } else {
                Toast.makeText(getApplicationContext(), "Image Not Loaded", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.i("Exception", e.getMessage().toString());
        }

        iv_rotate_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View show) {
                // The counter lives in Utils, so clicks on every screen that uses it count toward
                // the same threshold.
                Utils.total_click++;
                loadAds();
                // The click is counted even when there is no bitmap to rotate.
                if (Utils.bmp == null) return;
                Matrix mat = new Matrix();
                mat.postRotate(90);
                // createBitmap with the rotation matrix returns a new bitmap with width and height
                // swapped, so 400x300 becomes 300x400, and the last argument turns on filtering.
                // Assigning the result back to Utils.bmp makes the next click rotate the latest
                // result.
                Utils.bmp = Bitmap.createBitmap(Utils.bmp, 0, 0, Utils.bmp.getWidth(), Utils.bmp.getHeight(), mat, true);
                iv.setImageBitmap(Utils.bmp);
            }
        });


        iv_rotate_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View show) {
                Utils.total_click++;
                loadAds();
                if (Utils.bmp == null) return;
                Matrix mat = new Matrix();
                // The negative angle turns the other way, so one left click undoes one right
                // click.
                mat.postRotate(-90);
                Utils.bmp = Bitmap.createBitmap(Utils.bmp, 0, 0, Utils.bmp.getWidth(), Utils.bmp.getHeight(), mat, true);
                iv.setImageBitmap(Utils.bmp);
            }
        });

        iv_rotate_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View show) {
                Utils.total_click++;
                loadAds();
                // Nothing is written here because Utils.bmp already holds the rotated image.
                // finish removes this screen, so going back from the next screen skips it.
                Intent i = new Intent(Rotate_Image_Activity.this, CuttedActivity.class);
                startActivity(i);
                finish();
            }
        });


        iv_rotate_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View show) {
                Utils.total_click++;
                loadAds();
                // Rotations already applied stay in Utils.bmp after this screen closes.
                finish();
            }
        });
    }



    public void displayInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    // Requests an interstitial on every fifth click
    protected void loadAds(){
        // The test is for equality, so it fires on the click that makes the count exactly five,
        // and the reset starts the next round at zero.
        if (Utils.total_click == 5) {
            Utils.total_click = 0;

            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
