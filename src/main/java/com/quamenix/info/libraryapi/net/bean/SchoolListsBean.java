/*
 * Holds a school-list response made of a list of organizations with their login-screen settings
 * and a list of school entries. Both are public fields filled in by whatever parses the response.
 * Every value, including flags like isDefault, is kept as a String, so callers compare against
 * string literals rather than numbers.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

public class SchoolListsBean extends BaseBean {

    public List<Organization> organization;
    public List<SchoolListBean> schools;

    /**
     * A non-static inner class, so each instance is tied to an enclosing SchoolListsBean, and
     * creating one by hand needs outer.new Organization().
     */
    public class Organization extends BaseBean {
        public String id; //唯一标识,登录使用
        public String name;
        public String isDefault; //1 默认学校, 0 非默认学校
        public String loginLogo; //登陆logo
        public String loginSlogan; //登陆标语
        public String loginBgType; //登陆背景类型:1  背景图  2 渐变
        public String loginBackGround; //登陆背景
        public String organizationLogo; //学校logo
        public String organizationServer; //学校服务
        public String organizationAbout; //关于o+
        public String ucUrl; //登陆地址

        @Override
        public String toString() {
            return "Organization{" +
                    "id='" + id + '\'' +
                    "name='" + name + '\'' +
                    ", isDefault='" + isDefault + '\'' +
                    ", loginLogo='" + loginLogo + '\'' +
                    ", loginSlogan='" + loginSlogan + '\'' +
                    ", loginBgType='" + loginBgType + '\'' +
                    ", loginBackGround='" + loginBackGround + '\'' +
                    ", organizationLogo='" + organizationLogo + '\'' +
                    ", organizationServer='" + organizationServer + '\'' +
                    ", organizationAbout='" + organizationAbout + '\'' +
                    ", ucUrl='" + ucUrl + '\'' +
                    '}';
        }
    }
}
