/*
 * Binds MeTagList's three public view fields from the given root view and clears them again on
 * unbind. Each lookup fails with an exception if the id is missing from the layout or the view has
 * another type. A second unbind throws because target is already null.
 */
package com.renriria.link.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;

public class MeTagList_ViewBinding<T extends MeTagList> implements Unbinder {
  protected T target;

  @UiThread
  public MeTagList_ViewBinding(T target, View source) {
    this.target = target;

    target.tag_list = Utils.findRequiredViewAsType(source, R.id.tag_list, "field 'tag_list'", ListView.class);
    target.num_text = Utils.findRequiredViewAsType(source, R.id.num_text, "field 'num_text'", TextView.class);
    target.tag_add = Utils.findRequiredViewAsType(source, R.id.tag_add, "field 'tag_add'", Button.class);
  }

  /**
   * Only view fields are cleared; this binding sets no listeners, so there is nothing to detach.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tag_list = null;
    target.num_text = null;
    target.tag_add = null;

    this.target = null;
  }
}
