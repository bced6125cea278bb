package com.talravel.cutpastephotoeditor;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * State shared by the screens: the image being edited, its saved file, and the click count that
 * paces the interstitial ads.
 */
public class Utils {
    public static Bitmap bmp;
    public static Uri uri;
    public static int total_click = 0;
    public static String app_name = "Cut Paste Photo Editor";
    public static String package_name = "com.talravel.cutpastephotoeditor";
}
