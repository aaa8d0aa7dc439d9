/*
 * A named node whose childldren list holds further Children, which forms a tree.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

public class Children  extends BaseBean{

    public String id;
    public String name;

    public List<Children> childldren;

}
