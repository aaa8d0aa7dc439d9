/*
 * Sticky-header contact list: a RecyclerView adapter that turns one list of
 * ContactModel.MembersEntity into four row kinds and draws a header for each run of equal first
 * sort letters. getItemViewType picks the row kind from the position and from marker target names.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it from mLists and
 * the cache and attaches click listeners that start search and list screens. setMLists must be
 * called before binding, because binding reads mLists directly while the header methods read the
 * base adapter's items, which setMLists also fills. Taps on a contact row are reported through the
 * OnItemclink callback.
 */
package com.renriria.link.tab.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.base.BaseRecycleAdapter;
import com.renriria.link.common.pojo.ContactModel;
import com.renriria.link.common.view.StickyRecyclerHeadersAdapter;
import com.renriria.link.group.GroupListActivity;
import com.renriria.link.search.GlobalSearchActivity;
import com.renriria.link.search.SeekOrganizActivity;
import com.renriria.link.search.SeekSchoolMateActivity;
import com.renriria.link.search.SeekTeacherActivity;
import com.renriria.link.utils.CacheUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quamenix.info.libraryapi.net.bean.UserInfoBean;
import com.zznetandroid.libraryutils.logger.Logger;

import java.util.List;

public class ChinaRenAdapter extends BaseRecycleAdapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * Holds the same entries that setMLists passes to addAll. Row binding, view types and section
     * lookup index into this list, while getItem serves the header methods.
     */
    private List<ContactModel.MembersEntity> mLists;
    private TextView tvAttNum;
    private Context mContext;

    /**
     * Receiver of contact-row taps. It is set through setOnItemClick and called without a null
     * check, so it must be set before any contact row is tapped.
     */
    private OnItemclink onItemclink;
    public interface OnItemclink {
        /**
         * type is "group" for entries whose sortLetters is "@" and "private" for every other
         * contact row.
         */
        void onClick(String targetName,String targetID,String headerimage,String type);
    }

    public void setMLists(    List<ContactModel.MembersEntity> lists){

        this.mLists=lists;
        addAll(lists);
    }
    public  ChinaRenAdapter(Context ct){

        this.mContext=ct;
        addAll(mLists);
    }

    /**
     * 联系人
     */
    private static final int TYPE_CHINAREN_CONTENT = 1;

    /**
     * 关注导航
     */
    private static final int TYPE_CHINAREN_ATT_navigation = 0;

    /**
     * 搜索图标
     */
    private static final int TYPE_CHINAREN_SEARCHER = 2;

    /**
     * 联系人为空
     */
    private static final int TYPE_CHINAREN_CONTENT_NULL = 3;
    /**
     * Maps each of the four view types to its layout and holder. getItemViewType only ever returns
     * these four, so the null start value is always replaced.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        //关注导航
        if (viewType == TYPE_CHINAREN_ATT_navigation) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_head_chinaren_att_navigation, parent, false);
            holder = new ContactAttNavigationViewHolder(view);

        } else if (TYPE_CHINAREN_CONTENT == viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chinaren_item, parent, false);
            holder = new ContactViewHolder(view);

        }

        //搜索图标
        else if (TYPE_CHINAREN_SEARCHER == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_head_chinaren_listview, parent, false);
            holder = new ContactSearcherViewHolder(view);

        }/*联系人为空*/
        else if (TYPE_CHINAREN_CONTENT_NULL == viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chinaren_item_no, parent, false);

            // The empty-contacts row is inflated but hidden with GONE, so it takes up no space.
            view.setVisibility(View.GONE);
            holder = new ContactNUllViewHolder(view);

        }


        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ContactViewHolder) {
            final ContactViewHolder contactViewHolder = (ContactViewHolder) holder;

            // getItemViewType reports positions past the end of mLists as contact rows, so this
            // guard leaves such rows unbound.
            if (position <= mLists.size() - 1) {
                // The avatar URI is parsed from targetheaderImage and handed to Fresco together
                // with the row's old controller, so a recycled row reuses it; tap-to-retry reloads
                // an image that failed.
                Uri imageUri = Uri.parse(mLists.get(position).targetheaderImage);
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(imageUri)
                        .build();
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(mLists.get(position).targetheaderImage))
                        .setImageRequest(request)
                        .setTapToRetryEnabled(true)
                        .setOldController(contactViewHolder.simpleDraweeViewHeadUrl.getController())
                        .build();
                contactViewHolder.simpleDraweeViewHeadUrl.setController(controller);
                contactViewHolder.textViewName.setText(mLists.get(position).targetName);

                contactViewHolder.llBtnPrivate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String sortLetters;
                        if ("@".equals(mLists.get(position).sortLetters)){
                          sortLetters="group";
                        }else {
                        sortLetters="private";
                        }
                        onItemclink.onClick( mLists.get(position).targetName, mLists.get(position).targetID, mLists.get(position).targetheaderImage, sortLetters);
                    }
                });

            }
        } else if (holder instanceof ContactAttNavigationViewHolder) {
            ContactAttNavigationViewHolder navigationViewHolder = ((ContactAttNavigationViewHolder) holder);

            // Counts the entries whose sortLetters is none of the four markers &, @, % and $. For
            // example, sortLetters %, &, @, A, B, B gives 3.
            int i=0;
            for (ContactModel.MembersEntity membersEntity : mLists) {
                if (!"&".equals(membersEntity.sortLetters) && !"@".equals(membersEntity.sortLetters) && !"%".equals(membersEntity.sortLetters) && !"$".equals(membersEntity.sortLetters) ) {
                i++;
                }
            }

            // The count is also written back into the cached UserInfoBean as followCount, but only
            // when such a bean is cached.
            UserInfoBean infoBean = (UserInfoBean) CacheUtils.getInstance().getACache().getAsObject("constant_link_agdgewwqfeefaf");
            if(infoBean!=null) {
                infoBean.followCount = i + "";
                CacheUtils.getInstance().getACache().put("constant_link_agdgewwqfeefaf", infoBean);
            }
            navigationViewHolder.textViewNum.setText("关注" + "(" + i + ")");

        }else if(holder instanceof ContactSearcherViewHolder){
            final ContactSearcherViewHolder viewHolder = (ContactSearcherViewHolder)holder;

            // This row sits at position 0. Its userName must hold three colon-separated counts:
            // "4:120:15" shows (4), (120) and (15) in the group, student and teacher views, and
            // fewer than three parts throws.
            ContactModel.MembersEntity item = mLists.get(position);
            if (!TextUtils.isEmpty(item.userName)) {
                String[] tempSizes = item.userName.split(":");
                viewHolder.tvGroupNum.setText("(" + tempSizes[0] + ")");
                viewHolder.tvStudentNum.setText("(" + tempSizes[1] + ")");
                viewHolder.tvTeacherNum.setText("(" + tempSizes[2] + ")");
            }

            // The school name and the organisation image come from the unencrypted cache, not from
            // mLists.
            final String schoolName = CacheUtils.getInstance().getStringNOEncrypt("constant_link_schoolname");
            final String appimage = CacheUtils.getInstance().getStringNOEncrypt("constant_link_appimage");

            viewHolder.tvOrganizName.setText(schoolName);
            Uri imageUri = Uri.parse(appimage);

            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(imageUri)
                    .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(imageUri)
                    .setImageRequest(request)
                    .setTapToRetryEnabled(true)
                    .setOldController(viewHolder.chinaren_organiz_ico.getController())
                    .build();
            viewHolder.chinaren_organiz_ico.setController(controller);

            // Each area of the search header starts its own screen from mContext: global search,
            // all groups, classmates, teachers and organisation.
            viewHolder.rlBtnSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, GlobalSearchActivity.class);

                    mContext.startActivity(intent);
                }
            });
            viewHolder.rlGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //全部群
                    Intent intent = new Intent(mContext, GroupListActivity.class);
                    mContext.startActivity(intent);

                }
            });
            viewHolder.rlStudent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //同学
                    Intent intent = new Intent(mContext, SeekSchoolMateActivity.class);
                    mContext.startActivity(intent);

                }
            });
            viewHolder.rlTeacher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //老师列表
                    Intent intent = new Intent(mContext, SeekTeacherActivity.class);
                    mContext.startActivity(intent);
                }
            });
            viewHolder.rlOrganiz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //组织
                    Logger.d("===================组织通讯录------");
                    Intent intent = new Intent(mContext, SeekOrganizActivity.class);
                    mContext.startActivity(intent);
                }
            });

        }
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the first char of sortLetters widened to long ('A' gives 65), so
        // adjacent items with the same first char share one header; an empty sortLetters would
        // throw.
        return getItem(position).sortLetters.charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int position) {
        // Every header uses the same layout, and onBindHeaderViewHolder styles it only when its
        // root view is a TextView.
        View headview = LayoutInflater.from(parent.getContext()).inflate(R.layout.chinaren_item_header, parent, false);
        return new RecyclerView.ViewHolder(headview) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder.itemView instanceof TextView) {
            TextView textView = (TextView) holder.itemView;
            String showValue = String.valueOf(getItem(position).sortLetters.charAt(0));
            // Marker headers are styled apart from letter headers. "@" shows 群 at height 1, "$" is
            // 1 high, "%" is 90 high, "&" is blank on a grey background at height 30, and any
            // other char is shown as the letter at height 45. Heights are in pixels because they
            // go straight into LayoutParams.
            if ("@".equals(showValue)) {//群组
                textView.setText("群");
                textView.setBackgroundColor(Color.parseColor("#ffffff"));
                setViewHeight(textView, 1);

            }
            else if ("$".equals(showValue)) {
                textView.setBackgroundColor(Color.parseColor("#ffffff"));
                setViewHeight(textView, 1);
            }else if ("%".equals(showValue)) {//查找图标
                textView.setBackgroundColor(Color.parseColor("#ffffff"));
                setViewHeight(textView, 90);
            }else if ("&".equals(showValue)) {//头部关注
               textView.setText("");
                textView.setBackgroundColor(Color.parseColor("#f0f0f0"));
                setViewHeight(textView, 30);
            }else {//普通字母头
                setViewHeight(textView, 45);
                textView.setText(showValue);
                textView.setBackgroundColor(Color.parseColor("#fafafa"));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order. Any position past mLists gives a contact row, position 0 always
        // gives the search header, and then the target names "targ#etName" and "targ#etNamenull"
        // mark the follow bar and the empty row; everything else is a contact. So position 0 is
        // the search header even if its targetName is "targ#etName".
        return position > mLists.size() - 1 ? TYPE_CHINAREN_CONTENT : position == 0 ? TYPE_CHINAREN_SEARCHER : mLists.get(position).targetName.equals("targ#etName") ? TYPE_CHINAREN_ATT_navigation : mLists.get(position).targetName.equals("targ#etNamenull") ? TYPE_CHINAREN_CONTENT_NULL : TYPE_CHINAREN_CONTENT;
    }
    /**
     * Holder for the search header at position 0: the search button, four tappable category areas,
     * three count views, and the organisation name and icon.
     */
    public class ContactSearcherViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlBtnSearch;
        public RelativeLayout rlGroup;
        public RelativeLayout rlStudent;
        public RelativeLayout rlTeacher;
        public RelativeLayout rlOrganiz;
        public TextView tvGroupNum;
        public TextView tvStudentNum;
        public TextView tvTeacherNum;
        public TextView tvOrganizName;
        public SimpleDraweeView chinaren_organiz_ico;

        public ContactSearcherViewHolder(View itemView) {
            super(itemView);

            rlBtnSearch=(RelativeLayout)itemView.findViewById(R.id.chinaren_search_rl);
            rlGroup=(RelativeLayout)itemView.findViewById(R.id.rl_group);
            rlStudent=(RelativeLayout)itemView.findViewById(R.id.chinaren_search_rl_student);
            rlTeacher=(RelativeLayout)itemView.findViewById(R.id.chinaren_search_rl_teacher);
            rlOrganiz=(RelativeLayout)itemView.findViewById(R.id.chinaren_search_rl_organiz);
            tvGroupNum=(TextView) itemView.findViewById(R.id.tv_group_num);
            tvStudentNum=(TextView)itemView.findViewById(R.id.tv_student_num);
            tvTeacherNum=(TextView)itemView.findViewById(R.id.tv_teacher_num);
            tvOrganizName=(TextView)itemView.findViewById(R.id.tv_organiz_name);
            chinaren_organiz_ico=(SimpleDraweeView) itemView.findViewById(R.id.chinaren_organiz_ico);
        }
    }
    public class ContactNUllViewHolder extends RecyclerView.ViewHolder {

        public ContactNUllViewHolder(View itemView) {
            super(itemView);

        }
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView simpleDraweeViewHeadUrl;//头像
        public TextView textViewName;//昵称

        public LinearLayout llBtnPrivate;

        public ContactViewHolder(View itemView) {
            super(itemView);
            simpleDraweeViewHeadUrl =(SimpleDraweeView)itemView.findViewById(R.id.img_item_avatar);
            textViewName = (TextView) itemView.findViewById(R.id.tv_item_name);

            llBtnPrivate=(LinearLayout)itemView.findViewById(R.id.chinaren_ll_item_attention);

        }
    }

    /**
     * Holder for the follow bar, whose only view shows the count computed in onBindViewHolder.
     */
    public class ContactAttNavigationViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewNum;
        public ContactAttNavigationViewHolder(View itemView) {
            super(itemView);
            textViewNum=(TextView)itemView.findViewById(R.id.view_head_chinaren_att_navugation_tvname);

        }
    }


    /**
     * 索引的获取
     */
    public int getPositionForSection(char section) {
        // Returns the first index whose sortLetters, upper-cased, starts with section, so 'B'
        // matches an entry "b". It returns -1 if nothing matches, and callers must handle that
        // value.
        for (int i = 0; i < this.getItemCount(); i++) {
            String sortStr = mLists.get(i).sortLetters;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    private void setViewHeight(View viewHeight, int height) {
        // Edits the view's existing LayoutParams in place and reassigns them so the new height
        // takes effect on the next layout pass. The view must already have LayoutParams, which
        // these inflated headers get from their parent.
        ViewGroup.LayoutParams p = viewHeight.getLayoutParams();
        p.height = height;
        viewHeight.setLayoutParams(p);
    }

    public void setOnItemClick(OnItemclink onItemClick) {
        onItemclink = onItemClick;
    }


}
