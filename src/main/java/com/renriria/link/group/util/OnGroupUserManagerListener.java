/*
 * Callbacks for removing members from, or adding them to, a group.
 */
package com.renriria.link.group.util;

public interface OnGroupUserManagerListener {

    void OnRemoveUsers();

    /**
     * 用户加入群聊
     *
     * */
    void OnPutUser();
}
