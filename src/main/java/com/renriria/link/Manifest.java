/*
 * Holds a custom permission name as a string constant for app code.
 */
package com.renriria.link;

/** @hide */
public final class Manifest {
  public static final class permission {
    public static final String bookman = "getui.permission.GetuiService.com.deta.bookman";
  }
}
