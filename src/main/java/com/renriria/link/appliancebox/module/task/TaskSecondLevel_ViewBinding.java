/*
 * Fills and clears the seven @BindView fields of TaskSecondLevel. The constructor looks up each id
 * under the source view and casts it to the field's type. unbind nulls those fields and the
 * target, so unbind can succeed only once.
 */
package com.renriria.link.appliancebox.module.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;

public class TaskSecondLevel_ViewBinding<T extends TaskSecondLevel> implements Unbinder {
  protected T target;

  @UiThread
  public TaskSecondLevel_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or has another type. The quoted field
    // name is used in that error message.
    target.task_back_btn = Utils.findRequiredViewAsType(source, R.id.task_back_btn, "field 'task_back_btn'", ImageView.class);
    target.task_search_btn = Utils.findRequiredViewAsType(source, R.id.task_search_btn, "field 'task_search_btn'", ImageView.class);
    target.task_head_toolbar_title = Utils.findRequiredViewAsType(source, R.id.task_head_toolbar_title, "field 'task_head_toolbar_title'", TextView.class);
    target.task_sort_btn = Utils.findRequiredViewAsType(source, R.id.task_sort_btn, "field 'task_sort_btn'", ImageView.class);
    target.task_tab_menu = Utils.findRequiredViewAsType(source, R.id.task_tab_menu, "field 'task_tab_menu'", TabLayout.class);
    target.task_page = Utils.findRequiredViewAsType(source, R.id.task_page, "field 'task_page'", ViewPager.class);
    target.create_task = Utils.findRequiredViewAsType(source, R.id.create_task, "field 'create_task'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.task_back_btn = null;
    target.task_search_btn = null;
    target.task_head_toolbar_title = null;
    target.task_sort_btn = null;
    target.task_tab_menu = null;
    target.task_page = null;
    target.create_task = null;

    this.target = null;
  }
}
