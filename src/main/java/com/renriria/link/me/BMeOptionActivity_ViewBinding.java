/*
 * Binds BMeOptionActivity's six menu views by id into its fields when constructed, and clears
 * those fields in unbind. findRequiredViewAsType fails when an id is missing from the source view
 * or has another type, and its error message uses the quoted field name.
 */
package com.renriria.link.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;

public class BMeOptionActivity_ViewBinding<T extends BMeOptionActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BMeOptionActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.fragment_me_option = Utils.findRequiredViewAsType(source, R.id.fragment_me_option, "field 'fragment_me_option'", RelativeLayout.class);
    target.fragment_me_feedback = Utils.findRequiredViewAsType(source, R.id.fragment_me_feedback, "field 'fragment_me_feedback'", RelativeLayout.class);
    target.btnRed = Utils.findRequiredViewAsType(source, R.id.fragment_me_updateapbtb, "field 'btnRed'", ImageButton.class);
    target.rlAppAbout = Utils.findRequiredViewAsType(source, R.id.fragment_me_about, "field 'rlAppAbout'", RelativeLayout.class);
    target.rlLogout = Utils.findRequiredViewAsType(source, R.id.fragment_me_logout, "field 'rlLogout'", Button.class);
    target.rlVersion = Utils.findRequiredViewAsType(source, R.id.fragment_me_updateapp, "field 'rlVersion'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // unbind may run only once, because a second call finds target null and throws. After the
    // fields are nulled, any later access to them sees null instead of the old views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fragment_me_option = null;
    target.fragment_me_feedback = null;
    target.btnRed = null;
    target.rlAppAbout = null;
    target.rlLogout = null;
    target.rlVersion = null;

    this.target = null;
  }
}
