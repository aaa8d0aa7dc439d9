/*
 * Connects ProjectFragment's seven view fields to the fragment_progect views when
 * ButterKnife.bind(this, view) runs in onCreateView, and clears them again in unbind.
 */
package com.renriria.link.appliancebox.module.project;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;

public class ProjectFragment_ViewBinding<T extends ProjectFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ProjectFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.project_search_layout = Utils.findRequiredViewAsType(source, R.id.project_search_layout, "field 'project_search_layout'", RelativeLayout.class);
    target.layout_not_complete_project = Utils.findRequiredViewAsType(source, R.id.layout_not_complete_project, "field 'layout_not_complete_project'", LinearLayout.class);
    target.start_list = Utils.findRequiredViewAsType(source, R.id.start_list, "field 'start_list'", ListView.class);
    target.project_list = Utils.findRequiredViewAsType(source, R.id.project_list, "field 'project_list'", ListView.class);
    target.layout_file_project = Utils.findRequiredViewAsType(source, R.id.layout_file_project, "field 'layout_file_project'", LinearLayout.class);
    target.create_project = Utils.findRequiredViewAsType(source, R.id.create_project, "field 'create_project'", ImageView.class);
    target.not_complete_project = Utils.findRequiredViewAsType(source, R.id.not_complete_project, "field 'not_complete_project'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    // Throws if bindings were already cleared; after a successful call every bound field of the
    // fragment is null, so code that touches these views must run only while they are bound.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.project_search_layout = null;
    target.layout_not_complete_project = null;
    target.start_list = null;
    target.project_list = null;
    target.layout_file_project = null;
    target.create_project = null;
    target.not_complete_project = null;

    this.target = null;
  }
}
