/*
 * Renders a college row. createNodeView shows the college name, moves the arrow icon by the
 * holder's left and top offsets when left is nonzero, and records those offsets in the item.
 * toggle then switches the arrow drawable on expand and collapse, using the arrow view found
 * earlier.
 */
package com.renriria.link.search.Holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.search.tree.TreeNode;
import com.quamenix.info.libraryapi.net.bean.College;

public class MyOfficeOneHolder extends TreeNode.BaseNodeViewHolder<MyOfficeOneHolder.IconTreeItem> {
    ImageView imageView;

    private Context context;

    public MyOfficeOneHolder(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View createNodeView(TreeNode node, IconTreeItem value) {
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_icon_node, null, false);
        TextView tvValue = (TextView) view.findViewById(R.id.node_value);
        tvValue.setText(value.college.collegeName);
        imageView = (ImageView)view.findViewById(R.id.arrow_icon);
       // Offsets apply only when left is nonzero, so a nonzero top with left 0 is ignored. For
       // example, left 30 and top 10 give margins (30, 10, 0, 0) on a wrap-content icon.
       if (this.left!=0) {
           RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
           lp.setMargins(left, top, 0, 0);
           imageView.setLayoutParams(lp);
       }
        // The offsets are copied even when unused, so the item always holds the same left and top
        // as its holder.
        value.left = left;
        value.top = top;


        return view;
    }

    @Override
    public void toggle(boolean active) {
        if (active) {
            imageView.setBackgroundResource(R.drawable.tree_ex);
        } else {
            imageView.setBackgroundResource(R.drawable.tree_ec);
        }
    }

    public static class IconTreeItem {
        public College college;
        public int left;
        public int top;
    }
}
