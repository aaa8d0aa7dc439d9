/*
 * Declares one callback that hands an untyped Object payload to whoever implements it.
 */
package com.renriria.link.tab.view;

public interface OnDismissListener {
    void onDismiss(Object data);
}
