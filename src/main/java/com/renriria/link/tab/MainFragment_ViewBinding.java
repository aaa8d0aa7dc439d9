/*
 * Binds six views of a MainFragment from a source view onto the fragment's fields, then clears
 * them again on unbind. The constructor looks up each view by id and casts it to the expected
 * type. unbind nulls those same fields and drops the target reference, so the fragment no longer
 * holds the views and a second unbind fails.
 */
package com.renriria.link.tab;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;
import com.renriria.link.view.ColumnHorizontalScrollView;
import com.renriria.link.view.CustomViewPager;

public class MainFragment_ViewBinding<T extends MainFragment> implements Unbinder {
  /**
   * Set in the constructor and kept only until unbind; null afterwards marks the bindings as
   * cleared.
   */
  protected T target;

  @UiThread
  public MainFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent from source or the
    // view has another type, so a layout mismatch surfaces here rather than at first use.
    target.mColumnHorizontalScrollView = Utils.findRequiredViewAsType(source, R.id.mColumnHorizontalScrollView, "field 'mColumnHorizontalScrollView'", ColumnHorizontalScrollView.class);
    target.mRadioGroup_content = Utils.findRequiredViewAsType(source, R.id.mRadioGroup_content, "field 'mRadioGroup_content'", LinearLayout.class);
    target.rl_column = Utils.findRequiredViewAsType(source, R.id.rl_column, "field 'rl_column'", RelativeLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", CustomViewPager.class);
    target.shade_left = Utils.findRequiredViewAsType(source, R.id.shade_left, "field 'shade_left'", ImageView.class);
    target.shade_right = Utils.findRequiredViewAsType(source, R.id.shade_right, "field 'shade_right'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind, or one after this object was cleared, ends here instead of touching a
    // released target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.mColumnHorizontalScrollView = null;
    target.mRadioGroup_content = null;
    target.rl_column = null;
    target.mViewPager = null;
    target.shade_left = null;
    target.shade_right = null;

    this.target = null;
  }
}
