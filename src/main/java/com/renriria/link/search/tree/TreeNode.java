package com.renriria.link.search.tree;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the expandable tree: a value, its children and the view holder that draws its row.
 * The root (see root()) has no value and no holder; AndroidTreeView shows its children.
 */
public class TreeNode {
    private Object mValue;
    private TreeNode mParent;
    private final List<TreeNode> children = new ArrayList<>();
    private BaseNodeViewHolder mViewHolder;
    private boolean mExpanded;
    private boolean mHasCheckBox;

    public static TreeNode root() {
        return new TreeNode(null);
    }

    public TreeNode(Object value) {
        this.mValue = value;
    }

    /**
     * The holder learns its node here, so it can later build the row from this node's value.
     */
    public TreeNode setViewHolder(BaseNodeViewHolder viewHolder) {
        this.mViewHolder = viewHolder;
        if (viewHolder != null) {
            viewHolder.mNode = this;
        }
        return this;
    }

    public TreeNode addChild(TreeNode child) {
        child.mParent = this;
        children.add(child);
        return this;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public Object getValue() {
        return mValue;
    }

    public BaseNodeViewHolder getViewHolder() {
        return mViewHolder;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public TreeNode setExpanded(boolean expanded) {
        this.mExpanded = expanded;
        return this;
    }

    public void setHasCheckBox(boolean hasCheckBox) {
        this.mHasCheckBox = hasCheckBox;
    }

    public interface TreeNodeClickListener {
        void onClick(TreeNode node, Object value);
    }

    /**
     * Draws one node. The row (createNodeView) is built once and kept; it sits in a row container
     * that takes the tree's clicks, above a container for the child rows.
     */
    public static abstract class BaseNodeViewHolder<E> {
        protected Context context;
        TreeNode mNode;
        public int left;
        public int top;

        private LinearLayout mView;
        FrameLayout nodeRow;
        LinearLayout nodeItems;

        public BaseNodeViewHolder(Context context) {
            this.context = context;
        }

        @SuppressWarnings("unchecked")
        View getView() {
            if (mView == null) {
                mView = new LinearLayout(context);
                mView.setOrientation(LinearLayout.VERTICAL);

                nodeRow = new FrameLayout(context);
                nodeRow.addView(createNodeView(mNode, (E) mNode.getValue()));
                mView.addView(nodeRow, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                nodeItems = new LinearLayout(context);
                nodeItems.setOrientation(LinearLayout.VERTICAL);
                int indent = (int) (16 * context.getResources().getDisplayMetrics().density);
                nodeItems.setPadding(indent, 0, 0, 0);
                nodeItems.setVisibility(View.GONE);
                mView.addView(nodeItems, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return mView;
        }

        boolean isViewBuilt() {
            return mView != null;
        }

        public abstract View createNodeView(TreeNode node, E value);

        public void toggle(boolean active) {
        }
    }
}
