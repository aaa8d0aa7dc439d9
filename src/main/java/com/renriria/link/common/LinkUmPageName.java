/*
 * Constant Chinese labels, one per screen, each named after the activity or fragment it labels.
 * Interface fields are implicitly public, static and final, so any class reads them as
 * LinkUmPageName.X without an instance. The values are display labels rather than class names, so
 * renaming a screen class does not change its label.
 */
package com.renriria.link.common;

public interface LinkUmPageName {
    /**
     * Several constant names repeat typos such as TaskSecoondLevelListFragment and
     * SeachListFragment; other code refers to them by these exact names, so renaming one means
     * updating every use.
     */
    String AboutActivity = "关于";
    String IntranetChoiceActivity = "启动页面选择IP";
    String SchoolChoiceActivity = "启动页面选择企业";
    String TaskFragment = "应用-任务";
    String TaskInfoFragment = "应用-任务-任务详情";
    String TaskSecoondLevelListFragment = "首页-任务2级列表";
    String TaskNoticeListFragment = "首页-任务通知列表";
    String CreateTaskFragment = "应用-任务创建";
    String SearchTaskActivity = "任务搜索";
    String EntryNameFragment = "应用-任务创建-所属项目名称";
    String CreateGroupActivity = "选择聊天人员列表";
    String CreateTaskActivity = "选择任务人员列表";
    String SelectROrganizActivity = "IM找组织";

    //校友录
    String ChinaRenFragment = "应用-通讯录";
    String SeekSchoolMateActivity = "找同学";
    String SeekTeacherActivity = "找教师";
    String SeekOrganizActivity = "找通讯录组织";

    String CreateAgentSelectFragment = "创建备忘录选择周期";
    String CreateAgentFragment = "创建备忘录";
    String EditTaskInfoFragment = "应用-任务详情编辑";
    /**
     * Screens reached from a tab carry a section prefix joined with a hyphen, such as 主页- or 应用-,
     * so AppCenterFragment and AppCenterActivity get different labels.
     */
    String AppCenterFragment = "主页-应用中心";
    String AppCenterActivity = "应用中心";
    String MessageFragment = "主页-消息";
    String ConversationListActivity = "消息";
    String ConversationActivity = "单聊页面";
    String MeFragment = "主页-我";
    String MicroblogFragment = "主页-微博";
    String MeInfoActivity = "我_详细资料";
    String MeAddList = "我_个性标签";
    String FeedbackActivity = "意见反馈";
    String RemindListFragment = "主页-备忘录列表";
    String ProjectFragment = "应用-项目";
    String ModifyPassWordFragment = "修改密码";
    String MeAddTag = "我_自定义标签";
    String GlobalSearchActivity = "全局搜索";
    String StartUpActivity = "启动页面";
    String PersonalDetailActivity = "他人主页信息";//他人主页信息
    String MessageSetActivity = "消息设置";//消息设置
    String SubTaskFragment = "应用-子任务列表";//子任务
    String IntroduceActivity = "我_个人简介";//个人简介
    String MainFragment = "主页-首页";//首页
    String RegistActivity = "注册页面";
    String YaoCutPicActivity = "摇一摇反馈问题";  //摇一摇问题反馈
    String SeachListFragment = "主页-搜索";  //主页搜索首页
    String StudyFragment = "主页-学习";
    String ScanCodeFragment = "主页-扫一扫";//主页扫一扫
}
