package com.renriria.link.view.refresh;

/**
 * The creator of a swipe menu.
 */
public interface SwipeMenuCreator {

    /**
     * Adds the items to the menu.
     *
     * @param menu menu.
     */
    void create(SwipeMenu menu);
}
