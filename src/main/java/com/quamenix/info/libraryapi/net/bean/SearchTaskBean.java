/*
 * Holds a task search result, where task lists the matching SearchTask entries and totalCount
 * gives a count as a String.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

public class SearchTaskBean extends BaseBean {


    /**
     * A static nested class, so instances need no enclosing SearchTaskBean.
     */
    public static class SearchTask extends BaseBean {
        public String id;
        public String title;
        public String expiredTime; //任务过期时间
        public String projectId; //内容ID
        public String projectTitle; //项目titl

        @Override
        public String toString() {
            return "SearchTask{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", expiredTime='" + expiredTime + '\'' +
                    ", projectId='" + projectId + '\'' +
                    ", projectTitle='" + projectTitle + '\'' +
                    '}';
        }
    }

    /**
     * Kept as a String, so parse it before arithmetic; compared as strings, "10" sorts before "9".
     */
    public String totalCount;
    public List<SearchTask> task;

    @Override
    public String toString() {
        return "SearchTaskBean{" +
                "task=" + task +
                "totalCount=" + totalCount +
                "}";
    }
}
