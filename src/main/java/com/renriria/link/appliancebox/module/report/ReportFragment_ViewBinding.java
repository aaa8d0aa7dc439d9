/*
 * Connects ReportFragment's three bound view fields to views in the inflated layout, then clears
 * them again. The constructor looks each view up by id and checks its type, and unbind nulls the
 * fields and the target.
 */
package com.renriria.link.appliancebox.module.report;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;
import com.renriria.link.utils.NoScrollListView;

public class ReportFragment_ViewBinding<T extends ReportFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ReportFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.report_viewpager = Utils.findRequiredViewAsType(source, R.id.report_viewpager, "field 'report_viewpager'", ViewPager.class);
    target.report_points = Utils.findRequiredViewAsType(source, R.id.report_points, "field 'report_points'", LinearLayout.class);
    target.report_top_list = Utils.findRequiredViewAsType(source, R.id.report_top_list, "field 'report_top_list'", NoScrollListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.report_viewpager = null;
    target.report_points = null;
    target.report_top_list = null;

    this.target = null;
  }
}
