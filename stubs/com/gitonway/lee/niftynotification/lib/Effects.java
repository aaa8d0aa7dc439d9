/*
 * Stand-in for the NiftyNotification library's effects, written from its caller (MainActivity uses slideOnTop): how
 * the notice comes in and goes out.
 */
package com.gitonway.lee.niftynotification.lib;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public enum Effects {

    /** Slides down from the top edge of its view group, and back up. */
    slideOnTop;

    static final long ANIMATION_MS = 700;

    Animation inAnimation() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(ANIMATION_MS);
        return animation;
    }

    Animation outAnimation() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        animation.setDuration(ANIMATION_MS);
        return animation;
    }
}
