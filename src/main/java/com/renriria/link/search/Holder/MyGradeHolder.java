/*
 * Draws one grade row of the search tree: createNodeView inflates the child-node layout and shows
 * the grade name, and toggle swaps the arrow drawable as the node opens or closes. The arrow view
 * is only looked up in createNodeView, so toggle must run after the row is built;
 * AndroidTreeView's buildNode does this by calling getView before showExpanded.
 */
package com.renriria.link.search.Holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.search.tree.TreeNode;
import com.quamenix.info.libraryapi.net.bean.Grade;

/**
 * Grade row (under a college) that shows the grade name with an expand arrow.
 */
public class MyGradeHolder extends TreeNode.BaseNodeViewHolder<MyGradeHolder.IconTreeItem> {
    TextView tvValue;
    ImageView imageView;
    private Context context;

    public MyGradeHolder(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View createNodeView(TreeNode node, IconTreeItem value) {
        // Inflated with no parent; TreeNode's holder places the returned view inside its own row
        // container.
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_icon_child_node, null, false);

        tvValue = (TextView) view.findViewById(R.id.node_value);
        imageView = (ImageView) view.findViewById(R.id.arrow_icon);
        tvValue.setText(value.grade.gradeName);

        return view;
    }

    /**
     * tree_ex shows the expanded state and tree_ec the collapsed one.
     */
    @Override
    public void toggle(boolean active) {
        if (active) {
            imageView.setBackgroundResource(R.drawable.tree_ex);
        } else {
            imageView.setBackgroundResource(R.drawable.tree_ec);
        }
    }

    public static class IconTreeItem {
        public Grade grade;
    }
}
