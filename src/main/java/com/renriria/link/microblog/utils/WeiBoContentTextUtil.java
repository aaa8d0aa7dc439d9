package com.renriria.link.microblog.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.renriria.link.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能:@人 文本样式. Colours every mention ("@" and the name up to the next space or "@") in the
 * text an input box is about to show.
 */
public class WeiBoContentTextUtil {

    private static final Pattern AT_PATTERN = Pattern.compile("@[^\\s@]+");

    public static CharSequence getWeiBoContentAt(String text, Context context, EditText editText) {
        SpannableString spannable = new SpannableString(text);
        int color = context.getResources().getColor(R.color.text_blue_color);
        Matcher matcher = AT_PATTERN.matcher(text);
        while (matcher.find()) {
            spannable.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
