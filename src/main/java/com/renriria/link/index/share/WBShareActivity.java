package com.renriria.link.index.share;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * <微博客户端回调Activity>
 */
public class WBShareActivity extends WBShareCallBackActivity{
}
