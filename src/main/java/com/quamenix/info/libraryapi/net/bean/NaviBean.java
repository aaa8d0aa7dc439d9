/*
 * Holds a list of navigation entries. Each Navi has a name, an icon URL and a link URL, read
 * through getters and printed by a quoted toString.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

public class NaviBean extends BaseBean {


    public List<Navi> navi;

    /**
     * Static nested and extending BaseBean, so each Navi is serializable on its own and can be
     * built without an outer NaviBean.
     */
    public static class Navi extends BaseBean {

        public String name;
        public String iconUrl;
        public String linkUrl;

        public String getIconUrl() {
            return iconUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return "Navi{" +
                    "name='" + name + '\'' +
                    ", iconUrl='" + iconUrl + '\'' +
                    ", linkUrl='" + linkUrl + '\'' +
                    '}';
        }
    }
}
