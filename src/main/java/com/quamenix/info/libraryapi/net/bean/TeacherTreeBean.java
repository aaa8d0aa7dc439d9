/*
 * Holds the top level of the teacher tree as a list of College entries.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

public class TeacherTreeBean extends BaseBean {

    public List<College> colleges;
}
