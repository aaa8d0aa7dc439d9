/*
 * Shows the picker panel built by TimePickerView inside a full-width Dialog docked to the bottom
 * of the window, rather than over the activity's content view. The dialog field holds the showing
 * state: show builds a new Dialog each time, and dismiss closes it and drops it. cancel only
 * dismisses, so no "cancel" broadcast goes out from here.
 */
package com.renriria.link.utils.timepicker.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.renriria.link.R;

/**
 * The date and time picker of TimePickerView in a dialog docked at the bottom of the screen, for
 * screens that only need the picked time: cancelling just closes it (no broadcast).
 */
public class TimePickerBottomView extends TimePickerView {

    /**
     * Non-null only between show and dismiss; isShowing reads it.
     */
    private Dialog dialog;

    public TimePickerBottomView(Context context, Type type) {
        super(context, type);
    }

    @Override
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void show() {
        if (isShowing()) {
            return;
        }
        // A View can have only one parent, so the panel must be detached from a previous dialog or
        // overlay before setContentView, or adding it throws.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        // cancelable is read here, so a setCancelable call made while the dialog is open only
        // applies from the next show.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.dialog_animation_style);
        }
        dialog.show();
    }

    @Override
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing it lets isShowing return false and the next show build a new dialog; a
            // repeated dismiss does nothing.
            dialog = null;
        }
    }

    @Override
    protected void cancel() {
        // Overrides the base cancel, which would also send the "cancel" broadcast.
        dismiss();
    }
}
