/*
 * Holds a DNFNum value string and two lists of ProjectList entries, followProject and myProject.
 * Both lists use the same nested type, with an id, a title and an expiredTime.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

public class ProjectBean extends BaseBean {

    /**
     * DNFNum : 0
     * followProject :
     * myProject :
     */

    public String DNFNum;

    public List<ProjectList> followProject;

    public List<ProjectList> myProject;

    /**
     * Both lists are printed through each ProjectList entry's own toString.
     */
    @Override
    public String toString() {
        return "ProjectBean{" +
                "DNFNum=" + DNFNum +
                "followProject=" + followProject +
                "myProject=" + myProject +
                '}';
    }


    /**
     * Static nested and shared by both lists, so followed projects and own projects have the same
     * shape.
     */
    public static class ProjectList extends BaseBean {


        /**
         * id :
         * title :
         * expiredTime :
         */

        public String id;
        public String title;
        /**
         * expiredTime stays a string, and no date parsing or expiry check happens here.
         */
        public String expiredTime;


        @Override
        public String toString() {
            return "SearchTask{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", expiredTime='" + expiredTime + '\'' +
                    '}';
        }
    }

}
