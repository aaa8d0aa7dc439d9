package com.zznetandroid.libraryutils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time as epoch milliseconds in text, and its display form.
 */
public class ZZTimeUil {

    /**
     * The current time in milliseconds since the epoch, as text.
     */
    public static String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Formats epoch milliseconds given as text: "HH:mm" for today, "昨天 HH:mm" for yesterday,
     * "MM月dd日 HH:mm" earlier this year and "yyyy年MM月dd日 HH:mm" before that. Null or empty
     * gives "", text that is not a number is returned as it is.
     */
    public static String formatDateTime(String time) {
        if (ZZTextUtil.isEmpty(time)) {
            return "";
        }
        long millis;
        try {
            millis = Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            return time;
        }
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);

        String pattern;
        if (sameDay(date, today)) {
            pattern = "HH:mm";
        } else if (sameDay(date, yesterday)) {
            pattern = "昨天 HH:mm";
        } else if (date.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            pattern = "MM月dd日 HH:mm";
        } else {
            pattern = "yyyy年MM月dd日 HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
