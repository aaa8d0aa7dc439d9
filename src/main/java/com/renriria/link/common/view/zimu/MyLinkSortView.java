/*
 * Draws the 27 entries of LETTERS in equal bands between the top and bottom padding and maps a
 * touch's Y to the band under it. dispatchTouchEvent reports a letter only when the band changes
 * and records it in choose, which onDraw highlights. Lift or cancel clears choose and hides the
 * hint TextView.
 */
package com.renriria.link.common.view.zimu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A-Z side bar of the contact lists. Touching or sliding over it reports the letter under the
 * finger and shows it in the hint TextView until the finger lifts.
 */
public class MyLinkSortView extends View {

    public interface OnTouchingLetterChangedListener {
        /**
         * Gets one of "A" to "Z" or "#" each time the touched band changes.
         */
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Index into LETTERS of the touched band, or -1 while untouched; that letter is drawn blue and
     * bold.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mTextDialog;

    public MyLinkSortView(Context context) {
        super(context);
    }

    public MyLinkSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLinkSortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextView(TextView textDialog) {
        this.mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int width = getWidth();
        // Each letter gets an equal band; text size is 80% of the band, capped at 12sp.
        float singleHeight = (float) height / LETTERS.length;
        paint.setTextSize(Math.min(singleHeight * 0.8f, 12 * getResources().getDisplayMetrics().scaledDensity));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            // Baseline that centres the glyph in its band. ascent is negative, so (band - ascent -
            // descent)/2 is the offset from the band's top.
            float y = getPaddingTop() + singleHeight * i + (singleHeight - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(LETTERS[i], width / 2f, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Band index from Y inside the padding. With inner height 540, top padding 0 and Y 100:
        // 100/540*27 = 5, which is "F". Indexes outside 0..26 are ignored below.
        int index = height <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // Moves within the same band fire nothing; only a change of band reports and
                // redraws.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(LETTERS[index]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    choose = index;
                    invalidate();
                }
                break;
        }
        // super is never called, so onTouchEvent and any OnTouchListener don't run, and returning
        // true keeps the whole gesture here.
        return true;
    }
}
