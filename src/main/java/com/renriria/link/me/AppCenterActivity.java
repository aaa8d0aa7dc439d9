/*
 * Shows a static page from its layout under a toolbar titled with the page name, and reports
 * resume and pause to UmUtil under that same name. Every other base-class hook is left empty.
 */
package com.renriria.link.me;

import android.os.Bundle;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.UmUtil;

public class AppCenterActivity extends BaseActivity {



    @Override
    public void findView() {

    }

    @Override
    public void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and toolbar are set before super.onCreate, the same order the other
        // activities here use.
        setContentView(R.layout.activity_appcenter);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        initToolBar2("应用中心");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void initViewData() {

    }

    @Override
    public void UmAppDataResume() {
        UmUtil.getDefault().OnActivityResume(this, "应用中心");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnActivityPause(this, "应用中心");
    }

}
