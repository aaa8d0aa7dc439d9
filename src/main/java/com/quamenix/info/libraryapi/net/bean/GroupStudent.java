/*
 * Holds an update time and two SearchUserBean lists, contacts and classmates. Each list has a
 * getter and setter that work directly on the same public field, so the lists are shared rather
 * than copied.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

public class GroupStudent extends BaseBean {

    public String updateTime;

    public List<SearchUserBean> contacts;

    public List<SearchUserBean> getContacts() {
        return contacts;
    }

    public void setContacts(List<SearchUserBean> contacts) {
        this.contacts = contacts;
    }

    public List<SearchUserBean> classmates;

    public List<SearchUserBean> getClassmates() {
        return classmates;
    }

    public void setClassmates(List<SearchUserBean> classmates) {
        this.classmates = classmates;
    }
}
