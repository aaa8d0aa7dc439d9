/*
 * Holds a page of LMessage entries together with paging counters, plus a recipient id, send time
 * and timestamp kept at the page level. Each LMessage carries an id, content, type, optional file
 * URI and duration, and the sender id.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

public class LinkMessageBean extends BaseBean {

    /**
     * The counters are strings, so arithmetic needs Integer.parseInt first; "1" + 1 gives "11",
     * not 2.
     */
    public String total;
    public String pages;
    public String pageNum;
    public String pageSize;
    public String toUserId;
    public String sendTime;
    public String timestamp;

    public List<LMessage> list;


    /**
     * Unlike MessageHistory, an LMessage has no recipient or time fields of its own; those are
     * held once on the outer bean.
     */
    public static class LMessage extends BaseBean {


        public String msgId;
        public String content;
        public String type;
        public String fileUri;

        public String duration;//语音时长

        public String fromUserId;

        @Override
        public String toString() {
            return "LMessage{" +
                    "msgId='" + msgId + '\'' +
                    ", content='" + content + '\'' +
                    ", type='" + type + '\'' +
                    ", fileUri='" + fileUri + '\'' +
                    ", duration='" + duration + '\'' +
                    ", fromUserId='" + fromUserId + '\'' +
                    '}';
        }
    }

    /**
     * Unlike CommentList, this toString includes the list, printing each LMessage through its own
     * toString.
     */
    @Override
    public String toString() {
        return "LinkMessageBean{" +
                "total='" + total + '\'' +
                ", pages='" + pages + '\'' +
                ", pageNum='" + pageNum + '\'' +
                ", pageSize='" + pageSize + '\'' +
                ", toUserId='" + toUserId + '\'' +
                ", sendTime='" + sendTime + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", list=" + list
                + '}';
    }
}
