package com.zznetandroid.libraryutils;

import android.content.Context;

/**
 * dp to pixel conversion with the screen density of the context.
 */
public class DensityUtil {

    public static float dpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
