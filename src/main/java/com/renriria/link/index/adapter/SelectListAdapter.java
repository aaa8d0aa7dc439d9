/*
 * Shows a single-choice list of titles, each row a text and a checkbox. The checkbox id is set to
 * the row position, and temp remembers the position last checked, or -1 for none. Checking another
 * box finds the old one in the parent list by that id and unchecks it. Each bind checks the box
 * and colours the text blue only for position temp, so the choice survives row recycling.
 */
package com.renriria.link.index.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renriria.link.R;
import com.zznetandroid.libraryutils.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectListAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;

    /**
     * Static, so one map is shared by every instance and built only by the first constructor,
     * sized to that instance's list; later instances keep it as it is.
     */
    public static HashMap<Integer, Boolean> isSelected;
    private List<Map<String, Object>> mListItems;
    protected Context context;
    /**
     * One holder field shared across calls; getView overwrites it on each bind before using it.
     */
    ViewHolder holder = null;
    private int temp = -1;

    public SelectListAdapter(Context context, List<Map<String, Object>> items) {
        mListItems = items;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        init_1();
    }

    private void init_1() {
        if (isSelected == null) {
            isSelected = new HashMap<Integer, Boolean>();
            for (int i = 0; i < mListItems.size(); i++) {
                isSelected.put(i, false);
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String textString = mListItems.get(position).get("title").toString();
        if (convertView == null) {
            // These three titles get the spinner_item_ten layout, all others spinner_item; the
            // choice is made only when a row is inflated, and a recycled view keeps its layout.
            if (textString.equals("普通") || textString.equals("紧急")||textString.equals("不关联至项目")) {
                Logger.d("===================textString==============" + textString);
                convertView = mInflater.inflate(R.layout.spinner_item_ten, null);
                holder = new ViewHolder();
                holder.SelectOption = (TextView) convertView.findViewById(R.id.SelectOption);
                holder.select_checkbox = (CheckBox) convertView.findViewById(R.id.select_checkbox);

            } else {

                convertView = mInflater.inflate(R.layout.spinner_item, null);
                holder = new ViewHolder();
                holder.SelectOption = (TextView) convertView.findViewById(R.id.SelectOption);
                holder.select_checkbox = (CheckBox) convertView.findViewById(R.id.select_checkbox);

            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.SelectOption.setText((CharSequence) mListItems.get(position).get("title"));
        // Reusing the position as the view id is what lets parent.findViewById(temp) below reach
        // another row's checkbox.
        holder.select_checkbox.setId(position);
        // The listener is set before setChecked below, so the programmatic check also reaches it;
        // for position temp the id equals temp and nothing else changes.
        holder.select_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                CheckBox checkBox = null;
                // Only a check acts here; unchecking a box leaves temp unchanged.
                if (isChecked) {
                    if (temp != -1 && temp != view.getId()) {
                        Logger.d("==========rr=========5t=========temp=====" + temp);
                        // findViewById searches the whole list, so the checkbox of the previously
                        // checked row is found when that row is on screen.
                        checkBox = (CheckBox) parent.findViewById(temp);
                        if (checkBox != null) {
                            checkBox.setChecked(false);
                        }
                    }
                    temp = view.getId();
                }
            }
        });
        Resources resource = context.getResources();
        ColorStateList csl = resource.getColorStateList(R.color.text_color);
        ColorStateList blueCsl = resource.getColorStateList(R.color.text_blue_color);
        // For example, with temp 2, row 2 is checked and blue, and every other row is unchecked in
        // the normal text colour.
        if (position == temp) {
            holder.select_checkbox.setChecked(true);
            holder.SelectOption.setTextColor(blueCsl);
        } else {
            holder.select_checkbox.setChecked(false);
            holder.SelectOption.setTextColor(csl);
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView SelectOption;
        public CheckBox select_checkbox;

    }
}
