/*
 * Generated ButterKnife binder for ReportActivity's five toolbar views. The constructor looks each
 * one up by id in source and casts it to its declared type, failing if any id is absent or
 * mismatched. The field names differ from some ids: app_back is bound to app_back_btn and
 * app_search to app_search_btn. unbind nulls all five fields and then target, so calling it a
 * second time throws IllegalStateException.
 */
package com.renriria.link.appliancebox.module.report;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;

public class ReportActivity_ViewBinding<T extends ReportActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ReportActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.applican_head_toolbar_title = Utils.findRequiredViewAsType(source, R.id.applican_head_toolbar_title, "field 'applican_head_toolbar_title'", TextView.class);
    target.app_back = Utils.findRequiredViewAsType(source, R.id.app_back_btn, "field 'app_back'", ImageView.class);
    target.app_search = Utils.findRequiredViewAsType(source, R.id.app_search_btn, "field 'app_search'", ImageView.class);
    target.app_cancel_btn = Utils.findRequiredViewAsType(source, R.id.app_cancel_btn, "field 'app_cancel_btn'", TextView.class);
    target.app_sub_btn = Utils.findRequiredViewAsType(source, R.id.app_sub_btn, "field 'app_sub_btn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; the fields were cleared then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.applican_head_toolbar_title = null;
    target.app_back = null;
    target.app_search = null;
    target.app_cancel_btn = null;
    target.app_sub_btn = null;

    this.target = null;
  }
}
