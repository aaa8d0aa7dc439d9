/*
 * Builds one selectable user row for a tree list and keeps its check icon in step with a shared
 * selection. createNodeView inflates the row, shows the name and avatar, draws one of three check
 * states and installs a click handler. The handler flips the bean's selected flag and reports the
 * change to the OnUserSelectListener. setSelectStatus lets outside code redraw a row later through
 * the ImageView that createNodeView saved in the item. A new selection is refused once the
 * externally supplied list reaches the group cap.
 */
package com.renriria.link.group.holder;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.group.util.GroupChatConfig;
import com.renriria.link.group.util.OnUserSelectListener;
import com.renriria.link.search.tree.TreeNode;
import com.renriria.link.utils.ToastUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quamenix.info.libraryapi.net.bean.SearchUserBean;

import java.util.ArrayList;
import java.util.List;

public class MyMemberHolder extends TreeNode.BaseNodeViewHolder<MyMemberHolder.IconTreeItem> {
    private Context mContext;
    SimpleDraweeView simpleDraweeView;
    private OnUserSelectListener mOnUserSelectListener;

    public ImageView imageView;

    /**
     * Only its size is read, to cap new selections. It starts empty, so no cap applies until
     * setTeacherList hands in the caller's current selection list.
     */
    private List<SearchUserBean> teacherList = new ArrayList<>();

    public MyMemberHolder(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Supplies the listener that row clicks report to, plus the left and top margins later applied
     * to the arrow icon.
     */
    public MyMemberHolder(Context context,int left, int top, OnUserSelectListener mOnUserSelectListener) {
        super(context);
        this.mContext = context;
        this.left = left;
        this.top = top;
        this.mOnUserSelectListener = mOnUserSelectListener;
    }

    public void setTeacherList(List<SearchUserBean> teacherList) {
        this.teacherList = teacherList;
    }

    @Override
    public View createNodeView(TreeNode node, final IconTreeItem value) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_group_member_item_two, null,false);
        imageView = (ImageView) view.findViewById(R.id.arrow_icon_icon);
        // The check icon is stored in the item so setSelectStatus can redraw this row after it is
        // built.
        value.imvSelect = (ImageView) view.findViewById(R.id.select_img_sourcepic);
        final TextView tvValue = (TextView) view.findViewById(R.id.node_value);
        tvValue.setText(value.userBean.name);
        simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.arrow_icon);
        // The avatar URI comes straight from the bean's headerImage string and is handed to Fresco
        // through setmHeadPhotoUrl.
        Uri headUri = Uri.parse(value.userBean.headerImage);
        setmHeadPhotoUrl(headUri, simpleDraweeView);

        // Any dimming filter is cleared first, so only the locked state below ends up tinted.
        value.imvSelect.setColorFilter(null);
        if (value.userBean.isSelected()) {
            value.imvSelect.setImageResource(R.mipmap.circle_sel);
        }else{
            value.imvSelect.setImageResource(R.mipmap.circle);
            // A user with hasSelected set but not selected is drawn checked and dimmed with
            // translucent black; the click handler ignores such rows entirely.
            if (value.userBean.hasSelected) {
                value.imvSelect.setImageResource(R.mipmap.circle_sel);
                value.imvSelect.setColorFilter(Color.parseColor("#77000000"));
            }
        }

        // With left at 0 the arrow icon keeps the position from the layout; any other value
        // replaces its layout params with a top-left margin.
        if (left != 0){
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT ,RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(left, top, 0, 0);
            imageView.setLayoutParams(lp);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean flag is updated before the listener is told, so the listener sees the
                // new state. Deselecting is never capped.
                if (!value.userBean.hasSelected) {
                    if (value.userBean.isSelected()) {
                        value.imvSelect.setImageResource(R.mipmap.circle);
                        value.userBean.setSelected(false);
                        mOnUserSelectListener.OnDisSelect(value.userBean);
                    } else {
                        // Example: with 99 users in the list the tap only shows a toast and
                        // nothing changes; with 98 the row is selected and OnSelect fires.
                        if (teacherList.size() >= GroupChatConfig.GROUP_USER_MAX_NUM) {
                            ToastUtil.showShort(mContext, "最多只可选99人");
                        }else {
                            value.imvSelect.setImageResource(R.mipmap.circle_sel);
                            value.userBean.setSelected(true);
                            mOnUserSelectListener.OnSelect(value.userBean);
                        }
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void toggle(boolean active) {

    }

    /**
     * 外部刷新用户选中状态
     *
     * */
    public void setSelectStatus(ImageView imvSelect, boolean isSelected, SearchUserBean userBean) {
        // The bean follows, so the next tap toggles from what the row shows.
        userBean.setSelected(isSelected);
        // With a null icon (row not built yet) only the bean flag changes.
        if (imvSelect != null) {
            imvSelect.setColorFilter(null);
            if (isSelected) {
                imvSelect.setImageResource(R.mipmap.circle_sel);
            }else{
                imvSelect.setImageResource(R.mipmap.circle);
                if (userBean.hasSelected) {
                    imvSelect.setImageResource(R.mipmap.circle_sel);
                    imvSelect.setColorFilter(Color.parseColor("#77000000"));
                }
            }
        }
    }

    /**
     * Passing the view's current controller lets Fresco reuse it instead of building a fresh one;
     * tap-to-retry reloads the avatar after a failed fetch.
     */
    private void setmHeadPhotoUrl(Uri imageUri, SimpleDraweeView simpleDraweeView) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUri)
                .build();

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(imageUri)
                .setImageRequest(request)
                .setTapToRetryEnabled(true)
                .setOldController(simpleDraweeView.getController())
                .build();

        simpleDraweeView.setController(controller);
    }


    /**
     * Pairs a user with the check icon of the row drawn for it; imvSelect stays null until
     * createNodeView runs.
     */
    public static class IconTreeItem {
        public SearchUserBean userBean;
        public ImageView imvSelect;
    }
}
