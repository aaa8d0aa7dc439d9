/*
 * Describes one school entry: display texts, image and video references, a background type, the
 * school code, and the server URL for that school. Getters expose each field, and setSchoolcode is
 * the only setter.
 */
package com.quamenix.info.libraryapi.net.bean;

public class SchoolListBean extends BaseBean {


    /**
     * BGType : pic
     * appimage : try
     * schooltitle : 河南
     * about : 河南科技
     * schoolcode : 01500
     * schoolimage : try
     * schoolname : 河南
     * schoolvideo : 河南科技
     * serverurl : 学校访问的地址
     */

    public String bgtype;
    public String schooltitle;
    public String about;
    public String appimage;
    public String schoolvideo;
    public String schoolimage;
    public String schoolname;
    public String schoolcode;

    public String serverurl;

    public String getServerurl() {
        return serverurl;
    }

    public String getBGType() {
        return bgtype;
    }

    public String getSchooltitle() {
        return schooltitle;
    }

    public String getAbout() {
        return about;
    }

    public String getAppimage() {
        return appimage;
    }

    public String getSchoolvideo() {
        return schoolvideo;
    }

    public String getSchoolimage() {
        return schoolimage;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public String getSchoolcode() {
        return schoolcode;
    }
    /**
     * Only schoolcode has a setter, but since the fields are public, the others can still be
     * assigned directly.
     */
    public void setSchoolcode(String schoolcode) {
        this.schoolcode = schoolcode;
    }

    /**
     * Prints serverurl, schoolvideo, schoolimage, schoolname and schoolcode only; bgtype,
     * schooltitle, about and appimage do not appear.
     */
    @Override
    public String toString() {
        return "SchoolListBean{" +
                "serverurl='" + serverurl + '\'' +
                "schoolvideo='" + schoolvideo + '\'' +
                ", schoolimage='" + schoolimage + '\'' +
                ", schoolname='" + schoolname + '\'' +
                ", schoolcode='" + schoolcode + '\'' +
                '}';
    }
}
