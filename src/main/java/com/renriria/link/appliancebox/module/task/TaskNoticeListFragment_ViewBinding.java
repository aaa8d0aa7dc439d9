/*
 * Binds the list view and the empty-state view of TaskNoticeListFragment by id from the inflated
 * layout, and nulls them again on unbind. Lookup uses the required variant, which fails if either
 * id is missing or has a different type.
 */
package com.renriria.link.appliancebox.module.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;
import com.renriria.link.view.refresh.PullToRefreshMenuView;

public class TaskNoticeListFragment_ViewBinding<T extends TaskNoticeListFragment> implements Unbinder {

    protected T target;
    @UiThread
    public TaskNoticeListFragment_ViewBinding(T target, View source) {
        this.target = target;
        target.task_notice_list = Utils.findRequiredViewAsType(source, R.id.task_notice_list, "field 'task_notice_list'", PullToRefreshMenuView.class);
        target.no_massage_view = Utils.findRequiredViewAsType(source, R.id.no_massage_view, "field 'no_massage_view'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Because target is nulled below, a second unbind call throws IllegalStateException.
        if (null == target) throw new IllegalStateException("Bindings already cleared.");
        target.task_notice_list = null;
        target.no_massage_view = null;
        this.target = null;
    }
}
