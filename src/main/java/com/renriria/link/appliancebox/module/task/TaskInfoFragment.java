/*
 * Shows and edits one task's details. onStart loads the detail for taskId, taskInfoData fills the
 * views and copies the task's project, board, priority, assignee and cc ids into LinkApplication,
 * and then the moments list is fetched into TaskMomentAdapter. Every edit goes through updateTask:
 * name and description edits save on blur, the end time saves from the picker, and the other
 * fields save when another screen broadcasts "SelectTaskUser" or "CreateTaskModule". updateTask
 * sends the values held in LinkApplication rather than local fields, then reloads the detail.
 * initFlag starts true and turns false at the first edit, after which onStart stops reloading and
 * moments responses no longer reset which views are editable.
 */
package com.renriria.link.appliancebox.module.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriria.link.R;
import com.renriria.link.appliancebox.ApplicanActivity;
import com.renriria.link.appliancebox.module.task.adapter.TaskMomentAdapter;
import com.renriria.link.base.BaseFragment;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.group.CreateGroupActivity;
import com.renriria.link.index.CreateAgentActivity;
import com.renriria.link.index.DetailInfoActivity;
import com.renriria.link.message.mode.LinkMessageUitl;
import com.renriria.link.microblog.Bean.ImageInfo;
import com.renriria.link.tab.view.BaseBottomView;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.NoScrollListView;
import com.renriria.link.utils.SoundUtil;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.utils.UmUtil;
import com.renriria.link.utils.Utils;
import com.renriria.link.utils.timepicker.view.TimePickerBottomView;
import com.renriria.link.view.IMyImKeyboard;
import com.renriria.link.view.MyKeyboardView;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.BaseBean;
import com.quamenix.info.libraryapi.net.bean.MsgsListBean;
import com.quamenix.info.libraryapi.net.bean.TaskBean;
import com.quamenix.info.libraryapi.net.bean.memoListBean;
import com.quamenix.info.libraryapi.net.bean.taskDetailBean;
import com.quamenix.info.libraryapi.net.bean.taskMomentBean;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

/**
 * A single onClick implementation handles every row and button that registerEvents wires up,
 * dispatching on the view id.
 */
public class TaskInfoFragment extends BaseFragment implements View.OnClickListener{
    public static final String Tag = TaskInfoFragment.class.getSimpleName();
    private View  view;
    /**
     * The host must be an ApplicanActivity, because both onActivityCreated and onCreateView cast
     * getActivity() to it and another host would throw ClassCastException.
     */
    private ApplicanActivity activity;
    /**
     * Application object used as a shared store: the task's project, board, priority, assignee and
     * cc ids live here between this screen and the selection screens it opens.
     */
    private LinkApplication linkApplication;

    @BindView(R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(R.id.task_KeyboardViews)
    public MyKeyboardView task_KeyboardViews;
    @BindView(R.id.allocUser)
    public TextView allocUser;
    @BindView(R.id.ccUser)
    public TextView ccUser;
    @BindView(R.id.subTaskNum)
    public TextView subTaskNum;
    @BindView(R.id.childTask)
    public TextView childTask;
    @BindView(R.id.expiredTime)
    public TextView expiredTime;

    @BindView(R.id.priority)
    public TextView priority;
    @BindView(R.id.task_create_name)
    public TextView task_create_name;
    @BindView(R.id.task_create_time)
    public TextView task_create_time;
    @BindView(R.id.task_form_text)
    public TextView task_form_text;
    @BindView(R.id.project_name)
    public TextView project_name;
    @BindView(R.id.task_sound_btn)
    public ImageView task_sound_btn;
    @BindView(R.id.edit_task_sound_btn)
    public ImageView edit_task_sound_btn;

    @BindView(R.id.edit_task_info)
    public EditText edit_task_info;
    @BindView(R.id.edit_task_name)
    public EditText edit_task_name;
    @BindView(R.id.list_info)
    public NoScrollListView list_info;
    @BindView(R.id.task_info_view)
    public LinearLayout task_info_view;
    @BindView(R.id.task_info_subBtn)
    public Button task_info_subBtn;

    @BindView(R.id.layout_task_name)
    public RelativeLayout layout_task_name;
    @BindView(R.id.layout_task_leve)
    public RelativeLayout layout_task_leve;
    @BindView(R.id.layout_task_endtime)
    public RelativeLayout layout_task_endtime;
    @BindView(R.id.layout_task_cc)
    public RelativeLayout layout_task_cc;
    @BindView(R.id.layout_subtask)
    public RelativeLayout layout_subtask;
    @BindView(R.id.layout_task_form)
    public RelativeLayout layout_task_form;


    /**
     * soundFileUrl is the description audio from the loaded detail, editSoundFileUrl is the file
     * path from the "CreateTaskModule" broadcast, and childNum is the child count string that
     * taskInfoData and the subtask click both parse as an int.
     */
    private String soundFileUrl = "", editSoundFileUrl="", childNum;

    private Date endTime = null;
    /**
     * Expiry as a millisecond timestamp string. The detail, the time picker and a successful
     * update ("" after success) each set it, and updateTask sends it as is.
     */
    private String endTimeStr="";
    /**
     * Must be assigned before onStart, since onStart passes it straight to getTaskInfo and every
     * request in this class uses it.
     */
    public String taskId;
    /**
     * Set to true each time updateTask runs; nothing in this class resets it.
     */
    public Boolean changeEditOk = false;
    /**
     * statusFlag holds the task's status as a string: "0" means editable, and "1" locks the
     * editing views and makes the submit button only show a toast.
     */
    private String taskBoardId = "",projectId="",projectTitle="",statusFlag="",desc="",taskBoardTitle="";
    private int progressBarNum;
    private String subTaskNums,taskFrom;
    private APIServiceManage serviceManage;
    private ArrayList<taskMomentBean.taskMomentsBean> taskMomentList;
    private TaskMomentAdapter taskMomentAdapter;
    /**
     * Lists of maps with keys "id", "name" and "headerImage", in server order, passed as the
     * "arrList" extra to the user selection screen.
     */
    private ArrayList<Map<String, String>> ccUserArr, allccUserArr ;
    private TimePickerBottomView selectTime;
    private AudioManager aManager;
    private String allocUserID ="", ccUserID="", priorityID="", taskTitle="";
    /**
     * Stays true until the first edit or broadcast. While it is true, onStart reloads the task and
     * the moments response decides whether the views are enabled.
     */
    private Boolean initFlag = true;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (ApplicanActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before any view is built; every request in this class goes
        // through this one instance.
        serviceManage = new APIServiceManage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The layout is inflated with the activity's inflater and a null parent, so root layout_*
        // attributes are not resolved against the container.
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_task_info, null, false);
        activity = (ApplicanActivity) getActivity();
        linkApplication = (LinkApplication) getActivity().getApplication();
        // Binding must happen before registerEvents or taskInfoData touch any @BindView field, or
        // those fields are still null.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The AudioManager is needed by the sound button, which switches the audio mode around
        // playback.
        aManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        Logger.d("=====================taskId==========================" + taskId);
        // After the first edit initFlag is false, so returning to this screen does not refetch;
        // updateTask already refetches on its own success path.
        if (initFlag) {
            Logger.d("============TaskInfoFragment=========onStart================网络======initFlag====" + initFlag);
            getTaskInfo(taskId);
        } else {
            Logger.d("============TaskInfoFragment=========onStart================网络======initFlag====" + initFlag);

        }
    }

    @Override
    public void findView() {
    }

    @Override
    public void initView() {
    }

    @Override
    public void registerEvents() {
        // Each of these views routes to onClick, which switches on the view id.
        layout_task_name.setOnClickListener(this);
        layout_task_leve.setOnClickListener(this);
        layout_task_endtime.setOnClickListener(this);
        layout_task_cc.setOnClickListener(this);
        layout_subtask.setOnClickListener(this);
        layout_task_form.setOnClickListener(this);
        task_info_subBtn.setOnClickListener(this);
        task_sound_btn.setOnClickListener(this);
        edit_task_sound_btn.setOnClickListener(this);

        // Both receivers are registered on the host activity here and unregistered in onDestroy,
        // so registerEvents must have run before the fragment is destroyed or unregisterReceiver
        // throws IllegalArgumentException.
        IntentFilter filter1 = new IntentFilter("SelectTaskUser");
        activity.registerReceiver(broadcastReceiver1, filter1);
        IntentFilter filter2 = new IntentFilter("CreateTaskModule");
        activity.registerReceiver(broadcastReceiver, filter2);

        list_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                    int position, long arg3) {
            }
        });

        // Touching the container moves focus onto it. The edit fields then lose focus and their
        // blur handlers save any change. Returning false lets the touch carry on to the child
        // views.
        task_info_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.d("================SearchFriendFragment#listView.onTouch===================");
                task_info_view.setFocusable(true);
                task_info_view.setFocusableInTouchMode(true);
                task_info_view.requestFocus();
                return false;
            }
        });

        edit_task_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On blur, hide the soft keyboard and save only if the name differs from
                // taskTitle, the title from the last loaded detail. An unchanged name sends no
                // request.
                if (!hasFocus) {
                  InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                  imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    imm.hideSoftInputFromWindow(task_info_view.getWindowToken(), 0);
                    if(!taskTitle.equals(edit_task_name.getText().toString())){
                        updateTask("0");
                    }
                }
            }
        });

        edit_task_info.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While focused, the description gets the normal text colour and an edit icon on
                // the right. On blur, it switches to the blue colour and the icon is removed.
                if(hasFocus){
                    //获取ColorStateList
                    ColorStateList csl =activity.getBaseContext().getResources().getColorStateList (R.color.text_color);
                    edit_task_info.setTextColor(csl);
                    Drawable drawable= getResources().getDrawable(R.mipmap.img_edit);
                    // 这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    edit_task_info.setCompoundDrawables(null, null, drawable,null);
                }else{
                    ColorStateList csl =activity.getBaseContext().getResources().getColorStateList (R.color.text_blue_color);
                    edit_task_info.setTextColor(csl);
                    edit_task_info.setCompoundDrawables(null, null, null,null);
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    imm.hideSoftInputFromWindow(task_info_view.getWindowToken(), 0);
                    Logger.d("========此处为失去焦点时的处理内容========edit_task_info=========desc==========" + desc);
                    Logger.d("========此处为失去焦点时的处理内容========edit_task_info=========edit_task_info==========" + edit_task_info.getText());
                    // desc is overwritten with the field text inside updateTask, so blurring again
                    // without further typing compares equal and does not resend.
                    if(!desc.equals(edit_task_info.getText().toString())){
                        Logger.d("==========修改任务描述提交======edit_task_info===================");
                        updateTask("0");
                    }
                }

            }
        });

        // Voice replies are sent as type "2" with the file path, and text replies as type "1" with
        // the text. The name field's current text goes along as the title.
        task_KeyboardViews.setOnIMKeyboardListener(new IMyImKeyboard() {

            @Override
            public void sendSound(String path) {
                subCommentTask(taskId, edit_task_name.getText().toString(), "2", "", path);
            }

            @Override
            public void send(String text) {
                //发表回复
                subCommentTask(taskId, edit_task_name.getText().toString(), "1", text, "");
            }

            @Override
            public void sendSelectPic(ArrayList<ImageInfo> selectImg) {
            }

            @Override
            public void sendCamera(String imgPath) {
            }
        });
    }

    /**
     * Passing false disables the edit fields, keyboard, list and submit button, and makes every
     * row and sound button unclickable; passing true restores them all. updateTask and
     * taskMomentData call it with true for status "0" and false for status "1".
     */
    private void clickAbleFalse(Boolean flag){
        edit_task_info.setEnabled(flag);
        task_KeyboardViews.setEnabled(flag);
        task_info_view.setEnabled(flag);
        list_info.setEnabled(flag);
        edit_task_name.setEnabled(flag);
        task_info_subBtn.setEnabled(flag);
        layout_task_name.setClickable(flag);
        layout_task_leve.setClickable(flag);
        layout_task_endtime.setClickable(flag);
        layout_task_cc.setClickable(flag);
        layout_subtask.setClickable(flag);
        layout_task_form.setClickable(flag);
        task_sound_btn.setClickable(flag);
        edit_task_sound_btn.setClickable(flag);
    }

    @Override
    public void initViewData() {

    }

    /**
     * Shows the loading dialog and hides it in the success callback. The subscription joins
     * mCompositeSubscription so it is tracked with the fragment's other requests.
     */
    private void getTaskMomentList(String taskId) {
        showLoadingDialog();
        Subscription subscription = serviceManage.getMomentsList(LinkApplication.getToken(), LinkApplication.getSchoolCode(), taskId, "", "").subscribe(newSubscriber(new Action1<taskMomentBean>() {
            @Override
            public void call(taskMomentBean taskMomentBean) {
                hideLoadingDialog();
                // The cast requires the bean's taskMoments to be an ArrayList; another List type
                // would throw ClassCastException here.
                taskMomentData((ArrayList<taskMomentBean.taskMomentsBean>) taskMomentBean.taskMoments);
            }
        }));
        mCompositeSubscription.add(subscription);
    }


    private void taskMomentData(ArrayList<taskMomentBean.taskMomentsBean> taskMomentList) {
        this.taskMomentList = taskMomentList;
        Logger.d("======TaskInfoFragment=======taskMomentData=======initFlag=======" + initFlag);

        // Only the first load sets the lock state, from the first moment's status. A first moment
        // with status "1" disables editing. Any other status enables it, and an empty list counts
        // as "0", which also enables it.
        if (initFlag) {
            if (!ZZTextUtil.isEmpty(this.taskMomentList)) {
                Logger.d("======TaskInfoFragment==============taskMomentList.get(0).updateDesc=======" + this.taskMomentList.get(0).status);
                statusFlag = this.taskMomentList.get(0).status;
            }else{
                statusFlag = "0";
            }

            if ("1".equals(statusFlag)) {
                clickAbleFalse(false);
            } else {
                clickAbleFalse(true);
            }
        }

        // The adapter is created and attached once, the first time data arrives; later responses
        // only replace its list.
        if (taskMomentAdapter == null) {
            taskMomentAdapter = new TaskMomentAdapter(activity);
            list_info.setAdapter(taskMomentAdapter);
            taskMomentAdapter.setList(this.taskMomentList);
        } else {
            taskMomentAdapter.setList(this.taskMomentList);
        }
    }

    /**
     * Status "1" locks the views and "0" unlocks them; any other value leaves them as they are.
     * Setting initFlag false means onStart stops reloading from now on. desc is taken from the
     * field before sending, so the description blur check compares against what was just sent.
     */
    public void updateTask(String status){
        if ("1".equals(status)) {
            clickAbleFalse(false);
        } else if("0".equals(status)){
            clickAbleFalse(true);
        }
        initFlag = false;
        String task_names = edit_task_name.getText().toString();
        changeEditOk = true;
        desc = edit_task_info.getText().toString();
        // Board, project and priority values in LinkApplication win over the local copies whenever
        // they are non-empty, so choices made on other screens are kept.
        if (!ZZTextUtil.isEmpty(linkApplication.getTaskBoardName())) {
            taskBoardTitle = linkApplication.getTaskBoardName();
            taskBoardId = linkApplication.getTaskBoardId();
        }
        if (!ZZTextUtil.isEmpty(linkApplication.getProjectTitle())) {
            projectTitle = linkApplication.getProjectTitle();
            projectId = linkApplication.getProjectID();
        }
        if (!ZZTextUtil.isEmpty(linkApplication.getTaskPriorityId())) {
            priorityID = linkApplication.getTaskPriorityId();
        }
        // Shared fields that ZZTextUtil treats as empty are replaced with "", so each parameter of
        // the request below is a string.
        if (ZZTextUtil.isEmpty(linkApplication.getAllocUserId())) {
            linkApplication.setAllocUserId(""); 
        }
        if (ZZTextUtil.isEmpty(linkApplication.getCcUserId())) {
            linkApplication.setCcUserId("");
        }
        if (ZZTextUtil.isEmpty(linkApplication.getProjectID())) {
            linkApplication.setProjectID("");
        }
        if (ZZTextUtil.isEmpty(linkApplication.getProjectTitle())) {
            linkApplication.setProjectTitle("");
        }
        if (ZZTextUtil.isEmpty(linkApplication.getTaskBoardId())) {
            linkApplication.setTaskBoardId("");
        }
        if (ZZTextUtil.isEmpty(linkApplication.getTaskBoardName())) {
            linkApplication.setTaskBoardName("");
        }
        if (ZZTextUtil.isEmpty(linkApplication.getTaskPriorityId())) {
            linkApplication.setTaskPriorityId("");
        }
        if (endTime != null && "".equals(endTimeStr)) {
            endTimeStr = String.valueOf(endTime.getTime());
        }
        if (ZZTextUtil.isEmpty(endTimeStr)) {
            endTimeStr = "";
        }
        if (ZZTextUtil.isEmpty(desc)) {
            desc = "";
        }
        if (ZZTextUtil.isEmpty(soundFileUrl)) {
            soundFileUrl = "";
        }
        if (ZZTextUtil.isEmpty(editSoundFileUrl)) {
            editSoundFileUrl = "";
        }
        if (ZZTextUtil.isEmpty(taskFrom)) {
            taskFrom = "";
        }
        // Project, board, assignee, cc and priority all come from LinkApplication, not from the
        // local fields, so whatever taskInfoData or a selection screen last stored there is what
        // gets saved.
        Subscription subscription = serviceManage.updateTasks(LinkApplication.getToken(), LinkApplication.getSchoolCode(), taskId, task_names, status, linkApplication
                .getProjectID(), linkApplication.getProjectTitle(), linkApplication.getTaskBoardId(), linkApplication.getTaskBoardName(), linkApplication
                .getAllocUserId(), linkApplication.getCcUserId(), linkApplication.getTaskPriorityId(), endTimeStr, taskFrom, desc, soundFileUrl, editSoundFileUrl)
                .subscribe(newSubscriber(new Action1<TaskBean>() {
                    @Override
                    public void call(TaskBean taskBean) {
                        // On success the requested status is kept and endTimeStr is cleared;
                        // getTaskInfo then reloads and sets both again from the server, and
                        // statusFlag is overwritten again by the detail.
                        statusFlag = status;
                        endTimeStr = "";
                        Logger.d("========================任务修改提交成功=============statusFlag========="+statusFlag);
                        getTaskInfo(taskId);
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * Clears the shared task selections so the next task screen does not start with this task's
     * project, board, priority or users. onDestroy and the subtask row call it.
     */
    public void initOption() {
        linkApplication.setCcUserId("");
        linkApplication.setAllocUserId("");
        linkApplication.setPriority("");
        linkApplication.setTaskPriorityId("");
        linkApplication.setProjectID("");
        linkApplication.setProjectTitle("");
        linkApplication.setTaskBoardId("");
        linkApplication.setTaskBoardName("");
    }

    /**
     * After a successful delete, opens TaskSecondLevel, passes this activity's "activityName"
     * extra on as "titleName", and finishes the host activity.
     */
    private void delTask() {
        Subscription subscription = serviceManage.deleteTask(LinkApplication.getToken(), LinkApplication.getSchoolCode(), taskId).subscribe(newSubscriber(new Action1<BaseBean>() {
            @Override
            public void call(BaseBean taskBean) {
                Logger.d("========================任务删除成功======================");
                Intent it = new Intent();
                it.setClass(activity, TaskSecondLevel.class);
                it.putExtra("titleName", activity.getIntent().getStringExtra("activityName"));
                startActivity(it);
                activity.finish();
            }
        }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * Posts a reply: taskType is "1" for text or "2" for voice, indexNum carries the text and file
     * carries the recording path. On success only the moments list is reloaded, not the task
     * detail.
     */
    public void subCommentTask(String taskId, String taskTitle, String taskType, String indexNum,
            String file) {
        Subscription subscription = serviceManage.taskMoments(LinkApplication.getToken(), LinkApplication.getSchoolCode(), taskId, taskTitle, taskType, indexNum, file).subscribe(newSubscriber(new Action1<TaskBean>() {
            @Override
            public void call(TaskBean taskBean) {
                getTaskMomentList(taskId);
            }
        }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * On success the order is: fill the views, then fetch the moments, then cache the bean under
     * "getTaskInfo_taskDetailBean_" + token + id (token "t" and id "9" give
     * "getTaskInfo_taskDetailBean_t9"). If taskInfoData throws ParseException, the moments fetch
     * and the caching are skipped.
     */
    private void getTaskInfo(String taskID) {
        showLoadingDialog();
        Subscription subscription = serviceManage.getTaskDetail(LinkApplication.getToken(), LinkApplication.getSchoolCode(), taskID).subscribe(newSubscriber(new Action1<taskDetailBean>() {
            @Override
            public void call(taskDetailBean taskDetailBean) {
                hideLoadingDialog();
                try {
                    taskInfoData(taskDetailBean);
                    getTaskMomentList(taskID);
                    CacheUtils.getInstance().getACache().put("getTaskInfo" + "_taskDetailBean_" + LinkApplication.getToken() + taskID, taskDetailBean);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }));
        mCompositeSubscription.add(subscription);
    }


    /**
     * Copies the ids into both the local fields and LinkApplication, so an updateTask call right
     * after a load sends the task's current values.
     */
    private void taskInfoData(taskDetailBean taskInfo) throws ParseException {
        projectId = taskInfo.projectId;
        projectTitle = taskInfo.projectTitle;
        taskBoardTitle = taskInfo.taskBoardTitle;
        taskBoardId = taskInfo.taskBoardId;
        priorityID = taskInfo.priority;
        linkApplication.setProjectID(projectId);
        linkApplication.setProjectTitle(projectTitle);
        linkApplication.setTaskBoardName(taskBoardTitle);
        linkApplication.setTaskBoardId(taskBoardId);
        linkApplication.setTaskPriorityId(priorityID);
        // origin is a comma list whose first field is the source type. Types "1" to "4" show
        // fields 3 and 1, so "1,Plan,x,Memo" shows "任务来源于,Memo：Plan". Type "0" needs three fields
        // and types "1" to "4" need four, or indexing throws ArrayIndexOutOfBoundsException.
        if (!ZZTextUtil.isEmpty(taskInfo.origin)) {
            taskFrom = taskInfo.origin;
            String[] originArr = taskInfo.origin.split(",");
            task_form_text.setText("");
            if ("1".equals(originArr[0])) {
                task_form_text.setText("任务来源于," + originArr[3] + "：" + originArr[1]);
            } else if ("2".equals(originArr[0])) {
                task_form_text.setText("任务来源于," + originArr[3] + "：" + originArr[1]);
            } else if ("3".equals(originArr[0])) {
                task_form_text.setText("任务来源于," + originArr[3] + "：" + originArr[1]);
            } else if ("4".equals(originArr[0])) {
                task_form_text.setText("任务来源于," + originArr[3] + "：" + originArr[1]);
            } else if ("0".equals(originArr[0])) {
                // For type "0", field 1 equal to "1" means a single chat with the person named in
                // field 2; any other value is shown as a group chat named in field 2.
                if ("1".equals(originArr[1].toString())) {
                    task_form_text.setText("任务来源于,与" + originArr[2] + "单聊：");
                } else {
                    task_form_text.setText("任务来源于,群聊：" + originArr[2]);
                }
            }
        }

        desc = taskInfo.desc;
        taskTitle = taskInfo.title;
        soundFileUrl = taskInfo.descFile;
        endTimeStr = taskInfo.expiredTime;
        project_name.setText(projectTitle);
        edit_task_name.setText(taskTitle);
        edit_task_info.setText(desc);
        // Only tasks whose type is "1" show the subtask and source rows; every other type hides
        // them.
        if ("1".equals(taskInfo.type)) {
            layout_subtask.setVisibility(View.VISIBLE);
            layout_task_form.setVisibility(View.VISIBLE);


        } else {
            layout_subtask.setVisibility(View.GONE);
            layout_task_form.setVisibility(View.GONE);
        }
        if (!ZZTextUtil.isEmpty(soundFileUrl)) {
            task_sound_btn.setVisibility(View.VISIBLE);
            edit_task_sound_btn.setVisibility(View.VISIBLE);
        }

        // Names and ids are prepended, so the order is reversed. Users A(id 1) then B(id 2) give
        // names "B,A," and ids "2,1,".
        if (!ZZTextUtil.isEmpty(taskInfo.allocUser)) {
            // allocUserID keeps a trailing comma, and the display string loses its last comma
            // through substring. allccUserArr is filled in server order, unlike the reversed
            // strings.
            int allocUserSize = taskInfo.allocUser.size();
            allocUserID = "";
            allccUserArr = new ArrayList<Map<String, String>>();
            allocUser.setText("");
            if (allocUserSize >= 1) {
                String allocUserStr = "";
                for (int i = 0; i < allocUserSize; i++) {
                    allocUserID = taskInfo.allocUser.get(i).id + "," + allocUserID;
                    allocUserStr = taskInfo.allocUser.get(i).name + "," + allocUserStr;
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("id", taskInfo.allocUser.get(i).id);
                    map.put("name", taskInfo.allocUser.get(i).name);
                    map.put("headerImage", taskInfo.allocUser.get(i).headerImage);
                    allccUserArr.add(map);
                }
                Logger.d("======TaskInfoFragment===========allocUserStr====="+allocUserStr.toString());
                allocUser.setText(allocUserStr.substring(0, allocUserStr.length() - 1));
            } else if (allocUserSize == 0) {
                allocUser.setText(taskInfo.allocUser.get(0).name);
                allocUserID = taskInfo.allocUser.get(0).id;
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("id", taskInfo.allocUser.get(0).id);
                map.put("name", taskInfo.allocUser.get(0).name);
                map.put("headerImage", taskInfo.allocUser.get(0).headerImage);
                allccUserArr.add(map);
            }
            // The assignee ids stored here are what updateTask sends until a selection screen
            // changes them.
            linkApplication.setAllocUserId(allocUserID);
        }
        if (!ZZTextUtil.isEmpty(taskInfo.ccUser)) {
            ccUserArr = new ArrayList<Map<String, String>>();
            ccUser.setText("");
            int ccUserSize = taskInfo.ccUser.size();
            ccUserID = "";
            if(ccUserSize >= 1){
                String ccUserStr = "";
                for (int i = 0; i < ccUserSize; i++) {
                    // Same prepending as the assignees: ids keep a trailing comma.
                    ccUserID = taskInfo.ccUser.get(i).id+","+ccUserID;
                    ccUserStr = taskInfo.ccUser.get(i).name+","+ccUserStr;
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("id", taskInfo.ccUser.get(i).id);
                    map.put("name", taskInfo.ccUser.get(i).name);
                    map.put("headerImage", taskInfo.ccUser.get(i).headerImage);
                    ccUserArr.add(map);
                }
                Logger.d("======TaskInfoFragment===========ccUserStr====="+ccUserStr.toString());
                // Drops the trailing comma: "B,A," is shown as "B,A".
                ccUser.setText(ccUserStr.substring(0, ccUserStr.length() - 1));
            }else if (ccUserSize == 0) {
                ccUser.setText(taskInfo.ccUser.get(0).name);
                ccUserID = taskInfo.ccUser.get(0).id+ccUserID;
                HashMap<String,String> map = new HashMap<String,String>();
                map.put("id",taskInfo.ccUser.get(0).id);
                map.put("name",taskInfo.ccUser.get(0).name);
                map.put("headerImage",taskInfo.ccUser.get(0).headerImage);
                ccUserArr.add(map);
            }
            linkApplication.setCcUserId(ccUserID);
        }

        // Priority "1" is normal (普通), "2" urgent (紧急) and "3" very urgent (非常紧急); "2" and "3" use
        // the same colours. Any other value leaves the previous text and colours.
        if ("1".equals(taskInfo.priority)) {
            priority.setText("普通");
            ColorStateList csl =activity.getBaseContext().getResources().getColorStateList (R.color.text_color);
            priority.setTextColor(csl);
            priority.setBackgroundColor(Color.parseColor("#999999"));
        } else if ("2".equals(taskInfo.priority)) {
            priority.setText("紧急");
            ColorStateList csl =activity.getBaseContext().getResources().getColorStateList (R.color.dialog_bg_color);
            priority.setTextColor(csl);
            priority.setBackgroundColor(Color.parseColor("#FF3B30"));
        } else if ("3".equals(taskInfo.priority)) {
            priority.setText("非常紧急");
            ColorStateList csl =activity.getBaseContext().getResources().getColorStateList (R.color.dialog_bg_color);
            priority.setTextColor(csl);
            priority.setBackgroundColor(Color.parseColor("#FF3B30"));
        }
        task_create_name.setText(taskInfo.creatorName);
        // A non-empty expiry must be a numeric millisecond string or Long.valueOf throws
        // NumberFormatException; an empty one shows the long-term label (长期项目). createTime has the
        // same numeric requirement.
        if(!ZZTextUtil.isEmpty(endTimeStr)) {
            expiredTime.setText(Utils.getDate(Long.valueOf(endTimeStr)));
        }else{
            expiredTime.setText("长期项目");
        }
        task_create_time.setText(Utils.getDate(Long.valueOf(taskInfo.createTime)));
        childNum = taskInfo.childNum;
        // With zero children the row offers to add a subtask and hides the progress views.
        // Otherwise progress is (childNum - DNFChildNum) * 100 / childNum in integer division:
        // childNum 3 and DNFChildNum 1 give 200 / 3 = 66, and the counter reads "2/3".
        if(Integer.parseInt(childNum) == 0){
            childTask.setText("添加子任务");
            progressBar.setVisibility(View.GONE);
            subTaskNum.setVisibility(View.GONE);
        }else{
            progressBar.setVisibility(View.VISIBLE);
            subTaskNum.setVisibility(View.VISIBLE);
            childTask.setText(taskInfo.childNum + "个子任务");
            progressBarNum = ((Integer.parseInt(taskInfo.childNum)-Integer.parseInt(taskInfo.DNFChildNum))*100)/(Integer.parseInt(taskInfo.childNum));
            progressBar.setProgress(progressBarNum);
            subTaskNums = String.valueOf(Integer.parseInt(taskInfo.childNum)-Integer.parseInt(taskInfo.DNFChildNum))+"/"+String.valueOf(taskInfo.childNum);
            subTaskNum.setText(subTaskNums);
        }
        // Set last, so the server's status overrides the one updateTask stored on success.
        statusFlag =taskInfo.status;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
        if (broadcastReceiver != null) {
            // Both receivers were registered in registerEvents. Unregistering before initOption
            // also stops a late broadcast from saving with cleared shared fields.
            activity.unregisterReceiver(broadcastReceiver);
        }
        if (broadcastReceiver1 != null) {
            activity.unregisterReceiver(broadcastReceiver1);
        }
        initOption();
    }

    /**
     * Bottom sheet of task actions. With status "0" it shows tv_content2, which sets status "1",
     * and hides tv_content5; with any other status it shows tv_content5, which sets status "0",
     * and hides tv_content2. Delete (tv_content3) and cancel (tv_content4) are always available.
     */
    public void showWindows() {

        final BaseBottomView bottomView = new BaseBottomView(activity, R.layout.layout_task_info_bottom);
        bottomView.findViewById(R.id.tv_content1).setVisibility(View.VISIBLE);
        if ("0".equals(statusFlag)) {
            bottomView.findViewById(R.id.tv_content2).setVisibility(View.VISIBLE);
            bottomView.findViewById(R.id.tv_content5).setVisibility(View.GONE);
        } else {
            bottomView.findViewById(R.id.tv_content2).setVisibility(View.GONE);
            bottomView.findViewById(R.id.tv_content5).setVisibility(View.VISIBLE);
        }
        bottomView.findViewById(R.id.tv_content1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linkApplication.setImFlag(true);
                Intent intent = new Intent(activity, CreateGroupActivity.class);
                // The extra uses the same comma format that the source row parses for type "2":
                // name "Plan" and id "42" give "2,Plan,42,任务".
                intent.putExtra("taskName", "2,"+edit_task_name.getText().toString()+","+taskId+",任务");
                startActivity(intent);
                bottomView.dismiss();
            }
        });
        bottomView.findViewById(R.id.tv_content2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTask("1");
                bottomView.dismiss();
            }
        });
        bottomView.findViewById(R.id.tv_content5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTask("0");
                bottomView.dismiss();
            }
        });
        bottomView.findViewById(R.id.tv_content3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the delete request, so it is already closed when
                // the success callback finishes the activity.
                bottomView.dismiss();
                delTask();
            }
        });
        bottomView.findViewById(R.id.tv_content4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomView.dismiss();
            }
        });
        bottomView.setCancelable(true);
        bottomView.show();
    }

    /**
     * Receives "CreateTaskModule". Both "file" and "flag" extras must be present, because
     * getString(...).toString() throws NullPointerException on a missing one. The new sound path
     * is always stored, but it is only sent when "flag" is "true".
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            editSoundFileUrl = intent.getExtras().getString("file").toString();
            initFlag = false;
            if("true".equals(intent.getExtras().getString("flag").toString())){
                updateTask("0");
            }
        }
    };

    /**
     * Receives "SelectTaskUser". The task is saved only when the "flag" extra is "true".
     */
    BroadcastReceiver broadcastReceiver1 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // initFlag turns false even when no save follows, so onStart no longer reloads after
            // any "SelectTaskUser" broadcast.
            initFlag = false;
            if(!ZZTextUtil.isEmpty(intent.getStringExtra("flag"))) {
                if ("true".equals(intent.getStringExtra("flag"))) {
                    updateTask("0");
                }
            }
        }
    };

    /**
     * Fetches the message a task came from. Type "1" loads the memo named by actionUrl. Types "3"
     * and "4" store the message fields in LinkApplication, set navigation type "6" and open
     * DetailInfoActivity. Other types do nothing.
     */
    private void getInfo(String token, String schoolCode, String id, String tpye) {
        Subscription subscription = serviceManage.getMagsDetail(token, schoolCode, id).subscribe(newSubscriber(new Action1<MsgsListBean>() {
            @Override
            public void call(MsgsListBean msgsListBean) {
                if ("1".equals(tpye)) {
                    getMemoList(LinkApplication.getToken(), LinkApplication.getSchoolCode(), msgsListBean.actionUrl);
                } else if ("3".equals(tpye) || "4".equals(tpye)) {
                    linkApplication.setMainNavigationType("6");
                    linkApplication.setMssageItemTitle(msgsListBean.getType().toString());
                    linkApplication.setMssageItemInfo(msgsListBean.getBody().toString());
                    linkApplication.setMssageItemBodyType(msgsListBean.getBodyType());
                    Intent evaluatIentent = new Intent(activity, DetailInfoActivity.class);
                    startActivity(evaluatIentent);
                }
            }
        }));
        mCompositeSubscription.add(subscription);
    }

    private void getMemoList(String token, String schoolCode, String memoid) {
        Subscription subscription = serviceManage.getMemoDate(token, schoolCode, memoid).subscribe(newSubscriber(new Action1<memoListBean>() {
            @Override
            public void call(memoListBean memoListBean) {
                // An empty id means the memo no longer exists, so a toast saying it was deleted is
                // shown instead of opening the editor.
                if ("".equals(memoListBean.getId())) {
                    ToastUtil.showShort(activity, "备忘录已删除");
                } else {
                    String Time = "", Min = "", HOUR = "", ZQ = "", Day = "";
                    // Hour and minute are padded to two digits: minute "5" becomes "05", so hour
                    // "9" and minute "5" give "09:05".
                    if (memoListBean.getMin().length() == 1) {
                        Min = "0" + memoListBean.getMin();
                    } else {
                        Min = memoListBean.getMin();
                    }
                    if (memoListBean.getHour().length() == 1) {
                        HOUR = "0" + memoListBean.getHour();
                    } else {
                        HOUR = memoListBean.getHour();
                    }
                    if (memoListBean.getCycleType().equals("Week")) {
                        Time = HOUR + ":" + Min;
                        ZQ = "每周 " + memoListBean.getWeek();
                    }
                    if (memoListBean.getCycleType().equals("None")) {
                        Time = HOUR + ":" + Min;
                        ZQ = "仅一次 ";
                    }
                    if (memoListBean.getCycleType().equals("Day")) {
                        Time = HOUR + ":" + Min;
                        ZQ = "每天 ";
                    }
                    // A one-character day gives "每月 5日". Anything longer is split on commas:
                    // "1,15" builds "1日,15日," and loses the last comma, and "12" alone gives
                    // "12日".
                    if (memoListBean.getCycleType().equals("Month")) {
                        if (memoListBean.getDay().length() == 1) {
                            Day = memoListBean.getDay();
                            Time = HOUR + ":" + Min;
                            ZQ = "每月 " + Day + "日";
                        } else {
                            String[] days = memoListBean.getDay().split("\\,");
                            Day = "";
                            for (int i = 0; i < days.length; i++) {
                                Day = Day + days[i] + "日,";
                            }
                            Time = HOUR + ":" + Min;
                            ZQ = "每月 " + Day.substring(0, Day.length() - 1);
                        }
                    }

                    // Navigation type "3" and the memo id go into LinkApplication, and the
                    // editor's fields go into the bundle, before CreateAgentActivity starts.
                    linkApplication.setMainNavigationType("3");
                    linkApplication.setAgentSelect("");
                    linkApplication.setCreateTitle(memoListBean.getTitle());
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("Name", "编辑备忘录");
                    bundle.putString("title", memoListBean.getTitle().toString());
                    bundle.putString("Time", Time);
                    bundle.putString("ZQ", ZQ);
                    bundle.putString("min", memoListBean.getMin().toString());
                    bundle.putString("hour", memoListBean.getHour().toString());
                    bundle.putString("day", memoListBean.getDay().toString());
                    bundle.putString("weekOpts", memoListBean.getWeekOpts().toString());
                    bundle.putString("monthOpts", memoListBean.getMonthOpts().toString());
                    bundle.putString("cycleType", memoListBean.getCycleType().toString());
                    linkApplication.setMemoId(memoListBean.getId().toString());
                    intent.putExtras(bundle);
                    intent.setClass(activity, CreateAgentActivity.class);
                    activity.startActivity(intent);
                }
            }
        }));
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void onClick(View view) {
        // One Intent is shared by all cases; each case sets its own target class and extras.
        Intent it = new Intent();
        switch (view.getId()) {


            case R.id.layout_subtask:
                // Shared selections are cleared first, so the create or subtask screen starts
                // without this task's values. childNum must already be loaded, or parseInt fails
                // on a null string.
                initOption();
                if(Integer.parseInt(childNum) == 0){
                    it.setClass(activity, CreateTaskActivity.class);
                    it.putExtra("titleName", "子新建任务");
                    it.putExtra("parentTaskId", taskId);
                    it.putExtra("fragment", "TaskInfoFragment");
                    activity.startActivity(it);
                }else {
                    it.setClass(activity, SubtaskActivity.class);
                    it.putExtra("titleName", "子任务");
                    it.putExtra("taskId", taskId);
                    it.putExtra("subTaskNums", subTaskNums);
                    it.putExtra("childTask", childTask.getText());
                    it.putExtra("progressBarNum", String.valueOf(progressBarNum));
                    activity.startActivity(it);
                }
                break;
            // Playback runs in MODE_IN_CALL and goes back to MODE_NORMAL only in onCompletion; the
            // pause callback leaves the mode unchanged. The ids from the last loaded detail are
            // then stored in LinkApplication again.
            case R.id.task_sound_btn:
                if(!soundFileUrl.equals("")) {
                    Logger.d("========================播放语言======================");
                    aManager.setMode(AudioManager.MODE_IN_CALL);
                    SoundUtil.getInstance().playRecorder(activity, soundFileUrl, new SoundUtil.onCompletion() {
                        @Override
                        public void onPasue() {
                        }
                        @Override
                        public void onCompletion() {
                            Logger.d("========================播放完成======================");
                            aManager.setMode(AudioManager.MODE_NORMAL);

                        }
                    });
                }
                linkApplication.setAllocUserId(allocUserID);
                linkApplication.setCcUserId(ccUserID);
                break;
            case R.id.edit_task_sound_btn:
                it.setClass(activity, CreateTaskModuleActivity.class);
                it.putExtra("titleName", "编辑语音描述");
                it.putExtra("fragment", "TaskInfoFragment");
                activity.startActivity(it);
                linkApplication.setAllocUserId(allocUserID);
                linkApplication.setCcUserId(ccUserID);
                break;
            case R.id.layout_task_name:
                // Opens the assignee picker with the current assignees. Only the cc ids are stored
                // again here, while the cc row stores only the assignee ids.
                it.setClass(activity, SelectTaskUserListFragment.class);
                it.putExtra("arrList", allccUserArr);
                it.putExtra("titleName", "编辑任务负责人");
                activity.startActivity(it);
                linkApplication.setCcUserId(ccUserID);
                break;

            case R.id.layout_task_leve:
                it.setClass(activity, CreateTaskModuleActivity.class);
                it.putExtra("titleName", "优先级");
                it.putExtra("fragment", "TaskInfoFragment");
                activity.startActivity(it);
                linkApplication.setAllocUserId(allocUserID);
                linkApplication.setCcUserId(ccUserID);
                break;

            case R.id.layout_task_endtime:
                linkApplication.setAllocUserId(allocUserID);
                linkApplication.setCcUserId(ccUserID);
                // The picker starts at the current time and cycles. A selected date becomes the
                // millisecond string in endTimeStr and is saved right away with status "0".
                selectTime = new TimePickerBottomView(activity, TimePickerBottomView.Type.ALL);
                Date date = new Date();
                selectTime.setTime(date);
                selectTime.setCyclic(true);
                selectTime.setCancelable(true);
                selectTime.show();
                //时间选择后回调
                selectTime.setOnTimeSelectListener(new TimePickerBottomView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        endTimeStr = String.valueOf(date.getTime());
                        updateTask("0");
                    }
                });
                break;
            case R.id.layout_task_cc:
                it.setClass(activity, SelectTaskUserListFragment.class);
                it.putExtra("arrList", ccUserArr);
                it.putExtra("titleName", "编辑任务抄送人");
                activity.startActivity(it);
                linkApplication.setAllocUserId(allocUserID);
                break;
            case R.id.layout_task_form:
                // Uses the stored origin list: type "2" opens that task (field 2 is its id and
                // field 1 its activity name), type "0" opens a private chat ("1") or a group chat
                // ("2") from fields 2 and 3, and any other type goes to getInfo with field 2 as
                // the id.
                if (!ZZTextUtil.isEmpty(taskFrom)) {
                    String[] originArr = taskFrom.split(",");
                    if ("2".equals(originArr[0])) {
                        it.putExtra("titleName", "任务详情");
                        it.putExtra("taskId", originArr[2]);
                        it.putExtra("activityName", originArr[1]);
                        it.putExtra("Im", "Im");
                        it.setClass(activity, ApplicanActivity.class);
                        activity.startActivity(it);
                    } else if("0".equals(originArr[0])){
                        if ("1".equals(originArr[1].toString())) {
                            LinkMessageUitl.startPrivateChat(activity, originArr[2].toString(), originArr[3].toString());
                        } else if("2".equals(originArr[1].toString())){
                            LinkMessageUitl.startGroupChat(activity, originArr[2].toString(), originArr[3].toString());
                        }
                    }else {
                        getInfo(LinkApplication.getToken(), LinkApplication.getSchoolCode(), originArr[2].toString(),originArr[0].toString());
                    }
                }
                break;

            case R.id.task_info_subBtn:
                Logger.d("========================task_info_subBtn==========status============"+statusFlag);
                // Status "0" marks the task with status "1". Status "1" or an empty status shows
                // the toast that the task is already confirmed complete and cannot be edited. Any
                // other value does nothing.
                if ("0".equals(statusFlag)) {
                    updateTask("1");
                } else if("1".equals(statusFlag) || ZZTextUtil.isEmpty(statusFlag) || "".equals(statusFlag)) {
                    ToastUtil.showLong(activity, "任务已经确认完成,禁止编辑任务");
                }
                break;

        }
    }

    @Override
    public void UmAppDataResume() {
        // Resume and pause report the same page label to UmUtil, so the two calls mark the start
        // and end of one visit.
        UmUtil.getDefault().OnFragmentResume("应用-任务-任务详情");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnFragmentPause("应用-任务-任务详情");
    }
}
