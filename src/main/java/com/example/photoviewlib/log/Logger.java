/*
 * Logging contract with verbose, debug, info, warning and error levels, each taking a tag and
 * message, optionally with a throwable, and returning an int.
 */
package com.example.photoviewlib.log;

@SuppressWarnings({"unused", "SameReturnValue"})
public interface Logger {

    int v(String tag, String msg);

    int v(String tag, String msg, Throwable tr);

    int d(String tag, String msg);

    int d(String tag, String msg, Throwable tr);

    int i(String tag, String msg);

    int i(String tag, String msg, Throwable tr);

    int w(String tag, String msg);

    int w(String tag, String msg, Throwable tr);

    int e(String tag, String msg);

    int e(String tag, String msg, Throwable tr);
}
