/*
 * Sets MessageListFragment's no_massage_view from the inflated source view in the constructor, and
 * unbind clears that field and the stored target.
 */
package com.renriria.link.tab;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;

/**
 * Binds MessageListFragment's view field (written by hand in the form of ButterKnife's generated bindings).
 */
public class MessageListFragment_ViewBinding<T extends MessageListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MessageListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is missing or the view has
    // another type.
    target.no_massage_view = Utils.findRequiredViewAsType(source, R.id.no_massage_view, "field 'no_massage_view'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.no_massage_view = null;

    this.target = null;
  }
}
