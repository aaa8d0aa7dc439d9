/*
 * One college with its id, name and a list of Grade entries. Each Grade lists Classroom entries,
 * and each Classroom lists its classmates.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.io.Serializable;
import java.util.List;

public class College  implements Serializable{

    public String collegeUuid;
    public String collegeName;

    public List<Grade> grades;
}
