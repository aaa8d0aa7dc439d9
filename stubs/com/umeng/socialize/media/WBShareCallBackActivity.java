/*
 * Stand-in for the Umeng share SDK's Weibo callback screen, written from its caller (the app's WBShareActivity extends
 * it). Weibo sharing is not rebuilt and no Weibo client answers here, so the screen closes at once.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
