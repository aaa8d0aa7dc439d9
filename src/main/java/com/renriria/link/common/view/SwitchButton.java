/*
 * Draws a fixed-size switch in place of CompoundButton's normal look. onDraw doesn't call super,
 * so no button drawable or text appears. onDraw reads only isChecked() to pick the track colour
 * and the knob's side. The track is at most 50x30dp, right-aligned and centred vertically inside
 * the padding.
 */
package com.renriria.link.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch: a rounded track, green when checked and grey when not, with a white knob at the
 * matching end. A tap toggles it and reports to the OnCheckedChangeListener.
 */
public class SwitchButton extends CompoundButton {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Makes taps reach CompoundButton's click handling, which flips the checked state.
        setClickable(true);
        setFocusable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Desired size is 50x30dp plus padding; at density 2 that is 100x60px before padding.
        int width = resolveSize((int) (50 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (30 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        // The track shrinks to fit a smaller view but never grows past 50x30dp.
        float trackHeight = Math.min(getHeight() - getPaddingTop() - getPaddingBottom(), 30 * density);
        float trackWidth = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), 50 * density);
        // Right-aligned: any extra width stays on the left.
        float left = getWidth() - getPaddingRight() - trackWidth;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - trackHeight) / 2;
        float radius = trackHeight / 2;

        mRect.set(left, top, left + trackWidth, top + trackHeight);
        mPaint.setColor(isChecked() ? Color.parseColor("#4CD964") : Color.parseColor("#E5E5E5"));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // The knob sits 2dp inside the track edge; at density 2 a 60px track gives radius 30 and
        // knob radius 26.
        float knobRadius = radius - 2 * density;
        // The knob's centre sits one track radius in from the right end when checked, from the
        // left end otherwise.
        float cx = isChecked() ? left + trackWidth - radius : left + radius;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, knobRadius, mPaint);
    }
}
