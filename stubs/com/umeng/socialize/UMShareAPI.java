/*
 * Stand-in for the Umeng share SDK's entry point, written from its callers (StartUpActivity and the login screens call
 * UMShareAPI.get(appContext) once to set it up). Share and third-party sign-in are not rebuilt, so there is nothing to
 * set up: get() returns the single instance.
 */
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {

    private static UMShareAPI sInstance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }
}
