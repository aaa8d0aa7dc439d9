package com.quamenix.info.libraryapi.updown;

/**
 * 下载回调（在主线程回调）
 */
public interface IDownListened {

    /**
     * 下载完成
     *
     * @param path     本地文件路径
     * @param isRepeat 文件已存在，未重新下载
     */
    void success(String path, boolean isRepeat);

    void error(String msg);

    /**
     * 下载进度
     *
     * @param current 已下载字节数
     * @param total   文件大小，未知时为 -1
     */
    void process(long current, long total);
}
