/*
 * Maps a picker's gravity and direction to an animation resource. Bottom and center both use the
 * bottom slide pair; any other gravity returns INVALID (-1).
 */
package com.renriria.link.utils.timepicker.utils;

import android.view.Gravity;

import com.renriria.link.R;

public class PickerViewAnimateUtil {
    private static final int INVALID = -1;

    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        int resourceId = INVALID;
        switch (gravity) {
            case Gravity.BOTTOM:
                resourceId = isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
                break;
            // Unlike the alert mapping, a centered picker slides from the bottom instead of
            // fading.
            case Gravity.CENTER:
                resourceId = isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
                break;
            default:
                break;
        }
        return resourceId;
    }

}
