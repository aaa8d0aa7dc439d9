package com.renriria.link.index.share.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * <微信客户端回调Activity>
 */
public class WXEntryActivity extends WXCallbackActivity{
}
