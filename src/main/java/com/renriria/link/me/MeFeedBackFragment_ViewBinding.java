/*
 * Generated ButterKnife binding for MeFeedBackFragment. The constructor looks up each required
 * view in source and assigns it to the target's public fields. It also wraps the save button's
 * click in a DebouncingOnClickListener that calls saveFeedBackBtn. unbind reverses this by nulling
 * the fields and removing the listener, and it may be called only once.
 */
package com.renriria.link.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renriria.link.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class MeFeedBackFragment_ViewBinding<T extends MeFeedBackFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the listener from the same view it was set on.
   */
  private View saveFeedBackBtnView;

  @UiThread
  public MeFeedBackFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the ID is missing from the layout or the view has another
    // type; the string names the field in that error.
    target.me_tel = Utils.findRequiredViewAsType(source, R.id.me_tel, "field 'me_tel'", EditText.class);
    target.me_feedback_img = Utils.findRequiredViewAsType(source, R.id.me_feedback_img, "field 'me_feedback_img'", SimpleDraweeView.class);
    target.me_feedback_back_btn = Utils.findRequiredViewAsType(source, R.id.me_feedback_back_btn, "field 'me_feedback_back_btn'", LinearLayout.class);
    target.feedBackText = Utils.findRequiredViewAsType(source, R.id.feedBackText, "field 'feedBackText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.saveFeedBackBtn, "method 'saveFeedBackBtn'");
    saveFeedBackBtnView = view;
    // The debouncing listener drops clicks that arrive before the previous one is handled, so a
    // fast double tap does not submit the feedback twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveFeedBackBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.me_tel = null;
    target.me_feedback_img = null;
    target.me_feedback_back_btn = null;
    target.feedBackText = null;

    saveFeedBackBtnView.setOnClickListener(null);
    saveFeedBackBtnView = null;

    this.target = null;
  }
}
