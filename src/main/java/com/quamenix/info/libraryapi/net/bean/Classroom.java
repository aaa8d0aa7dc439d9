/*
 * One class with its id, name and classmates. It implements Serializable directly, so it has no
 * weiboId.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.io.Serializable;
import java.util.List;

public class Classroom implements Serializable {

    public String classroomUuid;//班级id
    public String classroomName;

    public List<SearchUserBean> classmates;
}
