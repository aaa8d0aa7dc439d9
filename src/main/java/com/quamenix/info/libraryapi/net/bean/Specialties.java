/*
 * Holds one specialty with its id, name and list of Classroom entries.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

public class Specialties extends BaseBean{

    public String specialtyId; // 专业ID
    public String specialtyName; //专业名称
    public List<Classroom> classes;
}
