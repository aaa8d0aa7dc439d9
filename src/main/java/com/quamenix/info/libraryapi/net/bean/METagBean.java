/*
 * Holds a label list whose nested Labels entries each have an id, a title, an owner userId, a
 * total count and a list of Like entries. Each Like is an id and name pair. Both nested classes
 * are static and extend BaseBean, and their getters only return the fields.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

public class METagBean extends BaseBean {

    public List<Labels> label;

    public static class Labels extends BaseBean {
        /**
         * id :
         * title :
         * userId :
         * like : []
         */

        public String id;
        public String title;
        public String userId;
        public String totalCount;
        /**
         * getLike returns this same list instance, and the list is null when nothing assigned it.
         */
        public List<Like> like;

        public String getUserId() {
            return userId;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public List<Like> getLike() {
            return like;
        }

        public String getTotalCount() {
            return totalCount;
        }


        /**
         * like is concatenated through List.toString, so it prints as bracketed Like entries
         * inside the quotes, for example like='[Like{id='1', name='a'}]'.
         */
        @Override
        public String toString() {
            return "Labels{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", userId='" + userId + '\'' +
                    ", like='" + like + '\'' +
                    ", totalCount='" + totalCount + '\'' +
                    '}';
        }
    }


    public static class Like extends BaseBean {
        public String id;
        public String name;

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        @Override
        public String toString() {
            return "Like{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }
    }

}
