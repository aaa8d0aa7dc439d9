/*
 * Maps a popup's gravity and direction to an animation resource: fades for centered alerts, slides
 * for bottom ones.
 */
package com.renriria.link.utils.alert;

import android.view.Gravity;

import com.renriria.link.R;

public class AlertAnimateUtil {
    private static final int INVALID = -1;

    static int getAnimationResource(int gravity, boolean isInAnimation) {
        int animId = INVALID;
        switch (gravity) {
            case Gravity.CENTER:
                animId = isInAnimation ? R.anim.fade_in_center : R.anim.fade_out_center;
                break;
            case Gravity.BOTTOM:
                animId = isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
                break;
            // The switch needs an exact match, so a combined value such as Gravity.BOTTOM |
            // Gravity.CENTER_HORIZONTAL falls here and returns INVALID (-1).
            default:
                break;
        }
        return animId;
    }
}
