/*
 * Serializable holder for three string values (targetIds, type, unReadCount), set through the
 * public fields and read through getters. toString prints, for example,
 * PayloadMsg{targetIds='a',type='b',unReadCount='null'}, with no spaces after commas.
 */
package com.renriria.link.message.bean;

import java.io.Serializable;

public class PayloadMsg implements Serializable{

    public  String  targetIds;
    public  String  type;
    public  String  unReadCount;

    public String getTargetIds() {
        return targetIds;
    }

    public String getType() {
        return type;
    }

    public String getUnReadCount() {
        return unReadCount;
    }

    @Override
    public String toString() {
        return "PayloadMsg{" +
                "targetIds='" + targetIds + '\'' +
                ",type='" + type + '\'' +
                ",unReadCount='" + unReadCount + '\'' +
                '}';
    }
}
