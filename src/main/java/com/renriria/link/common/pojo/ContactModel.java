/*
 * Data holders for a contact list: the outer model keeps three lists, and each nested type carries
 * the display fields for one entry. Every type, outer and nested, extends PinyinBean. Each
 * toString builds a single-line dump of its fields for logging.
 */
package com.renriria.link.common.pojo;

import com.renriria.link.common.view.zimu.PinyinBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 常好友实体类
 */
public class ContactModel extends PinyinBean {

    /**
     * Starts as an empty list, not null, so the toString dump prints [] until entries are added.
     */
    private List<Group> groups = new ArrayList<>();

    /**
     * Starts empty like groups.
     */
    private List<Attention> attentions = new ArrayList<>();

    /**
     * Starts empty like groups.
     */
    private List<MembersEntity> members = new ArrayList<>();

    @Override
    public String toString() {
        return "ContactModel{" +
                "groups=" + groups +
                ", attentions=" + attentions +
                ", members=" + members +
                '}';
    }

    /**
     * One group entry, filled through its public fields.
     */
    public static class Group extends PinyinBean {

        public String groupID;
        public String name;
        /**
         * The only field in this file with a non-null default, so an unset image prints as '' in
         * toString rather than null.
         */
        public String headerImage = "";
        public String sortLetters;
        public String groupType;

        @Override
        public String toString() {
            return "Group{" +
                    "groupID='" + groupID + '\'' +
                    ", name='" + name + '\'' +
                    ", headerImage='" + headerImage + '\'' +
                    ", sortLetters='" + sortLetters + '\'' +
                    ", groupType='" + groupType + '\'' +
                    '}';
        }
    }

    /**
     * One followed user; all fields are public and start null.
     */
    public static class Attention extends PinyinBean {

        @Override
        public String toString() {
            return "Attention{" +
                    "profession='" + profession + '\'' +
                    ", sortLetters='" + sortLetters + '\'' +
                    ", userId='" + userId + '\'' +
                    ", followUserId='" + followUserId + '\'' +
                    ", followUserName='" + followUserName + '\'' +
                    ", headerImage='" + headerImage + '\'' +
                    ", followTime='" + followTime + '\'' +
                    ", summary='" + summary + '\'' +
                    '}';
        }

        public String profession;
        public String sortLetters;
        public String userId;
        public String followUserId;
        public String followUserName;
        public String headerImage;
        public String followTime;
        public String summary;

    }

    /**
     * One member entry; the target-prefixed fields describe the contact it points to.
     */
    public static class MembersEntity extends PinyinBean {

        /**
         * 是否选中
         */
        public boolean isSelected = false;
        /**
         * Has no accessor and is not read anywhere in this file; isSelected alone goes through the
         * getter and setter below.
         */
        public boolean hasSelected = false;

        public String profession;
        public String sortLetters;
        public String targetID;
        public String targetName;
        public String targetheaderImage;
        public String targetfollowTime;
        public String targetSummary;
        public String targetGroupType;
        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        /**
         * Leaves out both selection flags, so two entries that differ only in selection print the
         * same.
         */
        @Override
        public String toString() {
            return "MembersEntity{" +
                    "profession='" + profession + '\'' +
                    ", sortLetters='" + sortLetters + '\'' +
                    ", targetID='" + targetID + '\'' +
                    ", targetName='" + targetName + '\'' +
                    ", targetheaderImage='" + targetheaderImage + '\'' +
                    ", targetfollowTime='" + targetfollowTime + '\'' +
                    ", targetSummary='" + targetSummary + '\'' +
                    ", targetGroupType='" + targetGroupType + '\'' +
                    '}';
        }
    }
}
