/*
 * Assigns DetailInfoActivity's nine view fields from the given source view by id: the toolbar
 * title, back, action and option buttons, content frame, share and comment icons, read count and a
 * GIF loading view. Each lookup checks the view's type. unbind nulls those fields and then the
 * target, and a second call throws IllegalStateException.
 */
package com.renriria.link.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;

import pl.droidsonroids.gif.GifImageView;

public class DetailInfoActivity_ViewBinding<T extends DetailInfoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DetailInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.detail_head_toolbar_title = Utils.findRequiredViewAsType(source, R.id.detail_head_toolbar_title, "field 'detail_head_toolbar_title'", TextView.class);
    // The field detail_back is bound from id detail_back_btn, so the field name and the id differ
    // here.
    target.detail_back = Utils.findRequiredViewAsType(source, R.id.detail_back_btn, "field 'detail_back'", ImageView.class);
    target.detailBtn = Utils.findRequiredViewAsType(source, R.id.detailBtn, "field 'detailBtn'", ImageView.class);
    target.detailOptBtn = Utils.findRequiredViewAsType(source, R.id.detailOptBtn, "field 'detailOptBtn'", ImageView.class);
    target.detail_content = Utils.findRequiredViewAsType(source, R.id.detail_content, "field 'detail_content'", FrameLayout.class);
    target.share_im = Utils.findRequiredViewAsType(source, R.id.share_im, "field 'share_im'", ImageView.class);
    // comment_edit is bound as an ImageView, not an editable text view, so layout changes must
    // keep that type.
    target.comment_edit = Utils.findRequiredViewAsType(source, R.id.comment_edit, "field 'comment_edit'", ImageView.class);
    target.num_read = Utils.findRequiredViewAsType(source, R.id.num_read, "field 'num_read'", TextView.class);
    // load_webview must be a GifImageView from the pl.droidsonroids.gif library, or the typed
    // lookup fails.
    target.load_webview = Utils.findRequiredViewAsType(source, R.id.load_webview, "field 'load_webview'", GifImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Stops repeat unbinding, since target is cleared at the end of this method.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.detail_head_toolbar_title = null;
    target.detail_back = null;
    target.detailBtn = null;
    target.detailOptBtn = null;
    target.detail_content = null;
    target.share_im = null;
    target.comment_edit = null;
    target.num_read = null;
    target.load_webview = null;

    this.target = null;
  }
}
