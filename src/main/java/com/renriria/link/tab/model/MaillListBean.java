package com.renriria.link.tab.model;

import com.renriria.link.tab.IndexBar.bean.BaseIndexPinyinBean;

/**
 * One contact row of the mail list. The city field holds the text that is indexed by pinyin (the
 * callers put the name there). selected marks a pick in this screen; hasSelected marks a person who
 * was already chosen before (shown dimmed, not selectable).
 */
public class MaillListBean extends BaseIndexPinyinBean {
    public String userId;
    public String name;
    public String headerImage;
    public boolean hasSelected;
    private String city;
    private boolean selected;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String getTarget() {
        return city;
    }
}
