/*
 * Binds the activity's header title, back button and action button from the given root view, and
 * clears them again on unbind.
 */
package com.renriria.link.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;

public class CreateAgentActivity_ViewBinding<T extends CreateAgentActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CreateAgentActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given id and type; the quoted field name
    // labels the error if it does not.
    target.opt_head_toolbar_title = Utils.findRequiredViewAsType(source, R.id.opt_head_toolbar_title, "field 'opt_head_toolbar_title'", TextView.class);
    target.opt_back = Utils.findRequiredViewAsType(source, R.id.opt_back_btn, "field 'opt_back'", ImageView.class);
    target.optBtn = Utils.findRequiredViewAsType(source, R.id.optBtn, "field 'optBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.opt_head_toolbar_title = null;
    target.opt_back = null;
    target.optBtn = null;

    this.target = null;
  }
}
