/*
 * Fills the fragment's pull-to-refresh list and keyboard view fields from the inflated root by id,
 * and nulls them again on unbind.
 */
package com.renriria.link.appliancebox.module.report;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;
import com.renriria.link.view.MyKeyboardView;
import com.renriria.link.view.refresh.PullToRefreshMenuView;

public class CommentFragment_ViewBinding<T extends CommentFragment> implements Unbinder {
    protected T target;

    @UiThread
    public CommentFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if the view is missing or of the wrong type. The quoted text names the field in
        // the error message.
        target.report_comment_list = Utils.findRequiredViewAsType(source, R.id.report_comment_list, "field 'report_comment_list'", PullToRefreshMenuView.class);
        target.comment_KeyboardViews = Utils.findRequiredViewAsType(source, R.id.comment_KeyboardViews, "field 'comment_KeyboardViews'", MyKeyboardView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one has already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.report_comment_list = null;
        target.comment_KeyboardViews = null;
        this.target = null;
    }
}
