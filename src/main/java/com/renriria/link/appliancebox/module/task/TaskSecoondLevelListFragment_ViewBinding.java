/*
 * Binds the fragment's task_notice_list: the constructor finds it by id in the inflated view and
 * fails if it is missing or of the wrong type. unbind clears the field and target, and a second
 * unbind throws IllegalStateException.
 */
package com.renriria.link.appliancebox.module.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;
import com.renriria.link.view.refresh.PullToRefreshMenuView;

public class TaskSecoondLevelListFragment_ViewBinding<T extends TaskSecoondLevelListFragment> implements Unbinder {
    protected T target;

    @UiThread
    public TaskSecoondLevelListFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.task_notice_list = Utils.findRequiredViewAsType(source, R.id.task_notice_list, "field 'task_notice_list'", PullToRefreshMenuView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.task_notice_list = null;

        this.target = null;
    }
}
