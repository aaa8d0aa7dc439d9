/*
 * Callback asking the host to open a screen chosen by flag.
 */
package com.renriria.link.group.util;

public interface OnGotoActivityListener {

    void goToActivityForResult(int flag);
}
