package com.renriria.link.tab.IndexBar.bean;

/**
 * Holds the index tag of a row: the upper-case first letter of its pinyin, or "#". IndexBar sets it
 * and TitleItemDecoration draws it as the group title.
 */
public abstract class BaseIndexTagBean {
    private String baseIndexTag;//所属的分类（拼音首字母）

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public void setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
    }
}
