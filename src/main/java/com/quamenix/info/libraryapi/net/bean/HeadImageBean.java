/*
 * Carries a single header image string with a plain getter and setter.
 */
package com.quamenix.info.libraryapi.net.bean;

public class HeadImageBean extends BaseBean{

    public String headerImage;

    public String getHeaderImage() {
        return headerImage;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }
}
