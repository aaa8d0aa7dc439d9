/*
 * Base for list adapters backed by a List, with the same RxJava error handling as the screens.
 * newSubscriber turns request failures into toasts and requestError calls, and on a 401 it opens
 * LoginActivity in a new task. A lazily created DialogLoading can be shown and is dismissed when a
 * request ends. The list is held by reference, and setList and clear notify the view after
 * changing it.
 */
package com.renriria.link.base;

import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.view.LayoutInflater;
import android.view.View;

import com.renriria.link.login.view.LoginActivity;
import com.renriria.link.utils.DialogLoading;
import com.renriria.link.utils.ToastUtil;
import com.google.gson.JsonParseException;
import com.quamenix.info.libraryapi.net.utils.RetrofitUtil;
import com.zznetandroid.libraryutils.NetUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    /**
     * May be null after setList(null), in which case getCount reports 0.
     */
    protected List<T> list ;
    protected Context context ;
    /**
     * Created in init; newSubscriber's onNext forwards only while it is not unsubscribed.
     */
    protected CompositeSubscription mCompositeSubscription;
    private DialogLoading loading;


    /**
     * Starts with an empty ArrayList, so items can be added at once.
     */
    public BaseAdapter(Context context){
        init(context , new ArrayList<T>());
    }

    public BaseAdapter(Context context , List<T> list){
        init(context , list);
    }

    private void init(Context context , List<T> list){
        this.list = list;
        this.context = context;
        mCompositeSubscription = new CompositeSubscription();
    }

    public List<T> getList() {
        return list;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes the caller makes appear only
     * after another notifyDataSetChanged.
     */
    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Empties the shared list in place, which empties the caller's list too; it does nothing when
     * the list is null.
     */
    public void clear(){
        if (list != null){
            list.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // Returns null for an empty list; otherwise an out-of-range position throws from list.get.
        return list != null && list.size() == 0 ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates with no parent, so the root element's layout_ attributes are ignored.
     */
    protected View inflate(int layoutResID) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutResID, null);
        return view;
    }

    /**
     * INVISIBLE counts as not visible and becomes VISIBLE; VISIBLE becomes GONE.
     */
    protected void showOrCloseView(View v) {
        if (v.getVisibility() == View.VISIBLE) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Trims trailing zeros and then a trailing dot, only when a dot appears after the first
     * character. Examples: "12.500" gives "12.5", "3.00" gives "3", and "100" and ".50" stay
     * unchanged. A null input throws inside the try and is returned as null.
     */
    public String subZeroAndDot(String s){
        try {
            if(s.indexOf(".") > 0){
                s = s.replaceAll("0+?$", "");//去掉多余的0
                s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public <T> Subscriber newSubscriber(final Action1<? super T> onNext) {
        return new Subscriber<T>() {
            @Override
            public void onCompleted() {
                hideLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                // Only 401 gets its own branch here; every other API code shows the server's
                // message.
                if (e instanceof RetrofitUtil.APIException) {
                    RetrofitUtil.APIException exception = (RetrofitUtil.APIException) e;
                    if ("401".equals(exception.code)){
                        ToastUtil.showLong(context,"已经失效，请重新登录");
                        requestError("1");
                        // 重新登录
                        Intent intent = new Intent(context, LoginActivity.class);
                        // NEW_TASK lets the login screen start from a context that is not an
                        // Activity; CLEAR_TOP finishes anything above an existing LoginActivity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }else {
                        ToastUtil.showLong(context, exception.message);
                        requestError("1");
                    }
                } else if (e instanceof SocketTimeoutException) {
                    ToastUtil.showLong(context, "网络连接超时");
                    requestError("1");
                } else if (e instanceof ConnectException) {
                    if (!NetUtil.isConnected(context)) {
                        ToastUtil.showLong(context, "糟糕,没网络了");
                    } else {
                        ToastUtil.showLong(context, e.getMessage());
                    }
                    requestError("1");
                } else if (e instanceof HttpException) {
                    HttpException httpException = (HttpException) e;
                    Logger.d("服务器大大正在忙，稍后再试哦 ！" + httpException.code());
                    ToastUtil.showLong(context, "服务器大大正在忙，稍后再试哦 ！");
                    requestError("1");
                } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
                    Logger.d("返回json格式错误 ！" + e.getMessage());
                    requestError("1");
                } else if (e instanceof SocketException) {
                    ToastUtil.showLong(context, "服务端出问题，返回=" + e.getMessage());
                    requestError("1");
                } else if (e instanceof UnknownHostException) {
                    ToastUtil.showLong(context, "请检查网络连接");
                    requestError("1");
                }else {
                    Logger.d("未知错误" + e.toString());
                    ToastUtil.showLong(context, "未知错误");
                    requestError("1");
                    e.printStackTrace();
                }
                // Runs after every branch, so the dialog is dismissed for any error.
                hideLoadingDialog();
            }

            @Override
            public void onNext(T t) {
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
     * * 获取进度框
     *
     */
    public void showLoadingDialog() {
        // One dialog per adapter, built on first use with the adapter's context and reused
        // afterwards.
        if (loading == null) {
            loading = new DialogLoading(context);
        }
        loading.show();
    }
    /**
     * * 关闭进度框
     *
     */
    public void hideLoadingDialog() {
        // Does nothing when no dialog has been created yet.
        if (loading != null) {
            loading.dismiss();
        }
    }

}
