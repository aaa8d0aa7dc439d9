package com.renriria.link.appliancebox.module.report;

/**
 * 功能:报告模板 (a template's title and cover image URL).
 */
public class ProdctBean {

    private String name;
    private String url;

    public ProdctBean(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
