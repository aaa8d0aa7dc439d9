/*
 * Holds one group member as public string fields on top of Wordmatching. toString prints did, the
 * inherited name, headerImage and bjnj, and leaves out userId and username.
 */
package com.renriria.link.message.mode;

import com.zznetandroid.libraryutils.pingyin.Wordmatching;

/**
 * 功能:群用户实体类
 */
public class GroupUserMode extends Wordmatching {

    public String userId;//---》》id
    public String username;
    public String did;
    public String headerImage;
    public String bjnj;


    @Override
    public String toString() {
        return "GroupUserBean{" +
                "did='" + did + '\'' +
                ", name='" + name + '\'' +
                ", headerImage='" + headerImage + '\'' +
                ", bjnj='" + bjnj + '\'' +
                '}';
    }
}
