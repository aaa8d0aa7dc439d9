/*
 * Connects the ten views of the task home layout to TaskFragment: the constructor finds each by id
 * under source and assigns it to the fragment's field, and unbind() sets all ten back to null and
 * forgets the fragment.
 */
package com.renriria.link.appliancebox.module.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;

public class TaskFragment_ViewBinding<T extends TaskFragment> implements Unbinder {
  /**
   * Typed as T so this same class can bind subclasses of TaskFragment.
   */
  protected T target;

  @UiThread
  public TaskFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if source lacks the id or holds a view of
    // another class, so a layout that drops one of these views fails when the fragment binds, not
    // later.
    target.layout_today = Utils.findRequiredViewAsType(source, R.id.layout_today, "field 'layout_today'", LinearLayout.class);
    target.layout_7day = Utils.findRequiredViewAsType(source, R.id.layout_7day, "field 'layout_7day'", LinearLayout.class);
    target.layout_all = Utils.findRequiredViewAsType(source, R.id.layout_all, "field 'layout_all'", LinearLayout.class);
    target.layout_give_me = Utils.findRequiredViewAsType(source, R.id.layout_give_me, "field 'layout_give_me'", LinearLayout.class);
    target.layout_create_me = Utils.findRequiredViewAsType(source, R.id.layout_create_me, "field 'layout_create_me'", LinearLayout.class);
    target.layout_cc_give_me = Utils.findRequiredViewAsType(source, R.id.layout_cc_give_me, "field 'layout_cc_give_me'", LinearLayout.class);
    target.today_num = Utils.findRequiredViewAsType(source, R.id.today_num, "field 'today_num'", TextView.class);
    target.num_7day = Utils.findRequiredViewAsType(source, R.id.num_7day, "field 'num_7day'", TextView.class);
    target.num_all = Utils.findRequiredViewAsType(source, R.id.num_all, "field 'num_all'", TextView.class);
    target.create_task = Utils.findRequiredViewAsType(source, R.id.create_task, "field 'create_task'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() fails here instead of quietly succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layout_today = null;
    target.layout_7day = null;
    target.layout_all = null;
    target.layout_give_me = null;
    target.layout_create_me = null;
    target.layout_cc_give_me = null;
    target.today_num = null;
    target.num_7day = null;
    target.num_all = null;
    target.create_task = null;

    this.target = null;
  }
}
