/*
 * Renders a person row from a SearchUserBean. createNodeView shows the name and loads the header
 * image into the avatar view through Fresco. toggle does nothing, so expanding or collapsing never
 * changes the row.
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

public class MyStudentHolder extends TreeNode.BaseNodeViewHolder<MyStudentHolder.IconTreeItem> {
    private Context context;
    ImageView imageView;


    public MyStudentHolder(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View createNodeView(TreeNode node, IconTreeItem value) {
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_icon_node_student, null, false);
        TextView tvValue = (TextView) view.findViewById(R.id.node_value);
        tvValue.setText(value.classmates.name);
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.arrow_icon);
        // headerImage must not be null, because Uri.parse throws NullPointerException on null.
        setmHeadPhotoUrl(Uri.parse(value.classmates.headerImage), simpleDraweeView);

        return view;
    }

    @Override
    public void toggle(boolean active) {
        }

    /**
     * Builds a request from the uri and a controller that uses it. Passing the view's current
     * controller lets Fresco reuse it instead of creating a new one, and tap-to-retry restarts a
     * failed load when the image is tapped.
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
