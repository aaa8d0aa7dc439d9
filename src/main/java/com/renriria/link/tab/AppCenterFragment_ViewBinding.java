/*
 * Connects AppCenterFragment's four @BindView fields to views in the inflated layout, and clears
 * them again. The constructor looks up each id in source through Utils.findRequiredViewAsType,
 * which requires the view to exist with the expected type. unbind nulls the fields and then the
 * target.
 */
package com.renriria.link.tab;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class AppCenterFragment_ViewBinding<T extends AppCenterFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AppCenterFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.applican_list = Utils.findRequiredViewAsType(source, R.id.applican_list, "field 'applican_list'", ListView.class);
    target.app_center_school = Utils.findRequiredViewAsType(source, R.id.app_center_school, "field 'app_center_school'", TextView.class);
    target.school_logo = Utils.findRequiredViewAsType(source, R.id.school_logo, "field 'school_logo'", SimpleDraweeView.class);
    target.no_app_view = Utils.findRequiredViewAsType(source, R.id.no_app_view, "field 'no_app_view'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already released, so a second unbind throws instead of
    // being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.applican_list = null;
    target.app_center_school = null;
    target.school_logo = null;
    target.no_app_view = null;

    this.target = null;
  }
}
