/*
 * Holds one user's profile: identity, contact details, school placement, card and bracelet
 * numbers, and per-user notify and mute settings. Every field is public, so callers may read or
 * assign them without the accessors. The accessors only return or set those same fields. schoolId,
 * followCount, the two notify ints and isShutoff have no accessor at all.
 */
package com.quamenix.info.libraryapi.net.bean;

/**
 * 用户信息（当前登录用户及通讯录用户）
 */
public class UserInfoBean extends BaseBean {

    public String did;//用户ID
    public String id;//编号
    public String name;//姓名
    public String headerImage;//头像
    public String sex;//性别
    public String mobile;//手机号
    public String email;//邮箱
    public String account;//帐号
    public String departmentName;//部门名称
    public String summary;//简介
    public String profile;//个人介绍
    public String className;//班级
    public String braceletId;//手环号
    public String eCardId;//一卡通号
    public String parentMobile;//家长手机号
    public String academyId;//学院ID
    public String gradeId;//年级ID
    public String schoolLogo;//学校logo
    public String schoolId;//学校ID
    /**
     * The count is kept as text, so parse it before comparing or adding.
     */
    public String followCount;//关注数
    /**
     * Compare against 1 for on. This field and the next two have no accessor, so read them
     * directly.
     */
    public int messageNotify;//新消息声音、振动提醒 1:开
    public int weiboNotify;//微博通知 0:关
    /**
     * Has no getter or setter, so callers use the field itself.
     */
    public boolean isShutoff;//是否屏蔽该用户消息

    public String getDid() {
        return did;
    }

    /**
     * Only did, name and headerImage have setters. Every other field is assigned directly.
     */
    public void setDid(String did) {
        this.did = did;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    public String getSex() {
        return sex;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getAccount() {
        return account;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getSummary() {
        return summary;
    }

    public String getProfile() {
        return profile;
    }

    public String getClassName() {
        return className;
    }

    public String getBraceletId() {
        return braceletId;
    }

    /**
     * The getter capitalizes the leading e. JavaBeans introspection therefore sees a property
     * named ECardId, not eCardId.
     */
    public String getECardId() {
        return eCardId;
    }

    public String getParentMobile() {
        return parentMobile;
    }

    public String getAcademyId() {
        return academyId;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getSchoolLogo() {
        return schoolLogo;
    }
}
