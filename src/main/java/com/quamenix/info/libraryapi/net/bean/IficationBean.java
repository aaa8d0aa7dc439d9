/*
 * Holds a list of Report items and a totalCount string. Each Report describes one content item:
 * its type code, how its body is encoded, the body itself, a summary, a cover image, a time, the
 * uploader and a comment count. All values are strings.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

public class IficationBean extends BaseBean {


    /**
     * Nothing here ties totalCount to report.size(), so the two can differ and callers should not
     * use one in place of the other.
     */
    public List<Report> report;
    /**
     * totalCount : 9
     */
    public String totalCount;

    /**
     * Static nested and extending BaseBean, so each Report is serializable on its own.
     */
    public static class Report extends BaseBean {


        public String id;

        /** app类型id
         * 1 : 移动公文
         * 2 : 内部邮箱
         * 3 : 放假查询
         * 4 : 工会会员证
         * 5 : 校园资讯
         * ...... :  等等
         * 其他 : 等等
         */
        public String type;


        //txt/img/html(表示图文内容)/url本地网页/outsideurl外链
        public String bodyType;


        //详情的txt/imgurl/htmlcontent/url
        public String body;

        //简介或者分享标题
        public String desc;

        //封面图片
        public String snapshot;

        //创建时间
        public String time;

        //上传者
        public String origin;

        //评论个数
        public String commentCount;


        @Override
        public String toString() {
            return "Report{" +
                    "id='" + id + "',"+
                    "type='" + type + '\'' +
                    ", bodyType='" + bodyType + '\'' +
                    ", body='" + body + '\'' +
                    ", desc='" + desc + '\'' +
                    ", snapshot='" + snapshot + '\'' +
                    ", time='" + time + '\'' +
                    ", origin='" + origin + '\'' +
                    ", snapshot='" + snapshot + '\'' +
                    ", commentCount='" + commentCount + '\'' +
                    '}';
        }
    }

    /**
     * The report list is turned into text through List.toString, which calls Report.toString on
     * each element.
     */
    @Override
    public String toString() {
        return "IficationBean{" +
                "report=" + report +"totalCount="+totalCount+
                '}';
    }
}
