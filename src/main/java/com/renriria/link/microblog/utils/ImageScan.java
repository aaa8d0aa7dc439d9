/*
 * A subclass supplies onScanFinish, and the constructor registers this object with the
 * LoaderManager, so the query starts as soon as the object is made. The CursorLoader asks
 * MediaStore for the path and date of each image with a size above zero, newest first.
 * onLoadFinished then groups the rows by parent directory, keeping the order in which the
 * directories first appear. Because the rows are newest first, the directory with the most recent
 * image comes right after the "all" folder. mFinished makes the result go out once, even if the
 * loader reports again.
 */
package com.renriria.link.microblog.utils;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.renriria.link.microblog.Bean.AlbumFolderInfo;
import com.renriria.link.microblog.Bean.ImageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 功能:扫描手机图片. Starts a MediaStore query as soon as it is made and reports the folders once:
 * folder 0 "全部图片" holds every image, the others one directory each, all newest first.
 */
public abstract class ImageScan implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Identifies this loader inside the manager; initLoader with the same id reuses an existing
     * loader.
     */
    private static final int LOADER_ID = 0x1a1b;

    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_ADDED
    };

    private Context mContext;
    /**
     * Set on the first delivery; later cursors, for example after the media store changes, are
     * ignored.
     */
    private boolean mFinished;

    public ImageScan(Context context, LoaderManager loaderManager) {
        mContext = context;
        loaderManager.initLoader(LOADER_ID, null, this);
    }

    public abstract void onScanFinish(ArrayList<AlbumFolderInfo> folderList);

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(mContext, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                MediaStore.Images.Media.SIZE + ">0", null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (mFinished) {
            return;
        }
        mFinished = true;
        AlbumFolderInfo all = new AlbumFolderInfo("全部图片");
        Map<String, AlbumFolderInfo> folders = new LinkedHashMap<>();
        // A null cursor still reports a list holding only the empty "all" folder.
        if (cursor != null) {
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataIndex);
                // Rows with no path, files no longer on disk, or files without a parent are
                // skipped.
                if (path == null) {
                    continue;
                }
                File file = new File(path);
                File dir = file.getParentFile();
                if (!file.exists() || dir == null) {
                    continue;
                }
                // The same ImageInfo object goes into both "all" and its directory's folder, so
                // its selection flag is shared between them.
                ImageInfo imageInfo = new ImageInfo(file);
                all.getImageInfoList().add(imageInfo);
                // Keyed by absolute path, so /a/x/1.jpg and /b/x/2.jpg form two folders that are
                // both shown as "x".
                AlbumFolderInfo folder = folders.get(dir.getAbsolutePath());
                if (folder == null) {
                    folder = new AlbumFolderInfo(dir.getName());
                    folders.put(dir.getAbsolutePath(), folder);
                }
                folder.getImageInfoList().add(imageInfo);
            }
        }
        ArrayList<AlbumFolderInfo> folderList = new ArrayList<>();
        folderList.add(all);
        folderList.addAll(folders.values());
        onScanFinish(folderList);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
