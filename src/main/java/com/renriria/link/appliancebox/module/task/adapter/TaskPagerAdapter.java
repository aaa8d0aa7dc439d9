/*
 * Feeds a two-page FragmentPagerAdapter with fragments taken from a caller-supplied array. Page 0
 * is given a status argument of "0" and page 1 a status of "1". The array must hold at least two
 * fragments, and getItem returns null for any position other than 0 or 1.
 */
package com.renriria.link.appliancebox.module.task.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renriria.link.appliancebox.module.task.TaskSecoondLevelListFragment;

public class TaskPagerAdapter extends FragmentPagerAdapter {

    /**
     * Fixed at 2 whatever the array's length, and getCount returns it, so positions 0 and 1 are
     * the only pages.
     */
    private int count = 2;
    private TaskSecoondLevelListFragment[] taskSecoondLevelListFragments;

    public TaskPagerAdapter(FragmentManager fm, TaskSecoondLevelListFragment[] taskSecoondLevelListFragments) {
        super(fm);
        this.taskSecoondLevelListFragments = taskSecoondLevelListFragments;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Each call returns the array's existing fragment rather than a new one, after replacing
        // its arguments with a fresh Bundle holding that page's status string.
        switch (position) {
            case 0:
                fragment = taskSecoondLevelListFragments[0];
                Bundle bundle1 = new Bundle();
                bundle1.putString("status", "0");
                fragment.setArguments(bundle1);
                break;
            case 1:
                fragment = taskSecoondLevelListFragments[1];
                Bundle bundle2 = new Bundle();
                bundle2.putString("status", "1");
                fragment.setArguments(bundle2);
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return count;
    }
}
