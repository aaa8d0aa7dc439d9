/*
 * Holds a list of Apps entries, each with an app name, a push name and an unread count kept as a
 * string.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

public class MsgMenuBean extends BaseBean{


    public List<Apps> apps;

    public static class Apps extends BaseBean {


        public String appName;
        public String pushName;
        /**
         * The count is a string, so "0" must be parsed before it is compared or summed with other
         * counts.
         */
        public String unReadCount;

        @Override
        public String toString() {
            return "Apps{" +
                    "appName='" + appName + '\'' +
                    "pushName='" + pushName + '\'' +
                    "unReadCount='" + unReadCount + '\'' +
                    '}';
        }

    }
}
