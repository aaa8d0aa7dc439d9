/*
 * Stand-in for the androidtagview library's single tag, written from its callers (BMeFragment and
 * BIMPersonalDetailActivity use its OnTagClickListener; TagContainerLayout makes the tags): the tag's text in a
 * rounded box with the given background, border and text colours.
 */
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

public class TagView extends TextView {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);
    }

    /** colors: {background, border, text}. */
    TagView(Context context, String text, int[] colors) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(colors[0]);
        background.setStroke(Math.max(1, (int) density), colors[1]);
        background.setCornerRadius(15 * density);
        setBackground(background);
        setTextColor(colors[2]);
        setText(text);
        setSingleLine(true);
        setGravity(Gravity.CENTER);
        int horizontal = (int) (10 * density);
        int vertical = (int) (4 * density);
        setPadding(horizontal, vertical, horizontal, vertical);
    }
}
