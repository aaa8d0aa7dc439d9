/*
 * Wires the back button of ScanCodeFragment for ButterKnife. The constructor finds the required
 * scan_code_back view in source and sends its clicks, through a debouncing listener, to BackBtn.
 * unbind removes that listener and drops both references, and a second unbind throws
 * IllegalStateException.
 */
package com.renriria.link.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renriria.link.R;

public class ScanCodeFragment_ViewBinding<T extends ScanCodeFragment> implements Unbinder {
  protected T target;

  private View scanCodeBackView;

  @UiThread
  public ScanCodeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The lookup fails at bind time if the layout lacks scan_code_back.
    view = Utils.findRequiredView(source, R.id.scan_code_back, "method 'BackBtn'");
    scanCodeBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.BackBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    scanCodeBackView.setOnClickListener(null);
    scanCodeBackView = null;

    this.target = null;
  }
}
