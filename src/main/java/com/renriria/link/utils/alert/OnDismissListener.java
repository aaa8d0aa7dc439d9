/*
 * Told when an alert goes away, with the dismissed object passed in.
 */
package com.renriria.link.utils.alert;

public interface OnDismissListener {
    void onDismiss(Object object);
}
