package com.renriria.link.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Window measurements.
 */
public class BaseTools {

    /**
     * Width of the activity's display in pixels.
     */
    public static int getWindowsWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
