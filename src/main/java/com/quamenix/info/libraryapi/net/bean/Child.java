/*
 * A named node with an id and a list of SearchOrganz contacts.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

public class Child  extends BaseBean{

    public String id;
    public String name;


    public List<SearchOrganz> contacts;
}
