/*
 * Singleton that forwards page and session events and settings to Umeng's MobclickAgent. Three
 * start and end pairs exist: the activity pair marks both a page and the session, the pair for
 * fragment-based activities touches only the session, and the plain-fragment pair only marks
 * pages. A page name passed to a start call should be passed to the matching end call.
 */
package com.renriria.link.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟数据分析工具类
 */
public class UmUtil {

    /**
     * Built on the first getDefault call by class loading, with no lock needed.
     */
    private static class Holder {
        private static UmUtil bus = new UmUtil();
    }

    private UmUtil() {
    }

    public static UmUtil getDefault() {
        return Holder.bus;
    }

    /**
     * 在Activity中 onResume后调用
     *
     * @param activityName 该Activity名字--公用pageName
     */
    public void OnActivityResume( Context context ,String activityName ) {
        MobclickAgent.onPageStart(activityName);
        MobclickAgent.onResume( context );
    }

    /**
     * 在Activity中 onPause后调用
     *
     * @param activityName 该Activity名字
     */
    public void OnActivityPause(Context context ,String activityName) {
        // Ends the page before pausing the session, the reverse of the resume order.
        MobclickAgent.onPageEnd(activityName);
        MobclickAgent.onPause( context );
    }

    /**
     * 在 继承Activity的Fragment中 onResume()后调用
     */
    public void OnActivityFragmentResume( Context context ) {
        MobclickAgent.onResume( context );
    }


    /**
     * 在 继承Activity的Fragment中 onPause()后调用
     */
    public void OnActivityFragmentPause( Context context ) {
        MobclickAgent.onPause(context);
    }

    /**
     * 在 继承Fragment的Fragment中 onResume()后调用
     *
     * @param activityName 该Fragment名字
     */
    public void OnFragmentResume(String activityName ) {
        MobclickAgent.onPageStart( activityName );
    }


    /**
     * 在 继承Fragment的Fragment中 onPause()后调用
     *
     * @param activityName 该Fragment名字
     */
    public void OnFragmentPause(String activityName) {
        MobclickAgent.onPageEnd( activityName );
    }

    public void onKillProcess(Context context ) {
        MobclickAgent.onKillProcess( context );
    }

    public void setSessionContinueMillis(long interval) {
        MobclickAgent.setSessionContinueMillis(interval);
    }

    /**
     * 测试模式
     */
    public void setDebugMode() {
        // Always passes true; this class offers no way to turn debug mode off.
        MobclickAgent.setDebugMode(true);
    }

    /**
     * 开启或关闭Activity页面的时长统计
     * @param isCan
     */
    public void openActivityDurationTrack( boolean isCan ){
        MobclickAgent.openActivityDurationTrack( isCan );
    }


}
