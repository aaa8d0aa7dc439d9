/*
 * Adds a clear icon as the right compound drawable of an EditText. The focus listener and a
 * TextWatcher both call setClearIconVisible, which swaps the right drawable in or out and keeps
 * the other three. onTouchEvent empties the field when an ACTION_UP lands within the icon's width
 * at the right edge.
 */
package com.renriria.link.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.renriria.link.R;

/**
 * EditText with a clear icon at its right end. The icon shows while the field has focus and text;
 * a tap on it empties the field.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener {

    /**
     * This is the right drawable given in the layout, else R.mipmap.ic_delete. It is kept here
     * while hidden, because hiding removes it from the compound drawables.
     */
    private Drawable mClearDrawable;
    private boolean mHasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_delete);
        }
        // setCompoundDrawables needs bounds set on the drawable, so its intrinsic size is used.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        // The view listens to its own focus; setting another OnFocusChangeListener on it replaces
        // this one and stops the focus-driven icon updates.
        setOnFocusChangeListener(this);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text changes made without focus, such as setText from code, leave the icon
                // hidden.
                if (mHasFocus) {
                    setClearIconVisible(s.length() > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The icon is hit-tested only while it is shown, that is, while the right compound
        // drawable is present.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int right = getWidth() - getPaddingRight();
            // The hit area is the icon-wide band just left of the right padding; Y is not checked.
            // With width 300, right padding 10 and a 40px icon, an x between 250 and 290 clears
            // the text.
            boolean touchedIcon = event.getX() > right - mClearDrawable.getBounds().width() && event.getX() < right;
            if (touchedIcon) {
                setText("");
            }
        }
        // The event still goes to EditText, so focus and cursor handling go on after a clear.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        mHasFocus = hasFocus;
        setClearIconVisible(hasFocus && getText().length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }
}
