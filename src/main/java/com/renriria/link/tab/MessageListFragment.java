/*
 * Shows the message tab: stored conversations, newest first by last time, with a search row pinned
 * on top and a placeholder row when there are none. initData reads the conversation table on an IO
 * thread, adds those rows, then on the main thread hands the list to the conversations field and
 * the ConversationAdapter and scrolls to the top. deleteUser and updateRecyclerView take positions
 * that index that same list. Deleting a conversation removes its row and cache entry and, in a
 * separate chain, its stored messages, after which refresh events are posted; setReaded flips
 * unread messages to read and reloads.
 */
package com.renriria.link.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriria.link.MainActivity;
import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.base.BaseFragment;
import com.renriria.link.common.view.MyRecyclerView;
import com.renriria.link.db.LinkDbUtil;
import com.renriria.link.db.greedao.LIK_IM_CONVERSATION;
import com.renriria.link.db.greedao.LIK_IM_CONVERSATIONDao;
import com.renriria.link.db.greedao.LIK_IM_MESSAGE;
import com.renriria.link.db.greedao.LIK_IM_MESSAGEDao;
import com.renriria.link.linkevent.LinkIMEvent;
import com.renriria.link.linkevent.MainActivityUpdateEvent;
import com.renriria.link.message.ConversationActivity;
import com.renriria.link.tab.view.ConversationAdapter;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.RxEventBus;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.utils.UmUtil;
import com.renriria.link.utils.WrapContentLinearLayoutManager;
import com.renriria.link.view.MyItemAnimator;
import com.zznetandroid.libraryutils.logger.Logger;

import de.greenrobot.dao.query.Query;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 消息界面
 */
public class MessageListFragment extends BaseFragment {
    public static final String Tag = MessageListFragment.class.getSimpleName();
    private View view;
    private WrapContentLinearLayoutManager manager;
    private ConversationAdapter conversationAdapter;
    private MyRecyclerView myRecyclerView;
    /**
     * The list on screen. Each load replaces it, and deleteUser edits it in place. After a load it
     * always holds at least two items: the search row, then either the conversations or the
     * placeholder.
     */
    private List<LIK_IM_CONVERSATION> conversations = new ArrayList<>();
    public MainActivity activity;
    @BindView(R.id.no_massage_view)
    public LinearLayout no_massage_view;
    /**
     * Latest delete subscription. The delete chain releases it itself by sending it to myHandler.
     */
    private Subscription subscription;
    /**
     * Set to true when a load finds no conversations. In this class it is only logged.
     */
    private Boolean no_massage_view_flag = false;

    /**
     * 对主线程的操作(如view动画等),在handle.Message中写
     */
    private BaseActivity.MyHandler myHandler = new BaseActivity.MyHandler((BaseActivity) getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What 1 carries a Subscription in obj and unsubscribes it. deleteUser sends this as
            // its last step; other codes get only the superclass handling.
            switch (msg.what) {
                case 1:
                    Logger.d("释放rxjava");
                    ((Subscription) msg.obj).unsubscribe();
                    break;
            }
        }
    };
    /**
     * Any broadcast reaching this receiver reloads the list. The gotoMessage extra is read only
     * for the log line.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("==========消息列表页面=========broadcastReceiver===================" + intent.getExtras().getString("gotoMessage").toString());
            initData();
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and not attached, so the fragment host attaches the returned
        // view itself.
        view = inflater.inflate(R.layout.fragment_message, null,false);
        Logger.d("onCreateView" + this.getClass().getName() );
        activity = (MainActivity) getActivity();

        // Binds no_massage_view only; myRecyclerView is looked up separately in findView.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void findView() {

        myRecyclerView = (MyRecyclerView) view.findViewById(R.id.messagelist_conversation);
        myRecyclerView.setItemAnimator(new MyItemAnimator());

    }

    @Override
    public void initView() {


    }

    @Override
    public void registerEvents() {



    }

    /**
     * Also MainActivity's answer to event 205 (a message was stored or read): reloads the list once its view exists.
     */
    @Override
    public void initViewData() {
        // myRecyclerView is set only by findView, so before that this call does nothing.
        if (myRecyclerView != null) {
            initData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reloads on every start, so coming back to the tab shows current data.
        initData();
    }

    private void initData() {
        Logger.d("==========消息列表页面=========initViewData===================");


        // The string only starts the chain; its value is never used.
        Observable.just("initViewDataJust")
                .subscribeOn(Schedulers.io())
                .compose(this.<String>bindToLifecycle())
                .concatMap(new Func1<String, Observable<List<LIK_IM_CONVERSATION>>>() {
                    @Override
                    public Observable<List<LIK_IM_CONVERSATION>> call(String s) {
                        Logger.d("==========消息列表页面=========initViewData==========LIK_IM_CONVERSATIONDao.Properties.Last_time========="+LIK_IM_CONVERSATIONDao.Properties.Last_time);
                        // Last_time descending puts the most recent conversation first.
                        Query query = LinkDbUtil.getConverSationService().queryBuilder().orderDesc(LIK_IM_CONVERSATIONDao.Properties.Last_time).build();

                        Logger.d("==========消息列表页面=========initViewData==========query.list()========="+query.list().toString());

                        // The query result is copied into a new list that replaces the field on the
                        // main thread, after the search row and placeholder added below are in it.
                        // Adapter positions and positions in the field stay equal.
                        List<LIK_IM_CONVERSATION> loaded = new ArrayList<>(query.list());

                        Logger.d("==========消息列表页面=========initViewData==========conversations========="+loaded);

                        return Observable.just(loaded);
                    }
                })
                .doOnNext(new Action1<List<LIK_IM_CONVERSATION>>() {
                    @Override
                    public void call(List<LIK_IM_CONVERSATION> lik_im_conversations) {

                        /**
                         * 确保第一条为搜索项
                         */
                        if (lik_im_conversations!=null && lik_im_conversations.size() > 0){
                            if (!"search&*".equals(lik_im_conversations.get(0).getTarget_id())){
                                LIK_IM_CONVERSATION im_conversation = new LIK_IM_CONVERSATION();
                                im_conversation.setTarget_id("search&*");
                                lik_im_conversations.add(0, im_conversation);
                            }
                        }else {
                            LIK_IM_CONVERSATION im_conversation = new LIK_IM_CONVERSATION();
                            im_conversation.setTarget_id("search&*");
                            lik_im_conversations.add(0, im_conversation);
                        }

                        /**
                         * 如果没有会话，在搜索项后添加一条“暂无消息”记录
                         */
                        if (lik_im_conversations!=null && lik_im_conversations.size() == 1){
                                LIK_IM_CONVERSATION im_conversation = new LIK_IM_CONVERSATION();
                                im_conversation.setTarget_id("暂无消息");
                                no_massage_view_flag = true;
                                lik_im_conversations.add(1, im_conversation);
                        }

                        Logger.d("==========消息列表页面=========no_massage_view_flag===333================"+String.valueOf(no_massage_view_flag));
                    }
                })
                .observeOn(Schedulers.io())

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<LIK_IM_CONVERSATION>>() {
                    @Override
                    public void call(List<LIK_IM_CONVERSATION> lik_im_conversations) {
                        Logger.d( "=========消息列表页面=========initViewData=========initRecyclerView==========" + lik_im_conversations.toString());

                        conversations = lik_im_conversations;
                        initRecyclerView(lik_im_conversations);
                        // Scrolling back to position 0 keeps the search row in view after each
                        // reload.
                        selectPointFirst();
                    }
                });

    }


    private void initRecyclerView(List<LIK_IM_CONVERSATION> conversations) {
        // 1 = vertical orientation
        manager = new WrapContentLinearLayoutManager(getContext(), 1, false);
        // The adapter, layout manager and animator are set up only once. Later loads just swap
        // items and redraw every row. A new manager is still built on each call, but the view
        // receives it only here or when deleteUser reapplies the field.
        if (conversationAdapter == null) {
            conversationAdapter = new ConversationAdapter(activity,conversations,this);
            conversationAdapter.setItems(conversations);
            myRecyclerView.setAdapter(conversationAdapter);
            myRecyclerView.setLayoutManager(manager);
            myRecyclerView.setItemAnimator(new MyItemAnimator());
        } else {
            conversationAdapter.setItems(conversations);
            conversationAdapter.notifyDataSetChanged();
        }
        Logger.d("==========消息列表页面=========initRecyclerView======initRecyclerView====size========="+conversations.size());
        Logger.d("==========消息列表页面=========initRecyclerView======initRecyclerView====get(0)========="+conversations.get(0).toString());
        // Reading index 1 depends on the load always leaving at least two items.
        Logger.d("==========消息列表页面=========initRecyclerView======initRecyclerView====get(1)========="+conversations.get(1).toString());
        Logger.d("==========消息列表页面=========initRecyclerView======initRecyclerView====isEmpty========="+conversations.isEmpty());
        Logger.d("==========消息列表页面=========initRecyclerView======initRecyclerView====toArray========="+conversations.toArray().toString());

        // This counts adapter items, not child views attached to the RecyclerView.
        if (conversationAdapter.getItemCount()<=0){
            no_massage_view.setVisibility(View.VISIBLE);
        }else {
            no_massage_view.setVisibility(View.GONE);
        }

    }
    /**
     * The positions are indexes into conversations, which the adapter is given again first. With
     * no arguments, items are reset but no row is redrawn.
     */
    public void updateRecyclerView(int... indexs) {
        conversationAdapter.setItems(conversations);
        for (int index : indexs) {
            conversationAdapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (MainActivity) getActivity();
        // Sets the toolbar title once the host activity exists.
        settMainToolbarTitle();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    public void settMainToolbarTitle() {
        // Falls back to the current host activity while the field is still null.
        if (activity == null){
            activity = (MainActivity) getActivity();
        }
        activity.setToolbarTitle(getString(R.string.toolbar_title_message));
    }

    @Override
    public void UmAppDataResume() {
        // Reports the page under the label 主页-消息 on resume. The pause call below uses the same
        // label, so the two pair up.
        UmUtil.getDefault().OnFragmentResume("主页-消息");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnFragmentPause("主页-消息");

    }

    public void deleteUser(int position) {
        // A final one-element array, so the anonymous subscriber can read the Subscription that
        // subscribe returns and pass it to myHandler for release.
        final Subscription[] holder = new Subscription[1];
        // getItem runs on the calling thread before the chain is scheduled. Everything after it
        // runs on IO, then on the main thread.
        subscription = holder[0] = Observable.just(conversationAdapter.getItem(position))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<LIK_IM_CONVERSATION>() {
                    @Override
                    public void call(LIK_IM_CONVERSATION lik_im_conversation) {
                        // Stored messages for the target are cleared when the conversation has
                        // any. That clearing runs as its own chain after this one.
                        if (lik_im_conversation.getMessages().size()>0){
                            // cleanPriveteChat subscribes on its own IO thread and returns at
                            // once. The conversation delete below therefore does not wait for the
                            // messages to be removed.
                            cleanPriveteChat(lik_im_conversation.getTarget_id());
                        }
                        LinkDbUtil.getConverSationService().delete(lik_im_conversation);
                    }
                })
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LIK_IM_CONVERSATION>() {
                    @Override
                    public void call(LIK_IM_CONVERSATION lik_im_conversation) {
                        // remove(Object) drops the first equal element from the shown list. The
                        // cache entry keyed by the same target id is removed as well.
                        conversations.remove(lik_im_conversation);
                        CacheUtils.getInstance().getACache().remove(lik_im_conversation.getTarget_id());
                        // A fresh adapter is built over the edited list instead of notifying a
                        // single removal, and the stored manager is reapplied to the view.
                        conversationAdapter = new ConversationAdapter(getContext(), conversations, MessageListFragment.this);
                        myRecyclerView.setAdapter(conversationAdapter);
                        myRecyclerView.setLayoutManager(manager);
                        ToastUtil.showShort(getContext(), "删除成功");
                        Logger.d("==========消息列表页面=========initRecyclerView======deleteUser====size========="+conversations.size());
                        Logger.d("==========消息列表页面=========initRecyclerView======initRecyclerView====get(0)========="+conversations.get(0).toString());
                        // After a delete the list may hold only the search row, so index 1 is
                        // logged only when it exists.
                        if (conversations.size() > 1) {
                            Logger.d("==========消息列表页面=========initRecyclerView======initRecyclerView====get(1)========="+conversations.get(1).toString());
                        }
                        Logger.d("==========消息列表页面=========initRecyclerView======deleteUser====isEmpty========="+conversations.isEmpty());
                        Logger.d("==========消息列表页面=========initRecyclerView======deleteUser====toArray========="+conversations.toArray().toString());

                        // Same visibility rule as initRecyclerView, now applied to the rebuilt
                        // adapter.
                        if (conversationAdapter.getItemCount()<=0){
                            no_massage_view.setVisibility(View.VISIBLE);
                        }else {
                            no_massage_view.setVisibility(View.GONE);
                        }

                        // 1: release the delete subscription
                        myHandler.obtainMessage(1, holder[0]).sendToTarget();
                    }

                });

    }
    public void setMessageRed(boolean isShow){
        // Forwards whether the tab badge shows to the host activity; the activity field must
        // already be set.
        activity.mainTabMessageRed(isShow);
    }
    private void cleanPriveteChat(final String targetId) {
        Observable.just(targetId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(this.<String>bindToLifecycle())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        Logger.d("===========Target_id========="+ LIK_IM_MESSAGEDao.Properties.Target_id+"===targetId==="+targetId);
                        // Every stored message whose Target_id equals the deleted conversation's
                        // target is loaded, then deleted in one batch.
                        Query<LIK_IM_MESSAGE> query = LinkDbUtil.getMessageService().queryBuilder().where(LIK_IM_MESSAGEDao.Properties.Target_id.eq(targetId)).build();
                        List<LIK_IM_MESSAGE> imMessages = query.list();
                        LinkDbUtil.getMessageService().delete(imMessages);
                        return "ClearChatLog";
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newSubscriber(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // Once the messages are gone, event 14002 is posted under the conversation
                        // screen's tag and 205 under MainActivity's, both from the main thread.
                        RxEventBus.getDefault().post(ConversationActivity.Tag, new LinkIMEvent(14002));
                        RxEventBus.getDefault().post(MainActivity.Tag, new MainActivityUpdateEvent(205));
                    }
                }));
    }
    public void  setReaded(){
        Observable.just("setReadedJust")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<LIK_IM_MESSAGE>>() {
                    @Override
                    public Observable<LIK_IM_MESSAGE> call(String s) {

                        // Messages with Read_status "1" are loaded oldest send time first. Each
                        // one is set to "0" and saved separately as it passes through doOnNext.
                        Query<LIK_IM_MESSAGE> query = LinkDbUtil.getMessageService().queryBuilder().where(LIK_IM_MESSAGEDao.Properties.Read_status.eq("1")).orderAsc(LIK_IM_MESSAGEDao.Properties.Send_time).build();
                        List<LIK_IM_MESSAGE> imMessages = query.list();

                        return Observable.from(imMessages);
                    }
                })
                .doOnNext(new Action1<LIK_IM_MESSAGE>() {
                    @Override
                    public void call(LIK_IM_MESSAGE lik_im_message) {
                        lik_im_message.setRead_status("0");

                        LinkDbUtil.getMessageService().saveOrUpdate(lik_im_message);
                    }
                })
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LIK_IM_MESSAGE>() {
                    @Override
                    public void call(LIK_IM_MESSAGE lik_im_message) {
                        // Runs once per updated message: three matching messages cause three
                        // reloads, and none causes no reload.
                        initViewData();
                    }
                });
    }
    public void selectPointFirst() {
        // Requires an earlier load, because manager is set only in initRecyclerView and the list
        // must be non-empty.
        if (manager != null && conversations != null  && conversations.size() > 0) {
            // Both the view's layout manager and the view itself are scrolled to position 0, where
            // the search row sits.
            myRecyclerView.getLayoutManager().scrollToPosition(0);
            myRecyclerView.scrollToPosition(0);
        }
    }
    public void updataConversation(){
        // Redraws every row from the adapter's current items. Before the first load there is no
        // adapter and nothing happens.
        if (conversationAdapter != null){
            conversationAdapter.notifyDataSetChanged();
        }
    }
}
