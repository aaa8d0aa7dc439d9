/*
 * Wraps a list of AppMsgSetList push settings in the field named settings.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

public class AppMsgsSetList extends BaseBean{

    public List<AppMsgSetList> settings;
}
