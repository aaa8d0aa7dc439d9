/*
 * Generated ButterKnife binding for MeOptionActivity. The constructor assigns each required view
 * found in source to the target's public fields, and unbind sets them back to null. It has no
 * click bindings, because MeOptionActivity sets its own listeners in onStart.
 */
package com.renriria.link.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;

public class MeOptionActivity_ViewBinding<T extends MeOptionActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MeOptionActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if a view ID is missing from the layout or has another type; the string names the
    // field in that error.
    target.me_opt_toolbar = Utils.findRequiredViewAsType(source, R.id.me_opt_toolbar, "field 'me_opt_toolbar'", LinearLayout.class);
    target.fragment_me_set_security = Utils.findRequiredViewAsType(source, R.id.fragment_me_set_security, "field 'fragment_me_set_security'", RelativeLayout.class);
    target.fragment_me_set_remind = Utils.findRequiredViewAsType(source, R.id.fragment_me_set_remind, "field 'fragment_me_set_remind'", RelativeLayout.class);
    target.fragment_me_clear_cache = Utils.findRequiredViewAsType(source, R.id.fragment_me_clear_cache, "field 'fragment_me_clear_cache'", RelativeLayout.class);
    target.app_cache = Utils.findRequiredViewAsType(source, R.id.app_cache, "field 'app_cache'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.me_opt_toolbar = null;
    target.fragment_me_set_security = null;
    target.fragment_me_set_remind = null;
    target.fragment_me_clear_cache = null;
    target.app_cache = null;

    // Dropping the reference marks the binding as cleared and releases the activity.
    this.target = null;
  }
}
