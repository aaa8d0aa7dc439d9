/*
 * Looks up EntryNameFragment's list and board-name views by id and assigns them to its public
 * fields; unbind sets them and the target back to null.
 */
package com.renriria.link.appliancebox.module.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;

public class EntryNameFragment_ViewBinding<T extends EntryNameFragment> implements Unbinder {
  protected T target;

  @UiThread
  public EntryNameFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is absent or the view has another type, naming the field in the message.
    target.setlect_entry_list = Utils.findRequiredViewAsType(source, R.id.setlect_entry_list, "field 'setlect_entry_list'", ListView.class);
    target.task_bord_name = Utils.findRequiredViewAsType(source, R.id.task_bord_name, "field 'task_bord_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.setlect_entry_list = null;
    target.task_bord_name = null;

    this.target = null;
  }
}
