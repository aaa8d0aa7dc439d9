package com.zznetandroid.libraryutils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * App storage folders.
 */
public class ZZFileSdkUtil {

    /**
     * The app's external cache folder when external storage is mounted, else its internal cache
     * folder.
     */
    public static String getDiskCacheDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }
}
