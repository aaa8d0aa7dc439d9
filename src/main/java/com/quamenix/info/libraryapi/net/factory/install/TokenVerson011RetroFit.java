/*
 * Builds Retrofit clients for RetrofitUtil.API_HOST that put an apiVersion header plus a token, a
 * school code, or both onto every request. Each client chains MyLogInterceptor and a header-adding
 * interceptor into OkHttp, then uses Gson for bodies and RxJava call adapters. Only the token
 * client is reused, and only until a different token is passed; the other two are rebuilt on every
 * call. The factory creates a new instance per call, so the static fields hold the only state
 * carried between calls.
 */
package com.quamenix.info.libraryapi.net.factory.install;

import com.quamenix.info.libraryapi.net.factory.IRetroFit;
import com.quamenix.info.libraryapi.net.utils.MyLogInterceptor;
import com.quamenix.info.libraryapi.net.utils.RetrofitUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class TokenVerson011RetroFit implements IRetroFit {
    /**
     * Cached token client; static so it outlives the throwaway instances the factory creates.
     */
    private static Retrofit retrofit = null;
    /**
     * Token the cached client was built with, compared on each getRetrofit call to decide whether
     * to rebuild.
     */
    private static String retrofitToken = null;
    /**
     * Last school-code client built; overwritten on every getRetrofitCode call and never read
     * before being replaced.
     */
    private static Retrofit retrofitcode = null;
    /**
     * Last combined client built; like retrofitcode it is reassigned on each call rather than
     * reused.
     */
    private static Retrofit retrofits = null;
    @Override
    public Retrofit getRetrofit(final String token) {

        // The instance is built on the first call and rebuilt whenever the token changes, so
        // requests always carry the token passed on the latest call.
        if (retrofit == null || (token == null ? retrofitToken != null : !token.equals(retrofitToken))) {

            // The connect timeout is 3000 seconds, which is 50 minutes. MyLogInterceptor is
            // registered first, so OkHttp runs it before the header interceptor.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new MyLogInterceptor())
                    .connectTimeout(3000, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            System.out.println("=== TokenVerson011RetroFit getRetrofit===token========");
                            Request originalRequest = chain.request();
                            // The token is captured from this call, so a client built for token A
                            // keeps sending A; only the cache check above swaps in a client for a
                            // new token.
                            Request request = originalRequest.newBuilder()
                                    .addHeader("apiVersion", "0.1.2")
                                    .addHeader("token", token)
                                    .build();
                            return chain.proceed(request);
                        }
                    })
                    .build();

            retrofit = new Retrofit.Builder()
                    .client(client)
                    .baseUrl(RetrofitUtil.API_HOST)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            // Recorded after building so that a later call with an equal token, including null
            // after null, returns this same instance.
            retrofitToken = token;
        }
        return retrofit;
    }

    @Override
    public Retrofit getRetrofitCode(final String schoolCode) {

        // Unlike getRetrofit there is no cache check, so each call builds a new OkHttp client and
        // Retrofit instance.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new MyLogInterceptor())
                .connectTimeout(3000, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        System.out.println("=== TokenVerson011RetroFit getRetrofit===schoolCode========"+schoolCode);
                        Request originalRequest = chain.request();
                        // Only apiVersion and schoolcode are set here, so clients from this method
                        // send no token header.
                        Request request = originalRequest.newBuilder()
                                .addHeader("apiVersion", "0.1.2")
                                .addHeader("schoolcode", schoolCode)
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();

        retrofitcode = new Retrofit.Builder()
                .client(client)
                .baseUrl(RetrofitUtil.API_HOST)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        return retrofitcode;
    }

    @Override
    public Retrofit getRetrofits(final String token, final String schoolCode) {
        // Also rebuilt on every call. Its interceptor adds all three headers, so a single client
        // carries both the token and the school code.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new MyLogInterceptor())
                .connectTimeout(3000, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        System.out.println("=== TokenVerson011RetroFit 最后===token========");
                        System.out.println("=== TokenVerson011RetroFit 最后===schoolCode========"+schoolCode);

                        Request originalRequest = chain.request();
                        Request request = originalRequest.newBuilder()
                                .addHeader("apiVersion", "0.1.2")
                                .addHeader("token", token)
                                .addHeader("schoolCode", schoolCode)
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();

        retrofits = new Retrofit.Builder()
                .client(client)
                .baseUrl(RetrofitUtil.API_HOST)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        return retrofits;
    }
}
