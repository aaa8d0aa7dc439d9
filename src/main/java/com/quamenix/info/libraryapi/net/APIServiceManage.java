/*
 * Exposes each backend call as an Observable that emits the call's data object. Every public
 * method obtains an APIService from the factory with the caller's token and school code as
 * headers, or the school code alone. It turns null arguments into "" and passes the service's
 * Observable<Response<T>> through unwrap. unwrap emits the envelope's data for a success code and
 * otherwise throws RetrofitUtil.APIException, which RxJava delivers to onError; it also subscribes
 * on the io scheduler and delivers on the Android main thread. Multipart calls build their parts
 * with parts, text and putFile: text fields are always sent, even when empty, but a file field is
 * left out when its path is empty.
 */
package com.quamenix.info.libraryapi.net;

import com.quamenix.info.libraryapi.net.bean.AddMemoBean;
import com.quamenix.info.libraryapi.net.bean.AlumniIndexBean;
import com.quamenix.info.libraryapi.net.bean.AppListsBean;
import com.quamenix.info.libraryapi.net.bean.AppMsgsSetList;
import com.quamenix.info.libraryapi.net.bean.BannerBean;
import com.quamenix.info.libraryapi.net.bean.BaseBean;
import com.quamenix.info.libraryapi.net.bean.CreateGroupBean;
import com.quamenix.info.libraryapi.net.bean.GroupStudent;
import com.quamenix.info.libraryapi.net.bean.GroupTeacher;
import com.quamenix.info.libraryapi.net.bean.GroupUsersBean;
import com.quamenix.info.libraryapi.net.bean.GroupsBean;
import com.quamenix.info.libraryapi.net.bean.HeadImageBean;
import com.quamenix.info.libraryapi.net.bean.IficationBean;
import com.quamenix.info.libraryapi.net.bean.LoginBaen;
import com.quamenix.info.libraryapi.net.bean.LogoutBean;
import com.quamenix.info.libraryapi.net.bean.METagBean;
import com.quamenix.info.libraryapi.net.bean.MassagesListBean;
import com.quamenix.info.libraryapi.net.bean.MessageHistoryBean;
import com.quamenix.info.libraryapi.net.bean.MsgMenuBean;
import com.quamenix.info.libraryapi.net.bean.MsgsListBean;
import com.quamenix.info.libraryapi.net.bean.NaviBean;
import com.quamenix.info.libraryapi.net.bean.NotifyBean;
import com.quamenix.info.libraryapi.net.bean.OrganizTreeBean;
import com.quamenix.info.libraryapi.net.bean.ProjectBean;
import com.quamenix.info.libraryapi.net.bean.QueryComment;
import com.quamenix.info.libraryapi.net.bean.ReportIndexBean;
import com.quamenix.info.libraryapi.net.bean.ResetPassWordBean;
import com.quamenix.info.libraryapi.net.bean.Response;
import com.quamenix.info.libraryapi.net.bean.RestGetuiCid;
import com.quamenix.info.libraryapi.net.bean.SchoolListsBean;
import com.quamenix.info.libraryapi.net.bean.SearchOrganz;
import com.quamenix.info.libraryapi.net.bean.SearchPerson;
import com.quamenix.info.libraryapi.net.bean.SearchTaskBean;
import com.quamenix.info.libraryapi.net.bean.StudentTreeBean;
import com.quamenix.info.libraryapi.net.bean.TaskBean;
import com.quamenix.info.libraryapi.net.bean.TaskNoticeBean;
import com.quamenix.info.libraryapi.net.bean.TeacherTreeBean;
import com.quamenix.info.libraryapi.net.bean.UserInfoBean;
import com.quamenix.info.libraryapi.net.bean.VersionBean;
import com.quamenix.info.libraryapi.net.bean.memoListBean;
import com.quamenix.info.libraryapi.net.bean.memoListsBean;
import com.quamenix.info.libraryapi.net.bean.projectListBean;
import com.quamenix.info.libraryapi.net.bean.taskDetailBean;
import com.quamenix.info.libraryapi.net.bean.taskIndexBean;
import com.quamenix.info.libraryapi.net.bean.taskListBean;
import com.quamenix.info.libraryapi.net.bean.taskMomentBean;
import com.quamenix.info.libraryapi.net.factory.RetrofitAbstractFactory;
import com.quamenix.info.libraryapi.net.factory.Verson11TokenRetroFitFactory;
import com.quamenix.info.libraryapi.net.utils.RetrofitUtil;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 接口调用：每个方法取对应 APIService 接口，解开 Response（code "200"/"0" 为成功，否则抛出
 * RetrofitUtil.APIException），在 io 线程请求、主线程回调
 */
public class APIServiceManage {

    /**
     * api and codeApi pass the current header values to this factory on every call, so this class
     * keeps no token or school code between requests.
     */
    private final RetrofitAbstractFactory factory = new Verson11TokenRetroFitFactory();

    public APIServiceManage() {
    }

    //---------------- 公共方法 ----------------

    private static String nz(String s) {
        // Applied to every argument and header value, so the service interface never receives
        // null; on the wire, null and "" look the same.
        return s == null ? "" : s;
    }

    /**
     * 带 token 和 schoolCode 请求头
     */
    private APIService api(String token, String schoolCode) {
        // A null token or school code is sent as "" rather than failing here.
        return factory.createVersion11AndTokenRetrofits(nz(token), nz(schoolCode)).create(APIService.class);
    }

    /**
     * 只带 schoolCode 请求头（注册、未选学校时为 ""）
     */
    private APIService codeApi(String schoolCode) {
        // Used where no token exists yet, for school search and registration.
        return factory.createVersion11AndCodeRetrofit(nz(schoolCode)).create(APIService.class);
    }

    private static <T> Observable<T> unwrap(Observable<Response<T>> observable) {
        return observable.map(new Func1<Response<T>, T>() {
            @Override
            public T call(Response<T> response) {
                // Success codes are compared as exact strings: "200" and "0" pass, while "00", "
                // 200" or a null code do not.
                if ("200".equals(response.code) || "0".equals(response.code)) {
                    // The data field is emitted as it is, even if it is null.
                    return response.data;
                }
                // For example, code "401" with message "expired" throws APIException("401",
                // "expired") inside map, and the subscriber's onError receives it on the main
                // thread.
                throw new RetrofitUtil.APIException(response.code, response.message);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static RequestBody text(String value) {
        // A null value is sent as an empty text part, so the field is always present in the
        // request.
        return RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), nz(value));
    }

    /**
     * 文件字段：路径为空时不上传
     */
    private static void putFile(Map<String, RequestBody> parts, String name, String path) {
        // A null or empty path adds no part at all; the file's existence is not checked here.
        if (path == null || path.length() == 0) {
            return;
        }
        File file = new File(path);
        // When used as a part-map key, this name is placed inside the quoted Content-Disposition
        // name, so key "file" with path /x/a.jpg produces name="file"; filename="a.jpg" and the
        // server sees a file upload.
        parts.put(name + "\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
    }

    private static Map<String, RequestBody> parts(String... namesAndValues) {
        Map<String, RequestBody> parts = new LinkedHashMap<>();
        // The loop stops at the last complete name/value pair, so an odd trailing name is ignored:
        // five arguments produce two parts. LinkedHashMap keeps the parts in argument order.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            parts.put(namesAndValues[i], text(namesAndValues[i + 1]));
        }
        return parts;
    }

    //---------------- 登录 / 学校 ----------------

    public Observable<SchoolListsBean> getOrganization(String pattern) {
        // The school search runs before a school is chosen, so it sends an empty school code and
        // no token.
        return unwrap(codeApi("").getOrganization(nz(pattern)));
    }

    public Observable<LoginBaen> loginApi(String token, String schoolCode, String email, String mobile, String userName, String password) {
        // The service method takes mobile before email, which is the reverse of this method's
        // parameter order.
        return unwrap(api(token, schoolCode).loginApi(nz(mobile), nz(email), nz(userName), nz(password)));
    }

    public Observable<BaseBean> registUser(String schoolCode, String name, String mobile, String password, String account, String email, String departmentId) {
        // Registration has no token, so only the chosen school code goes as a header.
        return unwrap(codeApi(schoolCode).registUser(nz(name), nz(mobile), nz(password), nz(account), nz(email), nz(departmentId)));
    }

    public Observable<UserInfoBean> getUserinfo(String version, String token, String schoolCode) {
        return unwrap(api(token, schoolCode).getUseInfo(nz(version)));
    }

    public Observable<LogoutBean> logout(String did, String token, String schoolCode) {
        // did travels in a one-entry option map rather than as a named parameter.
        Map<String, String> options = new LinkedHashMap<>();
        options.put("did", nz(did));
        return unwrap(api(token, schoolCode).logout(options));
    }

    public Observable<RestGetuiCid> setGetuiCid(String phoneType, String cid, String token, String schoolCode) {
        return unwrap(api(token, schoolCode).setGetuiCid(nz(phoneType), nz(cid)));
    }

    public Observable<VersionBean> updateVersion(String token, String schoolCode) {
        return unwrap(api(token, schoolCode).updateVersion());
    }

    //---------------- 首页 / 消息中心 ----------------

    public Observable<MsgMenuBean> getMsgMenu(String token, String schoolCode) {
        return unwrap(api(token, schoolCode).getMsgMenu());
    }

    public Observable<MassagesListBean> getMagsList(String appName, String time, String pageIndex, String pageSize, String token, String schoolCode) {
        return unwrap(api(token, schoolCode).getMagsList(nz(appName), nz(time), nz(pageIndex), nz(pageSize)));
    }

    public Observable<MassagesListBean> changeStatusMagsList(String userId, String msgId, String state, String time, String pageIndex, String pageSize, String token, String schoolCode) {
        // The status change returns the refreshed message page, so time, pageIndex and pageSize
        // select which page comes back.
        return unwrap(api(token, schoolCode).changeStatusMagsList(nz(userId), nz(msgId), nz(state), nz(time), nz(pageIndex), nz(pageSize)));
    }

    public Observable<MsgsListBean> getMagsDetail(String token, String schoolCode, String appMsgId) {
        return unwrap(api(token, schoolCode).getMagsDetail(nz(appMsgId)));
    }

    public Observable<BannerBean> getBannerBean(String token, String schoolCode) {
        return unwrap(api(token, schoolCode).getBannerBean());
    }

    public Observable<NaviBean> getNaviBean(String token, String schoolCode) {
        return unwrap(api(token, schoolCode).getNaviBean());
    }

    public Observable<AppListsBean> getAppList(String userId, String token, String schoolCode) {
        return unwrap(api(token, schoolCode).getAppList(nz(userId)));
    }

    //---------------- 备忘录 ----------------

    public Observable<memoListsBean> getMemoList(String token, String schoolCode) {
        return unwrap(api(token, schoolCode).getMemoList());
    }

    public Observable<AddMemoBean> addMemo(String token, String schoolCode, String title, String body, String cycleType, String min, String hour, String day, String weekOpts, String monthOpts) {
        return unwrap(api(token, schoolCode).addMemo(nz(title), nz(body), nz(cycleType), nz(min), nz(hour), nz(day), nz(weekOpts), nz(monthOpts)));
    }

    public Observable<AddMemoBean> upDateMemo(String token, String schoolCode, String memoId, String title, String body, String cycleType, String min, String hour, String day, String weekOpts, String monthOpts) {
        return unwrap(api(token, schoolCode).upDateMemo(nz(memoId), nz(title), nz(body), nz(cycleType), nz(min), nz(hour), nz(day), nz(weekOpts), nz(monthOpts)));
    }

    public Observable<memoListBean> getMemoDate(String token, String schoolCode, String memoId) {
        return unwrap(api(token, schoolCode).getMemoDate(nz(memoId)));
    }

    public Observable<memoListsBean> delMemo(String token, String schoolCode, String memoId) {
        return unwrap(api(token, schoolCode).delMemo(nz(memoId)));
    }

    //---------------- 消息推送设置 ----------------

    public Observable<AppMsgsSetList> getAppMsgSetList(String token, String schoolCode) {
        return unwrap(api(token, schoolCode).getAppMsgSetList());
    }

    public Observable<AppMsgsSetList> getAppMsgSet(String token, String schoolCode, String userId, String appId, String appName, String receive) {
        return unwrap(api(token, schoolCode).getAppMsgSet(nz(userId), nz(appId), nz(appName), nz(receive)));
    }

    //---------------- 通讯录 ----------------

    public Observable<AlumniIndexBean> getContactsIndex(String updateTime, String token, String schoolCode) {
        return unwrap(api(token, schoolCode).getContactsIndexBean(nz(updateTime)));
    }

    public Observable<OrganizTreeBean> departmentTree(String updateTime, String token, String schoolCode) {
        return unwrap(api(token, schoolCode).departmentTree(nz(updateTime)));
    }

    public Observable<GroupStudent> staffs(String departmentId, String updateTime, String token, String schoolCode) {
        return unwrap(api(token, schoolCode).staffs(nz(departmentId), nz(updateTime)));
    }

    public Observable<SearchOrganz> searchOrgainz(String keyName, String token, String schoolCode) {
        return unwrap(api(token, schoolCode).searchOrgainz(nz(keyName)));
    }

    public Observable<SearchPerson> searchPersonUser(String token, String schoolCode, String keyName) {
        return unwrap(api(token, schoolCode).searchPersonUser(nz(keyName)));
    }

    public Observable<UserInfoBean> getIMUseInfo(String token, String schoolCode, String userId) {
        return unwrap(api(token, schoolCode).getIMUseInfo(nz(userId)));
    }

    public Observable<UserInfoBean> getUserInfo(String userId, String token, String schoolCode) {
        return unwrap(api(token, schoolCode).getUserInfo(nz(userId)));
    }

    public Observable<TeacherTreeBean> teacherTree(String schoolId, String token, String schoolCode) {
        return unwrap(api(token, schoolCode).teacherTree(nz(schoolId)));
    }

    public Observable<GroupTeacher> departmentTeacher(String departmentId, String token, String schoolCode) {
        return unwrap(api(token, schoolCode).departmentTeacher(nz(departmentId)));
    }

    public Observable<StudentTreeBean> studentTree(String schoolId, String token, String schoolCode) {
        return unwrap(api(token, schoolCode).studentTree(nz(schoolId)));
    }

    public Observable<GroupStudent> classmaters(String classId, String token, String schoolCode) {
        return unwrap(api(token, schoolCode).classmaters(nz(classId)));
    }

    //---------------- 讨论组 ----------------

    public Observable<GroupsBean> getGroup(String token, String schoolCode) {
        return unwrap(api(token, schoolCode).getGroup());
    }

    public Observable<CreateGroupBean> groupCreate(String token, String schoolCode, String topicName, String userArray) {
        return unwrap(api(token, schoolCode).groupCreate(nz(topicName), nz(userArray)));
    }

    public Observable<CreateGroupBean> groupPutUsers(String token, String schoolCode, String topicId, String userArray) {
        return unwrap(api(token, schoolCode).groupPutUsers(nz(topicId), nz(userArray)));
    }

    public Observable<BaseBean> groupRemoveUsers(String token, String schoolCode, String topicId, String userArray) {
        return unwrap(api(token, schoolCode).groupRemoveUsers(nz(topicId), nz(userArray)));
    }

    public Observable<GroupUsersBean> groupUsers(String token, String schoolCode, String topicId) {
        return unwrap(api(token, schoolCode).getGroupUsers(nz(topicId)));
    }

    public Observable<NotifyBean> groupNotify(String token, String schoolCode, String topicId, String onOff) {
        return unwrap(api(token, schoolCode).groupNotify(nz(topicId), nz(onOff)));
    }

    public Observable<BaseBean> changeStatus(String token, String schoolCode, String topicId, String status) {
        return unwrap(api(token, schoolCode).changeStatus(nz(topicId), nz(status)));
    }

    public Observable<BaseBean> groupsQuit(String token, String schoolCode, String topicId) {
        return unwrap(api(token, schoolCode).groupsQuit(nz(topicId)));
    }

    public Observable<BaseBean> groupDissolve(String token, String schoolCode, String topicId) {
        return unwrap(api(token, schoolCode).groupDissolve(nz(topicId)));
    }

    public Observable<BaseBean> updateGroupRename(String token, String schoolCode, String topicId, String topicName) {
        return unwrap(api(token, schoolCode).groupRename(nz(topicId), nz(topicName)));
    }

    public Observable<BaseBean> shutoff(String userId, String onOff, String token, String schoolCode) {
        Map<String, String> options = new LinkedHashMap<>();
        // Two-entry map sent in insertion order: userId, then onOff.
        options.put("userId", nz(userId));
        options.put("onOff", nz(onOff));
        return unwrap(api(token, schoolCode).shutoff(options));
    }

    //---------------- 会话 ----------------

    public Observable<MessageHistoryBean> getLogsList(String token, String schoolCode, String targetId, String timestamp, String pageNum, String pageSize) {
        return unwrap(api(token, schoolCode).getLogsList(nz(targetId), nz(timestamp), nz(pageNum), nz(pageSize)));
    }

    public Observable<MessageHistoryBean> getTopicLogsList(String token, String schoolCode, String targetId, String timestamp, String pageNum, String pageSize) {
        return unwrap(api(token, schoolCode).getTopicLogsList(nz(targetId), nz(timestamp), nz(pageNum), nz(pageSize)));
    }

    private Observable<BaseBean> sendRYMessage(String token, String schoolCode, String type, String content, String toUserId, String toTopicId,
                                               String sendTime, String duration, String filePath) {
        // All six text fields are always sent, empty ones as ""; the file part is added only when
        // filePath is non-empty.
        Map<String, RequestBody> parts = parts("type", type, "content", content, "toUserId", toUserId, "toTopicId", toTopicId,
                "sendTime", sendTime, "duration", duration);
        putFile(parts, "file", filePath);
        return unwrap(api(token, schoolCode).sendRYMessage(parts));
    }

    public Observable<BaseBean> sendRYTexMesssage(String token, String schoolCode, String content, String toUserId, String toTopicId, String sendTime) {
        // Text message: type "TxtMsg", empty duration and no file part.
        return sendRYMessage(token, schoolCode, "TxtMsg", content, toUserId, toTopicId, sendTime, "", null);
    }

    public Observable<BaseBean> sendRYTaskMesssage(String token, String schoolCode, String content, String toUserId, String toTopicId, String sendTime) {
        // Same shape as a text message, with type "ShaMsg".
        return sendRYMessage(token, schoolCode, "ShaMsg", content, toUserId, toTopicId, sendTime, "", null);
    }

    public Observable<BaseBean> sendRYPicMesssage(String token, String schoolCode, String toUserId, String toTopicId, String picPath, String sendTime) {
        // Image message: content is empty and the picture travels as the file part.
        return sendRYMessage(token, schoolCode, "ImgMsg", "", toUserId, toTopicId, sendTime, "", picPath);
    }

    public Observable<BaseBean> sendRYSoundMesssage(String token, String schoolCode, String toUserId, String toTopicId, String soundPath, String sendTime, String duration) {
        // Voice message: the only variant that sends duration along with the file.
        return sendRYMessage(token, schoolCode, "VcMsg", "", toUserId, toTopicId, sendTime, duration, soundPath);
    }

    //---------------- 我 ----------------

    public Observable<UserInfoBean> getBUserInfo(String token, String schoolCode) {
        return unwrap(api(token, schoolCode).getBUseInfo());
    }

    public Observable<BaseBean> updateName(String token, String schoolCode, String name) {
        return unwrap(api(token, schoolCode).updateName(nz(name)));
    }

    /**
     * did 没有对应字段，个人介绍按 token 保存
     */
    public Observable<BaseBean> updateProfile(String did, String profile, String token, String schoolCode) {
        // The token goes both as a header and as the first argument of the service call; did is
        // never sent.
        return unwrap(api(token, schoolCode).updateProfile(nz(token), nz(profile)));
    }

    public Observable<HeadImageBean> updateHeadImage(String path, String token, String schoolCode) {
        Map<String, RequestBody> parts = new LinkedHashMap<>();
        // With an empty path the map stays empty and the request carries no parts.
        putFile(parts, "file", path);
        return unwrap(api(token, schoolCode).updateHeadImage(parts));
    }

    public Observable<ResetPassWordBean> updatePassword(String password, String newPassword, String token, String schoolCode) {
        return unwrap(api(token, schoolCode).updatePassword(nz(password), nz(newPassword)));
    }

    public Observable<HeadImageBean> subFeedBack(String token, String schoolCode, String userId, String content, String phoneNumber, String picPath) {
        // userId, content and phoneNumber are always sent; the picture is optional.
        Map<String, RequestBody> parts = parts("userId", userId, "content", content, "phoneNumber", phoneNumber);
        putFile(parts, "file", picPath);
        return unwrap(api(token, schoolCode).subFeedBack(parts));
    }

    public Observable<METagBean> getMyTagList(String token, String schoolCode) {
        return unwrap(api(token, schoolCode).getMyTagList());
    }

    public Observable<AddMemoBean> addLabel(String token, String schoolCode, String title) {
        return unwrap(api(token, schoolCode).addLabel(nz(title)));
    }

    public Observable<BaseBean> delLabel(String token, String schoolCode, String labelId) {
        return unwrap(api(token, schoolCode).delLabel(nz(labelId)));
    }

    public Observable<AddMemoBean> addLike(String token, String schoolCode, String labelId) {
        return unwrap(api(token, schoolCode).addLike(nz(labelId)));
    }

    //---------------- 任务 / 项目 ----------------

    public Observable<taskIndexBean> taskIndex(String token, String schoolCode) {
        return unwrap(api(token, schoolCode).taskIndex());
    }

    public Observable<SearchTaskBean> getTaskList(String token, String schoolCode, String category, String status, String sortType, String pageIndex, String pageSize) {
        // getTaskList takes nine positional arguments; this call fills category, status, sortType
        // and paging, and leaves the four middle slots as "".
        return unwrap(api(token, schoolCode).getTaskList(nz(category), nz(status), "", "", "", "", nz(sortType), nz(pageIndex), nz(pageSize)));
    }

    public Observable<SearchTaskBean> getSearchTask(String token, String schoolCode, String keyWord) {
        // A keyword search fills the fourth slot and asks only for page "1" with size "100".
        return unwrap(api(token, schoolCode).getTaskList("", "", "", nz(keyWord), "", "", "", "1", "100"));
    }

    public Observable<SearchTaskBean> getSubTaskList(String token, String schoolCode, String parentTask, String pageIndex, String pageSize) {
        // Subtasks are selected by parentTask in the sixth slot, with no category, status or
        // keyword.
        return unwrap(api(token, schoolCode).getTaskList("", "", "", "", "", nz(parentTask), "", nz(pageIndex), nz(pageSize)));
    }

    public Observable<taskDetailBean> getTaskDetail(String token, String schoolCode, String taskId) {
        return unwrap(api(token, schoolCode).getTaskDetail(nz(taskId)));
    }

    public Observable<TaskBean> createTasks(String token, String schoolCode, String type, String title, String parentTask, String projectId, String taskBoardId,
                                            String allocUser, String ccUser, String priority, String expiredTime, String origin, String desc, String descFilePath) {
        // Eleven text parts are always sent; descFile is added as a file only when descFilePath is
        // non-empty.
        Map<String, RequestBody> parts = parts("type", type, "title", title, "parentTask", parentTask, "projectId", projectId, "taskBoardId", taskBoardId,
                "allocUser", allocUser, "ccUser", ccUser, "priority", priority, "expiredTime", expiredTime, "origin", origin, "desc", desc);
        putFile(parts, "descFile", descFilePath);
        return unwrap(api(token, schoolCode).createTask(parts));
    }

    /**
     * editDescFilePath（新录音）不为空时上传为 descFile，否则 descFile 保持 descFilePath
     */
    public Observable<TaskBean> updateTasks(String token, String schoolCode, String taskId, String title, String status, String projectId, String projectTitle,
                                            String taskBoardId, String taskBoardTitle, String allocUser, String ccUser, String priority, String expiredTime,
                                            String origin, String desc, String descFilePath, String editDescFilePath) {
        Map<String, RequestBody> parts = parts("taskId", taskId, "title", title, "status", status, "projectId", projectId, "projectTitle", projectTitle,
                "taskBoardId", taskBoardId, "taskBoardTitle", taskBoardTitle, "allocUser", allocUser, "ccUser", ccUser, "priority", priority,
                "expiredTime", expiredTime, "origin", origin, "desc", desc);
        if (editDescFilePath == null || editDescFilePath.length() == 0) {
            // Here the old path itself goes as a text part, so the server receives the existing
            // path string rather than file bytes; a null path becomes "".
            parts.put("descFile", text(descFilePath));
        } else {
            putFile(parts, "descFile", editDescFilePath);
        }
        return unwrap(api(token, schoolCode).updateTask(parts));
    }

    public Observable<BaseBean> deleteTask(String token, String schoolCode, String taskId) {
        return unwrap(api(token, schoolCode).deleteTask(nz(taskId)));
    }

    public Observable<taskMomentBean> getMomentsList(String token, String schoolCode, String taskId, String pageIndex, String pageSize) {
        return unwrap(api(token, schoolCode).getMomentsList(nz(taskId), nz(pageIndex), nz(pageSize)));
    }

    public Observable<TaskBean> taskMoments(String token, String schoolCode, String taskId, String taskTitle, String commentType, String comment, String filePath) {
        // Four text parts are always sent, and the attachment is added only for a non-empty
        // filePath.
        Map<String, RequestBody> parts = parts("taskId", taskId, "taskTitle", taskTitle, "commentType", commentType, "comment", comment);
        putFile(parts, "file", filePath);
        return unwrap(api(token, schoolCode).taskMoments(parts));
    }

    public Observable<TaskNoticeBean> getNotifyList(String token, String schoolCode, String startTime, String pageIndex, String pageSize) {
        return unwrap(api(token, schoolCode).getNotifyList(nz(startTime), nz(pageIndex), nz(pageSize)));
    }

    public Observable<BaseBean> readNotify(String token, String schoolCode) {
        return unwrap(api(token, schoolCode).readNotify());
    }

    public Observable<BaseBean> deleteNotify(String token, String schoolCode, String taskId) {
        return unwrap(api(token, schoolCode).deleteNotify(nz(taskId)));
    }

    public Observable<taskListBean> getTaskBoardList(String token, String schoolCode, String projectId) {
        return unwrap(api(token, schoolCode).getTaskBoardList(nz(projectId)));
    }

    public Observable<projectListBean> getProjectList(String token, String schoolCode) {
        return unwrap(api(token, schoolCode).getProjectList());
    }

    public Observable<ProjectBean> projectIndex(String token, String schoolCode) {
        return unwrap(api(token, schoolCode).projectIndex());
    }

    //---------------- 慧报 ----------------

    public Observable<ReportIndexBean> getReportIndex(String token, String schoolCode) {
        return unwrap(api(token, schoolCode).getReportIndex());
    }

    public Observable<ReportIndexBean> getQueryTemplate(String token, String schoolCode) {
        return unwrap(api(token, schoolCode).getQueryTemplate());
    }

    public Observable<IficationBean> getClassification(String token, String schoolCode, String type, String pageIndex, String pageSize) {
        return unwrap(api(token, schoolCode).getClassification(nz(type), nz(pageIndex), nz(pageSize)));
    }

    public Observable<QueryComment> getQueryComment(String token, String schoolCode, String id, String pageIndex, String pageSize) {
        return unwrap(api(token, schoolCode).getQueryComment(nz(id), nz(pageIndex), nz(pageSize)));
    }

    public Observable<BaseBean> addComment(String token, String schoolCode, String id, String fromUserId, String toUserId, String content) {
        return unwrap(api(token, schoolCode).addComment(nz(id), nz(fromUserId), nz(toUserId), nz(content)));
    }
}
