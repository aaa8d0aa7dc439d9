/*
 * Receives the bytes written so far, the total length and a completion flag.
 */
package com.quamenix.info.libraryapi.updown;

/*
*
上传监听回调的接口
* */
public interface ProgressRequestListener {
    void onRequestProgress(long bytesWritten, long contentLength, boolean done);
}
