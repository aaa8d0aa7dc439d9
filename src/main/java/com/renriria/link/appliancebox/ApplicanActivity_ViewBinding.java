/*
 * Connects ApplicanActivity's five toolbar fields to their views when ButterKnife.bind runs in
 * onCreate, and clears them again in unbind.
 */
package com.renriria.link.appliancebox;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;

public class ApplicanActivity_ViewBinding<T extends ApplicanActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ApplicanActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.applican_head_toolbar_title = Utils.findRequiredViewAsType(source, R.id.applican_head_toolbar_title, "field 'applican_head_toolbar_title'", TextView.class);
    target.app_back = Utils.findRequiredViewAsType(source, R.id.app_back_btn, "field 'app_back'", ImageView.class);
    target.app_search = Utils.findRequiredViewAsType(source, R.id.app_search_btn, "field 'app_search'", ImageView.class);
    target.app_cancel_btn = Utils.findRequiredViewAsType(source, R.id.app_cancel_btn, "field 'app_cancel_btn'", TextView.class);
    target.app_sub_btn = Utils.findRequiredViewAsType(source, R.id.app_sub_btn, "field 'app_sub_btn'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    // A second call throws because target was cleared by the first; after unbinding, the
    // activity's toolbar fields are all null.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.applican_head_toolbar_title = null;
    target.app_back = null;
    target.app_search = null;
    target.app_cancel_btn = null;
    target.app_sub_btn = null;

    this.target = null;
  }
}
