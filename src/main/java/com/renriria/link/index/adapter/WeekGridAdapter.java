package com.renriria.link.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renriria.link.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Week days (星期日 .. 星期六, the "title" of each item), several of which can be ticked. The ticks
 * live in the static isSelected map by position; a new adapter starts with none ticked. The row
 * click (the caller) toggles the row's checkbox and writes it back to the map.
 */
public class WeekGridAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Map<String, Object>> mListItems;
    private static Map<Integer, Boolean> isSelected;

    public WeekGridAdapter(Context context, List<Map<String, Object>> items) {
        mListItems = items;
        mInflater = LayoutInflater.from(context);
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < mListItems.size(); i++) {
            isSelected.put(i, false);
        }
    }

    public static Map<Integer, Boolean> getIsSelected() {
        return isSelected;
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
            convertView = mInflater.inflate(R.layout.adapter_week_item, parent, false);
            holder = new ViewHolder();
            holder.week_item_text = (TextView) convertView.findViewById(R.id.week_item_text);
            holder.week_item_checkbox = (CheckBox) convertView.findViewById(R.id.week_item_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.week_item_text.setText((CharSequence) mListItems.get(position).get("title"));
        Boolean checked = isSelected.get(position);
        holder.week_item_checkbox.setChecked(checked != null && checked);
        return convertView;
    }

    public static class ViewHolder {
        public TextView week_item_text;
        public CheckBox week_item_checkbox;
    }
}
