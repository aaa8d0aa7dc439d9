/*
 * Holds the top level of the student tree as a list of College entries.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

public class StudentTreeBean extends BaseBean {


    public List<College> colleges;
}
