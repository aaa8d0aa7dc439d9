/*
 * Serializable value holding one @-mention: the mentioned user's id, the user's name and the text
 * used for the mention.
 */
package com.renriria.link.microblog.Bean;

import java.io.Serializable;

/**
 * <p/>
 * 类名称：AtPojo
 * 类描述：@消息对象实体类
 *
 */
public class AtPojo implements Serializable {
    /*用户id*/
    public String userId;
    /*用户名称*/
    public String userName;
    /*艾特的名称*/
    public String atName;

    /**
     * Prints all three fields, including null ones, for logging.
     */
    @Override
    public String toString() {
        return "AtPojo{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", atName='" + atName + '\'' +
                '}';
    }
}
