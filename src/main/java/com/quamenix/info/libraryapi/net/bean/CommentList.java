/*
 * Holds one page of comments: paging counters kept as strings and a list of nested Comment
 * entries. The page's toString prints only the counters and leaves the list out.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

public class CommentList  extends BaseBean {
    /**
     * total : 8
     * pages : 1
     * pageNum : 1
     * pageSize : 10
     */

    public String total;
    public String pages;
    public String pageNum;
    public String pageSiz;
    public List<Comment> list;

    /**
     * Each Comment carries the sender's name, avatar image, id, comment time, content and comment
     * id. Its toString prints the name, image, time and content only.
     */
    public static class Comment extends BaseBean {

        public String fromUserName;
        public String fromUserHeaderImage;
        public String commentTime;
        public String fromUserId;
        public String content;
        public String id;

        @Override
        public String toString() {
            return "Comment{" +
                    "fromUserName='" + fromUserName + '\'' +
                    ", fromUserHeaderImage='" + fromUserHeaderImage + '\'' +
                    ", commentTime='" + commentTime + '\'' +
                    ", content='" + content + '\'' +
                    '}';
        }
    }

    /**
     * The comment list is not part of this string, so logging a page shows only total, pages,
     * pageNum and pageSiz.
     */
    @Override
    public String toString() {
        return "CommentList{" +
                "total='" + total + '\'' +
                ", pages='" + pages + '\'' +
                ", pageNum='" + pageNum + '\'' +
                ", pageSiz='" + pageSiz + '\'' +
                '}';
    }
}
