/*
 * Backs a list of group members that the user can pick from, where each row shows an avatar, a
 * name, an optional summary and a letter header. Rows are grouped by the first character of
 * sortLetters. getView asks getSectionForPosition for the row's section, then
 * getPositionForSection for that section's first row, and shows the letter header only when the
 * two rows match. Tapping a row tints it and passes the member's did and name to the listener, so
 * setOnAtUserActivityListener must be called before any tap.
 */
package com.renriria.link.group.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.base.BaseAdapter;
import com.renriria.link.group.bean.GroupUserPinYinBean;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zznetandroid.libraryutils.ZZTextUtil;

public class AtGroupUserAdapter extends BaseAdapter<GroupUserPinYinBean> implements SectionIndexer {
    private OnAtUserActivityListener mListener;
    /**
     * Static, so every instance of this adapter shares one value; it starts at 10000.
     */
    private static int nowpos = 10000;

    /**
     * Stores the position in the shared static field, then calls notifyDataSetChanged so the
     * visible rows are bound again.
     */
    public void setSelected(int setpos) {
        nowpos = setpos;
        notifyDataSetChanged();
    }

    public void setOnAtUserActivityListener(OnAtUserActivityListener onAtUserActivityListener) {
        mListener = onAtUserActivityListener;
    }

    /**
     * Called on a row tap with the tapped member's did and name.
     */
    public interface OnAtUserActivityListener {
        void atUserActivityForResult(String did, String name);
    }

    public AtGroupUserAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The row is inflated only once; recycled views get their holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_at_attentios, null);
            viewHolder = new ViewHolder();
            viewHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);
            viewHolder.name = (TextView) convertView.findViewById(R.id.adapter_at_attention_name);//名字
            viewHolder.headImage = (SimpleDraweeView) convertView.findViewById(R.id.adapter_at_attention_touxiang);//头像
            viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.adapter_at_attention_rl);
            viewHolder.banji = (TextView) convertView.findViewById(R.id.adapter_at_attention_binianji);//班级
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final GroupUserPinYinBean friend = getItem(position);
        String name = friend.getUsername();
        // An empty headerImage falls back to a fixed default avatar URI; any other value is loaded
        // through a Fresco controller.
        if (ZZTextUtil.isEmpty(friend.headerImage)) {
            viewHolder.headImage.setImageURI(Uri.parse("http://cdn.example/logo/tx2.png"));
        } else {
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(friend.headerImage))
                    .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(friend.headerImage))
                    .setImageRequest(request)
                    .setTapToRetryEnabled(true)
                    .setOldController(viewHolder.headImage.getController())
                    .build();
            viewHolder.headImage.setController(controller);
        }

        viewHolder.name.setText(name);
        // The summary gets a " - " prefix. An empty summary sets "" so a recycled row does not
        // keep the previous member's text.
        viewHolder.banji.setText(TextUtils.isEmpty(friend.summary) ? "" : (" - " + friend.summary));

        // Example: rows 0 to 2 have sortLetters starting with 'A' and row 3 starts with 'B'. Row 3
        // gives section 66 ('B'), getPositionForSection(66) returns 3, so the header shows there;
        // rows 1 and 2 map back to 0 and hide it.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            viewHolder.alpha.setVisibility(View.VISIBLE);
            viewHolder.alpha.setText(friend.sortLetters);
        } else {
            viewHolder.alpha.setVisibility(View.GONE);
        }
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tint goes straight onto the row view and is not kept in the item data.
                // mListener must already be set here.
                finalViewHolder.relativeLayout.setBackgroundColor(Color.parseColor("#85D3EF"));
                mListener.atUserActivityForResult(friend.did, friend.name);
            }
        });
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Scans from the top, upper-casing each item's first sortLetters character, and returns the
     * first index that equals section, or -1. Each call costs O(n), and getView calls it once per
     * row.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).sortLetters;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the char code of the first sortLetters character, so an empty sortLetters throws
     * here.
     */
    @Override
    public int getSectionForPosition(int position) {
        return list.get(position).sortLetters.charAt(0);
    }

    static class ViewHolder {
        SimpleDraweeView headImage;
        TextView name;//名字
        TextView banji;//班级
        TextView alpha;
        RelativeLayout relativeLayout;
    }
}
