/*
 * Holds a task notice list, where task contains TaskNotice entries and totalCount holds a count as
 * a String. TaskNotice exposes its fields both directly and through getters, which return the
 * stored values unchanged.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

public class TaskNoticeBean extends BaseBean {

    public List<TaskNotice> task;
    /**
     * A String, so parse it before using it as a number; Integer.parseInt throws on a null or
     * non-numeric value.
     */
    public String totalCount;

    public static class TaskNotice extends BaseBean {
        public String desc;
        public String headImage;
        public String id;
        public String title;
        /**
         * Also a String, so parse it, turning "3" into 3 for example, before summing or comparing
         * counts across notices.
         */
        public String unReadNum;
        public String updateTime;
        public String user;

        public String getId() {
            return id;
        }

        public String getUser() {
            return user;
        }

        public String getDesc() {
            return desc;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getTitle() {
            return title;
        }

        public String getUnReadNum() {
            return unReadNum;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        @Override
        public String toString() {
            return "TaskNotice{" +
                    "headImage='" + headImage + '\'' +
                    ", id='" + id + '\'' +
                    ", user='" + user + '\'' +
                    ", desc='" + desc + '\'' +
                    ", title='" + title + '\'' +
                    ", unReadNum='" + unReadNum + '\'' +
                    ", updateTime='" + updateTime + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "TaskNoticeBean{" +
               "task=" + task +
               '}';
    }
}
