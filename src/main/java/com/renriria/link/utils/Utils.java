package com.renriria.link.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the screens: checks, sizes, dates and text.
 */
public class Utils {

    private static final long MIN_CLICK_DELAY_TIME = 1000;

    private static long lastClickTime;

    /**
     * true when ip is a dotted IPv4 address (four numbers 0-255).
     */
    public static boolean MatcherIP(String ip) {
        String num = "(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)";
        return ip != null && Pattern.matches(num + "\\." + num + "\\." + num + "\\." + num, ip);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * true for an 11-digit mainland China mobile number (1 followed by 3-9 and nine digits).
     */
    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
    }

    /**
     * true when this click comes less than a second after the previous one.
     */
    public static boolean isFastClick() {
        long currentClickTime = System.currentTimeMillis();
        boolean fast = currentClickTime - lastClickTime < MIN_CLICK_DELAY_TIME;
        lastClickTime = currentClickTime;
        return fast;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Relative label for a "yyyy-MM-dd HH:mm:ss" time: 刚刚, n分钟前, n小时前, 昨天 HH:mm, n天前,
     * else the date; a future time or unparsable text gives the text's date part.
     */
    public static String getTimeRange(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            return time;
        }
        long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
        if (seconds < 0) {
            return new SimpleDateFormat("yyyy-MM-dd").format(date);
        }
        if (seconds < 60) {
            return "刚刚";
        }
        if (seconds < 60 * 60) {
            return seconds / 60 + "分钟前";
        }
        if (seconds < 24 * 60 * 60) {
            return seconds / (60 * 60) + "小时前";
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        yesterday.set(Calendar.MINUTE, 0);
        yesterday.set(Calendar.SECOND, 0);
        yesterday.set(Calendar.MILLISECOND, 0);
        yesterday.add(Calendar.DATE, -1);
        if (seconds < 2 * 24 * 60 * 60 && !date.before(yesterday.getTime())) {
            return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
        }
        if (seconds < 30 * 24 * 60 * 60L) {
            return Math.max(2, seconds / (24 * 60 * 60)) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public static String getFormatedDateTime(String pattern, long dateTime) {
        return new SimpleDateFormat(pattern).format(new Date(dateTime));
    }

    /**
     * "yyyy-MM-dd HH:mm" of the millisecond time.
     */
    public static String getDate(long time) {
        return getFormatedDateTime("yyyy-MM-dd HH:mm", time);
    }

    /**
     * "yyyy年MM月dd日 HH:mm" of the millisecond time.
     */
    public static String getDate2(long time) {
        return getFormatedDateTime("yyyy年MM月dd日 HH:mm", time);
    }

    /**
     * Now as "yyyy-MM-dd HH:mm".
     */
    public static String getCurrentDate3() {
        return getFormatedDateTime("yyyy-MM-dd HH:mm", System.currentTimeMillis());
    }

    /**
     * true when the two millisecond times are less than three minutes apart.
     */
    public static boolean lessThan3(long preTime, long lastTime) {
        return Math.abs(preTime - lastTime) < 3 * 60 * 1000;
    }

    /**
     * The items joined with ",".
     */
    public static String listToString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /**
     * A copy of the list without repeated items, first occurrence kept.
     */
    public static List<String> getNewList(List<String> list) {
        List<String> newList = new ArrayList<String>();
        for (String item : list) {
            if (!newList.contains(item)) {
                newList.add(item);
            }
        }
        return newList;
    }

    /**
     * Full-width characters to half-width (the ideographic space to a space).
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * Replaces the Chinese brackets and exclamation mark with their ASCII forms and drops 『』.
     */
    public static String stringFilter(String str) {
        str = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!");
        return str.replaceAll("[『』]", "").trim();
    }

    /**
     * Enables or disables the view and, for a ViewGroup, every view inside it.
     */
    public static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabled(group.getChildAt(i), enabled);
            }
        }
    }
}
