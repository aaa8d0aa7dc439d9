/*
 * Reports screen size in pixels, either from the context's resources or from the default display
 * of the window manager.
 */
package com.zznetandroid.libraryutils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen sizes in pixels.
 */
public class ScreenUtil {

    /**
     * Width of the screen in the current orientation, from the context's resources.
     */
    public static int getCurrentScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        // A fresh instance on each call, which getMetrics fills in place.
        DisplayMetrics metrics = new DisplayMetrics();
        // Taken from the given context, so the sizes are those of that context's default display.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
