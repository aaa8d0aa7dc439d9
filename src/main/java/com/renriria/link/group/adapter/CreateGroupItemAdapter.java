/*
 * Drives a RecyclerView with sticky letter headers, used to pick members when creating a group.
 * Row kinds come only from mLists: position 0 is a summary/search row, two marker names make a
 * hidden navigation row or a hidden placeholder row, and every other entry is a selectable member.
 * Selection is stored on each MembersEntity and reported to the OnUserSelectListener as a
 * SearchUserBean. Taps on the summary row send request codes to the OnGotoActivityListener.
 * Headers are keyed by the first sortLetters character, and the four symbols &, @, % and $ get
 * special header styles. setMLists must run before binding, because getItemViewType and
 * onBindViewHolder read mLists directly.
 */
package com.renriria.link.group.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.base.BaseRecycleAdapter;
import com.renriria.link.common.pojo.ContactModel;
import com.renriria.link.common.view.StickyRecyclerHeadersAdapter;
import com.renriria.link.group.util.OnGotoActivityListener;
import com.renriria.link.group.util.OnUserSelectListener;
import com.renriria.link.utils.CacheUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quamenix.info.libraryapi.net.bean.SearchUserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 群
 */
public class CreateGroupItemAdapter extends BaseRecycleAdapter<RecyclerView.ViewHolder> implements
        StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {


    private Context mContext;
    /**
     * The rows being shown; it also decides every row's view type.
     */
    private List<ContactModel.MembersEntity> mLists;

    private OnUserSelectListener mOnUserSelectListener;
    private ArrayList<SearchUserBean> mSelectUserList = new ArrayList<>();
    private OnGotoActivityListener mOnGotoActivityListener;
    /**
     * View types: 0 is the hidden navigation row, 1 a member row, 2 the search header at position
     * 0, and 3 a hidden placeholder row.
     */
    private static final int TYPE_CHINAREN_CONTENT = 1;
    private static final int TYPE_CHINAREN_CONTENT_NULL = 3;
    private static final int TYPE_CHINAREN_SEARCHER = 2;
    private static final int TYPE_CHINAREN_ATT_navigation = 0;

    public CreateGroupItemAdapter(Context ct) {
        this.mContext = ct;
        addAll(mLists);
    }

    /**
     * Keeps the reference for view types and binding, and also hands the list to the base class's
     * addAll. The header methods read rows through getItem, while the other methods read mLists,
     * so both must describe the same rows.
     */
    public void setMLists(List<ContactModel.MembersEntity> mLists) {
        this.mLists = mLists;
        addAll(this.mLists);
    }

    public void setmOnUserSelectListener(OnUserSelectListener mOnUserSelectListener) {
        this.mOnUserSelectListener = mOnUserSelectListener;
    }


    public void setmOnGotoActivityListener(OnGotoActivityListener mOnGotoActivityListener) {
        this.mOnGotoActivityListener = mOnGotoActivityListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        // Each view type inflates its own layout. The navigation and placeholder rows are set to
        // GONE right after inflation, so they take up a position but are not seen.
        if (viewType == TYPE_CHINAREN_ATT_navigation) {
            if (viewType == TYPE_CHINAREN_ATT_navigation) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_head_chinaren_att_navigation, parent, false);
                view.setVisibility(View.GONE);
                viewHolder = new ContactAttNavigationViewHolder(view);
            }


        } else if (TYPE_CHINAREN_CONTENT == viewType) {
            if (TYPE_CHINAREN_CONTENT == viewType) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_group_member_item, parent, false);
                viewHolder = new ContactViewHolder(view);
            }

        } else if (TYPE_CHINAREN_SEARCHER == viewType) {
            if (TYPE_CHINAREN_SEARCHER == viewType) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_head_chinaren_listview, parent, false);
                viewHolder = new ContactSearcherViewHolder(view);

            }
        } else if (TYPE_CHINAREN_CONTENT_NULL == viewType) {
            if (TYPE_CHINAREN_CONTENT_NULL == viewType) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chinaren_item_no, parent, false);
                view.setVisibility(View.GONE);
                viewHolder = new ContactNUllViewHolder(view);
            }

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Member rows show an avatar, a name and a selection circle.
        if (holder instanceof ContactViewHolder) {
            final ContactViewHolder contactViewHolder = (ContactViewHolder) holder;
            // getItemViewType also returns the member type for positions past the end of mLists,
            // and this guard leaves those holders unbound.
            if (position <= mLists.size() - 1) {
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(mLists.get(position).targetheaderImage))
                        .build();
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(mLists.get(position).targetheaderImage))
                        .setImageRequest(request)
                        .setTapToRetryEnabled(true)
                        .setOldController(contactViewHolder.simpleDraweeViewHeadUrl.getController())
                        .build();
                contactViewHolder.simpleDraweeViewHeadUrl.setController(controller);
                contactViewHolder.textViewName.setText(mLists.get(position).targetName);

                final ContactModel.MembersEntity membersEntity = mLists.get(position);
                // Copies the member's id, name and avatar into a SearchUserBean. The click
                // listener captures this bean and passes it to the selection listener.
                SearchUserBean userInfo = new SearchUserBean();
                userInfo.did = membersEntity.targetID;
                userInfo.name = membersEntity.targetName;
                userInfo.headerImage = membersEntity.targetheaderImage;

                final SearchUserBean mUserInfo = userInfo;
                // The dimming filter is cleared first, because a recycled holder may still carry
                // it from a locked row.
                contactViewHolder.imvSelect.setColorFilter(null);
                // There are three states: selected shows a filled circle; not selected but
                // hasSelected shows a filled circle dimmed by a translucent black filter; any
                // other entry shows an empty circle.
                if (membersEntity.isSelected()) {
                    contactViewHolder.imvSelect.setImageResource(R.mipmap.circle_sel);
                } else {
                    contactViewHolder.imvSelect.setImageResource(R.mipmap.circle);
                    if (membersEntity.hasSelected) {
                        contactViewHolder.imvSelect.setImageResource(R.mipmap.circle_sel);
                        contactViewHolder.imvSelect.setColorFilter(Color.parseColor("#77000000"));
                    }
                }
                contactViewHolder.llBtnPrivate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Entries marked hasSelected ignore taps, so they stay locked in their
                        // dimmed state.
                        if (membersEntity.hasSelected) {
                            return;
                        }
                        // A tap toggles the entity's selected flag, swaps the icon and calls
                        // OnDisSelect or OnSelect. mOnUserSelectListener must be set before the
                        // first tap.
                        if (membersEntity.isSelected()) {
                            contactViewHolder.imvSelect.setImageResource(R.mipmap.circle);
                            membersEntity.setSelected(false);
                            mOnUserSelectListener.OnDisSelect(mUserInfo);

                        } else {
                            mOnUserSelectListener.OnSelect(mUserInfo);
                            contactViewHolder.imvSelect.setImageResource(R.mipmap.circle_sel);
                            membersEntity.setSelected(true);
                        }
                    }
                });
            }
        } else if (holder instanceof ContactAttNavigationViewHolder) {
            ContactAttNavigationViewHolder contactAttNavigationViewHolder = (ContactAttNavigationViewHolder) holder;
            // Counts entries whose sortLetters is not one of the four marker symbols. For example,
            // entries with "@", "A", "B" and "&" give a count of 2.
            int num = 0;
            for (ContactModel.MembersEntity membersEntity : mLists) {
                if (("&".equals(membersEntity.sortLetters)) || ("@".equals(membersEntity.sortLetters)) || ("%".equals(membersEntity.sortLetters)) || ("$".equals(membersEntity.sortLetters))) {

                } else {
                    num++;
                }

            }
            contactAttNavigationViewHolder.textViewNum.setText("关注 (" + num + ")");
        } else if (holder instanceof ContactSearcherViewHolder) {

            ContactSearcherViewHolder viewHolder = (ContactSearcherViewHolder) holder;
            // This holder only ever sits at position 0, so this reads the first entry of mLists.
            ContactModel.MembersEntity membersEntity = mLists.get(position);

            // userName holds colon-separated counts: "12:30:5" gives a group count of 12, a
            // student count of 30 and a teacher count of 5. A non-empty value with fewer than
            // three parts throws an index exception.
            if (!TextUtils.isEmpty(membersEntity.userName)) {
                String[] tempSizes = membersEntity.userName.split(":");
                viewHolder.tvGroupNum.setText("(" + tempSizes[0] + ")");
                viewHolder.tvStudentNum.setText("(" + tempSizes[1] + ")");
                viewHolder.tvTeacherNum.setText("(" + tempSizes[2] + ")");
            }

            // The school name and app image are read from CacheUtils under fixed keys through its
            // non-encrypting getter.
            String schoolName = CacheUtils.getInstance().getStringNOEncrypt("constant_link_schoolname");
            String appimage = CacheUtils.getInstance().getStringNOEncrypt("constant_link_appimage");
            viewHolder.tvOrganizName.setText(schoolName);
            Uri uri = Uri.parse(appimage);
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setImageRequest(request)
                    .setTapToRetryEnabled(true)
                    .setOldController(viewHolder.chinaren_organiz_ico.getController())
                    .build();
            viewHolder.chinaren_organiz_ico.setController(controller);

            // Each entry sends its own request code: search 1, student 2, teacher 3, organization
            // 4. mOnGotoActivityListener must be set before these taps.
            viewHolder.rlBtnSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnGotoActivityListener.goToActivityForResult(1);
                }
            });
            viewHolder.rlStudent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnGotoActivityListener.goToActivityForResult(2);
                }
            });

            viewHolder.rlTeacher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnGotoActivityListener.goToActivityForResult(3);
                }
            });
            viewHolder.rlTeacher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnGotoActivityListener.goToActivityForResult(3);
                }
            });
            viewHolder.rlOganiz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnGotoActivityListener.goToActivityForResult(4);
                }
            });
        }

    }

    /**
     * Rows whose sortLetters start with the same character share one sticky header id, which is
     * that character's code.
     */
    @Override
    public long getHeaderId(int position) {
        return getItem(position).sortLetters.charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int position) {
        // The inflated header root is expected to be a TextView; onBindHeaderViewHolder checks
        // this before using it.
        View headview = LayoutInflater.from(parent.getContext()).inflate(R.layout.chinaren_item_header, parent, false);
        return new RecyclerView.ViewHolder(headview) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

        // A header whose root is not a TextView is left untouched.
        if (holder.itemView instanceof TextView) {
            TextView textView = (TextView) holder.itemView;
            String showValue = String.valueOf(getItem(position).sortLetters.charAt(0));
            Log.d("首字母 ", showValue);
            // Header styles by first character: "@" shows "群" on white at height 1; "$" white at
            // height 1; "%" white at height 90; "&" blank on light gray at height 30; any other
            // character shows itself on a near-white background at height 45. setViewHeight writes
            // these heights straight into LayoutParams, so they are pixels.
            if ("@".equals(showValue)) {
                textView.setText("群");
                textView.setBackgroundColor(Color.parseColor("#ffffff"));
                setViewHeight(textView, 1);
            } else if ("$".equals(showValue)) {
                textView.setBackgroundColor(Color.parseColor("#ffffff"));
                setViewHeight(textView, 1);

            } else if ("%".equals(showValue)) {
                textView.setBackgroundColor(Color.parseColor("#ffffff"));
                setViewHeight(textView, 90);

            } else if ("&".equals(showValue)) {
                textView.setText("");
                textView.setBackgroundColor(Color.parseColor("#f0f0f0"));
                setViewHeight(textView, 30);
            } else {
                setViewHeight(textView, 45);
                textView.setText(showValue);
                textView.setBackgroundColor(Color.parseColor("#fafafa"));
            }
        }
    }

    /**
     * The checks run in order. Example with 5 entries: position 7 is past the end and gives 1;
     * position 0 gives 2 whatever its name; position 3 named with the first marker gives 0, with
     * the second marker gives 3, and any other name gives 1. With an empty mLists, position 0
     * falls into the first branch and gives 1.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        if (position > mLists.size() - 1) {
            viewType = TYPE_CHINAREN_CONTENT;
        } else if (position == 0) {
            viewType = TYPE_CHINAREN_SEARCHER;
        } else {
            if (mLists.get(position).targetName.equals("targ#etName")) {
                viewType = TYPE_CHINAREN_ATT_navigation;
            } else if (mLists.get(position).targetName.equals("targ#etNamenull")) {
                viewType = TYPE_CHINAREN_CONTENT_NULL;
            } else {
                viewType = TYPE_CHINAREN_CONTENT;
            }
        }
        return viewType;
    }

    /**
     * A linear search comparing each entry's upper-cased first sortLetters character with section.
     * It returns the first match or -1, and it walks getItemCount rows while indexing mLists.
     */
    public int getPositionForSection(char section) {
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mLists.get(i).sortLetters;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Holds the avatar, name, tap area and selection icon of a member row.
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView simpleDraweeViewHeadUrl;
        public TextView textViewName;
        public LinearLayout llBtnPrivate;
        public ImageView imvSelect;

        public ContactViewHolder(View itemView) {
            super(itemView);
            simpleDraweeViewHeadUrl = (SimpleDraweeView) itemView.findViewById(R.id.img_item_avatar);
            textViewName = (TextView) itemView.findViewById(R.id.tv_item_name);
            llBtnPrivate = (LinearLayout) itemView.findViewById(R.id.chinaren_ll_item_attention);
            imvSelect = (ImageView) itemView.findViewById(R.id.select_img_sourcepic);
        }
    }

    /**
     * Holds the text that shows the member count for the navigation row.
     */
    public class ContactAttNavigationViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewNum;

        public ContactAttNavigationViewHolder(View itemView) {
            super(itemView);
            textViewNum = (TextView) itemView.findViewById(R.id.view_head_chinaren_att_navugation_tvname);
        }
    }


    public class ContactNUllViewHolder extends RecyclerView.ViewHolder {

        public ContactNUllViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the summary row's tap areas, count labels, organization name and icon.
     */
    public class ContactSearcherViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rlBtnSearch, rlGroup, rlTeacher, rlStudent, rlOganiz;
        public TextView tvGroupNum, tvTeacherNum, tvStudentNum, tvOrganizName;
        public SimpleDraweeView chinaren_organiz_ico;

        public ContactSearcherViewHolder(View itemView) {
            super(itemView);
            rlBtnSearch = (RelativeLayout) itemView.findViewById(R.id.chinaren_search_rl);

            // The group entry and its divider are hidden when the holder is built, so only search,
            // student, teacher and organization remain visible.
            rlGroup = (RelativeLayout) itemView.findViewById(R.id.rl_group);
            rlGroup.setVisibility(View.GONE);
            itemView.findViewById(R.id.view_line_group).setVisibility(View.GONE);
            rlTeacher = (RelativeLayout) itemView.findViewById(R.id.chinaren_search_rl_teacher);
            rlStudent = (RelativeLayout) itemView.findViewById(R.id.chinaren_search_rl_student);
            rlOganiz = (RelativeLayout) itemView.findViewById(R.id.chinaren_search_rl_organiz);
            tvGroupNum = (TextView) itemView.findViewById(R.id.tv_group_num);
            tvStudentNum = (TextView) itemView.findViewById(R.id.tv_student_num);
            tvTeacherNum = (TextView) itemView.findViewById(R.id.tv_teacher_num);
            tvOrganizName = (TextView) itemView.findViewById(R.id.tv_organiz_name);
            chinaren_organiz_ico = (SimpleDraweeView) itemView.findViewById(R.id.chinaren_organiz_ico);

        }

    }

    /**
     * Changes the view's existing LayoutParams in place and sets them back so the layout updates.
     * The view must already have LayoutParams, which inflating with a parent provides.
     */
    private void setViewHeight(View viewHeight, int height) {
        ViewGroup.LayoutParams layoutParams = viewHeight.getLayoutParams();
        layoutParams.height = height;
        viewHeight.setLayoutParams(layoutParams);
    }
}
