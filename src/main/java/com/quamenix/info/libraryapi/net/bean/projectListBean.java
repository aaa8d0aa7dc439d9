/*
 * Holds a project list response whose project field lists Project entries, each with an id, title
 * and end time.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

public class projectListBean extends BaseBean {

    /**
     * A non-static inner class, so each Project needs an enclosing projectListBean to be created.
     */
    public class Project extends BaseBean {
        public String id; //项目ID
        public String title; //项目名称
        public String endTime; //项目截至时间

        @Override
        public String toString() {
            return "Organz{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", endTime='" + endTime + '\'' +
                    '}';
        }
    }

    public List<Project> project;

    @Override
    public String toString() {
        return "project{" +
                "project=" + project +
                '}';
    }
}
