/*
 * Holds one page of message history: string paging counters and a list of MessageHistory records.
 * Each record carries the content with a pinyin form, media details for files and audio, the
 * sender and either a recipient or a topic id, timing fields, and the sender's display name and
 * avatar. Records are read through getters only. The page's toString prints the list first, using
 * each record's own toString.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

public class MessageHistoryBean extends BaseBean {

    /**
     * Paging values are strings, so they must be parsed before arithmetic. For example, pageNum
     * "1" plus 1 concatenates to "11" unless Integer.parseInt runs first.
     */
    public String total;
    public String pages;
    public String pageNum;
    public String pageSize;
    public List<MessageHistory> list;

    /**
     * Static nested and extending BaseBean, so each record is serializable on its own and has its
     * own weiboId.
     */
    public static class MessageHistory extends BaseBean {

        public String msgId;
        public String content;
        /**
         * contentPinyin is kept as a separate string from content; nothing here derives one from
         * the other, so both must be filled in by whoever sets them.
         */
        public String contentPinyin;
        public String type;//txt语音(audio)的名字
        //文件地址
        public String fileUri;
        public String duration;//语音时长
        //发送人的用户id
        public String fromUserId;
        //接收人的用户id
        public String toUserId;
        //消息组id
        public String toTopicId;
        //备注
        public String extra;
        //发送时间
        public String sendTime;
        /**
         * sendTime and timestamp stay as unparsed strings. Ordering by them needs numeric or date
         * conversion, because comparing them as text puts "9" after "10".
         */
        public String timestamp;
        public String fromUserName;
        public String fromUserHeaderImage;

        public String getFromUserName() {
            return fromUserName;
        }

        public String getFromUserHeaderImage() {
            return fromUserHeaderImage;
        }

        public String getContent() {
            return content;
        }

        public String getMsgId() {
            return msgId;
        }

        public String getContentPinyin() {
            return contentPinyin;
        }

        public String getType() {
            return type;
        }

        public String getFileUri() {
            return fileUri;
        }

        public String getDuration() {
            return duration;
        }

        public String getFromUserId() {
            return fromUserId;
        }

        public String getToUserId() {
            return toUserId;
        }

        public String getToTopicId() {
            return toTopicId;
        }

        public String getExtra() {
            return extra;
        }

        public String getSendTime() {
            return sendTime;
        }

        public String getTimestamp() {
            return timestamp;
        }

        /**
         * Prints every field in single quotes, but leaves out fromUserId while including
         * fromUserName.
         */
        @Override
        public String toString() {
            return "MessageHistory{" +
                    "msgId='" + msgId + '\'' +
                    ", content='" + content + '\'' +
                    ", contentPinyin='" + contentPinyin + '\'' +
                    ", type='" + type + '\'' +
                    ", fileUri='" + fileUri + '\'' +
                    ", duration='" + duration + '\'' +
                    ", toUserId='" + toUserId + '\'' +
                    ", toTopicId='" + toTopicId + '\'' +
                    ", extra='" + extra + '\'' +
                    ", sendTime='" + sendTime + '\'' +
                    ", timestamp='" + timestamp + '\'' +
                    ", fromUserName='" + fromUserName + '\'' +
                    ", fromUserHeaderImage='" + fromUserHeaderImage + '\'' +
                    '}';
        }
    }

    /**
     * The whole list is printed through each record's toString, so the length of this string grows
     * with the page size.
     */
    @Override
    public String toString() {
        return "MessageHistoryBean{" +
                "list=" + list +
                "pages=" + pages +
                "pageNum=" + pageNum +
                "pageSize=" + pageSize +
                "total=" + total +
                '}';
    }
}
