/*
 * Lists the users held by SelectTaskUserListFragment, one row per map, showing the map's "name"
 * text, its "headerImage" avatar and a delete button. The adapter reads the list reference it was
 * given on every call and never changes it itself. Pressing delete hands the row position back to
 * the fragment's delList, which decides what happens next.
 */
package com.renriria.link.appliancebox.module.task.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.appliancebox.module.task.SelectTaskUserListFragment;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zznetandroid.libraryutils.ZZTextUtil;

import java.util.ArrayList;
import java.util.Map;

public class SelectTaskUserListAdapter extends BaseAdapter {
    private SelectTaskUserListFragment mContext;
    /**
     * The same list object the constructor received, read on each getCount and getView, so changes
     * made through the caller's reference are seen on the next call.
     */
    private ArrayList<Map<String, String>> selectTaskUserList;

    public SelectTaskUserListAdapter(SelectTaskUserListFragment fragment, ArrayList<Map<String, String>> selectUserList) {
        this.mContext = fragment;
        this.selectTaskUserList = selectUserList;
    }

    @Override
    public int getCount() {
        // When ZZTextUtil.isEmpty reports the list as empty the count is 0 and size() is not
        // called.
        return ZZTextUtil.isEmpty(selectTaskUserList) ? 0 : selectTaskUserList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer rather than the user map, so the map is only
        // reachable through selectTaskUserList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (null == convertView) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.adapter_select_user_list, null);
            viewHolder = new ViewHolder();
            viewHolder.select_list_item_text = (TextView) convertView.findViewById(R.id.select_list_item_text);
            viewHolder.select_item_user_ico = (SimpleDraweeView) convertView.findViewById(R.id.select_item_user_ico);
            viewHolder.del_select_user = (ImageView) convertView.findViewById(R.id.del_select_user);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each row reads two keys from its map: name for this label, and headerImage for the
        // avatar below, which is parsed with Uri.parse and loaded through a Fresco controller that
        // reuses the recycled view's old controller and enables tap to retry.
        viewHolder.select_list_item_text.setText(selectTaskUserList.get(position).get("name"));

        // A new listener is attached on every bind so a recycled row's delete button reports the
        // position it currently shows, not the one it was inflated for.
        viewHolder.del_select_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is left to the fragment; this adapter only passes the position along.
                mContext.delList(position);
            }
        });

        //设置图片的URI
        Uri uri = Uri.parse(selectTaskUserList.get(position).get("headerImage"));
        //创建用来处理图片的ImageRequest
        ImageRequest imageRequest = ImageRequestBuilder.
                newBuilderWithSource(uri).
                build();

        //创建用来处理图片显示的控制器。
        DraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(uri).
                //设置要加载的图片的ImageRequest
                        setImageRequest(imageRequest).
                //设置点击重试是否开启
                setTapToRetryEnabled(true).
                //设置之前的控制器，以便重复使用
                        setOldController(viewHolder.select_item_user_ico.getController()).build();
        //设置为SimpleDraweeView的控制器
        viewHolder.select_item_user_ico.setController(draweeController);

        return convertView;
    }

    /**
     * Caches the label, delete button and avatar views of one row for reuse.
     */
    class ViewHolder {
        public TextView select_list_item_text;
        public ImageView del_select_user;
        public SimpleDraweeView select_item_user_ico;
    }
}
