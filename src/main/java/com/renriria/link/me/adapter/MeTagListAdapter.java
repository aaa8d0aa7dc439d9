/*
 * Binds tag rows that show a label's title and total count, plus a button whose look depends on
 * the row position. Each position is looked up in a shared map of codes. Button clicks go to a
 * registered delete listener. getView inflates a row once and saves its views in a ViewHolder,
 * along with the button's default visibility and background from the layout. On each bind it
 * restores those defaults before applying the row's code. The map is static, so all adapter
 * instances share it, and each new adapter replaces it with an empty map.
 */
package com.renriria.link.me.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.base.BaseAdapter;
import com.quamenix.info.libraryapi.net.bean.METagBean;

import java.util.HashMap;

public class MeTagListAdapter extends BaseAdapter<METagBean.Labels> {
    /**
     * Maps a row position to a code string: "1" shows the button, "2" hides it, and "3" swaps its
     * background. Any other value, or no entry, leaves the layout defaults.
     */
    private static HashMap<Integer, String> isSelected;
    private Context mContext;


    public MeTagListAdapter(Context context) {
        super(context);
        mContext = context;
        isSelected = new HashMap<Integer, String>();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_me_tag, null);
            viewHolder = new ViewHolder();
            viewHolder.tag_title = (TextView) convertView.findViewById(R.id.tag_title);
            viewHolder.me_tag_num = (TextView) convertView.findViewById(R.id.me_tag_num);
            viewHolder.item_tag_dell = (Button) convertView.findViewById(R.id.item_tag_dell);
            // Captured once from the freshly inflated layout, so a recycled row can be put back to
            // these defaults.
            viewHolder.dell_visibility = viewHolder.item_tag_dell.getVisibility();
            viewHolder.dell_background = viewHolder.item_tag_dell.getBackground();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        METagBean.Labels tagListBean = getItem(position);
        viewHolder.tag_title.setText(tagListBean.title.toString());
        viewHolder.me_tag_num.setText(tagListBean.totalCount.toString());
        //修改的样式
        viewHolder.item_tag_dell.setVisibility(viewHolder.dell_visibility);
        viewHolder.item_tag_dell.setBackgroundDrawable(viewHolder.dell_background);
        if ("1".equals(getIsSelected().get(position))) {
            viewHolder.item_tag_dell.setVisibility(View.VISIBLE);
        }
        if ("2".equals(getIsSelected().get(position))) {
            viewHolder.item_tag_dell.setVisibility(View.GONE);

        }
        if ("3".equals(getIsSelected().get(position))) {
            viewHolder.item_tag_dell.setBackgroundResource(R.mipmap.my_fabulous);

        }

        //响应点击事件
        viewHolder.item_tag_dell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set again on every bind, so it reports the position this row
                // currently shows. setOnItemDeleteClickListener must have been called before any
                // click.
                mOnItemDeleteListener.onDeleteClick(position);
            }
        });
        return convertView;
    }


    class ViewHolder {
        public TextView tag_title;
        public TextView me_tag_num;
        public Button item_tag_dell;
        public int dell_visibility;
        public Drawable dell_background;
    }

    public interface onItemDeleteListener {
        void onDeleteClick(int i);
    }

    private onItemDeleteListener mOnItemDeleteListener;

    public static HashMap<Integer, String> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(HashMap<Integer, String> isSelected) {
        MeTagListAdapter.isSelected = isSelected;
    }

    public void setOnItemDeleteClickListener(onItemDeleteListener mOnItemDeleteListener) {
        this.mOnItemDeleteListener = mOnItemDeleteListener;
    }

}
