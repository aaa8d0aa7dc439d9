/*
 * Shows one conversation's stored chat rows in a RecyclerView, oldest at the top and newest at the
 * bottom, and lets the hosting ConversationActivity add or patch rows. imMessages is the list the
 * adapter shows. getMessageDatalist marks the target's rows read and loads its newest page on an
 * io thread. updataDataListview then builds or refreshes the adapter on the main thread.
 * Pull-to-refresh prepends older rows, updataOtherListViewData appends newer stored rows, and a
 * "gotoDetail" broadcast fetches a message's detail and opens a memo editor or a detail screen.
 */
package com.renriria.link.message.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renriria.link.MainActivity;
import com.renriria.link.R;
import com.renriria.link.base.BaseFragment;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.db.LinkDbUtil;
import com.renriria.link.db.greedao.LIK_IM_MESSAGE;
import com.renriria.link.db.greedao.LIK_IM_MESSAGEDao;
import com.renriria.link.index.CreateAgentActivity;
import com.renriria.link.index.DetailInfoActivity;
import com.renriria.link.linkevent.MainActivityUpdateEvent;
import com.renriria.link.message.ConversationActivity;
import com.renriria.link.message.adapter.MessageAdapter;
import com.renriria.link.utils.RxEventBus;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.view.MyItemAnimator;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.MsgsListBean;
import com.quamenix.info.libraryapi.net.bean.memoListBean;
import com.zznetandroid.libraryutils.logger.Logger;

import de.greenrobot.dao.query.Query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MessageFragment extends BaseFragment {
    public  static final String  Tag = "message.fragment.MessageFragment";
    /**
     * Set in onActivityCreated and again in getMessageDatalist if still null. It is used to start
     * screens, hide the keyboard, post to myHandler and unregister the receiver.
     */
    public ConversationActivity activity;
    private RecyclerView recyclerView;
    private String targetId;
    private View view;
    private MessageAdapter messageAdapter;
    /**
     * Rows held oldest first, and the list the adapter displays. getMessageDatalist replaces the
     * reference, so updataDataListview passes the new list to the adapter through setMessages.
     */
    private List<LIK_IM_MESSAGE> imMessages = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Rows per database page.
     */
    private int limitPageNum = 15;
    private String category;
    /**
     * Page counter, reset to 0 by getMessageDatalist and incremented on each pull-down. It only
     * sets the offset when no rows are shown; for example, after two pulls on an empty list the
     * offset is 2 * 15 = 30.
     */
    private int limitPageSize = 0;
    private int pageNum = 1;
    public APIServiceManage serviceManage;
    private LinkApplication linkApplication;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The receiver is registered on the activity here and unregistered in onDetach, so it is
        // live only while the fragment is attached.
        IntentFilter intentFilter = new IntentFilter("gotoDetail");
        activity.registerReceiver(broadcastReceiver,intentFilter);
    }

    BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sender must include both string extras "id" and "tpye", because toString is
            // called on each of them.
            Logger.d("======MessageFragment=======跳转广播=====id========="+intent.getExtras().getString("id").toString());
            Logger.d("======MessageFragment=======跳转广播=====tpye========="+intent.getExtras().getString("tpye").toString());
            getInfo(LinkApplication.getToken(),LinkApplication.getSchoolCode(),intent.getExtras().getString("id").toString(),intent.getExtras().getString("tpye").toString());

        }
    };

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
 public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (ConversationActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_messagelist, null, false);
        // serviceManage is created here, and xiaReshData creates it again if it is still null.
        linkApplication = (LinkApplication) getActivity().getApplication();
        serviceManage=new APIServiceManage();
        return view;
    }

    @Override
    public void findView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_messagelist_recyclerView);
        // findView has to run before initView, because initSwipeRefreshLayout uses this layout.
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);

    }

    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * 下拉刷新使用的方法 初始化界面
     */
    private void initSwipeRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
                // A pull-down loads the next older page for targetId, and xiaReshData stops the
                // spinner again.
                mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                                xiaReshData(targetId);
                        }
                });
    }
    /**
     * Fetches one message's detail by id, then branches on tpye. For "1", actionUrl is passed on
     * as the memo id to getMemoList. For "3" or "4", the detail's fields are stored on the
     * application object and DetailInfoActivity is opened. Any other value does nothing.
     */
    private void getInfo(String token, String schoolCode, String id, final String tpye) {
        // The request is kept in mCompositeSubscription together with the fragment's other
        // requests.
        Subscription subscription= serviceManage.getMagsDetail(token, schoolCode, id).subscribe(newSubscriber(new Action1<MsgsListBean>() {
            @Override
            public void call(MsgsListBean msgsListBean) {
                if ("1".equals(tpye)) {
                    getMemoList(LinkApplication.getToken(), LinkApplication
                            .getSchoolCode(), msgsListBean.actionUrl);
                } else if ("3".equals(tpye) ||
                        "4".equals(tpye)) {

                    // The detail values go into the application object; the Intent below carries
                    // no extras.
                    linkApplication.setMainNavigationType("6");
                    linkApplication.setMssageItemTitle(msgsListBean.getType().toString());
                    linkApplication.setMssageItemInfo(msgsListBean.getBody().toString());
                linkApplication.setMssageItemBodyType(msgsListBean.getBodyType());
                Intent evaluatIentent = new Intent(activity, DetailInfoActivity.class);
                startActivity(evaluatIentent);
                }
            }
        }));
                mCompositeSubscription.add(subscription);
    }

    /**
     * Loads a memo by id and opens CreateAgentActivity to edit it. The Intent carries a formatted
     * time, a cycle label and the raw schedule fields. An empty id is treated as a deleted memo
     * and only shows a toast.
     */
    private void getMemoList(String token, String schoolCode, String memoid) {
        Subscription subscription= serviceManage.getMemoDate(token, schoolCode, memoid).subscribe(newSubscriber(new Action1<memoListBean>() {
            @Override
            public void call(memoListBean memoListBean) {

                String Time = "";
                String ZQ = "";
                String Min="";
            if(!"".equals(memoListBean.getId())) {

                // Minute and hour are padded to two digits, so hour "9" and minute "5" give Time
                // "09:05".
                if (memoListBean.getMin().length() == 1) {

                    Min = "0" + memoListBean.getMin();
                } else {
                    Min = memoListBean.getMin();
                }
                String HOUR = "";
                if (memoListBean.getHour().length() == 1) {
                    HOUR = "0" + memoListBean.getHour();
                } else {
                    HOUR = memoListBean.getHour();
                }
                // The four cycle types set Time the same way and differ only in ZQ. Any other
                // cycleType leaves Time and ZQ empty.
                if (memoListBean.getCycleType().equals("Week")) {

                    Time = HOUR + ":" + Min;

                    ZQ = "每周" + " " + memoListBean.getWeek();
                }
                if (memoListBean.getCycleType().equals("None")) {
                    Time = HOUR + ":" + Min;
                    ZQ = "仅一次" + " ";
                }
                if (memoListBean.getCycleType().equals("Day")) {
                    Time = HOUR + ":" + Min;
                    ZQ = "每天" + " ";
                }
                if (memoListBean.getCycleType().equals("Month")) {
                    String Day="";

                    // A one-character day such as "5" gives "每月 5日". Any longer value goes through
                    // the split below, so "12" also becomes "12日".
                    if(memoListBean.getDay().length() == 1)
                    {
                         Day = memoListBean.getDay();

                        Time = HOUR + ":" + Min;

                        ZQ = "每月" + " " + Day + "日";
                    }
                        else
                        {
                            // For "5,15", the loop builds "5日,15日,", and the substring then drops
                            // the trailing comma, giving "每月 5日,15日".
                            final String [] days = memoListBean.getDay().split("\\,");
                            for (int i=0;i<days.length;i++){
                              Day=  Day+days[i]+"日"+",";
                            }
                        Time = HOUR + ":" + Min;
                        ZQ = "每月"+" "+Day.substring(0,Day.length()-1);

                    }

                }
                // Editor state goes onto the application object, including the memo id below; the
                // bundle carries only the display and schedule fields.
                linkApplication.setMainNavigationType("3");
              linkApplication. setAgentSelect("");
               linkApplication. setCreateTitle(memoListBean.getTitle());

                Intent intent1 = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("Name", "编辑备忘录");
                bundle.putString("title", memoListBean.getTitle().toString());
                bundle.putString("Time", Time);
                bundle.putString("ZQ", ZQ);

                bundle.putString("min", memoListBean.getMin().toString());
                bundle.putString("hour", memoListBean.getHour().toString());
                bundle.putString("day", memoListBean.getDay().toString());
                bundle.putString("weekOpts", memoListBean.getWeekOpts().toString());
                bundle.putString("monthOpts", memoListBean.getMonthOpts().toString());
                bundle.putString("cycleType", memoListBean.getCycleType().toString());
                linkApplication.setMemoId(memoListBean.getId().toString());
                intent1.putExtras(bundle);
                intent1.setClass(activity, CreateAgentActivity.class);
                activity.startActivity(intent1);
            }else {
                ToastUtil.showShort(activity,"备忘录已删除");

            }
            }
        }));
        mCompositeSubscription.add(subscription);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // activity must already be set by onActivityCreated or getMessageDatalist, because the
        // receiver is unregistered through it.
        activity.unregisterReceiver(broadcastReceiver);
        super.onDetach();
    }

    /**
     * 设定刷新控件隐藏和开启
     * @param falge
     */
    public void openOrClose(boolean falge) {
        // Null check, because this can be called before findView has found the layout.
        if (mSwipeRefreshLayout!=null) {
            mSwipeRefreshLayout.setRefreshing(falge);
        }
    }

    @Override
    public void initView() {
        initSwipeRefreshLayout();
    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void initViewData() {

        // setTargetId must be called before this runs, because targetId selects the rows to load.
        getMessageDatalist(category, targetId);
    }

    public void updateaImListViewData(LIK_IM_MESSAGE lik_im_message) {
        // Appends one row at the end, then rebinds the whole list and scrolls to the bottom. If no
        // adapter exists yet, updataDataListview creates it.
        imMessages.add(imMessages.size(), lik_im_message);

        updataDataListview();
    }

    public void updateaImListViewpartData(LIK_IM_MESSAGE lik_im_message) {

        // Every shown row whose id matches gets send status "1" and is redrawn individually. The
        // later scroll needs mLinearLayoutManager, which exists only after the first
        // updataDataListview.
        for (int i=0;i<imMessages.size();i++){
            if (imMessages.get(i).getId()==lik_im_message.getId()){
                imMessages.get(i).setSend_status("1");
                messageAdapter.notifyItemChanged(i);
            }
        }

        mLinearLayoutManager.scrollToPosition(imMessages.size() - 1);
    }

    @Override
    public void UmAppDataResume() {

    }

    @Override
    public void UmAppDataPause() {

    }

    //标记当前会话已读并加载最近一页消息
    public void getMessageDatalist(String category, final String targetID) {

        // Subscribing and observing on io keeps the SQL update and the query off the main thread.
        Observable.just(targetID).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).flatMap(new Func1<String, Observable<List<LIK_IM_MESSAGE>>>() {
            @Override
            public Observable<List<LIK_IM_MESSAGE>> call(String s) {
                if (activity == null) {
                    activity = (ConversationActivity) getActivity();
                }
                // The rows are marked read first, so the page loaded below already carries
                // READ_STATUS 0. targetID is passed as a bound argument.
                LinkDbUtil.getDaoSession().getDatabase().execSQL("update LIK__IM__MESSAGE set READ_STATUS=0 WHERE TARGET_ID=?", new Object[]{targetID});
                // Resetting the counter makes the next pull-down page from the start again.
                limitPageSize = 0;
                // Ordering newest first with offset 0 and limit 15 takes the 15 latest rows, and
                // reversing them puts the oldest at index 0. For example, 40 rows by send time
                // give rows 26 to 40, shown in that order.
                Query<LIK_IM_MESSAGE> query = LinkDbUtil.getMessageService().queryBuilder().
                        offset(limitPageSize * limitPageNum).limit(limitPageNum)
                        .where(LIK_IM_MESSAGEDao.Properties.Target_id.eq(targetID))
                        .orderDesc(LIK_IM_MESSAGEDao.Properties.Send_time).build();
                imMessages.clear();

                imMessages = new ArrayList<>(query.list());
                Collections.reverse(imMessages);
                // Clears greenDAO's session cache once the query results have been copied into the
                // list.
                LinkDbUtil.getDaoSession().clear();//清除缓存啊 内存释放
                return Observable.just(imMessages);
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        }).compose(this.<List<LIK_IM_MESSAGE>>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<LIK_IM_MESSAGE>>() {
            @Override
            public void call(List<LIK_IM_MESSAGE> lik_im_messages) {

                // The emitted list is the same object as imMessages, so the field is used
                // directly.
                updataDataListview();
                RxEventBus.getDefault().post(MainActivity.Tag, new
                        MainActivityUpdateEvent(205));
            }
        });
    }

    /**
     * The first call creates the adapter, the vertical layout manager and the item animator. Later
     * calls hand the current list to the adapter and redraw everything. Each call ends by
     * scrolling to the last row and setting the click listener that hides the keyboard.
     */
    private void updataDataListview() {

        if (messageAdapter == null) {
            messageAdapter = new MessageAdapter(getContext(), this);
            messageAdapter.setMessages(imMessages);

            mLinearLayoutManager = new
                    LinearLayoutManager(getContext(),
                    LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(mLinearLayoutManager);

            recyclerView.setAdapter(messageAdapter);
            recyclerView.setItemAnimator(new MyItemAnimator());
        } else {
            messageAdapter.setMessages(imMessages);
            messageAdapter.notifyDataSetChanged();
        }
        Logger.d("===========updataDataListview===============" + imMessages);
        mLinearLayoutManager.scrollToPosition(imMessages.size() - 1);
        messageAdapter.setOnClickMessageAdapter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.hideKeyBoardView();
            }
        });
    }




    //其他compose  推送过来的消息
    public void updataOtherListViewData() {
        // Finds stored rows for targetId with a send_time strictly later than the last shown row,
        // in ascending order. It sets each one's read status to "0" and saves it. Send times are
        // compared as strings, so their format must sort in time order.
        Observable.just(targetId).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .compose(this.<String>bindToLifecycle()).flatMap(new Func1<String, Observable<List<LIK_IM_MESSAGE>>>() {
            @Override
            public Observable<List<LIK_IM_MESSAGE>> call(String s) {
                // In an empty chat every stored row is new.
                Query<LIK_IM_MESSAGE> query = LinkDbUtil.getMessageService().queryBuilder().where
                        (LIK_IM_MESSAGEDao.Properties.Target_id.eq(targetId),
                                LIK_IM_MESSAGEDao.Properties.Send_time.gt(imMessages.size() == 0 ? "" : imMessages.get(imMessages.size() - 1).getSend_time())).orderAsc
                        (LIK_IM_MESSAGEDao.Properties.Send_time).build();
                List<LIK_IM_MESSAGE> imMessagesRe = query.list();
                for (LIK_IM_MESSAGE imMessage : imMessagesRe) {
                    imMessage.setRead_status("0");
                    LinkDbUtil.getMessageService().saveOrUpdate(imMessage);
                }
                LinkDbUtil.getDaoSession().clear();//清除缓存啊 内存释放
                return Observable.just(imMessagesRe);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<LIK_IM_MESSAGE>>() {
            @Override
            public void call(List<LIK_IM_MESSAGE> newMessages) {
                // Events that overlap pick the same rows: only those newer than the last shown row are added.
                for (int i = newMessages.size() - 1; i >= 0 && imMessages.size() > 0; i--) {
                    if (newMessages.get(i).getSend_time().compareTo(imMessages.get(imMessages.size() - 1).getSend_time()) <= 0) {
                        newMessages.remove(i);
                    }
                }
                if (newMessages != null && newMessages.size() > 0) {
                    int position=imMessages.size();
                    // Inserting at the end and notifying only that range redraws just the new rows
                    // before scrolling to the bottom.
                    imMessages.addAll(position, newMessages);
                    messageAdapter.notifyItemRangeInserted(position, newMessages.size());
                    mLinearLayoutManager.scrollToPosition(imMessages.size() - 1);
                }
            }
        });
    }


    //清除数据
    public void updataClearListViewData() {
        // The same list object is kept, so the adapter and the other methods still share it.
        imMessages.clear();
        messageAdapter.setMessages(imMessages);
        messageAdapter.notifyDataSetChanged();
    }

    //尝试仿制chate方法吧 发图片
    public void updatePicViewData(List<LIK_IM_MESSAGE> lik_im_messages) {

        // Appends every row in the given order and redraws the whole list. The adapter and layout
        // manager must already exist.
        for (LIK_IM_MESSAGE imMessage : lik_im_messages) {
            imMessages.add(imMessages.size(), imMessage);
        }

        messageAdapter.notifyDataSetChanged();
        mLinearLayoutManager.scrollToPosition(imMessages.size() - 1);
    }

    public void updatePicViewDataLoading(LIK_IM_MESSAGE lik_im_message) {
        for (int i = 0; i < imMessages.size(); i++) {
            // Copies the given row's send status onto every shown row with the same id, then
            // redraws those rows.
            if (imMessages.get(i).getId() == lik_im_message.getId()) {
                imMessages.get(i).setSend_status(lik_im_message.getSend_status());
                messageAdapter.notifyItemChanged(i);

            }
        }
        mLinearLayoutManager.scrollToPosition(imMessages.size() - 1);
    }


    private void xiaReshData(final String targetID) {
            if (serviceManage==null){
                serviceManage=new APIServiceManage();
            }
            // Read on the calling thread before the switch to io. Null means the list is empty and
            // the query pages by offset; otherwise it takes rows strictly older than this time
            // with offset 0.
            final String oldestTime = imMessages.size() == 0 ? null : imMessages.get(0).getSend_time();
            // The emitted string is not used by call; it only starts the chain.
            Observable.just("wudijimo").compose(this.<String>bindToLifecycle()).observeOn(Schedulers.io()).
                    concatMap(new Func1<String, Observable<LIK_IM_MESSAGE>>() {
                        @Override
                        public Observable<LIK_IM_MESSAGE> call(String s) {

                            // The counter also grows when oldestTime is set, but the offset
                            // ignores it in that case.
                            limitPageSize++;
                            Query<LIK_IM_MESSAGE> query = LinkDbUtil.getMessageService().queryBuilder().
                                    offset(oldestTime == null ? limitPageSize * limitPageNum : 0).limit(limitPageNum)
                                    .where(LIK_IM_MESSAGEDao.Properties.Target_id.eq(targetID),
                                            oldestTime == null ? LIK_IM_MESSAGEDao.Properties.Send_time.isNotNull()
                                                    : LIK_IM_MESSAGEDao.Properties.Send_time.lt(oldestTime))
                                    .orderDesc(LIK_IM_MESSAGEDao.Properties.Send_time).build();
                            List<LIK_IM_MESSAGE> lik_im_messages = query.list();
                            if (lik_im_messages != null && lik_im_messages.size() > 0) {
                                return Observable.from(lik_im_messages);
                            } else {
                                // An empty result emits nothing, so the subscriber never stops the
                                // spinner; it is stopped here by posting to the activity's
                                // handler, because this code runs on io.
                                activity.myHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        openOrClose(false);
                                    }
                                });

                                return Observable.from(lik_im_messages);
                            }

                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LIK_IM_MESSAGE>() {
                @Override
                public void call(LIK_IM_MESSAGE lik_im_message) {
                    // Rows arrive newest first and each is inserted at index 0, so the oldest ends
                    // up first. For example, rows T9, T8, T7 become T7, T8, T9 ahead of the shown
                    // rows. Each row causes a full redraw and a spinner stop.
                    imMessages.add(0, lik_im_message);
                    if (messageAdapter != null) {
                        messageAdapter.setMessages(imMessages);
                        messageAdapter.notifyDataSetChanged();
                    }
                        openOrClose(false);

                }
            });



    }
    public void reshBottom() {

        // Scrolls to the last row after a 100 ms delay on the main thread. It does nothing if the
        // layout manager has not been created yet.
        Observable.timer(100, TimeUnit.MILLISECONDS)
                .compose(this.<Long>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                if(mLinearLayoutManager!=null) {
                    if(imMessages!=null){
                        mLinearLayoutManager.scrollToPosition(imMessages.size() - 1);
                    }
                }
            }
        });
    }


}
