/*
 * Wraps a teacher search result, where person holds one Teacher per match with id, name, avatar,
 * stored user type and academy name.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

public class SearchTeachers extends BaseBean {


    /**
     * A static nested class, so it can be built without a SearchTeachers instance.
     */
    public static class Teacher extends BaseBean {
        public String userId; //用户Id
        public String name; //名字
        public String headerImage; //头像
        public String userType; //用户类型(存数据库用)
        public String academyName;


        @Override
        public String toString() {
            return "Teacher{" +
                    "userId='" + userId + '\'' +
                    ", name='" + name + '\'' +
                    ", headerImage='" + headerImage + '\'' +
                    ", userType='" + userType + '\'' +
                    ", summary='" + academyName + '\'' +
                    '}';
        }
    }

    /**
     * Uses the same field name, person, as SearchStudent's list, and stays null until assigned.
     */
    public List<Teacher> person;

    @Override
    public String toString() {
        return "SearchTeachers{" +
                "teachers=" + person +
                '}';
    }
}
