package com.zznetandroid.libraryutils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.zznetandroid.libraryutils.callback.ICallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image file helpers.
 */
public class ZZImageUtils {

    /**
     * The media store content Uri of the image at filePath, or a file Uri when the media store
     * does not know that file.
     */
    public static Uri FilePathToUri(Context context, String filePath) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[]{filePath}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                }
            } finally {
                cursor.close();
            }
        }
        return Uri.fromFile(new File(filePath));
    }

    /**
     * Writes the bitmap as a JPEG to path (replacing any file there) and then reports on the
     * calling thread whether it was written. A null bitmap reports false.
     */
    public static void saveBitmap2file(Bitmap bitmap, String path, ICallBack callBack) {
        boolean saved = false;
        if (bitmap != null) {
            FileOutputStream out = null;
            try {
                File file = new File(path);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                out = new FileOutputStream(file);
                saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (callBack != null) {
            callBack.callBack(saved);
        }
    }
}
