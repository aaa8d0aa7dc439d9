/*
 * Connects twenty-five views of the task detail layout to TaskInfoFragment, including edit boxes,
 * row layouts, a submit button, a list, a keyboard view and a progress bar. The constructor finds
 * each id under source and writes the view into the fragment's field. unbind() clears every one of
 * those fields and then the fragment reference, after which a further unbind() throws.
 */
package com.renriria.link.appliancebox.module.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;
import com.renriria.link.utils.NoScrollListView;
import com.renriria.link.view.MyKeyboardView;

public class TaskInfoFragment_ViewBinding<T extends TaskInfoFragment> implements Unbinder {
  /**
   * Holds the fragment between construction and unbind(); a null value marks the bindings as
   * already cleared.
   */
  protected T target;

  /**
   * Annotated for the UI thread because it touches views; if a lookup throws, the fields before it
   * are already assigned and the ones after it are not.
   */
  @UiThread
  public TaskInfoFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.task_info_view = Utils.findRequiredViewAsType(source, R.id.task_info_view, "field 'task_info_view'", LinearLayout.class);
    target.project_name = Utils.findRequiredViewAsType(source, R.id.project_name, "field 'project_name'", TextView.class);
    // Both edit boxes are bound as EditText, so the layout must use EditText or a subclass at
    // these ids.
    target.edit_task_name = Utils.findRequiredViewAsType(source, R.id.edit_task_name, "field 'edit_task_name'", EditText.class);
    target.task_sound_btn = Utils.findRequiredViewAsType(source, R.id.task_sound_btn, "field 'task_sound_btn'", ImageView.class);
    target.edit_task_sound_btn = Utils.findRequiredViewAsType(source, R.id.edit_task_sound_btn, "field 'edit_task_sound_btn'", ImageView.class);
    target.edit_task_info = Utils.findRequiredViewAsType(source, R.id.edit_task_info, "field 'edit_task_info'", EditText.class);
    target.layout_task_name = Utils.findRequiredViewAsType(source, R.id.layout_task_name, "field 'layout_task_name'", RelativeLayout.class);
    target.layout_task_leve = Utils.findRequiredViewAsType(source, R.id.layout_task_leve, "field 'layout_task_leve'", RelativeLayout.class);
    target.layout_task_endtime = Utils.findRequiredViewAsType(source, R.id.layout_task_endtime, "field 'layout_task_endtime'", RelativeLayout.class);
    target.layout_task_cc = Utils.findRequiredViewAsType(source, R.id.layout_task_cc, "field 'layout_task_cc'", RelativeLayout.class);
    target.layout_task_form = Utils.findRequiredViewAsType(source, R.id.layout_task_form, "field 'layout_task_form'", RelativeLayout.class);
    target.layout_subtask = Utils.findRequiredViewAsType(source, R.id.layout_subtask, "field 'layout_subtask'", RelativeLayout.class);
    target.task_info_subBtn = Utils.findRequiredViewAsType(source, R.id.task_info_subBtn, "field 'task_info_subBtn'", Button.class);
    target.task_create_name = Utils.findRequiredViewAsType(source, R.id.task_create_name, "field 'task_create_name'", TextView.class);
    target.task_create_time = Utils.findRequiredViewAsType(source, R.id.task_create_time, "field 'task_create_time'", TextView.class);
    // list_info and task_KeyboardViews are checked against the app's own NoScrollListView and
    // MyKeyboardView classes, so putting any view not of those classes at these ids would fail the
    // type check.
    target.list_info = Utils.findRequiredViewAsType(source, R.id.list_info, "field 'list_info'", NoScrollListView.class);
    target.task_KeyboardViews = Utils.findRequiredViewAsType(source, R.id.task_KeyboardViews, "field 'task_KeyboardViews'", MyKeyboardView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // The remaining TextViews are value labels, each matched to an id of the same name as its
    // field.
    target.allocUser = Utils.findRequiredViewAsType(source, R.id.allocUser, "field 'allocUser'", TextView.class);
    target.priority = Utils.findRequiredViewAsType(source, R.id.priority, "field 'priority'", TextView.class);
    target.expiredTime = Utils.findRequiredViewAsType(source, R.id.expiredTime, "field 'expiredTime'", TextView.class);
    target.ccUser = Utils.findRequiredViewAsType(source, R.id.ccUser, "field 'ccUser'", TextView.class);
    target.task_form_text = Utils.findRequiredViewAsType(source, R.id.task_form_text, "field 'task_form_text'", TextView.class);
    target.childTask = Utils.findRequiredViewAsType(source, R.id.childTask, "field 'childTask'", TextView.class);
    target.subTaskNum = Utils.findRequiredViewAsType(source, R.id.subTaskNum, "field 'subTaskNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing each field drops the fragment's references to the views; fragment code that reads
    // these fields after unbind() gets null.
    target.task_info_view = null;
    target.project_name = null;
    target.edit_task_name = null;
    target.task_sound_btn = null;
    target.edit_task_sound_btn = null;
    target.edit_task_info = null;
    target.layout_task_name = null;
    target.layout_task_leve = null;
    target.layout_task_endtime = null;
    target.layout_task_cc = null;
    target.layout_task_form = null;
    target.layout_subtask = null;
    target.task_info_subBtn = null;
    target.task_create_name = null;
    target.task_create_time = null;
    target.list_info = null;
    target.task_KeyboardViews = null;
    target.progressBar = null;
    target.allocUser = null;
    target.priority = null;
    target.expiredTime = null;
    target.ccUser = null;
    target.task_form_text = null;
    target.childTask = null;
    target.subTaskNum = null;

    // Cleared last, so the null check above turns a second unbind() into an IllegalStateException.
    this.target = null;
  }
}
