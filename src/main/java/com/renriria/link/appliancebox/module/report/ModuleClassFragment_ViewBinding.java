/*
 * Fills ModuleClassFragment's single GridView field from the source view. unbind clears that field
 * and drops the target. A second unbind throws IllegalStateException, so each binding object can
 * be unbound only once.
 */
package com.renriria.link.appliancebox.module.report;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;

/**
 * Binds ModuleClassFragment's view field (written by hand in the form of ButterKnife's generated bindings).
 */
public class ModuleClassFragment_ViewBinding<T extends ModuleClassFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ModuleClassFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not a GridView,
    // naming the field in the message.
    target.gview_module_class = Utils.findRequiredViewAsType(source, R.id.gview_module_class, "field 'gview_module_class'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gview_module_class = null;

    // Clearing target is what makes a repeated unbind fail at the check above.
    this.target = null;
  }
}
