/*
 * Builds the picker panel in code, with a button bar over five NumberPicker wheels, and shows it
 * by adding a full-screen dimmed FrameLayout to the activity's android.R.id.content. Year and
 * month changes recompute the day wheel's maximum. setTime and getTime convert between a Date and
 * the wheels through Calendar. rootView holds the showing state: show creates it and attaches
 * contentView, and dismiss detaches both. Subclasses reuse contentView, cancelable and the show,
 * dismiss and cancel hooks to host the same panel elsewhere.
 */
package com.renriria.link.utils.timepicker.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.utils.timepicker.utils.PickerViewAnimateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * Date and time picker sliding up at the bottom of the activity's screen over a dimmed
 * background: wheels for year, month, day, hour and minute, with 取消 and 确定. 确定 hands the picked
 * time to the OnTimeSelectListener; 取消 (or a tap on the background when cancelable) closes it and
 * sends the broadcast "cancel" (extra type "cancel") so the screen can hide what it opened along
 * with the picker.
 */
public class TimePickerView {

    /**
     * Which wheels are shown. ALL: year, month, day, hour, minute.
     */
    public enum Type {
        /**
         * The constructor never reads type, so every picker gets all five wheels.
         */
        ALL
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    /**
     * Range of the year wheel.
     */
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;

    protected final Context context;
    /**
     * The whole white panel; subclasses re-parent it, so it must never have two parents at once.
     */
    protected final View contentView;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    /**
     * False unless setCancelable is called; read when the background is tapped.
     */
    protected boolean cancelable;
    private OnTimeSelectListener timeSelectListener;
    /**
     * Non-null only while shown through this class's show.
     */
    private FrameLayout rootView;

    /**
     * @param type the wheels shown (ALL is the only kind)
     */
    public TimePickerView(Context context, Type type) {
        this.context = context;

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // A clickable panel consumes its own taps, so they never reach the background's click
        // listener, which would cancel.
        panel.setClickable(true);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = buttonText("取消");
        View space = new View(context);
        TextView submit = buttonText("确定");
        bar.addView(cancel);
        // Width 0 with weight 1 makes the spacer take all the free width, pushing 确定 to the right
        // edge.
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        panel.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        yearPicker = wheel(wheels, MIN_YEAR, MAX_YEAR);
        monthPicker = wheel(wheels, 1, 12);
        dayPicker = wheel(wheels, 1, 31);
        hourPicker = wheel(wheels, 0, 23);
        minutePicker = wheel(wheels, 0, 59);
        panel.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView = panel;

        // Month length depends on both month and year (February of a leap year has 29 days), so
        // both wheels share this listener; hour and minute do not affect it.
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        yearPicker.setOnValueChangedListener(monthLength);
        monthPicker.setOnValueChangedListener(monthLength);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called only after the picker has closed. A null listener still
                // closes it and discards the time.
                Date date = getTime();
                dismiss();
                if (timeSelectListener != null) {
                    timeSelectListener.onTimeSelect(date);
                }
            }
        });
        // Starts the wheels on the current time.
        setTime(new Date());
    }

    private TextView buttonText(String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(context.getResources().getColor(R.color.book_heard_color));
        // 12 dp in pixels, for example 24 px at density 2.0.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    private NumberPicker wheel(LinearLayout parent, int min, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Keeps the picker's inner text field from taking focus, so tapping a wheel does not bring
        // up the keyboard.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Width 0 with equal weight 1 gives each of the five wheels a fifth of the row.
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** Limits the day wheel to the length of the picked month. */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // clear and day 1 keep the set from rolling over. Without them, a current day of 31 with a
        // picked February would roll the calendar into March.
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        // NumberPicker lowers its value when the new maximum is below it, so day 31 becomes 30
        // when the month wheel moves to April.
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * Puts the wheels on date.
     */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        yearPicker.setValue(calendar.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, while the wheel shows 1 to 12.
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        // Must run before the day is set, so the day wheel's maximum already matches the target
        // month and year.
        updateDays();
        dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(calendar.get(Calendar.MINUTE));
    }

    /**
     * Whether the wheels wrap around at their ends.
     */
    public void setCyclic(boolean cyclic) {
        yearPicker.setWrapSelectorWheel(cyclic);
        monthPicker.setWrapSelectorWheel(cyclic);
        dayPicker.setWrapSelectorWheel(cyclic);
        hourPicker.setWrapSelectorWheel(cyclic);
        minutePicker.setWrapSelectorWheel(cyclic);
    }

    /**
     * Whether a tap outside the picker cancels it.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    /**
     * The time on the wheels (seconds 0).
     */
    protected Date getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear makes seconds and milliseconds 0. The month wheel is shifted back to Calendar's
        // 0-based month. The day cannot exceed the month length, because updateDays keeps the
        // wheel's maximum in step.
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue(),
                hourPicker.getValue(), minutePicker.getValue(), 0);
        return calendar.getTime();
    }

    public boolean isShowing() {
        // True only while the overlay is still attached to a parent.
        return rootView != null && rootView.getParent() != null;
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        // The context must be an Activity, or this cast throws. The overlay covers only the
        // activity's content area.
        ViewGroup decorContent = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(context.getResources().getColor(R.color.dialog_bg_color));
        // The listener is set on the dimmed full-screen root. Taps inside the panel are consumed
        // by the panel, so only background taps get here.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    cancel();
                }
            }
        });
        // Gravity.BOTTOM pins the panel to the bottom of the full-screen root, at its own wrapped
        // height.
        rootView.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        decorContent.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Only the panel is animated; the dim background appears at once.
        contentView.startAnimation(AnimationUtils.loadAnimation(context,
                PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
    }

    public void dismiss() {
        if (rootView != null) {
            // Detaching the panel first lets a later show, or a subclass, add it to a new parent.
            rootView.removeView(contentView);
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            // Clearing it makes dismiss repeatable and lets isShowing return false.
            rootView = null;
        }
    }

    /**
     * Closes the picker without a selection.
     */
    protected void cancel() {
        dismiss();
        // Receivers registered for the action "cancel" get this. Subclasses that override cancel
        // send nothing.
        Intent intent = new Intent("cancel");
        intent.putExtra("type", "cancel");
        context.sendBroadcast(intent);
    }
}
