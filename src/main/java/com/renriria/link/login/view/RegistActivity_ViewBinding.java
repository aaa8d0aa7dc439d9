/*
 * Connects RegistActivity's annotated fields and click handlers to views found under a source
 * view, and undoes that in unbind. The constructor looks up each required view by id, assigns the
 * three input fields, and attaches debounced click listeners that forward to back_login and
 * subRegBtn. The two clickable views are kept in fields so unbind can detach their listeners.
 */
package com.renriria.link.login.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renriria.link.R;

public class RegistActivity_ViewBinding<T extends RegistActivity> implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind call throws IllegalStateException.
   */
  protected T target;

  private View view2131624274;

  private View view2131624282;

  @UiThread
  public RegistActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has a different type; the
    // quoted text names the field in that error.
    target.reg_phone = Utils.findRequiredViewAsType(source, R.id.reg_phone, "field 'reg_phone'", EditText.class);
    target.reg_password = Utils.findRequiredViewAsType(source, R.id.reg_password, "field 'reg_password'", EditText.class);
    target.flag_password = Utils.findRequiredViewAsType(source, R.id.flag_password, "field 'flag_password'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.back_login, "method 'back_login'");
    view2131624274 = view;
    // DebouncingOnClickListener ignores clicks that arrive right after one it already handled, so
    // a fast double tap runs back_login only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back_login();
      }
    });
    view = Utils.findRequiredView(source, R.id.subRegBtn, "method 'subRegBtn'");
    view2131624282 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.subRegBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.reg_phone = null;
    target.reg_password = null;
    target.flag_password = null;

    // Listeners are cleared before the references are dropped, so the views stop calling into the
    // activity.
    view2131624274.setOnClickListener(null);
    view2131624274 = null;
    view2131624282.setOnClickListener(null);
    view2131624282 = null;

    this.target = null;
  }
}
