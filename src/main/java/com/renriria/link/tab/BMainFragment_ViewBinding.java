/*
 * Ties BMainFragment's no_massage_view and main_info_list fields to views found by id in source,
 * requiring each one to exist with the expected type. unbind nulls both fields and then the held
 * target. After that the binding cannot be reused, and a second unbind throws
 * IllegalStateException.
 */
package com.renriria.link.tab;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;
import com.renriria.link.view.refresh.PullToRefreshMenuView;

public class BMainFragment_ViewBinding<T extends BMainFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BMainFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.no_massage_view = Utils.findRequiredViewAsType(source, R.id.no_massage_view, "field 'no_massage_view'", LinearLayout.class);
    target.main_info_list = Utils.findRequiredViewAsType(source, R.id.main_info_list, "field 'main_info_list'", PullToRefreshMenuView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.no_massage_view = null;
    target.main_info_list = null;

    this.target = null;
  }
}
