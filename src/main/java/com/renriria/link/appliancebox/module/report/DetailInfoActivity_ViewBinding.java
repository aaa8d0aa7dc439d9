/*
 * Looks up the detail screen's toolbar title, buttons, content frame, share and edit icons and
 * read counter by id, and assigns them to the activity's fields. unbind nulls them all again.
 */
package com.renriria.link.appliancebox.module.report;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renriria.link.R;

public class DetailInfoActivity_ViewBinding<T extends DetailInfoActivity> implements Unbinder {
    protected T target;

    @UiThread
    public DetailInfoActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.detail_head_toolbar_title = Utils.findRequiredViewAsType(source, R.id.detail_head_toolbar_title, "field 'detail_head_toolbar_title'", TextView.class);
        // Here the field name and the view id differ. Renaming either one means updating this
        // line.
        target.detail_back = Utils.findRequiredViewAsType(source, R.id.detail_back_btn, "field 'detail_back'", ImageView.class);
        target.detailBtn = Utils.findRequiredViewAsType(source, R.id.detailBtn, "field 'detailBtn'", ImageView.class);
        target.detailOptBtn = Utils.findRequiredViewAsType(source, R.id.detailOptBtn, "field 'detailOptBtn'", ImageView.class);
        // detail_content is bound as a FrameLayout. The other fields are ImageViews or TextViews.
        target.detail_content = Utils.findRequiredViewAsType(source, R.id.detail_content, "field 'detail_content'", FrameLayout.class);
        target.share_im = Utils.findRequiredViewAsType(source, R.id.share_im, "field 'share_im'", ImageView.class);
        // Bound as an ImageView. A view of any other type under this id makes the lookup throw.
        target.comment_edit = Utils.findRequiredViewAsType(source, R.id.comment_edit, "field 'comment_edit'", ImageView.class);
        target.num_read = Utils.findRequiredViewAsType(source, R.id.num_read, "field 'num_read'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // After the first unbind, target is null, so calling unbind again throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // All eight fields are nulled before target itself is cleared.
        target.detail_head_toolbar_title = null;
        target.detail_back = null;
        target.detailBtn = null;
        target.detailOptBtn = null;
        target.detail_content = null;
        target.share_im = null;
        target.comment_edit = null;
        target.num_read = null;
        this.target = null;
    }
}
