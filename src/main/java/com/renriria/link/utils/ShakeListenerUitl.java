package com.renriria.link.utils;

/**
 * Shake detector. The tree only keeps a field of it (BaseActivity.mShakeListener, never set) and stops it when
 * that field is not null, so nothing is ever registered and there is nothing to unregister.
 */
public class ShakeListenerUitl {

    public void stop() {
    }
}
