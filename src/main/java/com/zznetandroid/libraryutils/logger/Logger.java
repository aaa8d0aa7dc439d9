package com.zznetandroid.libraryutils.logger;

import android.util.Log;

/**
 * Debug log. The message is formatted with String.format only when arguments are given, so a
 * message holding a '%' and no arguments is logged as it is.
 */
public class Logger {
    private static final String TAG = "Logger";

    public static void d(String message, Object... args) {
        String text = (args == null || args.length == 0) ? message : String.format(message, args);
        Log.d(TAG, String.valueOf(text));
    }
}
