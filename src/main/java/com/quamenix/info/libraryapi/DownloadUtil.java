/*
 * Downloads a URL into app storage with OkHttp and reports progress, success or failure to an
 * IDownListened on the main thread. The two public entry points choose a directory and whether an
 * existing non-empty file may be reused, then pass control to download. download streams the body
 * into a ".tmp" file beside the target and moves it onto the final name only after the whole body
 * has been written. Every listener call is posted through mainHandler, so callbacks reach the main
 * looper in posting order even though reading happens on OkHttp's worker thread.
 */
package com.quamenix.info.libraryapi;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.quamenix.info.libraryapi.updown.IDownListened;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载（版本更新安装包、图片），回调在主线程
 */
public class DownloadUtil {

    /**
     * One client is shared by every download in the process.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread rather than the
     * network thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 下载文件（安装包），每次重新下载
     */
    public static void downloadFile(String url, Context context, String fileName, IDownListened listened) {
        // Reuse is false, so a file already stored under this name is replaced once the new
        // download completes.
        download(url, new File(dir(context, Environment.DIRECTORY_DOWNLOADS), fileName), false, listened);
    }

    /**
     * 下载图片，已下载过的直接返回
     */
    public static void downloadPic(String url, Context context, String fileName, IDownListened listened) {
        // Reuse is true: if the picture already exists with non-zero length, the listener gets
        // success with isRepeat true and no request is made.
        download(url, new File(dir(context, Environment.DIRECTORY_PICTURES), fileName), true, listened);
    }

    private static File dir(Context context, String type) {
        // getExternalFilesDir returns null when external storage is unavailable, so a folder of
        // the same type name under internal storage is used instead.
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(context.getFilesDir(), type);
        }
        // The mkdirs result is ignored; if the directory cannot be made, the later
        // FileOutputStream throws and the failure is reported through error.
        dir.mkdirs();
        return dir;
    }

    private static void download(String url, final File file, boolean reuse, final IDownListened listened) {
        // A zero-length file counts as absent, so an earlier empty result is downloaded again.
        if (reuse && file.exists() && file.length() > 0) {
            success(listened, file, true);
            return;
        }
        final Request request;
        try {
            // A malformed or null url makes the builder throw a runtime exception, which is
            // reported as an error instead of crashing the caller.
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            error(listened, "下载地址错误：" + url);
            return;
        }
        // enqueue returns at once; onFailure and onResponse run later on an OkHttp thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error(listened, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                // Writing to a sibling temp file keeps partial data away from the final name,
                // which matters because downloadPic trusts any non-empty file that is already
                // there.
                File temp = new File(file.getPath() + ".tmp");
                try {
                    // Any non-2xx status or missing body is reported with the HTTP code; the
                    // finally block still closes the response.
                    if (!response.isSuccessful() || body == null) {
                        error(listened, "下载失败：" + response.code());
                        return;
                    }
                    // contentLength is -1 when the server sends no length, and it is passed to
                    // process unchanged as total.
                    long total = body.contentLength();
                    long current = 0;
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(temp);
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            current += len;
                            // Progress is posted once per read of at most 8192 bytes, so a
                            // 20000-byte body gives three updates: 8192, 16384, 20000.
                            process(listened, current, total);
                        }
                    } finally {
                        out.close();
                    }
                    // How renameTo behaves with an existing target depends on the platform, so the
                    // old file is removed first.
                    if (file.exists()) {
                        file.delete();
                    }
                    if (!temp.renameTo(file)) {
                        // A failed rename becomes an IOException so it takes the same cleanup and
                        // error path as a failed read.
                        throw new IOException("rename " + temp + " failed");
                    }
                    success(listened, file, false);
                } catch (IOException e) {
                    // The partial temp file is discarded on every I/O failure, including one
                    // thrown halfway through the stream.
                    temp.delete();
                    error(listened, e.toString());
                } finally {
                    // Releases the response and its connection on every path, including the early
                    // return for a bad status.
                    response.close();
                }
            }
        });
    }

    /**
     * isRepeat is true only on the reuse path, where nothing was fetched.
     */
    private static void success(final IDownListened listened, final File file, final boolean isRepeat) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listened.success(file.getPath(), isRepeat);
            }
        });
    }

    private static void error(final IDownListened listened, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listened.error(msg);
            }
        });
    }

    private static void process(final IDownListened listened, final long current, final long total) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listened.process(current, total);
            }
        });
    }
}
