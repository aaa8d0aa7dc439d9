/*
 * Renders a user row from a SearchUserBean in the student layout. The name goes into the text
 * view, and the header image is loaded into the avatar through a Fresco controller. toggle is
 * empty, so the row never changes on expand or collapse.
 */
package com.renriria.link.search.Holder;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.search.tree.TreeNode;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quamenix.info.libraryapi.net.bean.SearchUserBean;

public class MyUserHolder extends TreeNode.BaseNodeViewHolder<MyUserHolder.IconTreeItem> {

    private Context context;
    ImageView imageView;


    public MyUserHolder(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View createNodeView(TreeNode node, final IconTreeItem value) {
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_icon_node_student, null, false);
        TextView tvValue = (TextView) view.findViewById(R.id.node_value);
        tvValue.setText(value.classmates.name);
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.arrow_icon);
        // Uri.parse throws NullPointerException when headerImage is null, so each user needs a
        // header image string.
        setmHeadPhotoUrl(Uri.parse(value.classmates.headerImage), simpleDraweeView);

        return view;
    }

    @Override
    public void toggle(boolean active) {
    }

    /**
     * The request and the controller come from the same uri. The old controller is passed so
     * Fresco can reuse it, and tap-to-retry restarts a failed load when the avatar is tapped.
     */
    private void setmHeadPhotoUrl(Uri uri, SimpleDraweeView simpleDraweeView) {

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .build();

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setImageRequest(request)
                .setTapToRetryEnabled(true)
                .setOldController(simpleDraweeView.getController()).build();

        simpleDraweeView.setController(controller);
    }

    public static class IconTreeItem {
        public SearchUserBean classmates;
    }
}
