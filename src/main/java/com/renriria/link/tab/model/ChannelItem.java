package com.renriria.link.tab.model;

/**
 * One channel tab of the old home screen: its position id, the shown name, the app name its
 * message page loads (dataName), and the unread count as the server sent it.
 */
public class ChannelItem {
    private int id;
    private String name;
    private String dataName;
    private String unReadCount;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDataName() {
        return dataName;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public String getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(String unReadCount) {
        this.unReadCount = unReadCount;
    }
}
