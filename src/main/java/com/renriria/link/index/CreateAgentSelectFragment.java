/*
 * Lets the user pick a memo's repeat cycle from four rows (once, daily, weekly, monthly), a
 * 31-cell day-of-month grid and a seven-row weekday list. The week and month panels start hidden,
 * and tapping the weekly or monthly row swaps which one is shown. initViewData builds the three
 * adapters from lists of maps keyed "title" or "day" and installs one click listener per list.
 * Every click that settles a choice writes a readable label into the shared LinkApplication
 * through setAgentSelect, and weekday clicks also hand the selected weekdays to setTimeWeek.
 * initViewData uses activity and linkApplication, which onCreateView sets, so it must run after
 * onCreateView.
 */
package com.renriria.link.index;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriria.link.R;
import com.renriria.link.base.BaseFragment;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.index.adapter.MonthGridAdapter;
import com.renriria.link.index.adapter.SelectListAdapter;
import com.renriria.link.index.adapter.WeekGridAdapter;
import com.renriria.link.utils.UmUtil;
import com.renriria.link.utils.Utils;
import com.zznetandroid.libraryutils.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建备忘录-选择周期页面
 */

public class CreateAgentSelectFragment extends BaseFragment {
    private View view;
    /**
     * Shared application object that receives the chosen cycle label and weekday list.
     */
    private LinkApplication linkApplication;
    @BindView(R.id.setlect_agent_list)
    public ListView setlect_agent_list;
    @BindView(R.id.month_dev)
    public LinearLayout month_dev;
    @BindView(R.id.month_text)
    public TextView month_text;
    @BindView(R.id.setlect_month_list)
    public GridView setlect_month_list;
    @BindView(R.id.week_dev)
    public LinearLayout week_dev;
    @BindView(R.id.week_text)
    public TextView week_text;
    @BindView(R.id.week_list)
    public ListView week_list;


    //重复周期适配器
    private SelectListAdapter selectListAdapter;
    /**
     * Rows of the cycle list. The cycle listener reads the title at the clicked position from this
     * same list.
     */
    private List<Map<String, Object>> selectListData;

    //每月适配器
    private MonthGridAdapter monthGridAdapter;
    /**
     * Thirty-one maps whose "day" values run from 1 to 31.
     */
    private List<Map<String, Object>> monthListData;

    /**
     * Entries look like "5日". They are added or removed on each grid tap and kept in tap order.
     */
    ArrayList<String> monthList;//已选中每月的集合
    ArrayList<String> weekList;//已选中每周的集合


    //每周适配器
    private WeekGridAdapter weekGridAdapter;
    /**
     * Weekday rows, starting with Sunday. The week listener also reads titles from this list.
     */
    private List<Map<String, Object>> weekListData;


    //宿主Activity
    private CreateAgentActivity activity;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with no parent, so the layout's root is not attached to container here.
        view = inflater.inflate(R.layout.fragment_create_agent_select, null, false);
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // CreateAgentActivity.
        activity = (CreateAgentActivity) getActivity();
        // Fills the @BindView fields by way of CreateAgentSelectFragment_ViewBinding, so it must
        // follow the inflate.
        ButterKnife.bind(this, view);
        linkApplication = (LinkApplication) activity.getApplication();
        return view;
    }

    @Override
    public void findView() {

    }

    @Override
    public void initView() {

    }

    /**
     * 重复周期List集合
     */
    private List<Map<String, Object>> getselectListData() {
        // Each call builds a fresh list and stores it in the field. The adapter and the click
        // listener therefore see the same rows as long as this is called once.
        selectListData = new ArrayList<>();
        Map<String, Object> map;
        map = new HashMap<String, Object>();
        map.put("title", "仅一次");
        selectListData.add(map);
        map = new HashMap<String, Object>();
        map.put("title", "每天");
        selectListData.add(map);
        map = new HashMap<String, Object>();
        map.put("title", "每周");
        selectListData.add(map);
        map = new HashMap<String, Object>();
        map.put("title", "每月");
        selectListData.add(map);
        return selectListData;
    }

    /**
     * 创建每月集合数据
     */
    private List<Map<String, Object>> getMonthListData() {
        monthListData = new ArrayList<>();
        Map<String, Object> map;
        // Index i holds day i + 1. The listener relies on this, so position 0 maps to "1日" and
        // position 30 maps to "31日".
        for (int i = 0; i < 31; i++) {
            map = new HashMap<String, Object>();
            map.put("day", i + 1);
            monthListData.add(map);
        }
        return monthListData;
    }

    /**
     * 创建每周集合数据
     */
    private List<Map<String, Object>> getWeekListData() {
        // Order matters: index 0 is Sunday and index 6 is Saturday. The week listener turns a
        // clicked position into its title through this order.
        weekListData = new ArrayList<>();
        Map<String, Object> map;
        map = new HashMap<String, Object>();
        map.put("title", "星期日");
        weekListData.add(map);
        map = new HashMap<String, Object>();
        map.put("title", "星期一");
        weekListData.add(map);
        map = new HashMap<String, Object>();
        map.put("title", "星期二");
        weekListData.add(map);
        map = new HashMap<String, Object>();
        map.put("title", "星期三");
        weekListData.add(map);
        map = new HashMap<String, Object>();
        map.put("title", "星期四");
        weekListData.add(map);
        map = new HashMap<String, Object>();
        map.put("title", "星期五");
        weekListData.add(map);
        map = new HashMap<String, Object>();
        map.put("title", "星期六");
        weekListData.add(map);
        return weekListData;
    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void initViewData() {
        // Builds all three adapters and listeners. Calling this again resets both selection lists
        // and hides both panels.
        selectListAdapter = new SelectListAdapter(activity, getselectListData());
        setlect_agent_list.setAdapter(selectListAdapter);
        setlect_agent_list.requestLayout();

        month_dev.setVisibility(View.GONE);
        week_dev.setVisibility(View.GONE);
        // Selections start empty each time, so labels built below reflect only taps made since
        // this point.
        monthList = new ArrayList<>();
        weekList = new ArrayList<>();
        //周期点击
        setlect_agent_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Relies on SelectListAdapter having stored its ViewHolder as the row view's tag.
                // A missing tag would make the checkbox access fail.
                SelectListAdapter.ViewHolder holder = (SelectListAdapter.ViewHolder) view.getTag();
                // Stores a checkbox state in the adapter's static isSelected map under the row
                // position, then flips the visible checkbox.
                SelectListAdapter.isSelected.put(position, holder.select_checkbox.isChecked());
                holder.select_checkbox.toggle();

                selectListAdapter.notifyDataSetChanged();
                // Positions 2 (weekly) and 3 (monthly) only reveal their panel and store nothing
                // yet. The label for those cycles is written later, when a weekday or day is
                // tapped.
                if (position == 2) {
                    week_dev.setVisibility(View.VISIBLE);
                    month_dev.setVisibility(View.GONE);
                } else if (position == 3) {
                    week_dev.setVisibility(View.GONE);
                    month_dev.setVisibility(View.VISIBLE);
                } else {
                    // Positions 0 and 1 store their title directly. For example, tapping position
                    // 1 stores "每天".
                    month_dev.setVisibility(View.GONE);
                    week_dev.setVisibility(View.GONE);
                    //list集合  0：仅一次，1：每天，2：每周，3：每月
                    linkApplication.setAgentSelect(selectListData.get(position).get("title").toString());
                }


            }
        });


        //每月点击
        monthGridAdapter = new MonthGridAdapter(activity, getMonthListData());
        setlect_month_list.setAdapter(monthGridAdapter);
        setlect_month_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //选择后改变数据改变背景
                monthGridAdapter.choiceState(position);
                // The label is reset to "每月" before the current days are appended, so it is
                // rebuilt on every tap instead of growing.
                month_text.setText("每月");
                // Toggle by string value. Tapping position 4 adds "5日", and tapping it again
                // removes it.
                if (monthList.contains((position + 1) + "日")) {
                    monthList.remove((position + 1) + "日");
                } else {
                    monthList.add((position + 1) + "日");
                }

                month_text.append(Utils.listToString(Utils.getNewList(monthList)));
                // Stores the whole label text, "每月" followed by whatever Utils.listToString
                // produces for the days.
                linkApplication.setAgentSelect(month_text.getText().toString());
                Logger.d("===================week_list=====monthList=========" + Utils.listToString(Utils.getNewList(monthList)));

            }
        });

        //每周点击
        weekGridAdapter = new WeekGridAdapter(activity, getWeekListData());
        week_list.setAdapter(weekGridAdapter);
        week_list.requestLayout();
        week_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The checkbox is toggled first, so the map receives the new state after the
                // click.
                WeekGridAdapter.ViewHolder holder = (WeekGridAdapter.ViewHolder) view.getTag();
                holder.week_item_checkbox.toggle();
                WeekGridAdapter.getIsSelected().put(position, holder.week_item_checkbox.isChecked());
                weekGridAdapter.notifyDataSetChanged();

                // Toggle by weekday title. Tapping position 1 adds "星期一", and a second tap removes
                // it.
                if (weekList.contains(weekListData.get(position).get("title").toString())) {
                    weekList.remove(weekListData.get(position).get("title").toString());
                } else {
                    weekList.add(weekListData.get(position).get("title").toString());
                }

                // Rebuilds the label from "每周" each time, just as the month listener does.
                week_text.setText("每周");
                week_text.append(Utils.listToString(Utils.getNewList(weekList)));
                linkApplication.setAgentSelect(week_text.getText().toString());
                // Passes weekList itself to the application, in addition to the text label.
                linkApplication.setTimeWeek(weekList);
                Logger.d("===================week_list=====monthList=========" + Utils.getNewList(weekList));
            }
        });
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Fetches the host activity again with the same cast as onCreateView.
        super.onActivityCreated(savedInstanceState);
        //得到启动该Fragment的Activity
        activity = (CreateAgentActivity) getActivity();
    }

    @Override
    public void UmAppDataResume() {
        // Reports resume under the page label "创建备忘录选择周期". The pause report below uses the same
        // label, so the two match up.
        UmUtil.getDefault().OnFragmentResume("创建备忘录选择周期");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnFragmentPause("创建备忘录选择周期");
    }
}
