/*
 * Binds SubTaskFragment's five view fields from the inflated layout and sets them back to null on
 * unbind.
 */
package com.renriria.link.appliancebox.module.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;
import com.renriria.link.view.refresh.PullToRefreshMenuView;

public class SubTaskFragment_ViewBinding<T extends SubTaskFragment> implements Unbinder {
    protected T target;

    @UiThread
    public SubTaskFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not of the given type, and the
        // quoted field name appears in that error.
        target.childTask = Utils.findRequiredViewAsType(source, R.id.childTask, "field 'childTask'", TextView.class);
        target.childTasknum = Utils.findRequiredViewAsType(source, R.id.childTasknum, "field 'childTasknum'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.sub_task_list = Utils.findRequiredViewAsType(source, R.id.sub_task_list, "field 'sub_task_list'", PullToRefreshMenuView.class);
        target.create_subtask = Utils.findRequiredViewAsType(source, R.id.create_subtask, "field 'create_subtask'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // unbind may run only once; a second call throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.childTask = null;
        target.childTasknum = null;
        target.progressBar = null;
        target.sub_task_list = null;
        target.create_subtask = null;

        // Clearing target drops this binding's reference to the fragment.
        this.target = null;
    }
}
