/*
 * One grade with its id, name and list of Classroom entries; a College holds a list of these.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

public class Grade  extends BaseBean{

    public String gradeUuid;
    public String gradeName;


    public List<Classroom> classrooms;
}
