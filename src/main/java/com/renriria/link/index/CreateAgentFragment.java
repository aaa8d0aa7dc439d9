/*
 * Builds the form for creating or editing a reminder memo: a title field, a reminder-time row that
 * opens a date-time picker, and a repeat-frequency row. onStart loads state from the hosting
 * CreateAgentActivity (edit mode, when its name is 编辑备忘录) and from LinkApplication, which holds
 * the repeat label, title and picked time parts across restarts of that activity. It turns them
 * into the cycleType, min, hour, day, weekOpts and monthOpts fields. The public subBtn sends those
 * fields to addMemo or upDateMemo; each success hides the loading dialog and calls the activity's
 * backBtn.
 */
package com.renriria.link.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ch.ielse.view.SwitchView;

import com.renriria.link.R;
import com.renriria.link.base.BaseFragment;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.utils.UmUtil;
import com.renriria.link.utils.Utils;
import com.renriria.link.utils.timepicker.view.TimePickerView;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.AddMemoBean;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Subscription;
import rx.functions.Action1;

public class CreateAgentFragment extends BaseFragment {

    private View view;
    /**
     * Binding fields are not private because CreateAgentFragment_ViewBinding assigns them directly
     * during ButterKnife.bind.
     */
    @BindView(R.id.create_opt_btn)
    SwitchView create_opt_btn;
    @BindView(R.id.rmind_time)
    TextView rmind_time;
    @BindView(R.id.remindFrequencyRepeatCycle)
    TextView remindFrequencyRepeatCycle;
    @BindView(R.id.remindFrequencyRepeatNumber)
    TextView remindFrequencyRepeatNumber;
    @BindView(R.id.rmind_time_layout)
    LinearLayout rmind_time_layout;
    @BindView(R.id.select_div)
    LinearLayout select_div;
    @BindView(R.id.remindFrequencyLayout)
    RelativeLayout remindFrequencyLayout;
    /**
     * Hidden in onStart, shown when the picker opens, and hidden again when a time is picked or a
     * cancel broadcast arrives.
     */
    @BindView(R.id.timeSelector_view)
    public LinearLayout timeSelector_view;
    @BindView(R.id.create_title_name)
    EditText create_title_name;

    TimePickerView pvTime;
    private CreateAgentActivity activity;
    private LinkApplication linkApplication;
    /**
     * Memo fields sent to the server by subBtn. They start empty and are filled in onStart from
     * the edit extras or from LinkApplication's saved choice.
     */
    private String cycleType = "";
    private String min = "";
    private String hour = "";
    private String day = "";
    private String weekOpts = "";
    private String monthOpts = "";
    /**
     * Non-empty only after a time is picked or a saved repeat label is applied; the frequency row
     * refuses to open while it is empty.
     */
    private String rmind_time_text = "";
    /**
     * Compared against "true" to choose update over add, and to keep edit mode when the activity
     * is restarted.
     */
    private String editFlag = "";
    private APIServiceManage serviceManage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params from the container are applied;
        // ButterKnife then fills the @BindView fields from this view.
        view = inflater.inflate(R.layout.fragment_create_agent,
                null, false);
        activity = (CreateAgentActivity) getActivity();
        ButterKnife.bind(this, view);
        serviceManage = new APIServiceManage();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The switch is turned on each time the fragment starts.
        create_opt_btn.toggleSwitch(true);
        rmind_time_layout.setOnClickListener(new createAgentFragmentListener());
        remindFrequencyLayout.setOnClickListener(new createAgentFragmentListener());
        timeSelector_view.setVisibility(View.GONE);
        linkApplication = (LinkApplication) activity.getApplication();
        // Shows the saved repeat label; in edit mode activity.ZQ replaces it below.
        remindFrequencyRepeatNumber.setText(linkApplication.getAgentSelect());
        create_title_name.setText(activity.title);


        // Edit mode copies the memo's existing time and repeat fields from the activity; otherwise
        // the time row shows Utils.getCurrentDate3() without its first five characters.
        if (activity.name.equals("编辑备忘录")) {
            rmind_time.setText(activity.Time);
            editFlag = activity.editFlag;
            cycleType = activity.cycleType;
            min = activity.min;
            hour = activity.hour;
            day = activity.day;
            weekOpts = activity.weekOpts;
            monthOpts = activity.monthOpts;
            remindFrequencyRepeatNumber.setText(activity.ZQ);

        } else {
            rmind_time.setText(Utils.getCurrentDate3().substring(5));

        }

        // A non-empty saved repeat label overrides the edit-mode values. The branches below match
        // the label and fill the fields, using -1 for fields that do not apply to that cycle.
        if (!linkApplication.getAgentSelect().equals("")) {
            create_title_name.setText(linkApplication.getCreateTitle());
            hour = linkApplication.getTimeHour();
            min = linkApplication.getTimeMin();
            day = linkApplication.getTimeDay();
            monthOpts = linkApplication.getTimeMonth();
            //==============仅一次==============
            if (linkApplication.getAgentSelect().equals("仅一次")) {
                // Once: keeps month, day, hour and minute, and ignores the weekday mask.
                cycleType = "None";
                rmind_time_text = monthOpts + "-" + day + " " + hour + ":" + min;
                weekOpts = "-1";
                rmind_time.setText(rmind_time_text);
            }

            //==============每天==============
            if (linkApplication.getAgentSelect().equals("每天")) {
                // Daily: only hour and minute matter, so weekOpts, day and monthOpts become -1.
                // The time row still shows month-day because its text is built before day and
                // monthOpts are cleared.
                cycleType = "Day";
                rmind_time_text = monthOpts + "-" + day + " " + hour + ":" + min;
                weekOpts = "-1";
                day = "-1";
                monthOpts = "-1";
                rmind_time.setText(rmind_time_text);
            }

            //==============每周==============
            if (linkApplication.getAgentSelect().substring(0, 2).equals("每周")) {
                cycleType = "Week";
                monthOpts = "-1";
                day = "-1";
                rmind_time_text = hour + ":" + min;
                rmind_time.setText(rmind_time_text);
                // Builds weekOpts as a bit mask, one bit per weekday: Sunday 2, Monday 4, and so
                // on up to Saturday 128. For example Monday and Wednesday give 4 + 16 = 20.
                int nmu1 = 0;
                int timeWeekSize = linkApplication.getTimeWeek().size();
                for (int i = 0; i < timeWeekSize; i++) {
                    if (linkApplication.getTimeWeek().get(i).equals("星期日")) {
                        nmu1 = nmu1 + 2;
                    }
                    if (linkApplication.getTimeWeek().get(i).equals("星期一")) {
                        nmu1 = nmu1 + 4;
                    }
                    if (linkApplication.getTimeWeek().get(i).equals("星期二")) {
                        nmu1 = nmu1 + 8;
                    }
                    if (linkApplication.getTimeWeek().get(i).equals("星期三")) {
                        nmu1 = nmu1 + 16;
                    }
                    if (linkApplication.getTimeWeek().get(i).equals("星期四")) {
                        nmu1 = nmu1 + 32;
                    }
                    if (linkApplication.getTimeWeek().get(i).equals("星期五")) {
                        nmu1 = nmu1 + 64;
                    }
                    if (linkApplication.getTimeWeek().get(i).equals("星期六")) {
                        nmu1 = nmu1 + 128;
                    }
                }
                weekOpts = Integer.toString(nmu1);
                Logger.d("============nmu1===============" + nmu1);


            }
            //==============每月==============
            if (linkApplication.getAgentSelect().substring(0, 2).equals("每月")) {
                // Monthly: day takes the value of getTimeMonth(), monthOpts is fixed to 1, and the
                // time row shows only hour:minute.
                cycleType = "Month";
                weekOpts = "-1";
                rmind_time_text = hour + ":" + min;
                rmind_time.setText(rmind_time_text);
                day = linkApplication.getTimeMonth().toString();
                monthOpts = "1";
            }

            // Drops one leading zero so the server gets 7 rather than 07, and 0 for 00. Each value
            // must be non-empty here, since substring(0, 1) throws on an empty string. Values of
            // -1 are left unchanged because they start with a minus sign.
            if (hour.substring(0, 1).equals("0")) {
                hour = hour.substring(1, 2);
            }
            if (min.substring(0, 1).equals("0")) {
                min = min.substring(1, 2);
            }
            if (day.substring(0, 1).equals("0")) {
                day = day.substring(1, 2);
            }
            if (monthOpts.substring(0, 1).equals("0")) {
                monthOpts = monthOpts.substring(1, 2);
            }
        }
        Logger.d("===当前时间=============" + Utils.getCurrentDate3());
        // The picker starts at the current time and scrolls cyclically. Its result goes into
        // rmind_time_text and into LinkApplication, so it survives the activity restart done by
        // the frequency row.
        pvTime = new TimePickerView(activity, TimePickerView.Type.ALL);
        pvTime.setTime(new Date());
        pvTime.setCyclic(true);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                timeSelector_view.setVisibility(View.GONE);
                Logger.d("===time=============" + getTime(date));
                // getTime returns yyyy-MM-dd HH:mm, so substring(5) leaves MM-dd HH:mm. The fixed
                // ranges 5-7, 8-10, 11-13 and 14-16 pick month, day, hour and minute as two-digit
                // strings.
                rmind_time_text = getTime(date).substring(5);
                rmind_time.setText(rmind_time_text);
                linkApplication.setTimeMonth(getTime(date).substring(5, 7));
                linkApplication.setTimeDay(getTime(date).substring(8, 10));
                linkApplication.setTimeHour(getTime(date).substring(11, 13));
                linkApplication.setTimeMin(getTime(date).substring(14, 16));
            }
        });
        //定义广播
        IntentFilter filter = new IntentFilter("cancel");
        // Registered on the activity rather than the fragment, and unregistered from the same
        // activity in onDestroy.
        activity.registerReceiver(broadcastReceiver, filter);

    }

    // 广播监听接收器
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent must carry a "type" string extra, since getExtras() and the value are
            // dereferenced without a check.
            Logger.d("======MainActivity=======跳转广播==============" + intent.getExtras().getString("type")
                    .toString());
            if ("cancel".equals(intent.getExtras().getString("type").toString())) {
                timeSelector_view.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Shared by the picker callback, whose substring offsets depend on this exact pattern.
     */
    public String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * One listener class serves both rows, telling them apart by view id.
     */
    private class createAgentFragmentListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.rmind_time_layout:
                    // Shows the picker together with its container; both are hidden again once a
                    // time is chosen.
                    pvTime.show();
                    timeSelector_view.setVisibility(View.VISIBLE);
                    break;
                case R.id.remindFrequencyLayout:
                    // Choosing a frequency needs a time first. The typed title is saved in
                    // LinkApplication, and the activity is finished and started again with blank
                    // extras, so the next onStart rebuilds the form from LinkApplication. The Name
                    // extra keeps edit mode when editFlag is true.
                    if (rmind_time_text.equals("")) {
                        ToastUtil.showLong(activity, "请先选择提醒时间");
                    } else {
                        linkApplication.setCreateTitle(create_title_name.getText().toString());
                        linkApplication.setMainNavigationType("7");
                        activity.finish();
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        if ("true".equals(editFlag)) {
                            bundle.putString("Name", "编辑备忘录");
                        } else {
                            bundle.putString("Name", "");
                        }
                        bundle.putString("title", "");
                        bundle.putString("Time", "");
                        bundle.putString("ZQ", "");
                        bundle.putString("memoId", "");
                        bundle.putString("min", "");
                        bundle.putString("hour", "");
                        bundle.putString("day", "");
                        bundle.putString("weekOpts", "");
                        bundle.putString("monthOpts", "");
                        bundle.putString("cycleType", "");
                        intent.putExtras(bundle);
                        intent.setClass(getActivity(), CreateAgentActivity.class);
                        startActivity(intent);
                    }
                    break;
            }
        }
    }

    /**
     * 父类的初始化方法
     */
    @Override
    public void findView() {
    }

    /**
     * Both switch callbacks set the state explicitly and show or hide select_div to match.
     */
    @Override
    public void initView() {

        create_opt_btn.toggleSwitch(true);
        create_opt_btn.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                view.toggleSwitch(true);
                select_div.setVisibility(View.VISIBLE);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                view.toggleSwitch(false);
                select_div.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Each memo field that ZZTextUtil.isEmpty reports empty is reset to the empty string before
     * sending. An empty title stops with a toast instead of a request.
     */
    public void subBtn() {
        if (!ZZTextUtil.isEmpty(create_title_name.getText().toString())) {
            Logger.d("==============create_title_name.getText().toString()========" + create_title_name
                    .getText()
                    .toString());
        } else {
            Logger.d("==============create_title_name.getText().toString()=====null===");
        }
        if (!ZZTextUtil.isEmpty(cycleType)) {
            Logger.d("==============cycleType========" + cycleType);
        } else {
            Logger.d("==============cycleType=====null===");
            cycleType = "";
        }
        if (!ZZTextUtil.isEmpty(min)) {
            Logger.d("==============min========" + min);
        } else {
            Logger.d("==============min=====null===");
            min = "";
        }
        if (!ZZTextUtil.isEmpty(hour)) {
            Logger.d("==============hour========" + hour);
        } else {
            Logger.d("==============hour=====null===");
            hour = "";
        }
        if (!ZZTextUtil.isEmpty(day)) {
            Logger.d("==============day========" + day);
        } else {
            Logger.d("==============day=====null===");
            day = "";
        }
        if (!ZZTextUtil.isEmpty(weekOpts)) {
            Logger.d("==============weekOpts========" + weekOpts);
        } else {
            Logger.d("==============weekOpts=====null===");
            weekOpts = "";
        }
        if (!ZZTextUtil.isEmpty(monthOpts)) {
            Logger.d("==============monthOpts========" + monthOpts);
        } else {
            Logger.d("==============monthOpts=====null===");
            monthOpts = "";
        }
        if (create_title_name.getText().toString().equals("")) {
            ToastUtil.showLong(activity, "请先设置完备忘录再创建");
        } else if ("true".equals(editFlag)){
            // In edit mode hour and minute are re-read from the end of the time row. For example,
            // a row ending in 08:30 gives hour 08 and minute 30, without the leading-zero
            // stripping done in onStart.
            String tempTime=rmind_time.getText().toString();
            Logger.d("=======editFlag=====tempTime==============="+tempTime);
            if (!"".equals(tempTime) && !ZZTextUtil.isEmpty(tempTime)) {
                // The text needs at least five characters and a colon in that tail, as the row
                // normally ends in HH:mm.
                String[] temp = tempTime.substring(tempTime.length() - 5).split(":");
                hour = temp[0];
                min =  temp[1];
                Logger.d("=======editFlag=====min==============="+min);
                Logger.d("=======editFlag=====hour==============" + hour);

            }else {
                min="";
                hour="";
            }
               Logger.d("============编辑备忘录===============" );

                // Edit mode sends the memo id held in LinkApplication, with an empty body.
                upDateMemo(LinkApplication.getToken(), LinkApplication.getSchoolCode(), linkApplication.getMemoId(),
                        create_title_name.getText().toString(), "",
                cycleType, min, hour, day, weekOpts,
                monthOpts);

        } else {
            Logger.d("============创建添加备忘录===============");
            addMemo(LinkApplication.getToken(), LinkApplication.getSchoolCode(), create_title_name.getText().toString(), "",
                    cycleType, min, hour, day, weekOpts, monthOpts);

        }


    }


    /**
     * Shows the loading dialog and posts the memo; on a successful response it hides the dialog
     * and lets the activity go back. The subscription is kept in mCompositeSubscription from
     * BaseFragment.
     */
    private void addMemo(String token, String schoolCode, String title, String body, String cycleType, String min, String
            hour, String day, String weekOpts, String monthOpts) {
        showLoadingDialog();
        Subscription subscription = serviceManage.addMemo(token, schoolCode, title, body, cycleType, min, hour, day,
                weekOpts, monthOpts)
                .subscribe(newSubscriber(
                        new Action1<AddMemoBean>() {
                            @Override
                            public void call(AddMemoBean addMemoBean) {
                                Logger.d("===添加备忘录===返回数据==========");
                                hideLoadingDialog();
                                activity.backBtn();

                            }
                        }));

        mCompositeSubscription.add(subscription);
    }


    /**
     * Same flow as addMemo, with memoId telling the server which memo to update.
     */
    private void upDateMemo(String token, String schoolCode, String memoId, String title, String body, String cycleType, String min, String
            hour, String day, String weekOpts, String monthOpts) {
        showLoadingDialog();
        Subscription subscription = serviceManage.upDateMemo(token, schoolCode, memoId, title, body, cycleType, min, hour, day,
                weekOpts, monthOpts)
                .subscribe(newSubscriber(
                        new Action1<AddMemoBean>() {
                            @Override
                            public void call(AddMemoBean addMemoBean) {
                                Logger.d("===编辑备忘录===返回数据==========");
                                hideLoadingDialog();
                                activity.backBtn();

                            }
                        }));

        mCompositeSubscription.add(subscription);
    }


    @Override
    public void initViewData() {
    }

    @Override
    public void registerEvents() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Refreshes the activity reference used by onStart, the listeners and onDestroy.
        activity = (CreateAgentActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void UmAppDataResume() {
        // Reports this screen to UmUtil under a fixed page name; the pause report uses the same
        // name.
        UmUtil.getDefault().OnFragmentResume("创建备忘录");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnFragmentPause("创建备忘录");
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Pairs with the registration in onStart; the receiver field is assigned once at
        // construction, so this check always passes.
        if (broadcastReceiver != null) {
            activity.unregisterReceiver(broadcastReceiver);
        }
    }
}
