/*
 * Holds a teachers list made of SearchUserBean entries.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

public class GroupTeacher extends BaseBean {

    public List<SearchUserBean> teachers;
}
