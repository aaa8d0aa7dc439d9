/*
 * Connects SetPassWord's two clickable views to its setPassword and setbackBtn methods through
 * debouncing listeners, and removes those listeners on unbind. No fields of the activity are
 * assigned, so unbind only detaches the listeners and drops the stored views and the target.
 * Calling unbind twice throws IllegalStateException.
 */
package com.renriria.link.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renriria.link.R;

public class SetPassWord_ViewBinding<T extends SetPassWord> implements Unbinder {
  protected T target;

  private View setPasswordView;

  private View setbackView;

  /**
   * The clicked view p0 is forwarded because both target methods take a View parameter; each
   * lookup throws if its id is missing from the layout.
   */
  @UiThread
  public SetPassWord_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fragment_me_set_password, "method 'setPassword'");
    setPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setPassword(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.me_password_back, "method 'setbackBtn'");
    setbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setbackBtn(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    setPasswordView.setOnClickListener(null);
    setPasswordView = null;
    setbackView.setOnClickListener(null);
    setbackView = null;

    this.target = null;
  }
}
