/*
 * Backs a grid of month days, each item a map whose "day" value is shown as the cell text. A
 * boolean array keeps each cell's selected flag, and choiceChannel keeps the selected days as
 * strings. choiceState flips a cell, updates that list, publishes the joined list to the
 * application instance through setTimeMonth and asks the grid to redraw. getView then paints
 * selected cells with the highlight color and white text.
 */
package com.renriria.link.index.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.utils.Utils;
import com.zznetandroid.libraryutils.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MonthGridAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;

    private List<Map<String, Object>> mListItems;
    protected Context context;
    List<String> choiceChannel;
    /**
     * Indexed by position, so its length must match mListItems; it is sized once in the
     * constructor and stays null if items is null.
     */
    private boolean[] isCheck; // 每个item的选中状态

    public MonthGridAdapter(Context context, List<Map<String, Object>> items) {
        mListItems = items;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        choiceChannel = new ArrayList<String>();// 已选中的日期
        if (mListItems != null) {
            isCheck = new boolean[mListItems.size()]; // 初始化isCheck的长度
            for (int i = 0; i < mListItems.size(); i++) {
                isCheck[i] = false;// 初始化所有item的check都为false
            }
        }
    }

    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_month_grid, null);
            holder = new ViewHolder();
            holder.gridview_text = (TextView) convertView.findViewById(R.id.gridview_text);
            holder.gridview_bg = (LinearLayout) convertView.findViewById(R.id.gridview_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 设置文本，然后返回这个视图
        holder.gridview_text.setText(mListItems.get(position).get("day").toString());
        // A cell is highlighted if its flag is set or, in the loop below, if its "day" value
        // equals a stored string; the loop also sets the flag so the two stay in step.
        if (isCheck[position]) {
            holder.gridview_bg.setBackgroundColor(Color.parseColor("#F7B517"));
            holder.gridview_text.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.gridview_bg.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.gridview_text.setTextColor(context.getResources().getColor(R.color.text_color));
        }
        for (int i = 0; i < choiceChannel.size(); i++) {
            // equals compares the map's object with a String, so a match needs "day" stored as a
            // String such as "7".
            if (mListItems.get(position).get("day").equals(choiceChannel.get(i))) {
                holder.gridview_bg.setBackgroundColor(Color.parseColor("#F7B517"));
                holder.gridview_text.setTextColor(context.getResources().getColor(R.color.white));
                isCheck[position] = true;
            }
        }
        return convertView;
    }

    public static class ViewHolder {
        LinearLayout gridview_bg;
        TextView gridview_text;
    }

    // 切换点击项的选中状态并保存所选日期
    public void choiceState(int position) {
        isCheck[position] = !isCheck[position];
        if (isCheck[position]) {
            // Stores the 1-based position as text: tapping position 0 adds "1", and tapping it
            // again removes that same string.
            choiceChannel.add(Integer.toString(position + 1));
        } else {
            choiceChannel.remove(Integer.toString(position + 1));
        }
        Logger.d("==========rr=========5t=========choiceChannel=====" + choiceChannel);
        LinkApplication.getmInstance().setTimeMonth(Utils.listToString(choiceChannel));
        notifyDataSetChanged();
    }


}
