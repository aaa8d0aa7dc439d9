package com.renriria.link.view.refresh;

/**
 * Callback of menu's item listener click.
 */
public interface OnMenuItemClickListener {
    /**
     * position and index are separate ints; keep their order in calls.
     */
    void onMenuItemClick(int position, SwipeMenu menu, int index);
}
