/*
 * Shows one full-width image whose address is read, unencrypted, from the cache under a fixed key
 * when the activity is constructed. onCreate sets the layout and binds the views. onStart then
 * sizes and loads the image each time the activity becomes visible, and resume and pause are
 * reported to UmUtil under a single page name.
 */
package com.renriria.link.me;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.UmUtil;
import com.renriria.link.utils.image.MySimpleDraweeView;
import com.zznetandroid.libraryutils.logger.Logger;

public class AboutActivity extends BaseActivity {


    @BindView(R.id.about_img)
    MySimpleDraweeView about_img;

    String url;

    /**
     * The address is read once, at construction, so a value cached later is seen only by a new
     * instance of this activity.
     */
    public AboutActivity() {
        url = CacheUtils.getInstance().getStringNOEncrypt("constant_link_about");
    }

    @Override
    public void findView() {

    }

    @Override
    public void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        initToolBar2("关于");
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.d("==================url====================" + url);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The height is the screen height less 180 pixels, so a 1080x1920 display gives the image
        // 1080x1740.
        int screenHeight = getResources().getDisplayMetrics().heightPixels - 180;
        about_img.setWidthAndHeight(screenWidth, screenHeight);
        about_img.setDraweeViewUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void registerEvents() {
    }

    @Override
    public void initViewData() {

    }

    @Override
    public void UmAppDataResume() {
        UmUtil.getDefault().OnActivityResume(this, "关于");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnActivityPause(this, "关于");
    }
}
