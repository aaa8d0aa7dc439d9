package com.renriria.link.search.tree;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Shows the children of a root TreeNode as an expandable list of rows. Every node's row and child
 * rows are built when the node is added, and expanding or collapsing only shows or hides the child
 * container. A row click calls the default click listener first, then toggles the node.
 */
public class AndroidTreeView {
    private final Context mContext;
    private final TreeNode mRoot;
    private LinearLayout rootItems;
    private TreeNode.TreeNodeClickListener nodeClickListener;

    public AndroidTreeView(Context context, TreeNode root) {
        this.mContext = context;
        this.mRoot = root;
    }

    public View getView() {
        ScrollView scrollView = new ScrollView(mContext);
        rootItems = new LinearLayout(mContext);
        rootItems.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(rootItems, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (TreeNode child : mRoot.getChildren()) {
            rootItems.addView(buildNode(child));
        }
        return scrollView;
    }

    public void setDefaultNodeClickListener(TreeNode.TreeNodeClickListener listener) {
        this.nodeClickListener = listener;
    }

    public void addNode(TreeNode parent, TreeNode child) {
        parent.addChild(child);
        if (parent == mRoot) {
            if (rootItems != null) {
                rootItems.addView(buildNode(child));
            }
            return;
        }
        TreeNode.BaseNodeViewHolder parentHolder = parent.getViewHolder();
        if (parentHolder != null && parentHolder.isViewBuilt()) {
            parentHolder.nodeItems.addView(buildNode(child));
        }
    }

    /**
     * Builds the node's row and, recursively, the rows of its children, then shows the node
     * expanded or collapsed as its flag says.
     */
    private View buildNode(final TreeNode node) {
        TreeNode.BaseNodeViewHolder holder = node.getViewHolder();
        View view = holder.getView();
        holder.nodeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nodeClickListener != null) {
                    nodeClickListener.onClick(node, node.getValue());
                }
                toggleNode(node);
            }
        });
        for (TreeNode child : node.getChildren()) {
            holder.nodeItems.addView(buildNode(child));
        }
        showExpanded(node, node.isExpanded());
        return view;
    }

    private void toggleNode(TreeNode node) {
        showExpanded(node, !node.isExpanded());
    }

    private void showExpanded(TreeNode node, boolean expanded) {
        node.setExpanded(expanded);
        TreeNode.BaseNodeViewHolder holder = node.getViewHolder();
        holder.nodeItems.setVisibility(expanded ? View.VISIBLE : View.GONE);
        holder.toggle(expanded);
    }
}
