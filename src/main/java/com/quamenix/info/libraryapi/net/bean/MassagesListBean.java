/*
 * One page of notification messages. Total and unread counts are kept as strings exactly as
 * received, so callers must parse them before doing arithmetic.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

/**
 * 通知消息列表
 */
public class MassagesListBean extends BaseBean {

    public List<MsgsListBean> msgs;
    public String totalCount;//总条数
    public String unReadCount;//未读条数

    public String getTotalCount() {
        return totalCount;
    }

    public String getUnReadCount() {
        return unReadCount;
    }
}
