/*
 * Generated ButterKnife binder that fills ModuleListFragment's three view fields from the inflated
 * layout and clears them on unbind. The constructor fails if any of the three ids is missing from
 * source or has another view type. unbind may run only once: it nulls the fields and target, so a
 * second call throws IllegalStateException.
 */
package com.renriria.link.appliancebox.module.report;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;
import com.renriria.link.view.refresh.PullToRefreshMenuView;
import com.facebook.drawee.view.SimpleDraweeView;

public class ModuleListFragment_ViewBinding<T extends ModuleListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ModuleListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup passes the field name so a failure message names the field that could not be
    // bound.
    target.top_list_img = Utils.findRequiredViewAsType(source, R.id.top_list_img, "field 'top_list_img'", SimpleDraweeView.class);
    target.list_defaulepage = Utils.findRequiredViewAsType(source, R.id.list_defaulepage, "field 'list_defaulepage'", ImageView.class);
    target.report_module_list = Utils.findRequiredViewAsType(source, R.id.report_module_list, "field 'report_module_list'", PullToRefreshMenuView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.top_list_img = null;
    target.list_defaulepage = null;
    target.report_module_list = null;

    this.target = null;
  }
}
