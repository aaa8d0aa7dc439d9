/*
 * Keeps departments as a raw Gson JsonArray next to an update time, so callers must walk or
 * convert that array themselves.
 */
package com.quamenix.info.libraryapi.net.bean;

import com.google.gson.JsonArray;

public class OrganizTreeBean extends BaseBean {

    public String updateTime;
    public JsonArray departments;
}
