/*
 * Sets MeAddTag's add_tag_text to the EditText found under the given view, and clears it again in
 * unbind.
 */
package com.renriria.link.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;

/**
 * Binds MeAddTag's view field (written by hand in the form of ButterKnife's generated bindings).
 */
public class MeAddTag_ViewBinding<T extends MeAddTag> implements Unbinder {
  protected T target;

  @UiThread
  public MeAddTag_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is not found or the view is not an EditText,
    // naming the field in its message.
    target.add_tag_text = Utils.findRequiredViewAsType(source, R.id.add_tag_text, "field 'add_tag_text'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.add_tag_text = null;

    this.target = null;
  }
}
