/*
 * Shows and handles the chat settings for a one-to-one conversation with the user whose id arrives
 * in the "targetId" intent extra. On start it stops any voice playback and recording, builds a
 * private Conversation for that id, fetches the other user's profile from the server, caches it
 * under the same id and fills in the avatar, name and department. The rows open the user's detail
 * screen or the message history, or ask to confirm clearing the chat. Clearing deletes every
 * locally stored message for that id on an io thread, then notifies the conversation and main
 * screens through RxEventBus.
 */
package com.renriria.link.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renriria.link.MainActivity;
import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.common.view.DialogUtil;
import com.renriria.link.common.view.SwitchButton;
import com.renriria.link.db.LinkDbUtil;
import com.renriria.link.db.greedao.LIK_IM_MESSAGE;
import com.renriria.link.db.greedao.LIK_IM_MESSAGEDao;
import com.renriria.link.linkevent.LinkIMEvent;
import com.renriria.link.linkevent.MainActivityUpdateEvent;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.RxEventBus;
import com.renriria.link.utils.SoundUtil;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.utils.UmUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.BaseBean;
import com.quamenix.info.libraryapi.net.bean.UserInfoBean;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import de.greenrobot.dao.query.Query;

import io.rong.imlib.model.Conversation;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MessageSetActivity extends BaseActivity implements View.OnClickListener {
    //    个人信息、清空聊天记录、聊天记录
    private RelativeLayout rlPerson, rlClean, history;
    private LinearLayout bgLayout;
    private View mBglayout;
    private SwitchButton switchButton;
    /**
     * Id of the other user, read once in initView; it is the request id, the cache key, the
     * database filter and the extra passed to each opened screen.
     */
    private String targetId;
    private Conversation conversation;
    /**
     * Profile returned by getUserinfo; it stays null until that response arrives.
     */
    private UserInfoBean otherUserInfo;
    private SimpleDraweeView simpleDraweeView;
    TextView name, tvClass;
    /**
     * A new dialog is built on each showDialog call and kept here so its button listeners can
     * dismiss it.
     */
    private DialogUtil dialog;
    /**
     * Created lazily on first use, then reused for later requests.
     */
    APIServiceManage serviceManage;
    public ImageView imvTeacherIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated and the workaround attached to the content view before
        // super.onCreate runs, so the views already exist when the base class's onCreate executes.
        setContentView(R.layout.activity_messageset);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        super.onCreate(savedInstanceState);
        initToolBar2("聊天设置");
    }

    @Override
    public void findView() {
        rlPerson = (RelativeLayout) findViewById(R.id.mesageset_rl_info);
        switchButton = (SwitchButton) findViewById(R.id.switchbutton);
        rlClean = (RelativeLayout) findViewById(R.id.messageset_clean);
        history = (RelativeLayout) findViewById(R.id.messageset_history);
        mBglayout = findViewById(R.id.layout_bg);
        bgLayout = (LinearLayout) findViewById(R.id.bg_layout);
        simpleDraweeView = (SimpleDraweeView) findViewById(R.id.messageset_me_touxiang);
        name = (TextView) findViewById(R.id.messageset_me_name);
        tvClass = (TextView) findViewById(R.id.messageset_me_class);
        imvTeacherIcon = (ImageView) findViewById(R.id.fragment_me_teacher_icon);
    }

    @Override
    public void initView() {
        // getStringExtra gives null when the extra is absent, and that null is then used unchanged
        // everywhere targetId is read.
        targetId = getIntent().getStringExtra("targetId");
        SoundUtil.getInstance().stopPlayRecorder();
        SoundUtil.getInstance().stopRecord();
        // Private conversation type with targetId as its target, matching the one-to-one chat this
        // screen configures.
        conversation = new Conversation();
        conversation.setConversationType(Conversation.ConversationType.PRIVATE);
        conversation.setTargetId(targetId);
        setNoDisturbingBtn();
        getUserinfo(targetId);

    }

    private void getUserinfo(final String targetId) {
        showLoadingDialog();
        if (serviceManage == null) {
            serviceManage = new APIServiceManage();
        }
        // The request is created inside flatMap, and the string it receives is the same targetId.
        // The result reaches newSubscriber's action typed as a UserInfoBean.
        Subscription subscription1 = Observable.just(targetId).flatMap(new Func1<String, Observable<?>>() {
            @Override
            public Observable<?> call(String s) {
                return serviceManage.getUserInfo(targetId, LinkApplication.getToken(), LinkApplication.getSchoolCode());
            }
        }).subscribe(newSubscriber(new Action1<UserInfoBean>() {
                    @Override
                    public void call(UserInfoBean userInfoBean) {
                        otherUserInfo = userInfoBean;
                        // The fresh profile replaces any cached copy stored under this user's id.
                        CacheUtils.getInstance().getACache().put(targetId, userInfoBean);
                        initView2(userInfoBean);
                    }
                }));
        // Held in the base class's composite subscription alongside the activity's other requests.
        mCompositeSubscription.add(subscription1);
    }

    private void initView2(UserInfoBean otherUserInfoBean) {
        // The avatar is set only when a header URL is present; otherwise the view keeps whatever
        // image the layout gives it.
        if (!ZZTextUtil.isEmpty(otherUserInfoBean.getHeaderImage())) {
            simpleDraweeView.setImageURI(Uri.parse(otherUserInfoBean.getHeaderImage()));
        }
        name.setText(otherUserInfoBean.getName());
        tvClass.setText(otherUserInfoBean.getDepartmentName());
    }

    @Override
    public void registerEvents() {
        rlPerson.setOnClickListener(this);
        rlClean.setOnClickListener(this);
        history.setOnClickListener(this);
    }


    @Override
    public void initViewData() {

    }

    @Override
    public void UmAppDataResume() {
        UmUtil.getDefault().OnActivityResume(this, "消息设置");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnActivityPause(this, "消息设置");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mesageset_rl_info:
                Intent intent = new Intent(this, BIMPersonalDetailActivity.class);
                intent.putExtra("targetId", targetId);
                doIntentGoActivity(intent, false);

                break;
            case R.id.messageset_clean:
                showDialog("确定清空聊天记录吗？");

                break;
            case R.id.messageset_history:
                Intent intent1 = new Intent(this, MessageHistoryActivity.class);
                intent1.putExtra("targetId", targetId);
                // "single" marks the history as one-to-one; the key is spelled exactly as the
                // history screen reads it.
                intent1.putExtra("chatTpye", "single");
                doIntentGoActivity(intent1, false);
                break;
        }
    }

    private void showDialog(String content) {
        dialog = new DialogUtil(this);
        dialog.setTitleEnable(true);  //false 只显示内容
        // Back and outside touches do not close the dialog, so only the two buttons can dismiss
        // it.
        dialog.setCancelable(false);
        dialog.setTitle("");
        dialog.setCancelButtonListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.setMessage(content);

        dialog.setSureButtonListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the clean starts; the clean itself runs off the main
                // thread.
                dialog.dismiss();
                cleanPriveteChat();
            }
        });
        // Showing a dialog on a finishing activity would fail because its window is going away, so
        // in that case nothing is shown.
        if (!this.isFinishing())
            dialog.show();
    }

    private void setNoDisturbingBtn() {
    }

    private void openOrClose(final Integer onORoff) {
        if (serviceManage == null) {
            serviceManage = new APIServiceManage();
        }
        Subscription subscribers = serviceManage.shutoff(targetId, "" + onORoff, LinkApplication.getToken(), LinkApplication.getSchoolCode()).subscribe(newSubscriber(new Action1<BaseBean>() {
            @Override
            public void call(BaseBean baseBean) {
                Logger.d("个人消息免扰设置");
                if (onORoff == 0)
                    otherUserInfo.isShutoff = true;
                else otherUserInfo.isShutoff = false;
                CacheUtils.getInstance().getACache().put(targetId, otherUserInfo);
            }
        }));
        mCompositeSubscription.add(subscribers);

    }

    //    删除本地数据库中与该用户的全部聊天记录
    private void cleanPriveteChat() {
        // Both the query and the deletes run on the io scheduler. The chain is tied to the
        // activity through bindToLifecycle and is not added to mCompositeSubscription.
        Observable.just(targetId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        Query<LIK_IM_MESSAGE> query = LinkDbUtil.getMessageService().queryBuilder()
                                .where(LIK_IM_MESSAGEDao.Properties.Target_id.eq(targetId))
                                .build();
                        List<LIK_IM_MESSAGE> imMessages = query.list();
                        if (imMessages != null && imMessages.size() > 0) {
                            // Rows are deleted one by one by primary key; for example, 3 stored
                            // messages give 3 deleteByKey calls. With no rows nothing is deleted,
                            // but the success path still runs.
                            for (int i = 0; i < imMessages.size(); i++) {
                                LinkDbUtil.getMessageService().deleteByKey(imMessages.get(i).getId());
                            }
                        }
                        // Clearing the session drops greenDAO's cached entities, so later reads
                        // come from the database instead of returning deleted messages held in the
                        // identity scope.
                        LinkDbUtil.getDaoSession().clear();
                        return "ClearChatLog";
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newSubscriber(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        ToastUtil.showShort(MessageSetActivity.this, "清空聊天记录成功");
                        // The conversation screen and the main screen are notified under their own
                        // tags, with codes 14002 and 205.
                        RxEventBus.getDefault().post(ConversationActivity.Tag, new LinkIMEvent(14002));
                        RxEventBus.getDefault().post(MainActivity.Tag, new MainActivityUpdateEvent(205));
                    }
                }));
    }
}
