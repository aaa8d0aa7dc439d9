/*
 * Declares the HTTP endpoints of a remote service as one Retrofit interface, covering login and
 * tokens, contacts and alumni trees, discussion groups, message logs and notifications, profile
 * and password changes, memos, tasks and projects, comments and personal labels. Each method
 * stands for exactly one request whose path is relative to the base URL of the Retrofit instance
 * that builds the interface. Arguments travel as URL query parameters (@Query), form-encoded
 * fields (@Field, @FieldMap) or multipart parts (@PartMap of RequestBody). Every reply is wrapped
 * as Observable<Response<T>>, where T is the bean the JSON body is mapped into. The interface
 * holds no state and its code imposes no call order.
 */
package com.quamenix.info.libraryapi.net;

import com.quamenix.info.libraryapi.net.bean.AddMemoBean;
import com.quamenix.info.libraryapi.net.bean.AlumniIndexBean;
import com.quamenix.info.libraryapi.net.bean.AppListsBean;
import com.quamenix.info.libraryapi.net.bean.AppMsgsSetList;
import com.quamenix.info.libraryapi.net.bean.AttentionsBean;
import com.quamenix.info.libraryapi.net.bean.BannerBean;
import com.quamenix.info.libraryapi.net.bean.BaseBean;
import com.quamenix.info.libraryapi.net.bean.CreateGroupBean;
import com.quamenix.info.libraryapi.net.bean.GroupStudent;
import com.quamenix.info.libraryapi.net.bean.GroupTeacher;
import com.quamenix.info.libraryapi.net.bean.GroupUsersBean;
import com.quamenix.info.libraryapi.net.bean.GroupsBean;
import com.quamenix.info.libraryapi.net.bean.HeadImageBean;
import com.quamenix.info.libraryapi.net.bean.IficationBean;
import com.quamenix.info.libraryapi.net.bean.LinkMessageBean;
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
import com.quamenix.info.libraryapi.net.bean.TokenBean;
import com.quamenix.info.libraryapi.net.bean.UserInfoBean;
import com.quamenix.info.libraryapi.net.bean.VersionBean;
import com.quamenix.info.libraryapi.net.bean.memoListBean;
import com.quamenix.info.libraryapi.net.bean.memoListsBean;
import com.quamenix.info.libraryapi.net.bean.projectListBean;
import com.quamenix.info.libraryapi.net.bean.taskDetailBean;
import com.quamenix.info.libraryapi.net.bean.taskIndexBean;
import com.quamenix.info.libraryapi.net.bean.taskListBean;
import com.quamenix.info.libraryapi.net.bean.taskMomentBean;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

import rx.Observable;

public interface APIService {

    /**
     * 发送查阅消息
     * @param options
     * @return
     */
    @Multipart
    @POST("message/send")
    Observable<Response<BaseBean>> sendRYMessage(@PartMap Map<String, RequestBody> options);

    /**
     * Sends a form-encoded POST to follow/shutoff and returns only the generic BaseBean result.
     * Each map entry becomes one form field, written in the map's own iteration order, so a map
     * holding k1=v1 and k2=v2 produces the body k1=v1&k2=v2. Retrofit URL-encodes keys and values,
     * because the annotation does not mark them as already encoded. It throws
     * IllegalArgumentException when a key or a value is null, so callers must drop such entries
     * before the call. An empty map yields an empty form body rather than an error.
     */
    @FormUrlEncoded
    @POST("follow/shutoff")
    Observable<Response<BaseBean>> shutoff(@FieldMap Map<String, String> options);

    /**
     * APP开关设置
     *
     * @return
     */
    @FormUrlEncoded
    @POST("notify/onOffMessage")
    Observable<Response<BaseBean>> onOffMessage(@FieldMap Map<String, String> options);

    /**
     * 退出登录
     *
     * @param option
     * @return
     */
    @FormUrlEncoded
    @POST("logout")
    Observable<Response<LogoutBean>> logout(@FieldMap Map<String, String> option);

    /**
     * 获取token
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("getToken")
    Observable<Response<TokenBean>> tokenApi(@FieldMap Map<String, String> options);

    /**
     * 私有会话信息
     *
     * @param pageSize
     * @param pageNum  :会话消息的标记，表示开始的位置
     * @param token    :当前用户的 token Stirng
     * @return
     */
    @GET("message/logs")
    Observable<Response<LinkMessageBean>> privateCharLogs(@Query("pageSize") String pageSize, @Query("pageNum") String pageNum, @Query("token") String token);

    /**
     * 获取通讯录首页
     */
    @GET("contacts/index")
    Observable<Response<AlumniIndexBean>> getContactsIndexBean(@Query("updateTime") String updateTime);

    /**
     * 关注列表
     *
     * @return
     */
    @GET("follow/followList")
    Observable<Response<AttentionsBean>> followList(@Query("userId") String userId);

    /**
     * 获取所有老师->第二级
     */
    @GET("alumni/departmentTeacher")
    Observable<Response<GroupTeacher>> departmentTeacher(@Query("departmentId") String departmentId);

    /**
     * 获取老师列表 ->第一级
     */
    @FormUrlEncoded
    @POST("alumni/teacherTree")
    Observable<Response<TeacherTreeBean>> teacherTree(@Field("schoolId") String schoolId);

    /**
     * 获取校友列表->第一级
     */
    @FormUrlEncoded
    @POST("alumni/studentTree")
    Observable<Response<StudentTreeBean>> studentTree(@Field("schoolId") String schoolId);

    /**
     * 获取所有人
     */
    @GET("alumni/classmaters")
    Observable<Response<GroupStudent>> classmaters(@Query("classId") String classId);

    /**
     * 获取所有人
     */
    @FormUrlEncoded
    @POST("contacts/userList")
    Observable<Response<GroupStudent>> staffs(@Field("departmentId") String departmentId, @Field("updateTime") String updateTime);

    /**
     * 企业组织树
     */
    @FormUrlEncoded
    @POST("contacts/departmentTree")
    Observable<Response<OrganizTreeBean>> departmentTree(@Field("updateTime") String updateTime);

    /**
     * 增加部门人员
     *
     * @return
     */
    @FormUrlEncoded
    @POST("contacts/addUser")
    Observable<Response<BaseBean>> registUser(@Field("name") String name, @Field("mobile") String mobile,
                                              @Field("password") String password, @Field("account") String account,
                                              @Field("email") String email, @Field("departmentId") String departmentId);

    /**
     * 搜索组织结构
     *
     * @param keyName
     * @return
     */
    @GET("contacts/search")
    Observable<Response<SearchOrganz>> searchOrgainz(@Query("keyName") String keyName);

    /**
     * 搜索校友老师
     *
     * @param keyName
     * @return
     */
    @GET("contacts/search")
    Observable<Response<SearchPerson>> searchPersonUser(@Query("keyName") String keyName);

    /**
     * 通讯创建 个人用户信息
     *
     * @param userId
     * @return
     */
    @GET("contacts/info")
    Observable<Response<UserInfoBean>> getIMUseInfo(@Query("userId") String userId);

    /**
     * 创建班级讨论组
     *
     * @param topicName
     * @param userArray
     * @return
     */
    @FormUrlEncoded
    @POST("group/create")
    Observable<Response<CreateGroupBean>> groupCreate(@Field("topicName") String topicName, @Field("userArray") String userArray);

    /**
     * 讨论组加入
     *
     * @param topicId
     * @return
     */
    @FormUrlEncoded
    @POST("group/join")
    Observable<Response<BaseBean>> groupJoin(@Field("topicId") String topicId);

    /**
     * 讨论组提醒
     * onOff
     *
     * @return
     */
    @FormUrlEncoded
    @POST("group/notify")
    Observable<Response<NotifyBean>> groupNotify(@Field("topicId") String topicId, @Field("onOff") String onOff);

    /**
     * 退出讨论组
     *
     */
    @DELETE("group/quit")
    Observable<Response<BaseBean>> groupsQuit(@Query("topicId") String topicId);

    /**
     * 解散讨论组
     *
     * @param topicId
     * @return
     */
    @DELETE("group/dissolve")
    Observable<Response<BaseBean>> groupDissolve(@Query("topicId") String topicId);

    /**
     * 向讨论组添加成员
     *
     * @return
     */
    @FormUrlEncoded
    @POST("group/putUsers")
    Observable<Response<CreateGroupBean>> groupPutUsers(@Field("topicId") String topicId, @Field("userArray") String userArray);

    /**
     * 移除讨论组成员
     *
     */
    @DELETE("group/removeUsers")
    Observable<Response<BaseBean>> groupRemoveUsers(@Query("topicId") String topicId, @Query("userArray") String userArray);

    /**
     * Fetches the members of one discussion group with a GET whose topicId is placed in the query
     * string. A topicId of 42 produces group/users?topicId=42. When topicId is null, Retrofit
     * leaves the parameter out entirely and requests group/users with no query, so whatever the
     * server does with a missing id is what the caller receives. The member list is mapped into
     * GroupUsersBean, which differs from the GroupsBean that the group/sync overloads below
     * return. Callers must take care not to mix up the two types.
     */
    @GET("group/users")
    Observable<Response<GroupUsersBean>> getGroupUsers(@Query("topicId") String topicId);

    @GET("group/sync")
    Observable<Response<GroupsBean>> getGroup();

    /**
     * Adds topicId to the group/sync request, so an id of 7 produces group/sync?topicId=7.
     * Everything else matches the zero-argument overload above: the same path, the same GroupsBean
     * reply type, and no request body. A null topicId drops the parameter and makes this call the
     * same as getGroup(), so a caller who means to sync one group must pass a real id. If the
     * parameter is ever renamed, both overloads must still agree with what the server expects at
     * this path.
     */
    @GET("group/sync")
    Observable<Response<GroupsBean>> getGroup(@Query("topicId") String topicId);

    /**
     * Renames a discussion group with a PUT request that carries both values in the URL rather
     * than in a body. A topicId of 7 and a topicName of team produce
     * group/rename?topicId=7&topicName=team. Retrofit encodes the name as a query component, so
     * spaces and other characters in the name are escaped. Because PUT requires a body in OkHttp,
     * Retrofit sends an empty request body in its place. A null topicName is left out of the URL
     * entirely instead of being sent as an empty string.
     */
    @PUT("group/rename")
    Observable<Response<BaseBean>> groupRename(@Query("topicId") String topicId, @Query("topicName") String topicName);

    /**
     * 业务应用列表
     *
     * @return
     */
    @POST("app/list")
    @FormUrlEncoded
    Observable<Response<AppListsBean>> getAppList(@Field("userId") String userId);

    /**
     * 设置应用消息源个人消息设置
     *
     * @return
     */
    @POST("appmsgsetting/list")
    Observable<Response<AppMsgsSetList>> getAppMsgSetList();

    @POST("appmsgsetting/set")
    @FormUrlEncoded
    Observable<Response<AppMsgsSetList>> getAppMsgSet(@Field("userId") String userId, @Field("appId") String appId,
                                                      @Field("appName") String appName, @Field("receive") String receive);

    /**
     * 消息中心首页
     *
     * @return
     */
    @GET("appmsg/apps")
    Observable<Response<MsgMenuBean>> getMsgMenu();

    /**
     * 获取会话记录
     *
     * @param targetId
     * @param timestamp
     * @param pageNum
     * @param pageSize
     * @return
     */
    @GET("message/logs")
    Observable<Response<MessageHistoryBean>> getLogsList(@Query("targetId") String targetId, @Query("timestamp") String timestamp, @Query("pageNum") String pageNum, @Query("pageSize") String pageSize);

    /**
     * 获取讨论组会话记录
     *
     * @param targetId
     * @param timestamp
     * @param pageNum
     * @param pageSize
     * @return
     */
    @GET("message/topicLogs")
    Observable<Response<MessageHistoryBean>> getTopicLogsList(@Query("targetId") String targetId, @Query("timestamp") String timestamp, @Query("pageNum") String pageNum, @Query("pageSize") String pageSize);

    /**
     * 报名首页
     *
     * @return
     */
    @GET("report/index")
    Observable<Response<ReportIndexBean>> getReportIndex();


    /**
     * 上传反馈图片
     *
     * @return
     */
    @Multipart
    @POST("feedBack/saveFeedBack")
    Observable<Response<HeadImageBean>> subFeedBack(@PartMap Map<String, RequestBody> params);

    /**
     * 获取个人/企业信息
     *
     * @return
     */
    @GET("me/profile")
    Observable<Response<UserInfoBean>> getUseInfo(@Query("version") String version);

    /**
     * 解耦 个人信息
     */
    @GET("me/info")
    Observable<Response<UserInfoBean>> getBUseInfo();

    /**
     * 获取任务首页
     *
     * @return
     */
    @GET("task/index")
    Observable<Response<taskIndexBean>> taskIndex();

    /**
     * 获取首页轮播图
     *
     * @return
     */
    @GET("index/banners")
    Observable<Response<BannerBean>> getBannerBean();

    /**
     * 获取导航菜单
     *
     * @return
     */
    @GET("index/navi")
    Observable<Response<NaviBean>> getNaviBean();

    /**
     * 获取报名信息模版
     *
     * @return
     */
    @GET("report/queryTemplate")
    Observable<Response<ReportIndexBean>> getQueryTemplate();

    /**
     * 报名修改
     *
     * @param token
     * @param profile
     * @return
     */
    @PUT("me/profile")
    @FormUrlEncoded
    Observable<Response<BaseBean>> updateProfile(@Field("token") String token, @Field("profile") String profile);

    /**
     * 发送邮箱验证
     *
     * @param email
     * @return
     */
    @PUT("me/mail")
    @FormUrlEncoded
    Observable<Response<BaseBean>> updateAccountEmail(@Field("email") String email);

    /**
     * 验证手机号
     *
     * @param mobile
     * @return
     */
    @PUT("me/mobile")
    @FormUrlEncoded
    Observable<Response<BaseBean>> updateAccountMobile(@Field("mobile") String mobile);

    /**
     * 上传头像
     *
     * @return
     */
    @Multipart
    @POST("me/headerImage")
    Observable<Response<HeadImageBean>> updateHeadImage(@PartMap Map<String, RequestBody> params);


    /**
     * 修改密码
     *
     * @return
     */
    @POST("me/updatePassword")
    @FormUrlEncoded
    Observable<Response<ResetPassWordBean>> updatePassword(@Field("password") String password, @Field("newPassword") String newPassword);

    /**
     * 获取通知详情
     *
     * @param appMsgId
     * @return
     */
    @GET("appmsg/detail")
    Observable<Response<MsgsListBean>> getMagsDetail(@Query("appMsgId") String appMsgId);

    /**
     * 获取通知消息列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("appmsg/list")
    Observable<Response<MassagesListBean>> getMagsList(@Field("appName") String appName, @Field("time") String time, @Field("pageIndex") String pageIndex, @Field("pageSize") String pageSize);


    /**
     * 设置消息状态
     *
     * @return
     */
    @POST("appmsg/changeStatus")
    @FormUrlEncoded
    Observable<Response<MassagesListBean>> changeStatusMagsList(@Field("userId") String userId, @Field("msgId") String msgId, @Field("state") String state, @Field("time") String time, @Field("pageIndex") String pageIndex, @Field("pageSize") String pageSize);


    /**
     * 获取版本更新
     *
     * @return
     */
    @GET("version")
    Observable<Response<VersionBean>> updateVersion();

    /**
     * 修改会话状态
     *
     * @return
     */
    @FormUrlEncoded
    @POST("group/changeStatus")
    Observable<Response<BaseBean>> changeStatus(@Field("topicId") String topicId, @Field("status") String status);

    /**
     * 修改用户名
     *
     * @return
     */
    @POST("me/updateName")
    @FormUrlEncoded
    Observable<Response<BaseBean>> updateName(@Field("name") String name);

    /**
     * 获取项目列表
     *
     * @return
     */
    @GET("project/list")
    Observable<Response<projectListBean>> getProjectList();

    /**
     * 获取项目首页
     *
     * @return
     */
    @GET("project/index")
    Observable<Response<ProjectBean>> projectIndex();

    //---------------- memo----------------
    /**
     * 获取备忘录列表
     */
    @POST("memo/list")
    Observable<Response<memoListsBean>> getMemoList();

    /**
     * 添加备忘录
     *
     * @param title
     * @param body
     * @param cycleType
     * @param min
     * @param hour
     * @param day
     * @param weekOpts
     * @param monthOpts
     * @return
     */
    @FormUrlEncoded
    @POST("memo/add")
    Observable<Response<AddMemoBean>> addMemo(@Field("title") String title, @Field("body") String body, @Field("cycleType") String cycleType, @Field("min") String min, @Field("hour") String hour, @Field("day") String day, @Field("weekOpts") String weekOpts, @Field("monthOpts") String monthOpts);

    /**
     * 编辑备忘录
     *
     * @param memoId
     * @param title
     * @param body
     * @param cycleType
     * @param min
     * @param hour
     * @param day
     * @param weekOpts
     * @param monthOpts
     * @return
     */
    @FormUrlEncoded
    @POST("memo/update")
    Observable<Response<AddMemoBean>> upDateMemo(@Field("memoId") String memoId, @Field("title") String title, @Field("body") String body, @Field("cycleType") String cycleType, @Field("min") String min, @Field("hour") String hour, @Field("day") String day, @Field("weekOpts") String weekOpts, @Field("monthOpts") String monthOpts);

    /**
     * 获取单条备忘录记录
     *
     * @param memoId
     * @return
     */
    @FormUrlEncoded
    @POST("memo/get")
    Observable<Response<memoListBean>> getMemoDate(@Field("memoId") String memoId);

    /**
     * 删除备忘录
     *
     * @param memoId
     * @return
     */
    @FormUrlEncoded
    @POST("memo/delete")
    Observable<Response<memoListsBean>> delMemo(@Field("memoId") String memoId);

    /**
     * 注册获取个推cid
     *
     * @param phoneType 手机类型 Stirng
     * @param cid       cid值  Stirng
     * @return
     */
    @POST("setGetuiCid")
    @FormUrlEncoded
    Observable<Response<RestGetuiCid>> setGetuiCid(@Field("phoneType") String phoneType, @Field("cid") String cid);

    /**
     * 个人用户登录
     *
     * @param userName Stirng 登录用户名，必填
     * @param password String 登录密码，必填
     * @param mobile   String 手机号，与userName=mobile是一样的
     * @param email    String 邮箱，与userName=email是一样的
     * @return
     */
    @POST("login")
    @FormUrlEncoded
    Observable<Response<LoginBaen>> loginApi(@Field("mobile") String mobile, @Field("email") String email, @Field("userName") String userName, @Field("password") String password);

    /**
     * 通知->获取推送
     *
     * @param pageIndex
     * @return
     */
    @GET("taskMoments/notifyList")
    Observable<Response<TaskNoticeBean>> getNotifyList(@Query("startTime") String startTime, @Query("pageIndex") String pageIndex, @Query("pageSize") String pageSize);

    /**
     * 清除推送信息
     */
    @POST("taskMoments/readNotify")
    Observable<Response<BaseBean>> readNotify();

    /**
     * 删除推送信息
     */
    @FormUrlEncoded
    @POST("taskMoments/deleteNotify")
    Observable<Response<BaseBean>> deleteNotify(@Field("taskId") String id);

    /**
     * 创建评价信息
     *
     * @param id
     * @param fromUserId 评价人ID
     * @param toUserId   被评价人ID
     * @param content    评论内容
     * @return
     */
    @FormUrlEncoded
    @POST("report/addComment")
    Observable<Response<BaseBean>> addComment(@Field("id") String id, @Field("fromUserId") String fromUserId,
                                              @Field("toUserId") String toUserId, @Field("content") String content);


    /**
     * 查询评价列表
     *
     * @param id
     * @return
     */
    @GET("report/queryComment")
    Observable<Response<QueryComment>> getQueryComment(@Query("id") String id, @Query("pageIndex") String pageIndex, @Query("pageSize") String pageSize);

    /**
     * 查询分类列表
     *
     * @param type
     * @return
     */
    @GET("report/classification")
    Observable<Response<IficationBean>> getClassification(@Query("type") String type, @Query("pageIndex") String pageIndex, @Query("pageSize") String pageSize);

    /**
     * 查询列表
     *
     * @param options
     * @return
     */
    @GET("organization/list")
    Observable<Response<SchoolListsBean>> getOrganization(@Query("pattern") String options);

    /**
     * 通用方法-查询任务动态列表
     *
     * @param taskId
     * @return
     */
    @GET("taskMoments/list")
    Observable<Response<taskMomentBean>> getMomentsList(@Query("taskId") String taskId, @Query("pageIndex") String pageIndex, @Query("pageSize") String pageSize);

    /**
     * 增加任务
     *
     * @param options
     * @return
     */
    @POST("task/add")
    @Multipart
    Observable<Response<TaskBean>> createTask(@PartMap Map<String, RequestBody> options);

    /**
     * 修改任务
     *
     * @param options
     * @return
     */
    @POST("task/update")
    @Multipart
    Observable<Response<TaskBean>> updateTask(@PartMap Map<String, RequestBody> options);

    /**
     * 删除任务
     *
     * @param options
     * @return
     */
    @DELETE("task/delete")
    Observable<Response<BaseBean>> deleteTask(@Query("taskId") String options);

    /**
     * 获取看板信息
     *
     * @param options
     * @return
     */
    @GET("taskBoard/list")
    Observable<Response<taskListBean>> getTaskBoardList(@Query("projectId") String options);

    /**
     * 通用方法-推送动态
     *
     * @param options
     * @return
     */
    @POST("taskMoments/comment")
    @Multipart
    Observable<Response<TaskBean>> taskMoments(@PartMap Map<String, RequestBody> options);

    /**
     * 获取任务详情
     *
     * @param options
     * @return
     */
    @GET("task/detail")
    Observable<Response<taskDetailBean>> getTaskDetail(@Query("taskId") String options);

    /**
     * 获取任务列表
     *
     * @param pageIndex
     * @param pageSize
     * @return
     */
    @GET("task/list")
    Observable<Response<SearchTaskBean>> getTaskList(@Query("category") String category, @Query("status") String status, @Query("projectId") String projectId, @Query("keyWord") String keyWord, @Query("type") String type,
                                                     @Query("parentTask") String parentTask, @Query("sortType") String sortType, @Query("pageIndex") String pageIndex, @Query("pageSize") String pageSize);

    /**
     * 获取用户信息
     *
     * @param options
     * @return
     */
    @GET("contacts/userInfo")
    Observable<Response<UserInfoBean>> getUserInfo(@Query("userId") String options);

    /**
     * 增加标签
     *
     * @param title
     * @return
     */
    @POST("me/label")
    @FormUrlEncoded
    Observable<Response<AddMemoBean>> addLabel(@Field("title") String title);

    /**
     * 删除标签
     *
     * @param id
     * @return
     */
    @DELETE("me/label")
    Observable<Response<BaseBean>> delLabel(@Query("id") String id);

    /**
     * 个人标签喜欢
     *
     * @param labelId
     * @return
     */
    @POST("me/label/like")
    @FormUrlEncoded
    Observable<Response<AddMemoBean>> addLike(@Field("labelId") String labelId);

    /**
     * 删除喜欢
     *
     * @param labelId
     * @return
     */
    @DELETE("me/label/like")
    Observable<Response<BaseBean>> delLike(@Query("labelId") String labelId);

    /**
     * 获取个人标签
     *
     * @return
     */
    @GET("me/labels")
    Observable<Response<METagBean>> getMyTagList();

}
