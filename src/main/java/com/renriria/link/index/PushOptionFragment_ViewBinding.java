/*
 * Sets PushOptionFragment's push_list to the ListView found under the given view, and clears it
 * again in unbind.
 */
package com.renriria.link.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;

/**
 * Binds PushOptionFragment's view field (written by hand in the form of ButterKnife's generated bindings).
 */
public class PushOptionFragment_ViewBinding<T extends PushOptionFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PushOptionFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is not found or the view is not a ListView, naming
    // the field in its message.
    target.push_list = Utils.findRequiredViewAsType(source, R.id.push_list, "field 'push_list'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.push_list = null;

    this.target = null;
  }
}
