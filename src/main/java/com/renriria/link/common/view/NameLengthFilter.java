/*
 * An InputFilter that caps text length by weight: characters in the basic CJK ideograph range
 * count 2 units and every other character counts 1, against the limit MAX_EN. On each edit it
 * weighs the text that survives the edit plus the incoming text. It rejects the whole insertion if
 * the total would pass the limit; otherwise it accepts it. When the two-view constructor is used,
 * it also shows a toast on rejection and writes the remaining count, in ideographs, to the counter
 * view.
 */
package com.renriria.link.common.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Name Length Filter
 */
public class NameLengthFilter implements InputFilter {
    /**
     * Limit in weighted units; the toast and the counter divide it by 2 to express it in
     * ideographs.
     */
    int MAX_EN;
    //范围【Unicode编码】
    String regEx = "[\\u4e00-\\u9fa5]";
    Context mContext;
    EditText et_content;
    TextView tv_max_num;

    /**
     * Leaves the context and views null; filter() then skips the toast and the counter.
     */
    public NameLengthFilter(int mAX_EN) {
        MAX_EN = mAX_EN;
    }

    public NameLengthFilter(Context context, int mAX_EN, EditText et_content, TextView tv_max_num) {
        this.mContext = context;
        this.MAX_EN = mAX_EN;
        this.et_content = et_content;
        this.tv_max_num = tv_max_num;
    }


    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {

        //dest是原字符串,source是新输入的字符串
        //计算旧字符串长度（中文分别计算长度）
        String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
        // Adds one extra unit per ideograph. For kept "ab中": length 3 plus 1 ideograph gives 4.
        int dindex = kept.length() + getChineseCount(kept);
        //计算新输入的字符串长度（中文计算），以此来限制中文的输入个数
        int nindex = source.toString().length() + getChineseCount(source.toString());


        // Example with MAX_EN 20: kept weighs 4 and source "文字" weighs 2+2=4, so the total is 8
        // and the input is accepted. The counter then shows (20-8)/2 = 6字.
        if ((dindex + nindex) > MAX_EN) {
            //超出最大限制字符
            if (mContext != null) {
                Toast.makeText(mContext, "最多只能输入" + MAX_EN / 2 + "个汉字", Toast.LENGTH_SHORT).show();
            }
            if (tv_max_num != null) {
                // Integer division rounds down; with 13 units left the counter shows 6字.
                tv_max_num.setText((MAX_EN - dindex) / 2 + "字");
            }
            // An over-limit insertion is dropped entirely, not cut down to what still fits.
            source = "";
        } else {
            //没有超出最大限制字符
            Log.d("新输入的字符串", "source: " + source.toString());
            Log.d("新输入的字符串起始下标", "start: " + start);
            Log.d("新输入的字符串终点下标", "end: " + end);
            Log.d("输入之前文本框内容", "dest: " + dest.toString());
            Log.d("原内容起始下标", "dstart: " + dstart);
            Log.d("原内容终点下标", "dend: " + dend);

            //空输入且无剩余内容时显示全部可输入字数
            if (tv_max_num != null) {
                if (!TextUtils.isEmpty(source) || start != end || !kept.isEmpty()) {
                    tv_max_num.setText((MAX_EN - (dindex + nindex)) / 2 + "字");
                } else {
                    // The branch taken when the incoming text and the kept text are both empty; it
                    // shows the full allowance.
                    tv_max_num.setText(MAX_EN / 2 + "字");
                }
            }
        }

        // Returning source unchanged tells the framework to accept the edit as typed.
        return source;
    }

    //字符串的长度(非ASCII字符算一个,ASCII字符算半个)
    public static long calculateWeiboLength(CharSequence c) {

        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int temp = (int) c.charAt(i);
            if (temp > 0 && temp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }


    //判断字符串相应的汉字字数
    private int getChineseCount(String text) {
        int count = 0;
        // The pattern has no capture groups, so groupCount() is 0 and the inner loop adds exactly
        // 1 per match; the result is the number of matching characters.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(text);
        while (m.find()) {
            for (int i = 0; i <= m.groupCount(); i++) {
                count++;
            }
        }
        return count;
    }
}
