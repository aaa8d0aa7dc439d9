/*
 * Told when a picker is dismissed, with the dismissed object passed in.
 */
package com.renriria.link.utils.timepicker.listener;

public interface OnDismissListener {
    void onDismiss(Object object);
}
