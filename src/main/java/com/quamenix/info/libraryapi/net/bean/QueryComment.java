/*
 * Holds a totalCount string and a comment list. Each nested Comment links a message id to a sender
 * and an optional recipient, with content, a time and display names.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

/**
 * Its nested Comment has the same simple name as CommentList.Comment but is a different class;
 * when both are used in one file, qualify them as QueryComment.Comment and CommentList.Comment.
 */
public class QueryComment extends BaseBean {

    /**
     * Nothing here ties totalCount to comment.size().
     */
    public String totalCount;

    public List<Comment> comment;//评论集合

    public static class Comment extends BaseBean {


        /**
         * id : 1
         * msgId : 收藏ID
         * fromUserId	: 参与者1
         * time : 点赞时间
         * toUserId	: 参与者2（如果为主动点赞，则为空）
         * content : 评论内容
         */

        public String id;
        public String msgId;
        public String fromUserId;
        public String time;
        public String toUserId;
        public String content;

        /**
         * The display fields sit beside the ids: there are names for both sides, but an avatar
         * only for the sender.
         */
        public String fromUserName;
        public String fromUserPortrait;
        public String toUserName;

        @Override
        public String toString() {
            return "Comment{" +
                    "id='" + id + '\'' +
                    ", msgId='" + msgId + '\'' +
                    ", fromUserId='" + fromUserId + '\'' +
                    ", time='" + time + '\'' +
                    ", toUserId='" + toUserId + '\'' +
                    ", content='" + content + '\'' +
                    ", time='" + time + '\'' +
                    ", fromUserName='" + fromUserName + '\'' +
                    ", fromUserPortrait='" + fromUserPortrait + '\'' +
                    ", toUserName='" + toUserName + '\'' +
                    '}';
        }
    }


}
