/*
 * Wraps a groups list of GroupBean entries.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

public class GroupsBean extends BaseBean {

    public List<GroupBean> groups;
}
