/*
 * An OkHttp interceptor that logs each request's method and URL, passes the request down the
 * chain, and then logs the status code with the elapsed time. It never reads or changes the body.
 */
package com.quamenix.info.libraryapi.net.utils;

import com.zznetandroid.libraryutils.logger.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 打印请求及返回日志（只打印地址和状态码，不打印内容）
 */
public class MyLogInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The timer spans chain.proceed, so the figure includes later interceptors and the network
        // round trip.
        long start = System.currentTimeMillis();
        Logger.d("====request==== %s %s", request.method(), request.url());
        Response response = chain.proceed(request);
        Logger.d("====response==== %d %s (%dms)", response.code(), request.url(), System.currentTimeMillis() - start);
        return response;
    }
}
