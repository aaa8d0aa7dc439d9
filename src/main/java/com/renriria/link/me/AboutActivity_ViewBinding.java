/*
 * Sets AboutActivity's about_img to the MySimpleDraweeView found under the given view, and clears
 * it again in unbind.
 */
package com.renriria.link.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;
import com.renriria.link.utils.image.MySimpleDraweeView;

/**
 * Binds AboutActivity's view field (written by hand in the form of ButterKnife's generated bindings).
 */
public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AboutActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is not found or the view is not a
    // MySimpleDraweeView, naming the field in its message.
    target.about_img = Utils.findRequiredViewAsType(source, R.id.about_img, "field 'about_img'", MySimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.about_img = null;

    this.target = null;
  }
}
