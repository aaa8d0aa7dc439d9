/*
 * Declares an empty static nested class named grades and no fields of its own.
 */
package com.quamenix.info.libraryapi.net.bean;

public class GradesBean extends BaseBean {

    public static class grades{

    }

}
