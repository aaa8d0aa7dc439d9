/*
 * Gson model of a push message that adds the "pushContent" object, read into content, to whatever
 * BaseBean carries.
 */
package com.quamenix.info.libraryapi.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 推送消息：{"service":..., "pushContent":{"title":..., "body":...}}
 */
public class PushBean extends BaseBean {

    @SerializedName("pushContent")
    public MsgsListBean content;
}
