/*
 * Fills eleven public view fields of MeWebView from the source view when constructed, and sets
 * them all back to null in unbind along with the target reference. The views bound are two
 * RelativeLayouts, a LinearLayout, a FrameLayout, two TextViews, four ImageViews and a
 * GifImageView. No click listeners are attached here, so unbind only has to drop references.
 */
package com.renriria.link.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;

import pl.droidsonroids.gif.GifImageView;

public class MeWebView_ViewBinding<T extends MeWebView> implements Unbinder {
  protected T target;

  /**
   * Meant for the UI thread; every id is required, so a layout lacking any of the eleven views
   * throws here rather than leaving a field null.
   */
  @UiThread
  public MeWebView_ViewBinding(T target, View source) {
    this.target = target;

    target.webview_container = Utils.findRequiredViewAsType(source, R.id.webview_container, "field 'webview_container'", FrameLayout.class);
    target.webView_title = Utils.findRequiredViewAsType(source, R.id.webView_title, "field 'webView_title'", RelativeLayout.class);
    target.webView_title2 = Utils.findRequiredViewAsType(source, R.id.webView_title2, "field 'webView_title2'", RelativeLayout.class);
    target.webView_back_layout = Utils.findRequiredViewAsType(source, R.id.webView_back_layout, "field 'webView_back_layout'", LinearLayout.class);
    target.webView_head_title = Utils.findRequiredViewAsType(source, R.id.webView_head_title, "field 'webView_head_title'", TextView.class);
    target.webView_share_btn = Utils.findRequiredViewAsType(source, R.id.webView_share_btn, "field 'webView_share_btn'", ImageView.class);
    target.webView_back_btn2 = Utils.findRequiredViewAsType(source, R.id.webView_back_btn2, "field 'webView_back_btn2'", ImageView.class);
    target.webView_close_btn2 = Utils.findRequiredViewAsType(source, R.id.webView_close_btn2, "field 'webView_close_btn2'", ImageView.class);
    target.webView_head_title2 = Utils.findRequiredViewAsType(source, R.id.webView_head_title2, "field 'webView_head_title2'", TextView.class);
    target.webView_share_btn2 = Utils.findRequiredViewAsType(source, R.id.webView_share_btn2, "field 'webView_share_btn2'", ImageView.class);
    // GifImageView comes from the android-gif-drawable library; it is an ImageView subclass that
    // can play animated GIFs.
    target.load_webview = Utils.findRequiredViewAsType(source, R.id.load_webview, "field 'load_webview'", GifImageView.class);
  }

  /**
   * After clearing, target is null, so calling unbind a second time throws IllegalStateException
   * instead of clearing again.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webview_container = null;
    target.webView_title = null;
    target.webView_title2 = null;
    target.webView_back_layout = null;
    target.webView_head_title = null;
    target.webView_share_btn = null;
    target.webView_back_btn2 = null;
    target.webView_close_btn2 = null;
    target.webView_head_title2 = null;
    target.webView_share_btn2 = null;
    target.load_webview = null;

    this.target = null;
  }
}
