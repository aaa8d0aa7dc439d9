/*
 * Carries a list of banners. Each nested Banners entry holds an id, a picture URL, a link URL and
 * a description, and each is itself serializable and has its own weiboId.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

public class BannerBean extends BaseBean {

    public List<Banners> banners;


    /**
     * Declared static, so a Banners instance can be built without an outer BannerBean.
     */
    public static class Banners extends BaseBean {


        public String id;
        public String picUrl;
        public String linkUrl;
        public String desc;


        public String getLinkUrl() {
            return linkUrl;
        }

        public String getDesc() {
            return desc;
        }

        public String getId() {
            return id;
        }

        public String getPicUrl() {
            return picUrl;
        }

        @Override
        public String toString() {
            return "Banners{" +
                    "id='" + id + '\'' +
                    ", picUrl='" + picUrl + '\'' +
                    ", linkUrl='" + linkUrl + '\'' +
                    ", desc='" + desc + '\'' +
                    '}';
        }
    }

}
