/*
 * Holds the follows list, declared as the concrete ArrayList of AttentionBean rather than as List.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.ArrayList;

public class AttentionsBean extends BaseBean{


    public ArrayList<AttentionBean> follows;


}
