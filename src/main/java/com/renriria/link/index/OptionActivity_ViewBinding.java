/*
 * Links OptionActivity's annotated view fields to views found under a given root, and clears them
 * again. The constructor looks up each id and casts the view to the field's type, failing with the
 * quoted field name if a view is missing or has another type. unbind nulls the same six fields and
 * then the target.
 */
package com.renriria.link.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;

public class OptionActivity_ViewBinding<T extends OptionActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards.
   */
  protected T target;

  @UiThread
  public OptionActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.opt_head_toolbar_title = Utils.findRequiredViewAsType(source, R.id.opt_head_toolbar_title, "field 'opt_head_toolbar_title'", TextView.class);
    target.opt_back = Utils.findRequiredViewAsType(source, R.id.opt_back_btn, "field 'opt_back'", ImageView.class);
    target.optBtn = Utils.findRequiredViewAsType(source, R.id.optBtn, "field 'optBtn'", ImageView.class);
    target.opt_back_layout = Utils.findRequiredViewAsType(source, R.id.opt_back_layout, "field 'opt_back_layout'", LinearLayout.class);
    target.optBtnLayout = Utils.findRequiredViewAsType(source, R.id.optBtnLayout, "field 'optBtnLayout'", LinearLayout.class);
    target.hander_title = Utils.findRequiredViewAsType(source, R.id.hander_title, "field 'hander_title'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.opt_head_toolbar_title = null;
    target.opt_back = null;
    target.optBtn = null;
    target.opt_back_layout = null;
    target.optBtnLayout = null;
    target.hander_title = null;

    this.target = null;
  }
}
