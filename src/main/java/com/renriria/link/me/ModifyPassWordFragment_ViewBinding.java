/*
 * Binds the three password fields of ModifyPassWordFragment and wires the back and submit views to
 * modifyBackBtn and modifySubBtn through debouncing click listeners. The two clickable views are
 * kept in fields so unbind can remove their listeners. Unbind then nulls the EditTexts, those view
 * references and the target, and a second call throws IllegalStateException.
 */
package com.renriria.link.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renriria.link.R;

public class ModifyPassWordFragment_ViewBinding<T extends ModifyPassWordFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can detach the listener installed in the constructor; the same holds for
   * modifySubView.
   */
  private View modifyBackView;

  private View modifySubView;

  /**
   * target is final because the anonymous listeners below capture it.
   */
  @UiThread
  public ModifyPassWordFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.me_old_password = Utils.findRequiredViewAsType(source, R.id.me_old_password, "field 'me_old_password'", EditText.class);
    target.me_new_password = Utils.findRequiredViewAsType(source, R.id.me_new_password, "field 'me_new_password'", EditText.class);
    target.me_confirm_password = Utils.findRequiredViewAsType(source, R.id.me_confirm_password, "field 'me_confirm_password'", EditText.class);
    View view;
    // The description string is used only in the exception message when the view is missing from
    // the layout.
    view = Utils.findRequiredView(source, R.id.me_modify_back, "method 'modifyBackBtn'");
    modifyBackView = view;
    // Butter Knife's DebouncingOnClickListener drops a click that arrives before the reset posted
    // by the previous click has run, so a quick double tap reaches the target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifyBackBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.me_modify_sub, "method 'modifySubBtn'");
    modifySubView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifySubBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.me_old_password = null;
    target.me_new_password = null;
    target.me_confirm_password = null;

    modifyBackView.setOnClickListener(null);
    modifyBackView = null;
    modifySubView.setOnClickListener(null);
    modifySubView = null;

    this.target = null;
  }
}
