/*
 * Renders a teacher row. createNodeView shows the teacher's name, loads the header image into the
 * avatar with Fresco and, when a nonzero left offset was given, shifts the separate icon view by
 * left and top. Offsets arrive only through the three-argument constructor; the one-argument
 * constructor leaves them as the base holder sets them. toggle is empty, so the row looks the same
 * expanded or collapsed.
 */
package com.renriria.link.search.Holder;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.search.tree.TreeNode;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quamenix.info.libraryapi.net.bean.SearchUserBean;

public class MyTeacherHolder extends TreeNode.BaseNodeViewHolder<MyTeacherHolder.IconTreeItem> {
    ImageView imageView;
    SimpleDraweeView simpleDraweeView;

    private Context context;
    public MyTeacherHolder(Context context) {
        super(context);
        this.context = context;
    }
    /**
     * The teacher list uses this constructor, passing the parent college holder's left and a top
     * of 0.
     */
    public MyTeacherHolder(Context context,int left,int top) {
        super(context);
        this.context = context;
        this.left=left;
        this.top=top;
    }

    @Override
    public View createNodeView(TreeNode node, IconTreeItem value) {
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_icon_node_teacher, null, false);
        imageView = (ImageView) view.findViewById(R.id.arrow_icon_icon);
        TextView tvValue = (TextView) view.findViewById(R.id.node_value);
        tvValue.setText(value.teacher.name);
        simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.arrow_icon);
        setmHeadPhotoUrl(Uri.parse(value.teacher.headerImage),simpleDraweeView);

        // For example, left 40 and top 0 give the icon margins (40, 0, 0, 0). With left 0, the
        // layout's own placement is kept.
        if (this.left!=0) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(left, top, 0, 0);
            imageView.setLayoutParams(lp);
        }

        return view;
    }

    @Override
    public void toggle(boolean active) {
        }


    /**
     * The view's previous controller is handed to the builder for reuse, and tapping a failed
     * image retries the load.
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
        public SearchUserBean teacher;
    }
}
