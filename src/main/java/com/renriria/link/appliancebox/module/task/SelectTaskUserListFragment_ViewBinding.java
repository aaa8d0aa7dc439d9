/*
 * Fills SelectTaskUserListFragment's title, back button, submit button and user list fields from
 * the source view. unbind nulls all four fields and drops the target. No click listeners are
 * attached here, so the fragment wires its own. Unbinding twice throws IllegalStateException.
 */
package com.renriria.link.appliancebox.module.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;

/**
 * Binds SelectTaskUserListFragment's view fields (written by hand in the form of ButterKnife's generated bindings).
 */
public class SelectTaskUserListFragment_ViewBinding<T extends SelectTaskUserListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SelectTaskUserListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws at once if its id is missing from source or has the wrong view type,
    // naming the field in the message.
    target.head_toolbar_title = Utils.findRequiredViewAsType(source, R.id.head_toolbar_title, "field 'head_toolbar_title'", TextView.class);
    target.back_btn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'back_btn'", ImageView.class);
    target.sub_btn = Utils.findRequiredViewAsType(source, R.id.sub_btn, "field 'sub_btn'", ImageView.class);
    target.select_user_list = Utils.findRequiredViewAsType(source, R.id.select_user_list, "field 'select_user_list'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so a repeated call fails here instead of
    // silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.head_toolbar_title = null;
    target.back_btn = null;
    target.sub_btn = null;
    target.select_user_list = null;

    // Dropping target releases the fragment from this binding object.
    this.target = null;
  }
}
