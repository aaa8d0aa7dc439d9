/*
 * Plain mutable holder of nine string fields, each with a setter; only name, did, headerImage and
 * departmentName have getters, so the other five can be written but not read back through this
 * class.
 */
package com.renriria.link.search.bean;

/**
 * One person row of the global search: the contact fields copied from a search result.
 * Fields that are never set stay null.
 */
public class SearchUserInfo {
    /**
     * No setter checks, trims or converts its argument: null is stored as is, and each getter
     * returns exactly what the last setter stored.
     */
    private String name;
    private String did;
    private String account;
    private String headerImage;
    private String mobile;
    private String departmentName;
    private String departmentId;
    private String sex;
    private String email;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
