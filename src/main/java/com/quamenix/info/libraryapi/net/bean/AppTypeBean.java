/*
 * Groups a list of AppListBean entries under a single category code, which is stored as a string.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

public class AppTypeBean extends BaseBean{

    public String appType;//应用Type 1:最近访问，2：教务服务，3：校园服务，4：师生服务，5：生活服务，
    // 6：校园服务,7：移动公文，8：OA绿色版，9：采购系统，10：U客工作室

    public List<AppListBean> app;

    public String getAppType() {
        return appType;
    }

    /**
     * Returns the stored list itself, so a caller that changes it also changes this bean.
     */
    public List<AppListBean> getApp() {
        return app;
    }
}
