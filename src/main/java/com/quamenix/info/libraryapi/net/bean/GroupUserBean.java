/*
 * Holds one user entry (did, user id, name, header image and bjnj) that can travel between Android
 * components as a Parcelable. writeToParcel writes the five strings in a fixed order, and CREATOR
 * calls the Parcel constructor to read them back in that same order. The no-arg constructor serves
 * ordinary creation.
 */
package com.quamenix.info.libraryapi.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupUserBean extends BaseBean implements Parcelable {

    public String did;
    public String userId;
    public String name;
    public String headerImage;
    public String bjnj;

    /**
     * Leaves every field null. It has to be declared explicitly, because adding the Parcel
     * constructor removes the implicit default one.
     */
    public GroupUserBean() {
    }

    @Override
    public String toString() {
        return "GroupUserBean{" +
                "did='" + did + "'"+
                "userId='" + userId + '\'' +
                ", name='" + name + '\'' +
                ", headerImage='" + headerImage + '\'' +
                '}';
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them. A Parcel stores values
     * without names, so swapping two reads would put, for example, the userId value into did.
     */
    protected GroupUserBean(Parcel in) {
        did = in.readString();
        userId = in.readString();
        name = in.readString();
        headerImage = in.readString();
        bjnj = in.readString();
    }

    /**
     * flags is not used. The inherited weiboId is not written, so it comes back null after a
     * parcel round trip. A null string written here reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(did);
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(headerImage);
        dest.writeString(bjnj);
    }

    /**
     * Returns 0, meaning the parcel contents include no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel; newArray
     * supplies typed arrays of the requested size.
     */
    public static final Creator<GroupUserBean> CREATOR = new Creator<GroupUserBean>() {
        @Override
        public GroupUserBean createFromParcel(Parcel in) {
            return new GroupUserBean(in);
        }

        @Override
        public GroupUserBean[] newArray(int size) {
            return new GroupUserBean[size];
        }
    };
}
