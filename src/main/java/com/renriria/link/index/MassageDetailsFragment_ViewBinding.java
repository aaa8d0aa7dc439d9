/*
 * Assigns MassageDetailsFragment's title and body TextViews from the source view by id and checks
 * each one's type. unbind nulls both fields and the target, and throws IllegalStateException if it
 * is called again after the bindings are cleared.
 */
package com.renriria.link.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;

public class MassageDetailsFragment_ViewBinding<T extends MassageDetailsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MassageDetailsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The lookup fails if msg_details_title is absent from the layout or is not a TextView.
    target.msg_details_title = Utils.findRequiredViewAsType(source, R.id.msg_details_title, "field 'msg_details_title'", TextView.class);
    target.msg_details_text = Utils.findRequiredViewAsType(source, R.id.msg_details_text, "field 'msg_details_text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind clears target, so any later call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.msg_details_title = null;
    target.msg_details_text = null;

    this.target = null;
  }
}
