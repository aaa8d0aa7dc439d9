/*
 * Stand-in for the Umeng share SDK's WeChat callback screen, written from its caller (the app's WXEntryActivity
 * extends it). WeChat share and sign-in are not rebuilt and no WeChat client answers here, so the screen closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
