/*
 * Binds and unbinds the message_history_list view of a MessageHistoryActivity: the constructor
 * looks it up by id and requires a PullToRefreshMenuView, and unbind clears the field.
 */
package com.renriria.link.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;
import com.renriria.link.view.refresh.PullToRefreshMenuView;

public class MessageHistoryActivity_ViewBinding<T extends MessageHistoryActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MessageHistoryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.message_history_list = Utils.findRequiredViewAsType(source, R.id.message_history_list, "field 'message_history_list'", PullToRefreshMenuView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because target is set to null at the end, a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.message_history_list = null;

    this.target = null;
  }
}
