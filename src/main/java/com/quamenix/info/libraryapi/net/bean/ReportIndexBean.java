/*
 * Holds a template list of title-and-cover pairs and a top10 list of content items. Each TopTen
 * has the same fields as IficationBean.Report plus a title.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

public class ReportIndexBean extends BaseBean {

    public List<Template> template;
    /**
     * The list length is not checked here, so it can hold more or fewer than ten entries.
     */
    public List<TopTen> top10;

    /**
     * Static nested and extending BaseBean, so each Template is serializable on its own.
     */
    public static class Template extends BaseBean {

        public String title;
        public String cover;


        @Override
        public String toString() {
            return "Template{" +
                    "title='" + title + '\'' +
                    ", cover='" + cover + '\'' +
                    '}';
        }
    }

    public static class TopTen extends BaseBean {

        public String id;
        public String type;
        public String bodyType;//htmlcontent
        public String body;
        public String title;
        public String desc;
        public String snapshot;
        public String time;
        public String origin;
        public String commentCount;

        /**
         * Prints all ten fields in declaration order, each in single quotes.
         */
        @Override
        public String toString() {
            return "TopTen{" +
                    "id='" + id + '\'' +
                    ", type='" + type + '\'' +
                    ", bodyType='" + bodyType + '\'' +
                    ", body='" + body + '\'' +
                    ", title='" + title + '\'' +
                    ", desc='" + desc + '\'' +
                    ", snapshot='" + snapshot + '\'' +
                    ", time='" + time + '\'' +
                    ", origin='" + origin + '\'' +
                    ", commentCount='" + commentCount + '\'' +
                    '}';
        }
    }
}
