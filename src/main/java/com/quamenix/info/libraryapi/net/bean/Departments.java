/*
 * Top-level department node with an id, a name and a childldren list of nested Children; it is
 * Serializable without extending BaseBean.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.io.Serializable;
import java.util.List;

public class Departments implements Serializable {

    public String id;
    public String name;

    public List<Children> childldren;
}
