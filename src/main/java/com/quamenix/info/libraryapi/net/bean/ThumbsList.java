/*
 * Holds a list of likes. Each Thumbs entry carries the like id, the liking user's name, id and
 * avatar, a time and a weibo id, all as Strings.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

public class ThumbsList extends BaseBean {

    /**
     * Does not extend BaseBean, unlike its outer class, so it inherits nothing from it.
     */
    public static class Thumbs {
        public String id; //点赞ID
        public String thumbsUserName; //点赞人姓名
        public String thumbsTime; //点赞时间
        public String thumbsUserHeaderImage; //点赞人头像
        public String thumbsUserId; //点赞人ID
        public String weiboId; //微博ID

        @Override
        public String toString() {
            return "Thumbs{" +
                    "id='" + id + '\'' +
                    ", thumbsUserName='" + thumbsUserName + '\'' +
                    ", thumbsTime='" + thumbsTime + '\'' +
                    ", thumbsUserHeaderImage='" + thumbsUserHeaderImage + '\'' +
                    ", thumbsUserId='" + thumbsUserId + '\'' +
                    ", weiboId='" + weiboId + '\'' +
                    '}';
        }
    }

    public List<Thumbs> list;

    @Override
    public String toString() {
        return "ThumbsList{" +
                "list=" + list +
                '}';
    }
}
