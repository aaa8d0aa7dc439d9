/*
 * Holds two lists of SearchUserBean from a person search, contacts and person.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

public class SearchPerson extends BaseBean {

    public List<SearchUserBean> contacts;
    public List<SearchUserBean> person;
}
