package com.renriria.link.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.renriria.link.base.DemoIntentService;
import com.renriria.link.base.DemoPushService;
import com.renriria.link.db.LinkDbCore;
import com.renriria.link.message.event.RongCloudEvent;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.RongIMUtil;
import com.renriria.link.utils.UmUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.igexin.sdk.PushManager;
import com.quamenix.info.libraryapi.net.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The application. Holds the signed-in session read from the cache (token, school code, user id),
 * the values screens hand to each other while navigating (task form, memo form, message detail...),
 * and the set-ups of the IM, analytics and push SDKs that the start-up and login screens call.
 */
public class LinkApplication extends Application {

    private static LinkApplication mInstance;

    /**
     * Pictures the home banner starts with, until the banner list arrives from the server.
     */
    public static List<String> images = new ArrayList<String>();

    /**
     * The screen that receives the "push" broadcasts (MainActivity sets itself when it registers
     * for them).
     */
    public Activity pushActivity;

    /** Getui client id, set by DemoIntentService when the push SDK reports it. */
    private String gID = "";

    private boolean imFlag = false;

    private String mainNavigationType = "";
    private String selectImg = "";
    private String allocUserId = "";
    private String allocUser = "";
    private String ccUserId = "";
    private String ccUser = "";
    private String priority = "";
    private String taskPriorityId = "";
    private String projectTitle = "";
    private String projectID = "";
    private String taskBoardName = "";
    private String taskBoardId = "";
    private String taskName = "";
    private String category = "";
    private String mssageItemTitle = "";
    private String mssageItemInfo = "";
    private String mssageItemBodyType = "";
    private String agentSelect = "";
    private String createTitle = "";
    private String memoId = "";
    private String timeMonth = "";
    private String timeDay = "";
    private String timeHour = "";
    private String timeMin = "";
    private List<String> timeWeek = new ArrayList<String>();

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Screens with images can be the first one shown (a restored task, a 401 going to login),
        // so the image pipeline is set up here and not only by the start-up screen.
        Fresco.initialize(this);
        // Opens the IM database (link_im.db) before any screen or message handler reads it.
        LinkDbCore.getDaoSession();
    }

    public static LinkApplication getInstance() {
        return mInstance;
    }

    public static LinkApplication getmInstance() {
        return mInstance;
    }

    public Context getLinkAppContext() {
        return getApplicationContext();
    }

    /**
     * Login token, also the IM token; "" when signed out ("youke" for a guest).
     */
    public static String getToken() {
        return CacheUtils.getInstance().getStringNOEncrypt("constant_link_kafjdafafdfd");
    }

    /**
     * School code of the signed-in school, "id@ucUrl".
     */
    public static String getSchoolCode() {
        return CacheUtils.getInstance().getStringNOEncrypt("constant_link_schoolCode");
    }

    public static String getAccessToken() {
        return CacheUtils.getInstance().getStringNOEncrypt("constant_link_accessToken");
    }

    /**
     * Id (did) of the signed-in user from the cached profile; "" when no one is signed in.
     */
    public static String getUserID() {
        Object user = CacheUtils.getInstance().getACache().getAsObject("constant_link_agdgewwqfeefaf");
        if (user instanceof UserInfoBean && ((UserInfoBean) user).getDid() != null) {
            return ((UserInfoBean) user).getDid();
        }
        return "";
    }

    /**
     * Name of the process this code runs in; the package name in the app's main process.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null && activityManager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        // The system lists no process for this pid (restricted process list): the app runs in
        // one process, its package's.
        return context.getPackageName();
    }

    /**
     * Starts the IM client and registers RongCloudEvent as its message and connection listener.
     */
    public void initRongIm() {
        RongIMUtil.getDefault().init(this);
        RongCloudEvent.init(this);
    }

    /**
     * Analytics set-up: pages are counted by hand (UmUtil's page start/end in each screen), so
     * the SDK's automatic activity tracking is turned off.
     */
    public void initUMData(Context context) {
        UmUtil.getDefault().openActivityDurationTrack(false);
    }

    /**
     * Starts the push SDK with the app's push service and the intent service that receives its
     * client id and messages.
     */
    public void geTuiPush() {
        PushManager.getInstance().initialize(this, DemoPushService.class);
        PushManager.getInstance().registerPushIntentService(this, DemoIntentService.class);
    }

    public String getgID() {
        return gID;
    }

    public void setgID(String gID) {
        this.gID = gID;
    }

    public boolean getImFlag() {
        return imFlag;
    }

    public void setImFlag(boolean imFlag) {
        this.imFlag = imFlag;
    }

    public String getMainNavigationType() {
        return mainNavigationType;
    }

    public void setMainNavigationType(String mainNavigationType) {
        this.mainNavigationType = mainNavigationType;
    }

    public String getSelectImg() {
        return selectImg;
    }

    public void setSelectImg(String selectImg) {
        this.selectImg = selectImg;
    }

    public String getAllocUserId() {
        return allocUserId;
    }

    public void setAllocUserId(String allocUserId) {
        this.allocUserId = allocUserId;
    }

    public String getAllocUser() {
        return allocUser;
    }

    public void setAllocUser(String allocUser) {
        this.allocUser = allocUser;
    }

    public String getCcUserId() {
        return ccUserId;
    }

    public void setCcUserId(String ccUserId) {
        this.ccUserId = ccUserId;
    }

    public String getCcUser() {
        return ccUser;
    }

    public void setCcUser(String ccUser) {
        this.ccUser = ccUser;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getTaskPriorityId() {
        return taskPriorityId;
    }

    public void setTaskPriorityId(String taskPriorityId) {
        this.taskPriorityId = taskPriorityId;
    }

    public String getProjectTitle() {
        return projectTitle;
    }

    public void setProjectTitle(String projectTitle) {
        this.projectTitle = projectTitle;
    }

    public String getProjectID() {
        return projectID;
    }

    public void setProjectID(String projectID) {
        this.projectID = projectID;
    }

    public String getTaskBoardName() {
        return taskBoardName;
    }

    public void setTaskBoardName(String taskBoardName) {
        this.taskBoardName = taskBoardName;
    }

    public String getTaskBoardId() {
        return taskBoardId;
    }

    public void setTaskBoardId(String taskBoardId) {
        this.taskBoardId = taskBoardId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getMssageItemTitle() {
        return mssageItemTitle;
    }

    public void setMssageItemTitle(String mssageItemTitle) {
        this.mssageItemTitle = mssageItemTitle;
    }

    public String getMssageItemInfo() {
        return mssageItemInfo;
    }

    public void setMssageItemInfo(String mssageItemInfo) {
        this.mssageItemInfo = mssageItemInfo;
    }

    public String getMssageItemBodyType() {
        return mssageItemBodyType;
    }

    public void setMssageItemBodyType(String mssageItemBodyType) {
        this.mssageItemBodyType = mssageItemBodyType;
    }

    public String getAgentSelect() {
        return agentSelect;
    }

    public void setAgentSelect(String agentSelect) {
        this.agentSelect = agentSelect;
    }

    public String getCreateTitle() {
        return createTitle;
    }

    public void setCreateTitle(String createTitle) {
        this.createTitle = createTitle;
    }

    public String getMemoId() {
        return memoId;
    }

    public void setMemoId(String memoId) {
        this.memoId = memoId;
    }

    public String getTimeMonth() {
        return timeMonth;
    }

    public void setTimeMonth(String timeMonth) {
        this.timeMonth = timeMonth;
    }

    public String getTimeDay() {
        return timeDay;
    }

    public void setTimeDay(String timeDay) {
        this.timeDay = timeDay;
    }

    public String getTimeHour() {
        return timeHour;
    }

    public void setTimeHour(String timeHour) {
        this.timeHour = timeHour;
    }

    public String getTimeMin() {
        return timeMin;
    }

    public void setTimeMin(String timeMin) {
        this.timeMin = timeMin;
    }

    public List<String> getTimeWeek() {
        return timeWeek;
    }

    public void setTimeWeek(ArrayList<String> timeWeek) {
        this.timeWeek = timeWeek;
    }
}
