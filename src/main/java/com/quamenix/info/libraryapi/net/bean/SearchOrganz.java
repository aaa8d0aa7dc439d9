/*
 * Carries a contact search result. contacts holds one Organz per match, with department and
 * contact details, and updateTime is a String carried alongside it. Organz is a static nested
 * class, so it can be built without a SearchOrganz instance.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

public class SearchOrganz extends BaseBean {

    public static class Organz extends BaseBean {
        public String did; //部门ID
        public String name; //名称
        public String headerImage; //头像
        public String account; //账号
        public String sex; //性别
        public String departmentId; //部门ID
        public String departmentName; //部门名称
        public String mobile; //手机号
        public String email;

        @Override
        public String toString() {
            return "Organz{" +
                    "did='" + did + '\'' +
                    ", name='" + name + '\'' +
                    ", headerImage='" + headerImage + '\'' +
                    ", account='" + account + '\'' +
                    ", sex='" + sex + '\'' +
                    ", departmentId='" + departmentId + '\'' +
                    ", departmentName='" + departmentName + '\'' +
                    ", mobile='" + mobile + '\'' +
                    '}';
        }
    }

    /**
     * Stays null unless something assigns it, so check it before iterating.
     */
    public List<Organz> contacts;
    public String updateTime;

    @Override
    public String toString() {
        return "SearchOrganz{" +
                "organzs=" + contacts +
                '}';
    }
}
