/*
 * Represents one user from a search, with contact fields plus three selection-state fields, and
 * can be passed between Android components as a Parcelable. writeToParcel writes 15 Strings, then
 * isSelected and hasSelected as bytes, then hasSelectedNum as an int. The Parcel constructor,
 * which CREATOR calls when rebuilding, reads them back in exactly that order. Any added field must
 * be written and read at the same position in both methods, or every later value is read from the
 * wrong slot.
 */
package com.quamenix.info.libraryapi.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchUserBean extends BaseBean implements Parcelable {
    public String did;
    public String account;
    public String mobile;
    public String headerImage;
    public String name;
    public String sex;
    public String email;
    public String departmentId;
    public String departmentName;
    public String code; //学苑，专业，班级
    public String DName; //学苑，专业，班级
    public String birthDay;
    public String userId;
    public String summary;
    /**
     * Starts as an empty string rather than null, but a Parcel copy takes whatever was written, so
     * a null that was written comes back as null.
     */
    public String userType = "";
    public boolean isSelected = false;
    public boolean hasSelected = false;
    public int hasSelectedNum = 0;


    public SearchUserBean() {
    }

    protected SearchUserBean(Parcel in) {
        did = in.readString();
        account = in.readString();
        mobile = in.readString();
        headerImage = in.readString();
        name = in.readString();
        sex = in.readString();
        email = in.readString();
        departmentId = in.readString();
        departmentName = in.readString();
        code = in.readString();
        DName = in.readString();
        birthDay = in.readString();
        userId = in.readString();
        summary = in.readString();
        userType = in.readString();
        // writeToParcel writes 1 for true and 0 for false, and any non-zero byte reads back as
        // true.
        isSelected = in.readByte() != 0;
        hasSelected = in.readByte() != 0;
        hasSelectedNum = in.readInt();
    }

    /**
     * Android uses this to rebuild single instances and arrays from a Parcel; newArray only
     * allocates, leaving every slot null.
     */
    public static final Creator<SearchUserBean> CREATOR = new Creator<SearchUserBean>() {
        @Override
        public SearchUserBean createFromParcel(Parcel in) {
            return new SearchUserBean(in);
        }

        @Override
        public SearchUserBean[] newArray(int size) {
            return new SearchUserBean[size];
        }
    };

    public boolean isHasSelected() {
        return hasSelected;
    }

    public void setHasSelected(boolean hasSelected) {
        this.hasSelected = hasSelected;
    }


    public int getHasSelectedNum() {
        return hasSelectedNum;
    }

    public void setHasSelectedNum(int hasSelectedNum) {
        this.hasSelectedNum = hasSelectedNum;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(did);
        dest.writeString(account);
        dest.writeString(mobile);
        dest.writeString(headerImage);
        dest.writeString(name);
        dest.writeString(sex);
        dest.writeString(email);
        dest.writeString(departmentId);
        dest.writeString(departmentName);
        dest.writeString(code);
        dest.writeString(DName);
        dest.writeString(birthDay);
        dest.writeString(userId);
        dest.writeString(summary);
        dest.writeString(userType);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (hasSelected ? 1 : 0));
        dest.writeInt(hasSelectedNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
