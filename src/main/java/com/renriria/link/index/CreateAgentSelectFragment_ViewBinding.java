/*
 * Connects CreateAgentSelectFragment's seven @BindView fields to views found by id in the inflated
 * layout, checking each one against its expected widget type. The constructor does all the
 * assignments. unbind then sets those fields and the stored target to null, and it may be called
 * only once, because a second call finds target null and throws IllegalStateException.
 */
package com.renriria.link.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;

public class CreateAgentSelectFragment_ViewBinding<T extends CreateAgentSelectFragment> implements Unbinder {
  /**
   * The fragment being bound. A null value here means unbind has already run.
   */
  protected T target;

  @UiThread
  public CreateAgentSelectFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type. The "field
    // ..." string names the field in that error.
    target.setlect_agent_list = Utils.findRequiredViewAsType(source, R.id.setlect_agent_list, "field 'setlect_agent_list'", ListView.class);
    target.month_dev = Utils.findRequiredViewAsType(source, R.id.month_dev, "field 'month_dev'", LinearLayout.class);
    target.month_text = Utils.findRequiredViewAsType(source, R.id.month_text, "field 'month_text'", TextView.class);
    target.setlect_month_list = Utils.findRequiredViewAsType(source, R.id.setlect_month_list, "field 'setlect_month_list'", GridView.class);
    target.week_dev = Utils.findRequiredViewAsType(source, R.id.week_dev, "field 'week_dev'", LinearLayout.class);
    target.week_text = Utils.findRequiredViewAsType(source, R.id.week_text, "field 'week_text'", TextView.class);
    target.week_list = Utils.findRequiredViewAsType(source, R.id.week_list, "field 'week_list'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind. The first call clears target at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls the view fields so the fragment no longer holds views from the inflated layout.
    target.setlect_agent_list = null;
    target.month_dev = null;
    target.month_text = null;
    target.setlect_month_list = null;
    target.week_dev = null;
    target.week_text = null;
    target.week_list = null;

    this.target = null;
  }
}
