/*
 * Links RemindListFragment's remind_list and no_remind_view fields to views under the given root,
 * and clears them again. The constructor throws, naming the field, if an id is missing or has the
 * wrong type. unbind nulls both fields and then the target, so a second call throws
 * IllegalStateException.
 */
package com.renriria.link.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;
import com.renriria.link.view.refresh.PullToRefreshMenuView;

public class RemindListFragment_ViewBinding<T extends RemindListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public RemindListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // remind_list must be a PullToRefreshMenuView, because the fragment takes its
    // SwipeMenuListView from it.
    target.remind_list = Utils.findRequiredViewAsType(source, R.id.remind_list, "field 'remind_list'", PullToRefreshMenuView.class);
    target.no_remind_view = Utils.findRequiredViewAsType(source, R.id.no_remind_view, "field 'no_remind_view'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.remind_list = null;
    target.no_remind_view = null;

    this.target = null;
  }
}
