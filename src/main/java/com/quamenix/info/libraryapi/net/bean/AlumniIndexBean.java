/*
 * Holds a directory snapshot: an update time, group, teacher and student counts kept as strings,
 * and two SearchUserBean lists named contacts and alumni.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

public class AlumniIndexBean extends BaseBean {
    public String updateTime = "";
    /**
     * The counts start as "0" and updateTime starts as an empty string, so a freshly built
     * instance reads those values rather than null.
     */
    public String groupSize = "0";//群组个数
    public String teacherSize = "0"; //教师个数
    public String studentSize = "0";//学生个数

    public List<SearchUserBean> contacts;


    /**
     * The getter and setter work on the public contacts field itself, so a write through either
     * path is seen by both.
     */
    public List<SearchUserBean> getContacts() {
        return contacts;
    }

    public void setContacts(List<SearchUserBean> contacts) {
        this.contacts = contacts;
    }


    public List<SearchUserBean> alumni;

}
