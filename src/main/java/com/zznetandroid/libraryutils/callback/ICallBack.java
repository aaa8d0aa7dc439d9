package com.zznetandroid.libraryutils.callback;

/**
 * Reports whether a task succeeded.
 */
public interface ICallBack {
    void callBack(boolean flage);
}
