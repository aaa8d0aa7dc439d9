/*
 * Fills the six view fields of SeachListFragment from the inflated view for ButterKnife and clears
 * them again. The constructor looks up each field by id in source. Each lookup requires the view
 * to exist with the stated type, so a layout that lacks one of them, or has it with another type,
 * fails at bind time. unbind sets every field to null and forgets the target, and a second call
 * throws IllegalStateException.
 */
package com.renriria.link.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;
import com.renriria.link.view.refresh.PullToRefreshMenuView;

public class SeachListFragment_ViewBinding<T extends SeachListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SeachListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.seach_cancel = Utils.findRequiredViewAsType(source, R.id.seach_cancel, "field 'seach_cancel'", ImageView.class);
    target.seach_list_back = Utils.findRequiredViewAsType(source, R.id.seach_list_back, "field 'seach_list_back'", ImageView.class);
    target.edit_text = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'edit_text'", EditText.class);
    target.cancel_seach_btn = Utils.findRequiredViewAsType(source, R.id.cancel_seach_btn, "field 'cancel_seach_btn'", TextView.class);
    target.index_search = Utils.findRequiredViewAsType(source, R.id.index_search, "field 'index_search'", LinearLayout.class);
    target.seach_list = Utils.findRequiredViewAsType(source, R.id.seach_list, "field 'seach_list'", PullToRefreshMenuView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared, since unbind sets it to null as its
    // last step.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.seach_cancel = null;
    target.seach_list_back = null;
    target.edit_text = null;
    target.cancel_seach_btn = null;
    target.index_search = null;
    target.seach_list = null;

    this.target = null;
  }
}
