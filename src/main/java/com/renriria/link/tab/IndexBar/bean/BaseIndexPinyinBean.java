/*
 * Abstract bean that adds one settable string, pyCity, to BaseIndexTagBean; getTarget is not
 * defined here.
 */
package com.renriria.link.tab.IndexBar.bean;

public abstract class BaseIndexPinyinBean extends BaseIndexTagBean implements IIndexTargetInterface {
    private String pyCity;//城市名字

    public String getPyCity() {
        return pyCity;
    }

    public void setPyCity(String pyCity) {
        this.pyCity = pyCity;
    }
}
