package com.zznetandroid.libraryutils;

import android.content.Context;

/**
 * Screen width and height in pixels, from the context's display metrics.
 */
public class ZZScreenUtil {

    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
