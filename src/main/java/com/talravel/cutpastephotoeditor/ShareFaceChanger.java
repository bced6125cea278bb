/*
 * Shows share options for the saved image and a grid of other apps taken from an online catalogue.
 * onCreate wires three buttons that each target one installed app, a fourth that opens the system
 * chooser, and back and home navigation. Every button first raises Utils.total_click and calls
 * loadAds, which requests an interstitial on the fifth click; the listener shows that ad once it
 * loads. When a connection exists, getOurApps fetches the catalogue asynchronously, fills ourApps
 * and shuffles it, and only then attaches MyRecyclerViewAdapterMain, which reads ourApps directly
 * for both its rows and its store links. The image to share is always read from Utils.uri.
 */
package com.talravel.cutpastephotoeditor;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareFaceChanger  extends AppCompatActivity
{
    ImageView img_back, img_fb, img_home, img_twitter, img_instagram,img_more;
    /**
     * shareIntent, activity and componentName are shared by the three targeted share handlers, and
     * each click overwrites them before using them.
     */
    Intent shareIntent;
    ActivityInfo activity;
    ComponentName componentName;
    LinearLayout lv_adview;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    RecyclerView recyclerview;
    MyRecyclerViewAdapterMain mAdapter;
    LinearLayoutManager mLayoutManager;
    /**
     * Starts empty. getOurApps appends to it and the adapter indexes into it, so its order after
     * shuffling is the order of the grid.
     */
    ArrayList<OurApps> ourApps = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_xml);

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview_main_list);

        img_fb = (ImageView) findViewById(R.id.img_fb);
        img_back = (ImageView) findViewById(R.id.imgback_share);
        img_home = (ImageView) findViewById(R.id.imghome_share);
        img_twitter = (ImageView) findViewById(R.id.img_twitter);
        img_instagram = (ImageView) findViewById(R.id.img_instagram);
        img_more = (ImageView) findViewById(R.id.img_more);
        // This toast appears every time onCreate runs, including when the activity is recreated
        // after a configuration change.
        Toast.makeText(getApplicationContext(), "Save Successfully", Toast.LENGTH_LONG).show();


        // The catalogue is fetched only when online. Offline, the RecyclerView never gets an
        // adapter or a layout manager, so it shows nothing.
        if (isNetworkAvailable()){
            getOurApps();
        }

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
                // Showing the ad from onAdLoaded means each request made by loadAds is displayed
                // as soon as it arrives.
                displayInterstitial();
            }

            public void onAdFailedToLoad(int errorCode) {
                Log.e("", "Ad fail");
            }
        });



        img_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.total_click++;
                loadAds();
                // The package check only chooses between attempting the share and showing the
                // not-installed toast. The activity that receives the share is then picked from
                // queryIntentActivities.
                boolean isFacebookInstalled = isAppInstalled("com.facebook.katana");
                if (isFacebookInstalled) {
                    try {
                        shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("image/png/*");
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, Utils.app_name + "Try this awesome Cut Paste Photo Editor application Must Download and give good reviews. \n Try this awesome  Cut Paste Photo Editor application Must Download  \n " +
                                " https://play.google.com/store/apps/details?id=" + Utils.package_name);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, (String) v.getTag(R.string.app_name));
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Utils.uri);
                            // queryIntentActivities lists every activity that accepts this send
                            // intent. The first one whose class name contains the substring
                            // becomes the explicit component and is started, and break stops the
                            // loop there. If no activity matches, the loop ends with nothing
                            // started and no message shown.
                            for (final ResolveInfo app : v.getContext().getPackageManager().queryIntentActivities(shareIntent, 0)) {
                                    if (app.activityInfo.name.contains("facebook")) {
                                    activity = app.activityInfo;
                                    componentName = new ComponentName(activity.applicationInfo.packageName, activity.name);
                                    shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                    shareIntent.setComponent(componentName);
                                    Toast.makeText(getApplicationContext(), "Share With Facebook", Toast.LENGTH_SHORT).show();
                                    v.getContext().startActivity(shareIntent);
                                    break;
                                }
                            }
                    } catch (Exception e) {
                        // Any exception thrown while building or starting the intent ends in this
                        // toast instead of a crash.
                        Toast.makeText(getApplicationContext(), "Facebook share failed", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Facebook is not installed...", Toast.LENGTH_SHORT).show();
                }

            }
        });


        img_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.total_click++;
                loadAds();
                // Follows the same flow as the first share handler, with its own package and
                // class-name substring. Here the extra text puts a line break after
                // Utils.app_name.
                boolean isInstalled = isAppInstalled("com.twitter.android");
                if (isInstalled) {
                    try {
                        shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("image/png/*");
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, Utils.app_name + "\n Try this awesome Cut Paste Photo Editor application Must Download and give good reviews. \n Try this awesome  Cut Paste Photo Editor application Must Download  \n " +
                                " https://play.google.com/store/apps/details?id=" + Utils.package_name);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, (String) v.getTag(R.string.app_name));
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Utils.uri);
                        for (final ResolveInfo app : v.getContext().getPackageManager().queryIntentActivities(shareIntent, 0)) {

                            if (app.activityInfo.name.contains("twitter")) {
                                activity = app.activityInfo;
                                componentName = new ComponentName(activity.applicationInfo.packageName, activity.name);
                                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                shareIntent.setComponent(componentName);
                                Toast.makeText(getApplicationContext(), "Share With Twitter", Toast.LENGTH_SHORT).show();
                                v.getContext().startActivity(shareIntent);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Twitter share failed", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Twitter is not installed...", Toast.LENGTH_SHORT).show();
                }

            }
        });

        img_instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.total_click++;
                loadAds();
                // Follows the same flow again, with this handler's own package and class-name
                // substring. The first matching activity receives the image and the text.
                boolean isInstagramInstalled = isAppInstalled("com.instagram.android");
                if (isInstagramInstalled) {
                    try {
                        shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("image/png/*");
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, Utils.app_name + "\n Try this awesome Cut Paste Photo Editor application Must Download and give good reviews. \n Try this awesome  Cut Paste Photo Editor application Must Download  \n " +
                                " https://play.google.com/store/apps/details?id=" + Utils.package_name);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, (String) v.getTag(R.string.app_name));
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Utils.uri);
                        for (final ResolveInfo app : v.getContext().getPackageManager().queryIntentActivities(shareIntent, 0)) {

                            if (app.activityInfo.name.contains("instagram")) {
                                activity = app.activityInfo;
                                componentName = new ComponentName(activity.applicationInfo.packageName, activity.name);
                                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                shareIntent.setComponent(componentName);
                                Toast.makeText(getApplicationContext(), "Share With Instagram", Toast.LENGTH_SHORT).show();
                                v.getContext().startActivity(shareIntent);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Instagram share failed", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Instagram is not installed...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.total_click++;
                loadAds();
                try {
                    // Only this handler checks Utils.uri for null before sharing. The three
                    // targeted handlers put it into EXTRA_STREAM as it is.
                    if (Utils.uri != null) {
                        shareImg();
                    } else {
                        Toast.makeText(getApplicationContext(), "Image Not Loaded", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.i("Exception", e.getMessage().toString());
                }
            }
        });


        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.total_click++;
                loadAds();
                // finish returns to the screen below this one, and the override applies the slide
                // animation to that transition, so it must come right after finish.
                finish();
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

            }
        });


        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Utils.total_click++;
                loadAds();

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the current task, so MainActivity
                // becomes its only screen and going back from it does not return to the editing
                // screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.slid_in, R.anim.slid_out);




            }
        });

    }


    /**
     * Unlike the targeted handlers, this one lets the system chooser list every app that accepts
     * an image with text. A failure here is only logged.
     */
    private void shareImg() {
        try {
            Toast.makeText(this,"Share Image",Toast.LENGTH_SHORT).show();
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_TEXT, Utils.app_name + "\n Try this awesome Cut Paste Photo Editor application Must Download and give good reviews. \n" +
                    " https://play.google.com/store/apps/details?id=" + Utils.package_name);
            share.putExtra(Intent.EXTRA_STREAM, Utils.uri);
            // cIntent wraps share in a chooser titled "Share image using".
            Intent cIntent = Intent.createChooser(share, "Share image using");
            startActivity(cIntent);

        } catch (Exception e) {
            Log.i("Exception", e.getMessage().toString());
        }
    }


    /**
     * getPackageInfo throws when the package is absent. Any exception, not only that one, yields
     * false, and a successful lookup yields true.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (Exception e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Loads the catalogue for this package name and fills ourApps. It only sets up the grid when
     * the response reports success. The system property catalogue.url overrides the address.
     */
    private void getOurApps() {
        // The request runs asynchronously. getOurApps returns before any callback below runs, and
        // the handler receives the response already parsed as JSON.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        client.get(System.getProperty("catalogue.url", "http://appcatalog.example/apps/galleryworld_random.php?package_name=")+getPackageName(), new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("fb response", "" + response);
                if (response != null) {
                    try {
                        // getString throws JSONException when success is missing, and the catch
                        // below absorbs it. Any value other than the string 1 leaves both the list
                        // and the grid untouched.
                        if (response.getString("success").equals("1")) {
                            // The product field is read as text and parsed again as an array,
                            // which works whether it holds a JSON array or a string containing
                            // one. If parsing fails, control lands in the same catch.
                            String product = response.optString("product");
                            JSONArray app = new JSONArray(product);
                            for (int i = 0; i < app.length(); i++) {
                                JSONObject json = app.getJSONObject(i);
                                // Each element becomes an OurApps. A JSONException from one
                                // element stops the loop but keeps the entries already added, and
                                // the grid is then not set up.
                                OurApps our= new OurApps(json);
                                ourApps.add(our);
                            }

                            // Seeding from nanoTime makes the order differ between loads, whereas
                            // reusing one seed would repeat the same order.
                            long seed = System.nanoTime();
                            Collections.shuffle(ourApps, new Random(seed));


                            // The adapter is created only after the list is complete and shuffled,
                            // so no change notification is needed. With three columns, nine apps
                            // fill three rows.
                            recyclerview.setHasFixedSize(true);
                            mLayoutManager = new GridLayoutManager(ShareFaceChanger.this, 3);
                            recyclerview.setLayoutManager(mLayoutManager);
                            mAdapter = new MyRecyclerViewAdapterMain(ShareFaceChanger.this);
                            recyclerview.setAdapter(mAdapter);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The two onFailure overloads handle an error body that was parsed as JSON and one
                // that was not. Both only log and defer to the base handler, which leaves the grid
                // empty.
                Log.e("fb response", "" + errorResponse);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("fb response", "" + responseString);
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }



    public void displayInterstitial() {
        // isLoaded guards show, and this method is called from onAdLoaded once a requested ad
        // arrives.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    // Requests an interstitial on every fifth click
    protected void loadAds(){
        // The equality test fires on the click that brings the shared count to exactly five, and
        // the reset starts the next round at zero.
        if (Utils.total_click == 5) {
            Utils.total_click = 0;

            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns true only when there is an active network and it reports itself connected. No
        // active network gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }



    /**
     * Binds ourApps to the grid. It keeps no list of its own, so its item count and every row read
     * the outer field directly.
     */
    public class MyRecyclerViewAdapterMain extends RecyclerView.Adapter<MyRecyclerViewAdapterMain.DataObjectHolder> {
        private String LOG_TAG = "MyRecyclerViewAdapter";
        Context ctx;

        public  class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener
        {
            TextView app_name;
            ImageView logo;
            LinearLayout lnr_main;
            public DataObjectHolder(View itemView) {
                super(itemView);
                app_name = (TextView) itemView.findViewById(R.id.tv_appname);
                logo = (ImageView) itemView.findViewById(R.id.iv_app);
                Log.i(LOG_TAG, "Adding Listener");
                itemView.setOnClickListener(this);
            }
            @Override
            public void onClick(View v) {

                // The row's current adapter position is used as the index into ourApps, matching
                // the position the row was bound at.
                int position=getAdapterPosition();
                try {
                    // The market scheme opens the store app. When no activity handles it, the
                    // ActivityNotFoundException falls back to the same store page over https.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ourApps.get(position).getPackage_name())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + ourApps.get(position).getPackage_name())));
                }

            }


        }
        public MyRecyclerViewAdapterMain(Context ctx)
        {
            // The context is used only to give Picasso the context it loads logos with.
            this.ctx=ctx;
        }
        @Override
        public MyRecyclerViewAdapterMain.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent and false gives the row the parent's layout params without
            // attaching it, because RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_data_view,parent,false);
            return new MyRecyclerViewAdapterMain.DataObjectHolder(view);
        }
        @Override
        public void onBindViewHolder(MyRecyclerViewAdapterMain.DataObjectHolder holder, int position) {
            holder.app_name.setText(ourApps.get(position).getApps_name());

            // Picasso loads the logo asynchronously and passes it through CircleTransform before
            // placing it in the row's ImageView.
            Picasso.with(ctx).load(ourApps.get(position).getLogo()).transform(new CircleTransform()).into(holder.logo);
        }

        @Override
        public int getItemCount() {
            // The count follows ourApps, so the grid shows exactly the entries added by the last
            // successful fetch.
            return ourApps.size();
        }

    }
}
