/*
 * Wraps a list of AppTypeBean groups, and each group holds its own app entries.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

public class AppListsBean extends BaseBean{

    public List<AppTypeBean> apps;

}
