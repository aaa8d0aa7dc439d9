/*
 * Holds the user name that PinyinComparator reads through getUsername when ordering entries.
 */
package com.renriria.link.common.view.zimu;

import com.zznetandroid.libraryutils.pingyin.Wordmatching;

public class PinyinBean extends Wordmatching {
    public String userName;

    public String getUsername() {
        return userName;
    }

}
