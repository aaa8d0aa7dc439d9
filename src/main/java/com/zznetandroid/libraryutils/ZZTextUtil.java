package com.zznetandroid.libraryutils;

import java.util.Collection;

/**
 * Null-safe emptiness checks.
 */
public class ZZTextUtil {

    /**
     * True for null and "".
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * True for null and an empty list.
     */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
