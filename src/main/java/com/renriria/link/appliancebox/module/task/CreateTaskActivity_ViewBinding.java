/*
 * Binds and clears the three TextView fields of CreateTaskActivity. The constructor assigns them
 * from the source view, and unbind sets them back to null, which it can do only once.
 */
package com.renriria.link.appliancebox.module.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;

public class CreateTaskActivity_ViewBinding<T extends CreateTaskActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CreateTaskActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a TextView, naming the
    // field in its message.
    target.app_cancel_btn = Utils.findRequiredViewAsType(source, R.id.app_cancel_btn, "field 'app_cancel_btn'", TextView.class);
    target.app_sub_btn = Utils.findRequiredViewAsType(source, R.id.app_sub_btn, "field 'app_sub_btn'", TextView.class);
    target.applican_head_toolbar_title = Utils.findRequiredViewAsType(source, R.id.applican_head_toolbar_title, "field 'applican_head_toolbar_title'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.app_cancel_btn = null;
    target.app_sub_btn = null;
    target.applican_head_toolbar_title = null;

    this.target = null;
  }
}
