/*
 * Told which alert item was clicked, with the source object and position.
 */
package com.renriria.link.utils.alert;

public interface OnItemClickListener {
    void onItemClick(Object object, int position);
}
