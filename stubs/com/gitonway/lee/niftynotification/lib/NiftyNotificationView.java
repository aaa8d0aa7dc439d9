/*
 * Stand-in for the NiftyNotification library's in-app notice, written from its caller (MainActivity.send: build(this,
 * text, Effects.slideOnTop, R.id.push_activity_main).setIcon(R.mipmap.logo).show()): shows the icon and the text at
 * the top of the given view group with the effect, keeps it there for a while, then takes it away.
 */
package com.gitonway.lee.niftynotification.lib;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NiftyNotificationView {

    private static final long SHOW_MS = 2500;

    private final Activity activity;
    private final CharSequence text;
    private final Effects effects;
    private final int viewGroupId;
    private int iconRes;

    private NiftyNotificationView(Activity activity, CharSequence text, Effects effects, int viewGroupId) {
        this.activity = activity;
        this.text = text;
        this.effects = effects;
        this.viewGroupId = viewGroupId;
    }

    public static NiftyNotificationView build(Activity activity, CharSequence text, Effects effects, int viewGroupId) {
        return new NiftyNotificationView(activity, text, effects, viewGroupId);
    }

    public NiftyNotificationView setIcon(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public void show() {
        final ViewGroup group = (ViewGroup) activity.findViewById(viewGroupId);
        if (group == null) {
            throw new IllegalArgumentException("no view group with id " + viewGroupId + " in " + activity);
        }
        float density = activity.getResources().getDisplayMetrics().density;
        int padding = (int) (10 * density);
        final LinearLayout notice = new LinearLayout(activity);
        notice.setOrientation(LinearLayout.HORIZONTAL);
        notice.setGravity(Gravity.CENTER_VERTICAL);
        notice.setBackgroundColor(Color.parseColor("#E6333333"));
        notice.setPadding(padding, padding, padding, padding);
        if (iconRes != 0) {
            ImageView icon = new ImageView(activity);
            icon.setImageResource(iconRes);
            int size = (int) (24 * density);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(size, size);
            iconParams.rightMargin = padding;
            notice.addView(icon, iconParams);
        }
        TextView message = new TextView(activity);
        message.setTextColor(Color.WHITE);
        message.setText(text);
        notice.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        group.addView(notice, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        notice.startAnimation(effects.inAnimation());
        notice.postDelayed(new Runnable() {
            @Override
            public void run() {
                notice.startAnimation(effects.outAnimation());
                notice.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        group.removeView(notice);
                    }
                }, Effects.ANIMATION_MS);
            }
        }, Effects.ANIMATION_MS + SHOW_MS);
    }
}
