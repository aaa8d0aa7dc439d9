/*
 * Holds a page of task activity entries, where taskMoments lists taskMomentsBean records and
 * totalCount gives a count as a String. Each record describes one change to a task: who changed
 * it, when, which field, and a text description. It also carries the task's project, board,
 * status, priority and an optional comment.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

public class taskMomentBean extends BaseBean {


    /**
     * A static nested class, so records can be built without an enclosing taskMomentBean.
     */
    public static class taskMomentsBean extends BaseBean {
        public String id; //任务动态ID
        public String taskId; //任务ID
        public String projectId; //内容ID
        public String taskBoardId; //任务板ID
        public String taskTitle; //任务标题
        public String projectTitle; //项目titl
        public String taskBoardTitle; //任务板title
        public String title; //标题
        public String status; //1:未完成 2:已完成
        public String descFile; //任务描述附件文件id列表
        public String desc; //任务描述文本
        public String priority; //优先级（数字，值越大优先级越高）
        public String childTaskId; //子任务ID（我的任务用）
        public String childTaskTitle; //子任务标题（我的任务用）
        /**
         * Unlike taskDetailBean, which keeps assigned and copied users as lists of objects, both
         * are single Strings here.
         */
        public String allocUser; //执行
        public String ccUser; //关注者
        public String expiredTime; //任务过期时间
        /**
         * Compare it as a string; a null commentType matches none of the three listed values.
         */
        public String commentType; //评论类型：0：纯文本，1：语音，-1：只是文本，没有评论
        public String comment; //评论
        public String updater; //任务更新动态的人
        public String updateTime; //任务更新动态的时间
        public String updateDesc; //更新的动态描述
        /**
         * Use equals on this value, not ==, because two equal Strings from a parser need not be
         * the same object.
         */
        public String updateField; //更新的字段 chargeto 指派 title 标题  description 描述 status 状态 allocUser 执行人 ccUser 关注者 expiredTime 过期时间 delete 移除任务

        @Override
        public String toString() {
            return "taskMomentsBean{" +
                    "id='" + id + '\'' +
                    ", taskId='" + taskId + '\'' +
                    ", projectId='" + projectId + '\'' +
                    ", taskBoardId='" + taskBoardId + '\'' +
                    ", taskTitle='" + taskTitle + '\'' +
                    ", projectTitle='" + projectTitle + '\'' +
                    ", taskBoardTitle='" + taskBoardTitle + '\'' +
                    ", title='" + title + '\'' +
                    ", status='" + status + '\'' +
                    ", descFile='" + descFile + '\'' +
                    ", desc='" + desc + '\'' +
                    ", priority='" + priority + '\'' +
                    ", childTaskId='" + childTaskId + '\'' +
                    ", childTaskTitle='" + childTaskTitle + '\'' +
                    ", allocUser='" + allocUser + '\'' +
                    ", ccUser='" + ccUser + '\'' +
                    ", expiredTime='" + expiredTime + '\'' +
                    ", commentType='" + commentType + '\'' +
                    ", comment='" + comment + '\'' +
                    ", updater='" + updater + '\'' +
                    ", updateTime='" + updateTime + '\'' +
                    ", updateDesc='" + updateDesc + '\'' +
                    ", updateField='" + updateField + '\'' +
                    '}';
        }
    }

    /**
     * A String, so Integer.parseInt turns "45" into 45, and it throws on null or non-numeric text.
     */
    public String totalCount;
    public List<taskMomentsBean> taskMoments;

    @Override
    public String toString() {
        return "taskMomentBean{" +
                "taskMoments=" + taskMoments +
                "totalCount=" + totalCount +
                "}";
    }
}
