/*
 * Collects the fields of a new task or sub-task and sends them to the server through
 * serviceManage.createTasks in subTask. Picks made in other screens (project, task board,
 * priority, assignee, CC) are left in shared LinkApplication state. A "CreateTaskModule1" or
 * "SelectTaskUser" broadcast then tells broadcastReceiver1 or broadcastReceiver2 to copy that
 * state into the views. A voice recording path comes from the keyboard view and is posted on
 * RxEventBus under Tag, where this fragment's own subscription shows the play button. onStart
 * registers the receivers, guarded by broadcastReceiverFlag, and onDestroy unregisters them;
 * initOption clears the shared picks at start and after a successful submit.
 */
package com.renriria.link.appliancebox.module.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ch.ielse.view.SwitchView;

import com.renriria.link.R;
import com.renriria.link.appliancebox.module.task.taskevent.CreateTaskEvent;
import com.renriria.link.base.BaseFragment;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.microblog.Bean.ImageInfo;
import com.renriria.link.utils.RxEventBus;
import com.renriria.link.utils.SoundUtil;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.utils.UmUtil;
import com.renriria.link.utils.timepicker.view.TimePickerBottomView;
import com.renriria.link.view.IMyImKeyboard;
import com.renriria.link.view.MyKeyboardView;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.TaskBean;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 描述：创建任务
 */

public class CreateTaskFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Key for both register and post on RxEventBus, so the event sent by sendSound reaches the
     * subscription made in registerEvents.
     */
    public static final String Tag = CreateTaskFragment.class.getSimpleName();
    @BindView(R.id.sound_play)
    public ImageView sound_play;
    @BindView(R.id.MyKeyboardViews)
    public MyKeyboardView MyKeyboardViews;
    @BindView(R.id.entry_name_layout)
    public LinearLayout entry_name_layout;
    @BindView(R.id.entry_name)
    public TextView entry_name;
    @BindView(R.id.priority)
    public TextView priority;
    @BindView(R.id.task_info)
    public TextView task_info;
    /**
     * Required field: subTask refuses to send while its text is empty.
     */
    @BindView(R.id.task_name)
    public EditText task_name;

    // 负责人
    @BindView(R.id.allocUser)
    public TextView allocUser;

    // 抄送人
    @BindView(R.id.ccUser)
    public TextView ccUser;
    /**
     * Turned on by initViewData; turning it off clears endTime and disables the deadline row.
     */
    @BindView(R.id.time_switch_btn)
    public SwitchView time_switch_btn;
    @BindView(R.id.as_time)
    public TextView as_time;

    /**
     * Hidden by initViewData and shown only when broadcastReceiver1 brings a non-empty task board
     * name.
     */
    @BindView(R.id.task_bread_name)
    public TextView task_bread_name;
    /**
     * Shown only when the launching intent carries a non-empty "from" extra.
     */
    @BindView(R.id.task_from)
    public LinearLayout task_from;
    @BindView(R.id.task_from_text)
    public TextView task_from_text;


    // 负责人
    @BindView(R.id.responsible_person)
    public LinearLayout responsible_person;

    // 抄送人
    @BindView(R.id.create_cc)
    public LinearLayout create_cc;

    // 优先级
    @BindView(R.id.create_priority)
    public LinearLayout create_priority;

    @BindView(R.id.as_of_time)
    public LinearLayout as_of_time;


    private View view;

    private CreateTaskActivity activity;

    /**
     * Registered once on RxEventBus under Tag and reused; onDestroy unregisters it.
     */
    private Observable<CreateTaskEvent> createEventObservable;
    private Subscription createEventSubscription;
    private LinkApplication linkApplication;
    /**
     * Sent as "" unless a broadcast brought a non-empty board name; an empty name later does not
     * reset it.
     */
    private String taskBoardId = "";
    /**
     * Starts as "1" in onActivityCreated and is replaced by getTaskPriorityId when a priority pick
     * arrives.
     */
    private String priorityId = "";

    /**
     * "" means no recording; it decides the play button's visibility in onStart and guards
     * playback in onClick.
     */
    private String soundFileUrl = "";
    private APIServiceManage serviceManage;

    /**
     * null means no deadline; set by the time picker and reset to null when the switch is turned
     * off.
     */
    private Date endTime = null;
    /**
     * Stays "" unless subTask finds a non-null endTime.
     */
    private String endTimeStr = "";
    /**
     * Set to true as soon as subTask passes the name check, before the server answers.
     */
    public Boolean subOk = false;

    /**
     * Sent as the type argument; "1" shows the project row in onStart, "2" hides it, and any other
     * value leaves the row as it is.
     */
    public String tpye = "1";

    /**
     * Sent to createTasks, and in sub-task mode also handed to the user picker.
     */
    public String parentTaskId = "";

    /**
     * True from the registration in onStart until onDestroy, so repeated onStart calls do not
     * register the receivers twice.
     */
    public Boolean broadcastReceiverFlag = false;

    /**
     * Fetched in onStart and used only to switch the audio mode around voice playback.
     */
    private AudioManager aManager;

    /**
     * Copy of the "from" extra, taken when the task is submitted.
     */
    private String origin = "";

    /**
     * Snapshot of the task name taken in subTask and passed to the request.
     */
    public String task_names = "";

    /**
     * Runs after onCreateView, so linkApplication and the bound views are already set when this
     * resets the form state.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //获取到了activity对应的对象.
        activity = (CreateTaskActivity) getActivity();
        // The form starts with no picks; each picker then adds its own to LinkApplication, and
        // they are all kept until the task is sent.
        initOption();
        // initOption does not touch the project fields, so they are cleared here to keep an
        // earlier pick from being sent.
        linkApplication.setProjectID("");
        linkApplication.setProjectTitle("");

        // Default priority: if the user never picks one, "1" is sent and "普通" is shown.
        priorityId = "1";
        priority.setText("普通");
        ColorStateList csl = (ColorStateList) activity.getBaseContext().getResources().getColorStateList(R.color.text_color);
        priority.setTextColor(csl);
        priority.setBackgroundColor(Color.parseColor("#999999"));


    }

    /**
     * serviceManage must exist before subTask can be called, so it is created at the earliest
     * lifecycle step.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        serviceManage = new APIServiceManage();
    }

    /**
     * Runs again each time a picker activity closes, so it refreshes the views from the intent and
     * LinkApplication on every return.
     */
    @Override
    public void onStart() {
        super.onStart();

        Logger.d("========CreateTaskFragment========onStart===================" + activity.getIntent().getStringExtra("fragment"));
        // Receivers are registered on the activity, not the fragment, so onDestroy must unregister
        // them through the same activity.
        if (broadcastReceiverFlag == false) {
            Logger.d("========onStart==========broadcastReceiver1没有注册过");
            IntentFilter filter2 = new IntentFilter("CreateTaskModule1");
            activity.registerReceiver(broadcastReceiver1, filter2);


            IntentFilter filter3 = new IntentFilter("SelectTaskUser");
            activity.registerReceiver(broadcastReceiver2, filter3);

            Logger.d("========onStart==========broadcastReceiver2没有注册过");
            broadcastReceiverFlag = true;
        } else {
            Logger.d("========onStart==========broadcastReceiver已经注册过=======broadcastReceiverFlag===" + broadcastReceiverFlag);
        }
        // A recording kept from before the fragment stopped keeps its play button visible after it
        // restarts.
        sound_play.setVisibility("".equals(soundFileUrl) ? View.GONE : View.VISIBLE);
        aManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if ("1".equals(tpye)) {
            entry_name_layout.setVisibility(View.VISIBLE);
        } else if ("2".equals(tpye)) {
            entry_name_layout.setVisibility(View.GONE);
        }
        // "from" is a comma-separated list whose first field is a kind. Kinds "1" to "4" need at
        // least four fields and show field 3 and field 1; for example "2,Alpha,x,Note" gives
        // "任务来源于,Note：Alpha". Kind "0" needs three fields: field 1 equal to "1" means a single
        // chat with field 2, otherwise field 2 names a group chat. Any other kind leaves the text
        // empty while the row stays visible.
        if (!ZZTextUtil.isEmpty(activity.getIntent().getStringExtra("from"))) {
            task_from.setVisibility(View.VISIBLE);
            Logger.d("========CreateTaskFragment========onStart==========from=========" + activity.getIntent().getStringExtra("from"));
            String originArr[] = activity.getIntent().getStringExtra("from").split(",");
            task_from_text.setText("");
            if ("1".equals(originArr[0])) {
                task_from_text.setText("任务来源于," + originArr[3] + "：" + originArr[1]);
            } else if ("2".equals(originArr[0])) {
                task_from_text.setText("任务来源于," + originArr[3] + "：" + originArr[1]);
            } else if ("3".equals(originArr[0])) {
                task_from_text.setText("任务来源于," + originArr[3] + "：" + originArr[1]);
            } else if ("4".equals(originArr[0])) {
                task_from_text.setText("任务来源于," + originArr[3] + "：" + originArr[1]);
            } else if ("0".equals(originArr[0])) {
                if ("1".equals(originArr[1].toString())) {
                    task_from_text.setText("任务来源于,与" + originArr[2] + "单聊：");
                } else {
                    task_from_text.setText("任务来源于,群聊：" + originArr[2]);
                }

            }
        } else {
            task_from_text.setText("任务来源");
            task_from.setVisibility(View.GONE);
        }

        // In sub-task mode the assignee and CC names picked earlier are restored from
        // LinkApplication; empty names leave the current text.
        if ("子新建任务".equals(activity.appBoxTitileName)) {
            if (!ZZTextUtil.isEmpty(linkApplication.getAllocUser())) {
                allocUser.setText(linkApplication.getAllocUser());
            }
            if (!ZZTextUtil.isEmpty(linkApplication.getCcUser())) {
                ccUser.setText(linkApplication.getCcUser());
            }
        }

        // The "fragment" extra names the launching screen: "MainFragment" pre-fills the task name
        // from "title", and "MeWebView" restores the picked users.
        if (!ZZTextUtil.isEmpty(activity.getIntent().getStringExtra("fragment"))) {
            if ("MainFragment".equals(activity.getIntent().getStringExtra("fragment"))) {
                task_name.setText(activity.getIntent().getStringExtra("title"));
            }
            if ("MeWebView".equals(activity.getIntent().getStringExtra("fragment"))) {
                if (!ZZTextUtil.isEmpty(linkApplication.getAllocUser())) {
                    allocUser.setText(linkApplication.getAllocUser());

                    Logger.d("=========MeWebView===========onStart===创建时候的创建人====" + linkApplication.getAllocUser());
                }
                if (!ZZTextUtil.isEmpty(linkApplication.getCcUser())) {
                    ccUser.setText(linkApplication.getCcUser());
                    Logger.d("==========MeWebView==========onStart===抄送人====" + linkApplication.getCcUser());
                }
            }
        }

    }

    /**
     * Only logs; no state is saved here.
     */
    @Override
    public void onPause() {
        super.onPause();

        Logger.d("========CreateTaskFragment========onPause==========activity.appBoxTitileName=========" + activity.getIntent().getStringExtra("titleName"));

    }

    /**
     * Only logs; the view refresh happens in onStart.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.d("========CreateTaskFragment========onResume==========activity.appBoxTitileName=========" + activity.getIntent().getStringExtra("titleName"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_create_task, null, false);
        activity = (CreateTaskActivity) getActivity();
        linkApplication = (LinkApplication) getActivity().getApplication();
        ButterKnife.bind(this, view);
        Logger.d("========CreateTaskFragment========onCreateView==========activity.appBoxTitileName=========" + activity.getIntent().getStringExtra("titleName"));

        return view;
    }

    /**
     * Left empty; ButterKnife binds the views in onCreateView.
     */
    @Override
    public void findView() {

    }

    @Override
    public void initView() {

    }

    /**
     * Sends every clickable row to onClick, then sets up the event bus subscription, the deadline
     * switch and the keyboard callbacks.
     */
    @Override
    public void registerEvents() {
        entry_name_layout.setOnClickListener(this);
        responsible_person.setOnClickListener(this);
        create_cc.setOnClickListener(this);
        create_priority.setOnClickListener(this);
        sound_play.setOnClickListener(this);
        task_info.setOnClickListener(this);
        as_of_time.setOnClickListener(this);

        // The bus observable is created only once; later calls reuse it for a new subscription.
        if (createEventObservable == null) {
            createEventObservable = RxEventBus.getDefault().register(Tag, CreateTaskEvent.class);
        }
        createEventSubscription = createEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CreateTaskEvent>() {
            @Override
            public void call(CreateTaskEvent createTaskEvent) {
                // 200 is the event type posted by sendSound; other types are ignored.
                if (createTaskEvent.getEventType() == 200) {
                    sound_play.setVisibility(View.VISIBLE);
                }
            }
        });

        /**
         * 开关监听
         */
        time_switch_btn.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

            // The listener commits the new state itself with toggleSwitch; turning on only
            // re-enables the deadline row and keeps any time already cleared.
            @Override
            public void toggleToOn(SwitchView view) {
                view.toggleSwitch(true);
                as_of_time.setEnabled(true);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                // Switching off clears the deadline and disables the picker row. Switching on only
                // re-enables the row.
                view.toggleSwitch(false);
                as_time.setText("");
                endTime = null;
                as_of_time.setEnabled(false);
            }
        });

        // The keyboard view supplies both the description text and the voice recording for the
        // task.
        MyKeyboardViews.setOnIMKeyboardListener(new IMyImKeyboard() {
            @Override
            public void send(String content) {
                // Text containing "task," is only logged and never becomes the description; any
                // other text replaces task_info.
                if (content.contains("task,")) {
                    Logger.d("================发送任务===================");
                } else {
                    task_info.setText(content);

                }

            }

            // Stores the path and then posts event 200, so the play button is shown by the
            // subscription on the main thread.
            @Override
            public void sendSound(String patth) {

                soundFileUrl = patth;
                RxEventBus.getDefault().post(Tag, new CreateTaskEvent(200));

            }

            // Picture and camera results are accepted but ignored in this form.
            @Override
            public void sendSelectPic(ArrayList<ImageInfo> mSelectImgList) {

            }

            @Override
            public void sendCamera(String potoPath) {

            }
        });
    }

    /**
     * The switch starts on so the deadline row can be used at once; the board label waits for a
     * board pick.
     */
    @Override
    public void initViewData() {
        time_switch_btn.toggleSwitch(true);
        task_bread_name.setVisibility(View.GONE);

    }


    /**
     * Undoes registerEvents and onStart; the flag check keeps unregisterReceiver from being called
     * for receivers that were never registered, which Android rejects with an exception.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("==============创建任务=========onDestroy========================");
        if (createEventSubscription != null) {
            createEventSubscription.unsubscribe();
        }
        if (createEventObservable != null) {
            RxEventBus.getDefault().unregister(Tag, createEventObservable);
        }
        if (broadcastReceiverFlag == true) {
            activity.unregisterReceiver(broadcastReceiver1);
            activity.unregisterReceiver(broadcastReceiver2);
            broadcastReceiverFlag = false;
        }
    }



    /**
     * Handles two kinds of result on the same action. A non-empty getPriority means a priority was
     * picked; it is taken and cleared. Otherwise a project and task board were picked.
     */
    BroadcastReceiver broadcastReceiver1 = new BroadcastReceiver() {

        // The intent's content is not read; everything comes from LinkApplication.
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("=============跳转广播=======broadcastReceiver===创建时候的优先级====");
            if (!ZZTextUtil.isEmpty(linkApplication.getPriority())) {
                Logger.d("=============跳转广播=======broadcastReceiver===linkApplication.getPriority()====" + linkApplication.getPriority());
                // Only "普通" and "紧急" change the display and id; any other value is cleared without
                // changing them.
                if (linkApplication.getPriority().equals("普通")) {
                    priorityId = linkApplication.getTaskPriorityId();
                    priority.setText("普通");

                    ColorStateList csl = activity.getBaseContext().getResources().getColorStateList(R.color.text_color);
                    priority.setTextColor(csl);
                    priority.setBackgroundColor(Color.parseColor("#999999"));
                } else if (linkApplication.getPriority().equals("紧急")) {
                    priorityId = linkApplication.getTaskPriorityId();
                    priority.setText("紧急");

                    ColorStateList csl = activity.getBaseContext().getResources().getColorStateList(R.color.dialog_bg_color);
                    priority.setTextColor(csl);
                    priority.setBackgroundColor(Color.parseColor("#FF3B30"));
                }
                // Clearing the priority lets the next broadcast, sent after a project pick, fall
                // through to the project branch.
                linkApplication.setPriority("");

            } else {
                Logger.d("=============跳转广播=======broadcastReceiver===linkApplication.getTaskBoardName()====" + linkApplication.getTaskBoardName());
                // The project title is always copied, even when empty.
                entry_name.setText(linkApplication.getProjectTitle());
                if (!ZZTextUtil.isEmpty(linkApplication.getTaskBoardName()) && !"".equals(linkApplication.getTaskBoardName())) {
                    task_bread_name.setVisibility(View.VISIBLE);
                    task_bread_name.setText(linkApplication.getTaskBoardName());
                    // The board id is taken only with a non-empty name, so an empty pick keeps the
                    // previous id.
                    taskBoardId = linkApplication.getTaskBoardId();

                } else {
                    task_bread_name.setVisibility(View.GONE);
                }

            }


        }

    };


    /**
     * Copies each picked name that is not empty; an empty value leaves the text already shown.
     */
    BroadcastReceiver broadcastReceiver2 = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("====================broadcastReceiver2===创建时候的创建人，抄送人====");
            if (!ZZTextUtil.isEmpty(linkApplication.getAllocUser())) {
                allocUser.setText(linkApplication.getAllocUser());
                Logger.d("====================broadcastReceiver2===创建时候的创建人，抄送人====" + linkApplication.getAllocUser());
            }
            if (!ZZTextUtil.isEmpty(linkApplication.getCcUser())) {
                ccUser.setText(linkApplication.getCcUser());
                Logger.d("====================broadcastReceiver2===创建时候的创建人，抄送人====" + linkApplication.getCcUser());
            }

        }

    };

    /**
     * Builds a new formatter on each call using the default locale and time zone; the result has
     * 16 characters, such as "yyyy-MM-dd HH:mm".
     */
    public String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }


    /**
     * Checks the name, gathers the picks from fields and LinkApplication, and sends one
     * createTasks request; all arguments are strings.
     */
    public void subTask() {
        if (!ZZTextUtil.isEmpty(task_name.getText().toString())) {
            task_names = task_name.getText().toString();
            subOk = true;
            // origin changes only when "from" is present; otherwise it keeps its earlier value.
            if (!ZZTextUtil.isEmpty(activity.getIntent().getStringExtra("from"))) {
                origin = "";
                origin = activity.getIntent().getStringExtra("from");
            }

            // Sent as epoch milliseconds in text, for example "1700000000000". If no time is
            // picked it stays "".
            if (endTime != null) {
                endTimeStr = String.valueOf(endTime.getTime());
            }

            // When ZZTextUtil.isEmpty reports an id as empty, "" is sent in its place; the same
            // holds for the two user ids below.
            String projectId = "";
            if (ZZTextUtil.isEmpty(LinkApplication.getInstance().getProjectID())) {
                projectId = "";
            } else {
                projectId = LinkApplication.getInstance().getProjectID();
            }

            String allocUserId = "";

            if (ZZTextUtil.isEmpty(LinkApplication.getInstance().getAllocUserId())) {
                allocUserId = "";
            } else {
                allocUserId = LinkApplication.getInstance().getAllocUserId();
            }
            String ccUserId = "";
            if (ZZTextUtil.isEmpty(LinkApplication.getInstance().getCcUserId())) {
                ccUserId = "";
            } else {
                ccUserId = LinkApplication.getInstance().getCcUserId();
            }


            Logger.d("===============subTask=========LinkApplication.getToken()======================" + LinkApplication.getToken());
            Logger.d("===============subTask=========LinkApplication.getSchoolCode()======================" + LinkApplication.getSchoolCode());
            Logger.d("===============subTask=========type======================" + tpye);
            Logger.d("===============subTask=========task_names======================" + task_names);
            Logger.d("===============subTask=========parentTaskId======================" + parentTaskId);
            Logger.d("===============subTask=========projectId======================" + projectId);
            Logger.d("===============subTask=========taskBoardId======================" + taskBoardId);
            Logger.d("===============subTask=========linkApplication.getAllocUserId()======================" + LinkApplication.getInstance().getAllocUserId());
            Logger.d("===============subTask=========allocUserId======================" + allocUserId);
            Logger.d("===============subTask=========linkApplication.getCcUserId()======================" + LinkApplication.getInstance().getCcUserId());
            Logger.d("===============subTask=========ccUserId======================" + ccUserId);
            Logger.d("===============subTask=========priority======================" + priorityId);
            Logger.d("===============subTask=========expiredTime======================" + endTimeStr);
            Logger.d("===============subTask=========origin======================" + origin);
            Logger.d("===============subTask=========desc======================" + task_info.getText().toString());
            Logger.d("===============subTask=========descFile======================" + soundFileUrl);

            // The argument order must match the parameter order of createTasks, since every
            // argument is a String and a swap would still compile.
            Subscription subscription = serviceManage.createTasks(LinkApplication.getToken(), LinkApplication.getSchoolCode(),
                    tpye,
                    task_names,
                    parentTaskId,
                    projectId,
                    taskBoardId,
                    allocUserId,
                    ccUserId,
                    priorityId,
                    endTimeStr,
                    origin,
                    task_info.getText().toString(),
                    soundFileUrl
            ).subscribe(newSubscriber(new Action1<TaskBean>() {
                // On success only the shared picks are cleared; the texts shown in the form stay
                // as they are.
                @Override
                public void call(TaskBean taskBean) {
                    Logger.d("========================返回数据======================");
                    initOption();
                    Logger.d("========================任务提交成功======================");
                }
            }));
            // Kept in the base class's composite subscription instead of being dropped.
            mCompositeSubscription.add(subscription);
        } else {

            // Nothing is sent and subOk is left unchanged.
            ToastUtil.showLong(activity, "项目名称不能为空");
        }


    }

    //清空已选的选项
    public void initOption() {
        // Clears the user ids and names, the priority and its id, and the board name; the project
        // fields and the board id are not touched here.
        linkApplication.setCcUserId("");
        linkApplication.setAllocUserId("");
        linkApplication.setPriority("");
        linkApplication.setTaskPriorityId("");
        linkApplication.setTaskBoardName("");
        linkApplication.setAllocUser("");
        linkApplication.setCcUser("");
        // Hides the play button; soundFileUrl itself is not cleared.
        sound_play.setVisibility(View.GONE);

    }


    /**
     * Each row opens a picker; results come back through LinkApplication and the broadcasts
     * handled above, not through a returned result.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The project and board pick is reported by the "CreateTaskModule1" broadcast to
            // broadcastReceiver1.
            case R.id.entry_name_layout:
                Intent intent = new Intent();
                intent.setClass(activity, CreateTaskModuleActivity.class);
                intent.putExtra("titleName", "所属项目");
                intent.putExtra("fragment", "CreateTaskFragment");

                activity.startActivity(intent);
                break;
            case R.id.responsible_person: // 选择负责人
                Intent responsible_person = new Intent();
                responsible_person.setClass(activity, SelectTaskUserActivity.class);
                // In sub-task mode the user picker is told so and gets parentTaskId.
                if (activity.appBoxTitileName.equals("子新建任务")) {
                    responsible_person.putExtra("fragment", "CreateSubTaskFragment");
                    responsible_person.putExtra("parentTaskId", parentTaskId);

                } else {
                    responsible_person.putExtra("fragment", "CreateTaskFragment");
                }

                responsible_person.putExtra("titleName", "选择负责人");
                activity.startActivity(responsible_person);
                // Cleared after launching, so broadcastReceiver2 updates the assignee text only if
                // the picker stores a new name.
                linkApplication.setAllocUser("");
                break;
            case R.id.create_cc:  // 选择抄送人
                Intent create_cc = new Intent();
                create_cc.setClass(activity, SelectTaskUserActivity.class);
                create_cc.putExtra("titleName", "选择抄送人");
                if (activity.appBoxTitileName.equals("子新建任务")) {
                    create_cc.putExtra("fragment", "CreateSubTaskFragment");
                    create_cc.putExtra("parentTaskId", parentTaskId);

                } else {
                    create_cc.putExtra("fragment", "CreateTaskFragment");
                }
                activity.startActivity(create_cc);
                // Same as for the assignee: the CC text changes only if the picker stores a new
                // name.
                linkApplication.setCcUser("");
                break;
            // Uses the same picker activity as the project, so a priority pick also arrives
            // through broadcastReceiver1.
            case R.id.create_priority:
                Intent create_priority = new Intent();
                create_priority.setClass(activity, CreateTaskModuleActivity.class);
                create_priority.putExtra("titleName", "优先级");
                create_priority.putExtra("fragment", "CreateTaskFragment");
                activity.startActivity(create_priority);
                break;
            case R.id.as_of_time:

                // A new picker is built on each click, starting at the current time with cyclic
                // wheels.
                selectTime = new TimePickerBottomView(activity, TimePickerBottomView.Type.ALL);
                selectTime.setTime(new Date());
                selectTime.setCyclic(true);
                selectTime.setCancelable(true);
                selectTime.show();

                //时间选择后回调
                selectTime.setOnTimeSelectListener(new TimePickerBottomView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        endTime = date;
                        // substring(5) removes the year and its dash from getTime's text, leaving
                        // "MM-dd HH:mm" on screen while endTime keeps the full date.
                        String rmind_time_text = getTime(date).substring(5);
                        as_time.setText(rmind_time_text);


                    }
                });

                break;


            case R.id.task_info:
                MyKeyboardViews.showKeyBoardView();
                break;


            // The audio mode is set to MODE_IN_CALL for playback and set back to MODE_NORMAL only
            // in onCompletion; the pause callback leaves it as it is.
            case R.id.sound_play:
                if (!soundFileUrl.equals("")) {
                    aManager.setMode(AudioManager.MODE_IN_CALL);
                    SoundUtil.getInstance().playRecorder(activity, soundFileUrl, new SoundUtil.onCompletion() {
                        @Override
                        public void onCompletion() {
                            aManager.setMode(AudioManager.MODE_NORMAL);
                        }

                        @Override
                        public void onPasue() {

                        }


                    });
                }

                break;


        }
    }


    /**
     * Replaced by a new picker on every click of the deadline row.
     */
    TimePickerBottomView selectTime;

    /**
     * The same page name is used here and in UmAppDataPause so the two calls pair up.
     */
    @Override
    public void UmAppDataResume() {
        UmUtil.getDefault().OnFragmentResume("应用-任务创建");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnFragmentPause("应用-任务创建");

    }
}
