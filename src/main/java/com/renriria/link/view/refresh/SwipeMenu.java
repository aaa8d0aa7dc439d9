package com.renriria.link.view.refresh;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons of one row's swipe menu, in the order added; that order is the index reported when a
 * button is tapped.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
