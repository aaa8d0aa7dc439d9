package com.zznetandroid.libraryutils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Deletes the app's local data folders: internal cache, shared preferences, files and external
 * cache. The folders themselves stay; their contents go.
 */
public class DataCleanManager {

    /**
     * /data/data/(package)/cache
     */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /**
     * /data/data/(package)/shared_prefs
     */
    public static void cleanSharedPreference(Context context) {
        deleteContents(new File(context.getFilesDir().getParentFile(), "shared_prefs"));
    }

    /**
     * /data/data/(package)/files
     */
    public static void cleanFiles(Context context) {
        deleteContents(context.getFilesDir());
    }

    /**
     * /sdcard/Android/data/(package)/cache, when external storage is mounted.
     */
    public static void cleanExternalCache(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
