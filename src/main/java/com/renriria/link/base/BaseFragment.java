/*
 * Base fragment on RxFragment that mirrors the activities' request handling. onActivityCreated
 * creates the subscription set and runs the four setup hooks, onResume and onPause forward to
 * UmAppDataResume and UmAppDataPause, and onDestroy unsubscribes everything. newSubscriber maps
 * failures to toasts on the host activity and to requestError, and opens LoginActivity on a 401. A
 * lazily created DialogLoading is dismissed when a request completes or fails.
 */
package com.renriria.link.base;

import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.renriria.link.login.view.LoginActivity;
import com.renriria.link.utils.DialogLoading;
import com.renriria.link.utils.ToastUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.google.gson.JsonParseException;
import com.trello.rxlifecycle.components.support.RxFragment;
import com.quamenix.info.libraryapi.net.utils.RetrofitUtil;
import com.zznetandroid.libraryutils.NetUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseFragment extends RxFragment {
    private DialogLoading loading;
    /**
     * Created in onActivityCreated and unsubscribed in onDestroy; while it is unsubscribed,
     * newSubscriber's onNext drops results.
     */
    protected CompositeSubscription mCompositeSubscription;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Created before the hooks so they can start requests. The hooks run in the fixed order
        // findView, initView, registerEvents, initViewData, all before super.onActivityCreated.
        mCompositeSubscription = new CompositeSubscription();
        findView();
        initView();
        registerEvents();
        initViewData();
        super.onActivityCreated(savedInstanceState);
    }


    public abstract void findView();

    public abstract void initView();

    public abstract void initViewData();

    public abstract void registerEvents();

    /**
     * Called after super.onResume and super.onPause, on every resume and pause of the fragment.
     */
    public abstract void UmAppDataResume();
    public abstract void UmAppDataPause();

    @Override
    public void onResume() {
        super.onResume();
        UmAppDataResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        UmAppDataPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // From here on, results delivered to newSubscriber's onNext are dropped.
        mCompositeSubscription.unsubscribe();
    }

    public <T> Subscriber newSubscriber(final Action1<? super T> onNext) {
        return new Subscriber<T>() {
            @Override
            public void onCompleted() {
                hideLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                // Toasts and the login intent use getActivity(), so nothing is shown once the
                // fragment is no longer attached when the error arrives.
                if (getActivity() == null) {
                    return;
                }
                // Only 401 gets its own branch; any other API code shows the server's message.
                if (e instanceof RetrofitUtil.APIException) {
                    RetrofitUtil.APIException exception = (RetrofitUtil.APIException) e;
                    if ("401".equals(exception.code)){
                        ToastUtil.showLong(getActivity(), "已经失效，请重新登录");
                        requestError("1");
                        // 重新登录
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Started through the fragment. NEW_TASK with CLEAR_TOP finishes anything
                        // above an existing LoginActivity instead of stacking a new one.
                        startActivity(intent);
                    }else {
                        ToastUtil.showLong(getActivity(), exception.message);
                        requestError("1");
                    }
                } else if (e instanceof SocketTimeoutException) {
                    ToastUtil.showLong(getActivity(), "网络连接超时");
                    requestError("1");
                } else if (e instanceof ConnectException) {
                    if (!NetUtil.isConnected(getActivity())) {
                        ToastUtil.showLong(getActivity(), "糟糕,没网络了");
                    } else {
                        ToastUtil.showLong(getActivity(), e.getMessage());
                    }
                    requestError("1");
                } else if (e instanceof HttpException) {
                    HttpException httpException = (HttpException) e;
                    Logger.d("服务器大大正在忙，稍后再试哦 ！" + httpException.code());
                    ToastUtil.showLong(getActivity(), "服务器大大正在忙，稍后再试哦 ！");
                    requestError("1");
                } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
                    Logger.d("返回json格式错误 ！" + e.getMessage());
                    requestError("1");
                } else if (e instanceof SocketException) {
                    ToastUtil.showLong(getActivity(), "服务端出问题，返回=" + e.getMessage());
                    requestError("1");
                } else if (e instanceof UnknownHostException) {
                    ToastUtil.showLong(getActivity(), "请检查网络连接");
                    requestError("1");
                }else {
                    Logger.d("通讯错误" + e.toString());
                    ToastUtil.showLong(getActivity(), "未知错误");
                    requestError("1");
                    e.printStackTrace();
                }
                hideLoadingDialog();
            }

            @Override
            public void onNext(T t) {
                // Results arriving after onDestroy are dropped; onError and onCompleted still run.
                if (!mCompositeSubscription.isUnsubscribed()){
                    onNext.call(t);
                }
            }
        };
    }

    /**
     * 请求错误
     */
    public void requestError(String isReLogin){

    }

    /**
     * Evicts pathUri from Fresco's memory and disk caches so the next load fetches it again.
     */
    public void cleanUi(Uri pathUri) {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.evictFromMemoryCache(pathUri);
        imagePipeline.evictFromDiskCache(pathUri);
        imagePipeline.evictFromCache(pathUri);
    }

    /**
     * * 获取进度框
     *
     */
    public void showLoadingDialog() {
        // Built on first use with the activity attached at that moment, then reused, so it stays
        // bound to that activity.
        if (loading == null) {
            loading = new DialogLoading(getActivity());
        }
        loading.show();
    }
    /**
     * * 关闭进度框
     *
     */
    public void hideLoadingDialog() {
        // Does nothing when no dialog has been created.
        if (loading != null) {
            loading.dismiss();
        }
    }


}
