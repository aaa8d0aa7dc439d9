/*
 * Connects the back button and toolbar title of a CreateTaskModuleActivity to the views in its
 * layout. unbind clears both fields and drops the activity, so a second call throws.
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

public class CreateTaskModuleActivity_ViewBinding<T extends CreateTaskModuleActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CreateTaskModuleActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type. The quoted field name
    // goes into that message.
    target.app_back_btn = Utils.findRequiredViewAsType(source, R.id.app_back_btn, "field 'app_back_btn'", ImageView.class);
    target.applican_head_toolbar_title = Utils.findRequiredViewAsType(source, R.id.applican_head_toolbar_title, "field 'applican_head_toolbar_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // this.target is null after the first unbind, so a second unbind ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.app_back_btn = null;
    target.applican_head_toolbar_title = null;

    this.target = null;
  }
}
