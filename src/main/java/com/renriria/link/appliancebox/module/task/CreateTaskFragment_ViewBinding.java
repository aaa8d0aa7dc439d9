/*
 * Connects a CreateTaskFragment to eighteen views in its layout, then releases them again, under
 * ButterKnife's Unbinder contract. The constructor looks up each view in the given root by
 * resource id and stores it, typed, in a field of the fragment. unbind sets the same fields to
 * null and drops the target, so the fragment keeps no views afterwards and a second unbind fails.
 */
package com.renriria.link.appliancebox.module.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ch.ielse.view.SwitchView;

import com.renriria.link.R;
import com.renriria.link.view.MyKeyboardView;

public class CreateTaskFragment_ViewBinding<T extends CreateTaskFragment> implements Unbinder {
  /**
   * Holds the bound fragment until unbind runs. After that it is null, which marks the binding as
   * cleared.
   */
  protected T target;

  /**
   * Each findRequiredViewAsType call throws if the id is missing under source or the view has
   * another type. The quoted field name goes into that error message. Source must already hold the
   * inflated fragment layout.
   */
  @UiThread
  public CreateTaskFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.task_name = Utils.findRequiredViewAsType(source, R.id.task_name, "field 'task_name'", EditText.class);
    target.allocUser = Utils.findRequiredViewAsType(source, R.id.allocUser, "field 'allocUser'", TextView.class);
    target.ccUser = Utils.findRequiredViewAsType(source, R.id.ccUser, "field 'ccUser'", TextView.class);
    target.entry_name = Utils.findRequiredViewAsType(source, R.id.entry_name, "field 'entry_name'", TextView.class);
    target.entry_name_layout = Utils.findRequiredViewAsType(source, R.id.entry_name_layout, "field 'entry_name_layout'", LinearLayout.class);
    target.as_of_time = Utils.findRequiredViewAsType(source, R.id.as_of_time, "field 'as_of_time'", LinearLayout.class);
    target.responsible_person = Utils.findRequiredViewAsType(source, R.id.responsible_person, "field 'responsible_person'", LinearLayout.class);
    target.create_cc = Utils.findRequiredViewAsType(source, R.id.create_cc, "field 'create_cc'", LinearLayout.class);
    target.create_priority = Utils.findRequiredViewAsType(source, R.id.create_priority, "field 'create_priority'", LinearLayout.class);
    target.priority = Utils.findRequiredViewAsType(source, R.id.priority, "field 'priority'", TextView.class);
    target.as_time = Utils.findRequiredViewAsType(source, R.id.as_time, "field 'as_time'", TextView.class);
    target.time_switch_btn = Utils.findRequiredViewAsType(source, R.id.time_switch_btn, "field 'time_switch_btn'", SwitchView.class);
    target.task_info = Utils.findRequiredViewAsType(source, R.id.task_info, "field 'task_info'", TextView.class);
    target.MyKeyboardViews = Utils.findRequiredViewAsType(source, R.id.MyKeyboardViews, "field 'MyKeyboardViews'", MyKeyboardView.class);
    target.sound_play = Utils.findRequiredViewAsType(source, R.id.sound_play, "field 'sound_play'", ImageView.class);
    target.task_bread_name = Utils.findRequiredViewAsType(source, R.id.task_bread_name, "field 'task_bread_name'", TextView.class);
    target.task_from_text = Utils.findRequiredViewAsType(source, R.id.task_from_text, "field 'task_from_text'", TextView.class);
    target.task_from = Utils.findRequiredViewAsType(source, R.id.task_from, "field 'task_from'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Stops a second unbind, because this.target is already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.task_name = null;
    target.allocUser = null;
    target.ccUser = null;
    target.entry_name = null;
    target.entry_name_layout = null;
    target.as_of_time = null;
    target.responsible_person = null;
    target.create_cc = null;
    target.create_priority = null;
    target.priority = null;
    target.as_time = null;
    target.time_switch_btn = null;
    target.task_info = null;
    target.MyKeyboardViews = null;
    target.sound_play = null;
    target.task_bread_name = null;
    target.task_from_text = null;
    target.task_from = null;

    // Clearing the reference last means only a later call reaches the guard above.
    this.target = null;
  }
}
