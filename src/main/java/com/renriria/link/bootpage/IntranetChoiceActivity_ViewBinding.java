/*
 * Wires IntranetChoiceActivity to its layout: the constructor finds the address field and the list
 * by id and stores them in the activity's public fields, then puts debounced click listeners on
 * the two buttons, which call back_change_school and subNextBtn. unbind reverses this by nulling
 * the fields and removing both listeners, and it may run only once.
 */
package com.renriria.link.bootpage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renriria.link.R;

public class IntranetChoiceActivity_ViewBinding<T extends IntranetChoiceActivity> implements Unbinder {
  protected T target;

  /**
   * Keep the two clicked views so unbind can detach their listeners.
   */
  private View view2131624201;
  private View view2131624204;

  @UiThread
  public IntranetChoiceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has another type,
    // so the layout must contain both views.
    target.search_text = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'search_text'", EditText.class);
    target.setlect_school_list = Utils.findRequiredViewAsType(source, R.id.setlect_school_list, "field 'setlect_school_list'", ListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.back_change_school, "method 'back_change_school'");
    view2131624201 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back_change_school();
      }
    });
    view = Utils.findRequiredView(source, R.id.subNextBtn, "method 'subNextBtn'");
    view2131624204 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.subNextBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.search_text = null;
    target.setlect_school_list = null;

    view2131624201.setOnClickListener(null);
    view2131624201 = null;
    view2131624204.setOnClickListener(null);
    view2131624204 = null;

    this.target = null;
  }
}
