/*
 * Looks up each bound view in the inflated layout by id and stores it, cast to its declared type,
 * in the matching CreateAgentFragment field. findRequiredViewAsType is given the field name for
 * its error message when a view is missing or of the wrong type. unbind clears those fields and
 * the target reference, so a second unbind throws IllegalStateException.
 */
package com.renriria.link.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ch.ielse.view.SwitchView;

import com.renriria.link.R;

/**
 * Generic in T so a subclass of the fragment can reuse these bindings.
 */
public class CreateAgentFragment_ViewBinding<T extends CreateAgentFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CreateAgentFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Every id listed here must exist in the layout passed as source, or binding fails.
    target.create_opt_btn = Utils.findRequiredViewAsType(source, R.id.create_opt_btn, "field 'create_opt_btn'", SwitchView.class);
    target.rmind_time = Utils.findRequiredViewAsType(source, R.id.rmind_time, "field 'rmind_time'", TextView.class);
    target.remindFrequencyRepeatCycle = Utils.findRequiredViewAsType(source, R.id.remindFrequencyRepeatCycle, "field 'remindFrequencyRepeatCycle'", TextView.class);
    target.remindFrequencyRepeatNumber = Utils.findRequiredViewAsType(source, R.id.remindFrequencyRepeatNumber, "field 'remindFrequencyRepeatNumber'", TextView.class);
    target.rmind_time_layout = Utils.findRequiredViewAsType(source, R.id.rmind_time_layout, "field 'rmind_time_layout'", LinearLayout.class);
    target.select_div = Utils.findRequiredViewAsType(source, R.id.select_div, "field 'select_div'", LinearLayout.class);
    target.remindFrequencyLayout = Utils.findRequiredViewAsType(source, R.id.remindFrequencyLayout, "field 'remindFrequencyLayout'", RelativeLayout.class);
    target.timeSelector_view = Utils.findRequiredViewAsType(source, R.id.timeSelector_view, "field 'timeSelector_view'", LinearLayout.class);
    target.create_title_name = Utils.findRequiredViewAsType(source, R.id.create_title_name, "field 'create_title_name'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    // Drops the fragment's references to the views once the bindings are released.
    target.create_opt_btn = null;
    target.rmind_time = null;
    target.remindFrequencyRepeatCycle = null;
    target.remindFrequencyRepeatNumber = null;
    target.rmind_time_layout = null;
    target.select_div = null;
    target.remindFrequencyLayout = null;
    target.timeSelector_view = null;
    target.create_title_name = null;

    this.target = null;
  }
}
