/*
 * Assigns NewsFragment's four view fields from the source view by id: the empty-state container,
 * push text and container, and a PullToRefreshMenuView list. Each lookup checks the view against
 * its declared type. unbind sets those fields and then the target to null, and a second call
 * throws IllegalStateException.
 */
package com.renriria.link.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;
import com.renriria.link.view.refresh.PullToRefreshMenuView;

public class NewsFragment_ViewBinding<T extends NewsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public NewsFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.no_massage_view = Utils.findRequiredViewAsType(source, R.id.no_massage_view, "field 'no_massage_view'", LinearLayout.class);
    target.push_info = Utils.findRequiredViewAsType(source, R.id.push_info, "field 'push_info'", TextView.class);
    target.push_view = Utils.findRequiredViewAsType(source, R.id.push_view, "field 'push_view'", LinearLayout.class);
    // main_info_list must be the app's PullToRefreshMenuView, or the typed lookup fails.
    target.main_info_list = Utils.findRequiredViewAsType(source, R.id.main_info_list, "field 'main_info_list'", PullToRefreshMenuView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so a repeat call is rejected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls every bound field so the fragment stops referring to views from the inflated layout.
    target.no_massage_view = null;
    target.push_info = null;
    target.push_view = null;
    target.main_info_list = null;

    this.target = null;
  }
}
