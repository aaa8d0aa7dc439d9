/*
 * Serializable holder for a pushed notice made of type, title, content and an ExtraData. toString
 * nests the ExtraData's own toString, or null when extra is unset.
 */
package com.renriria.link.message.event;

import java.io.Serializable;

public class PushPoJo implements Serializable {
    public String type;
    public  String title;
    public  String content;
    public ExtraData extra;

    @Override
    public String toString() {
        return "PushPoJo{" +
                "type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", extra='" + extra + '\'' +
                '}';
    }

    /**
     * Inner, non-static class, so each ExtraData instance belongs to an enclosing PushPoJo. Its
     * toString prints topicId, action and quit.
     */
    public class ExtraData implements Serializable {

        public String topicId;
        /**
         * action and quit start as empty strings, while topicId and timstamp start as null.
         */
        public String action="";
        public String quit="";
        public String timstamp;

        @Override
        public String toString() {
            return "ExtraData{" +
                    "topicId='" + topicId + '\'' +
                    ", action='" + action + '\'' +
                    ", quit='" + quit + '\'' +
                    '}';
        }
    }

}
