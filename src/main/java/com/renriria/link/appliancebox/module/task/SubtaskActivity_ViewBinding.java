/*
 * Connects five views of a subtask screen to SubtaskActivity: the constructor finds each by id
 * under source and stores it in the activity's field, and unbind() sets those fields back to null
 * and drops the activity reference.
 */
package com.renriria.link.appliancebox.module.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;

public class SubtaskActivity_ViewBinding<T extends SubtaskActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SubtaskActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if source has no view with that id or the
    // view is not of the stated class; the fields app_back and app_search are filled from the ids
    // app_back_btn and app_search_btn.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.applican_head_toolbar_title = null;
    target.app_back = null;
    target.app_search = null;
    target.app_cancel_btn = null;
    target.app_sub_btn = null;

    this.target = null;
  }
}
