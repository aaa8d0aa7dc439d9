/*
 * Connects the two text inputs and the keyboard view of an EditTaskInfoFragment to the views in
 * its layout. unbind clears them again and drops the fragment.
 */
package com.renriria.link.appliancebox.module.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;
import com.renriria.link.view.MyKeyboardView;

public class EditTaskInfoFragment_ViewBinding<T extends EditTaskInfoFragment> implements Unbinder {
  protected T target;

  @UiThread
  public EditTaskInfoFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view has another type. So
    // registerEvents can use these fields once binding finishes.
    target.edit_task_name = Utils.findRequiredViewAsType(source, R.id.edit_task_name, "field 'edit_task_name'", EditText.class);
    target.edit_task_info = Utils.findRequiredViewAsType(source, R.id.edit_task_info, "field 'edit_task_info'", EditText.class);
    target.task_KeyboardViews = Utils.findRequiredViewAsType(source, R.id.task_KeyboardViews, "field 'task_KeyboardViews'", MyKeyboardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because the first one cleared this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edit_task_name = null;
    target.edit_task_info = null;
    target.task_KeyboardViews = null;

    this.target = null;
  }
}
