/*
 * Wraps a student search result, where person holds one Student per match with id, name, avatar,
 * user type and academy name, all as Strings.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

public class SearchStudent extends BaseBean {

    public static class Student extends BaseBean {
        public String userId;
        public String name;
        public String headerImage;
        public String userType;
        public String academyName;

        @Override
        public String toString() {
            return "Student{" +
                    "userId='" + userId + '\'' +
                    ", name='" + name + '\'' +
                    ", headerImage='" + headerImage + '\'' +
                    ", userType='" + userType + '\'' +
                    ", userType='" + academyName + '\'' +
                    '}';
        }
    }

    /**
     * Stays null until assigned; the outer toString prints this list through each Student's own
     * toString.
     */
    public List<Student> person;

    @Override
    public String toString() {
        return "SearchStudent{" +
                "students=" + person +
                '}';
    }
}
