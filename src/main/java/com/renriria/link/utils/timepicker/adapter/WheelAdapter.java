/*
 * Supplies wheel items by index, their count, and the index of a given item.
 */
package com.renriria.link.utils.timepicker.adapter;

public interface WheelAdapter<T> {
    T getItem(int index);

    int getItemsCount();

    int indexOf(T object);
}
