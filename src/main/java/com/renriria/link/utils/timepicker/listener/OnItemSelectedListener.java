/*
 * Told the index of the wheel item that is now selected.
 */
package com.renriria.link.utils.timepicker.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
