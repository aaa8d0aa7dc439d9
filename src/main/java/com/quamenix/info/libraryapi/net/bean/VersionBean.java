/*
 * Describes an app version entry with version code, APK link, submit time, notes, forced-update
 * flag and size, all as Strings.
 */
package com.quamenix.info.libraryapi.net.bean;

public class VersionBean extends BaseBean {

    public String versionCode;
    public String apkUrl;
    public String submitTime;
    public String note;
    /**
     * The flag is never parsed here, so detect a forced update by comparing with the string "0".
     */
    public String forceUpdate;  //是否强制更新 0 强制更新，１不强制更新
    public String size;

    @Override
    public String toString() {
        return "VersionBean{" +
                "versionCode='" + versionCode + '\'' +
                ", apkUrl='" + apkUrl + '\'' +
                ", submitTime='" + submitTime + '\'' +
                ", note='" + note + '\'' +
                ", forceUpdate='" + forceUpdate + '\'' +
                ", size='" + size + '\'' +
                '}';
    }
}
