package com.renriria.link.tab.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.renriria.link.R;

/**
 * A pop-up sheet at the bottom of the screen, full width, showing the given layout. Callers look up
 * its rows with findViewById and dismiss it themselves.
 */
public class BaseBottomView extends Dialog {

    public BaseBottomView(Context context, int layoutRes) {
        super(context, R.style.style_dialog);
        setContentView(LayoutInflater.from(context).inflate(layoutRes, null));
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }
}
