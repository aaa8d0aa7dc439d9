/*
 * Binds a list of stored chat messages (LIK_IM_MESSAGE) to RecyclerView rows for one conversation.
 * getItemViewType turns each message's content, category and direction strings into one of ten row
 * kinds. onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills
 * avatars, text, pictures, voice length, task summaries, time markers and system notices, then
 * attaches tap and long-press listeners. A failed outgoing message gets a resend dialog that calls
 * againRequest, which posts the message again through APIServiceManage, marks it sent in the
 * database and refreshes the rows. Long-press popups copy text or delete a message from both the
 * shared list and the database. Rows share adapter state: the voice views that are playing, one
 * loading GIF, the latest request subscription and the picture index used by the image viewer.
 */
package com.renriria.link.message.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renriria.link.MainActivity;
import com.renriria.link.R;
import com.renriria.link.appliancebox.ApplicanActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.common.emoji.EmojiconTextView;
import com.renriria.link.common.view.DialogUtil;
import com.renriria.link.db.LinkDbUtil;
import com.renriria.link.db.greedao.LIK_IM_MESSAGE;
import com.renriria.link.linkevent.LinkIMEvent;
import com.renriria.link.linkevent.MainActivityUpdateEvent;
import com.renriria.link.message.BIMPersonalDetailActivity;
import com.renriria.link.message.ConversationActivity;
import com.renriria.link.message.fragments.MessageFragment;
import com.renriria.link.microblog.ImageDetailsActivity;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.RxEventBus;
import com.renriria.link.utils.SoundUtil;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.utils.Utils;
import com.renriria.link.view.BubbleImageView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.BaseBean;
import com.quamenix.info.libraryapi.net.bean.UserInfoBean;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.ZZTimeUil;
import com.zznetandroid.libraryutils.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 历史消息
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds returned by getItemViewType and matched in onCreateViewHolder. A message that
     * matches none of the rules yields 0, which none of these constants use.
     */
    private static final int TYPE_MESSAGE_ME_TEXT = 1;  //自己的，自己发送的文字消息
    private static final int TYPE_MESSAGE_OTHER_TEXT = 2;  //别人发送的文字消息
    private static final int TYPE_MESSAGE_ME_PIC = 3;   //自己的，自己发送的图片
    private static final int TYPE_MESSAGE_OTHER_PIC = 4;   //别人发送的图片
    private static final int TYPE_MESSAGE_ME_Sound = 5;  //自己的语言
    private static final int TYPE_MESSAGE_OTHER_Sound = 6;  //他人的语言
    private static final int TYPE_MESSAGE_first_time = 7;  //时间
    private static final int TYPE_MESSAGE_ME_TASK = 8; //我的发送的任务
    private static final int TYPE_MESSAGE_OTHER_TASK = 9; //别人发送的任务
    /**
     * Group system notices get a plain text row, and onCreateViewHolder gives that row no
     * whole-row tap forwarding.
     */
    private static final int TYPE_MESSAGE_GROUP_SYSYTEM_NOTIFY = 99; //群系统通知
    /**
     * Must be an Activity: the resend dialogs cast it to Activity to check isFinishing before
     * showing.
     */
    private Context mContext;
    /**
     * The list passed to setMessages is kept as the same reference, so the delete popups that
     * remove entries here also change the caller's list.
     */
    private List<LIK_IM_MESSAGE> messages;
    /**
     * Holds the view inflated most recently in onCreateViewHolder and is only used while that call
     * builds its holder.
     */
    private View mView;
    private View.OnClickListener onClickMessageAdapter;
    private String[] arr;
    private MessageFragment messageFragment;
    /**
     * Own profile read once from the cache in the constructor. It supplies the avatar and
     * personal-detail id for outgoing rows, and the default avatar is used when it is null.
     */
    private UserInfoBean userInfoBeanApp;
    /**
     * Broadcast action sent when a task row whose type field is not "2" is tapped.
     */
    public static final String gotoDetail = "gotoDetail";
    /**
     * The resend dialog shown most recently. Every tap replaces it, and its cancel and confirm
     * listeners dismiss whatever dialog this field holds when they run.
     */
    public DialogUtil dialog;
    /**
     * The GIF view and still image of the voice row that is animating, recorded by showImRigth or
     * showImLeft, so that tapping a different voice row can stop it first.
     */
    private GifImageView preGifImageView;
    private ImageView preImageView;
    private long preTime = 0;
    /**
     * Image addresses rebuilt on each picture tap by getDbAllPicData and handed to the image
     * viewer as its whole list.
     */
    private List<String> pidData = new ArrayList<>();
    private APIServiceManage serviceManage = new APIServiceManage();
    /**
     * Loading animation, decoded lazily once by showLoading and then shared as the same drawable
     * by every sending indicator.
     */
    GifDrawable gifFrom = null;
    /**
     * Voice playback animations, decoded again on every play tap in showImRigth and showImLeft.
     */
    GifDrawable gifFromRigth = null;
    GifDrawable gifFromLeft = null;
    /**
     * Index of the tapped picture within pidData, set by getDbAllPicData. It is not reset between
     * taps.
     */
    int position = 0;
    /**
     * Holds the request started most recently by getUserInfoView, againRequest or getUserinfo;
     * each new request overwrites it.
     */
    private Subscription subscription;
    Subscription subscribe;


    /**
     * Takes the own profile from the cache. If the application holds a pending comma-separated
     * task name, it splits that into arr and then clears it on the application, so a later adapter
     * does not pick it up again; "a,b,c" becomes three entries.
     */
    public MessageAdapter(Context mContext, MessageFragment messageFragment) {
        this.mContext = mContext;
        this.messageFragment = messageFragment;
        userInfoBeanApp = (UserInfoBean) CacheUtils.getInstance().getACache()
                .getAsObject("constant_link_agdgewwqfeefaf");
        // Both the library's empty check and the explicit "" comparison must pass before the split
        // runs.
        if (!ZZTextUtil.isEmpty(LinkApplication.getmInstance().getTaskName()) &&
                !"".equals(LinkApplication.getmInstance().getTaskName())) {
            arr = LinkApplication.getmInstance().getTaskName().split(",");
            LinkApplication.getmInstance().setTaskName("");
        }
    }

    /**
     * Replaces the backing list; getItemCount returns 0 until this has been called with a non-null
     * list.
     */
    public void setMessages(List<LIK_IM_MESSAGE> messages) {
        this.messages = messages;
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the adapter. Message 1 cancels the request passed as its obj, if any. Finished
     * requests release themselves.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (msg.obj instanceof Subscription) {
                        ((Subscription) msg.obj).unsubscribe();
                    }
                    break;
            }
        }
    };

    /**
     * For every kind but the system notice, fillOnClickHolder also forwards a tap on the row view
     * to onClickMessageAdapter. A viewType of 0 matches no branch, so holder stays null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.d("===========消息类别编号======viewType=======================" + viewType);
        RecyclerView.ViewHolder holder = null;

        // Each branch pairs one layout with the holder class that looks up its child ids; the
        // holder class later selects the fill method in onBindViewHolder.
        if (viewType == TYPE_MESSAGE_ME_TASK) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_me_task, parent, false);
            holder = new MessageTaskHolder(mView);
            fillOnClickHolder(mView);
        } else if (viewType == TYPE_MESSAGE_OTHER_TASK) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_other_task, parent, false);
            holder = new MessageTaskOtherHolder(mView);
            fillOnClickHolder(mView);
        } else if (viewType == TYPE_MESSAGE_ME_TEXT) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_me_text, parent, false);
            holder = new MessageTextHolder(mView);
            fillOnClickHolder(mView);
        } else if (viewType == TYPE_MESSAGE_OTHER_TEXT) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_other_text, parent, false);
            holder = new MessageTextOtherHolder(mView);
            fillOnClickHolder(mView);
        } else if (viewType == TYPE_MESSAGE_ME_PIC) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_me_pic, parent, false);
            holder = new MessagePicHolder(mView);
            fillOnClickHolder(mView);
        } else if (viewType == TYPE_MESSAGE_OTHER_PIC) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_other_pic, parent, false);
            holder = new MessageOtherPicHolder(mView);
            fillOnClickHolder(mView);
        } else if (viewType == TYPE_MESSAGE_ME_Sound) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_me_sound, parent, false);
            holder = new MessageSoundHolder(mView);
            fillOnClickHolder(mView);
        } else if (viewType == TYPE_MESSAGE_OTHER_Sound) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_other_sound, parent, false);
            holder = new MessageOtherSoundHolder(mView);
            fillOnClickHolder(mView);
        } else if (viewType == TYPE_MESSAGE_first_time) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_time, parent, false);
            holder = new MessageFirstHolder(mView);
            fillOnClickHolder(mView);

        } else if (viewType == TYPE_MESSAGE_GROUP_SYSYTEM_NOTIFY) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_system_notify, parent, false);
            holder = new MessageSystemNotifyHolder(mView);
        }
        return holder;
    }

    /**
     * Shows the sender name only for category "2" (group) rows and hides it otherwise. The lookup
     * still runs whenever send_id is non-empty, so a hidden label is filled as well.
     */
    private void setUserName(TextView tvUserName, String send_id, String category_id) {
        if ("2".equals(category_id)) {
            tvUserName.setVisibility(View.VISIBLE);
        } else {
            tvUserName.setVisibility(View.GONE);
        }
        if (!ZZTextUtil.isEmpty(send_id))
            getUserInfoView(send_id, tvUserName);


    }

    /**
     * Looks the user up in the cache first and falls back to the user-info service call on a miss.
     * Each result is written back to the cache under the same id, so later binds for the same
     * sender find it there.
     */
    private void getUserInfoView(String targetID, final TextView textViewname) {
        subscription = Observable.just(targetID).flatMap(new Func1<String, Observable<UserInfoBean>>() {
            @Override
            public Observable<UserInfoBean> call(String s) {
                // The cache is keyed by user id, so a hit skips the network and emits the stored
                // profile at once.
                UserInfoBean userInfoBean = (UserInfoBean) CacheUtils.getInstance().getACache()
                        .getAsObject(targetID);
                if (userInfoBean != null) {
                    return Observable.just(userInfoBean);
                }
                // Cache miss: the service call's Observable supplies the profile instead.
                return serviceManage.getUserInfo(targetID, LinkApplication.getToken(), LinkApplication.getSchoolCode());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<UserInfoBean>() {
            @Override
            public void call(UserInfoBean userInfoBean) {
                // Runs on the main thread, as set by observeOn above.
                textViewname.setText(userInfoBean.getName());
                // Stores the profile, fetched or cached, so the next bind for this sender takes
                // the cache path.
                CacheUtils.getInstance().getACache().put(targetID, userInfoBean);
                // The request releases itself once the name is set.
                handler.sendEmptyMessage(1);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Failures are only printed, so the name view keeps whatever text it had before.
                throwable.printStackTrace();
            }
        });

    }

    /**
     * Picks the fill and listener methods by holder class. Outgoing rows also get resend wiring,
     * and incoming rows get the sender name. Logging for every row follows the type-specific
     * binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof MessageTaskHolder) { //我自己发送的消息
            final MessageTaskHolder messageTaskHolder = (MessageTaskHolder) holder;
            // Must run before fillTaskClickHolder: it stores the content in taskContent, and the
            // click wiring captures that string at once. Reversing the order would capture the
            // content of the message the holder showed before, or null on its first bind.
            fillTaskMessageHolder(messageTaskHolder, messages.get(position));
            fillTaskClickHolder(messageTaskHolder.rlLayout, messageTaskHolder.taskContent, messages.get(position), position);
            // Task rows use the LinearLayout variant, which keeps the row's click listener when
            // the message is not failed, so the task-open tap set just above stays in place.
            fillAgainRequests(messageTaskHolder.rlLayout, messageTaskHolder.gifImageViewloading, position);

        }

        if (holder instanceof MessageTaskOtherHolder) { //别人发送过来的消息
            final MessageTaskOtherHolder messageTaskOtherHolder = (MessageTaskOtherHolder) holder;
            fillTaskOtherMessageHolder(messageTaskOtherHolder, messages.get(position));
            fillTaskClickHolder(messageTaskOtherHolder.rlLayout, messageTaskOtherHolder.otherTaskContent, messages.get(position), position);
            // Incoming rows show the sender name instead of offering a resend.
            setUserName(messageTaskOtherHolder.tvUserName, messages.get(position).getSend_id(), messages.get(position).getCategory_id());

        }

        if (holder instanceof MessageTextHolder) { //我自己发送的消息
            final MessageTextHolder messageTextHolder = (MessageTextHolder) holder;
            fillTextMessageHolder(messageTextHolder, messages.get(position));
            fillTextClickHolder(messageTextHolder.rlLayout, messageTextHolder.tvMessageText, messages.get(position), position);
            // For text rows not in the failed state, this clears the bubble's click listener,
            // which may still hold a resend handler from a recycled failed row. The long-press
            // popup set just above is not affected.
            fillAgainRequest(messageTextHolder.rlLayout, messageTextHolder.gifImageViewloading, position);

        }
        if (holder instanceof MessageTextOtherHolder) { //别人发送过来的消息
            final MessageTextOtherHolder messageTextOtherHolder = (MessageTextOtherHolder) holder;
            fillTextOtherMessageHolder(messageTextOtherHolder, messages.get(position));
            fillTextClickHolder(messageTextOtherHolder.rlLayout, messageTextOtherHolder.tvMessageText, messages.get(position), position);
            setUserName(messageTextOtherHolder.tvUserName, messages.get(position).getSend_id(), messages.get(position).getCategory_id());
        }


        if (holder instanceof MessagePicHolder) { //我自己发送的消息
            final MessagePicHolder messagePicHolder = (MessagePicHolder) holder;
            fillPicMessageHolder(messagePicHolder, messages.get(position));
            fillPicClickHolder(messagePicHolder.simpleDraweeViewContent, messages.get(position), position);
            // The resend tap goes on the bubble container, while the picture itself keeps the
            // viewer tap and the delete long-press set just above.
            fillAgainRequest(messagePicHolder.rLout, messagePicHolder.gifImageViewloading, position);
        }
        if (holder instanceof MessageOtherPicHolder) { //别人发送过来的消息
            final MessageOtherPicHolder messageOtherPicHolder = (MessageOtherPicHolder) holder;
            fillOtherPicMessageHolder(messageOtherPicHolder, messages.get(position));
            fillPicClickHolder(messageOtherPicHolder.simpleDraweeViewContent, messages.get(position), position);
            setUserName(messageOtherPicHolder.tvUserName, messages.get(position).getSend_id(), messages.get(position).getCategory_id());
        }

        if (holder instanceof MessageSoundHolder) { //我自己发送的语音消息
            MessageSoundHolder messageSoundHolder = (MessageSoundHolder) holder;
            fillSoundMessageHolder(messageSoundHolder, messages.get(position));
            // Playback is wired before fillAgainRequest because both set the click listener on
            // rlSoundLength. For a failed message (status "2") the resend dialog replaces
            // playback.
            fillPlaySoundHolder(messageSoundHolder.rlSoundLength, messageSoundHolder, messages.get(position), position);
            fillSoundOtherClickHolder(messageSoundHolder.rlSoundLength, messages.get(position), position);
            fillAgainRequest(messageSoundHolder.rlSoundLength, messageSoundHolder.gifImageViewloading, position);

        }
        if (holder instanceof MessageOtherSoundHolder) {
            MessageOtherSoundHolder messageOtherSoundHolder = (MessageOtherSoundHolder) holder;
            fillOtherSoundHolder(messageOtherSoundHolder, messages.get(position));
            fillPlaySoundHolder(messageOtherSoundHolder.rlSoundLength, messageOtherSoundHolder, messages.get(position), position);
            fillSoundOtherClickHolder(messageOtherSoundHolder.rlSoundLength, messages.get(position), position);
            setUserName(messageOtherSoundHolder.tvUserName, messages.get(position).getSend_id(), messages.get(position).getCategory_id());


        }

        if (holder instanceof MessageFirstHolder) { //时间
            final MessageFirstHolder messageFirstHolder = (MessageFirstHolder) holder;
            // Time-marker rows show only the formatted send_time of the marker entry.
            messageFirstHolder.tvTime.setText(ZZTimeUil.formatDateTime(messages.get(position).getSend_time()));

        }


        if (holder instanceof MessageSystemNotifyHolder) { //系统通知
            MessageSystemNotifyHolder messageSystemNotifyHolder = (MessageSystemNotifyHolder) holder;
            // The notice text is passed through Utils.ToDBC and then Utils.stringFilter before it
            // is shown.
            String notifyContent = messages.get(position).getContent().toString();
            Logger.d("//push系统信息======messages.get(position)============" + messages.get(position).toString());
            Logger.d("//push系统信息==================" + notifyContent);
            notifyContent = Utils.stringFilter(Utils.ToDBC(notifyContent));
            messageSystemNotifyHolder.tvSystemNotify.setText(notifyContent);

        }

        // Runs for every row after its binding and only writes the content to the log.
        if (ZZTextUtil.isEmpty(messages.get(position).getContent())) {
            Logger.d("//push系统信息======messages.get(position)============" + String.valueOf(messages.get(position)));
            Logger.d("//push系统信息===========null=======" + messages.get(position).getContent());
        } else {
            Logger.d("//push系统信息======messages.get(position)============" + String.valueOf(messages.get(position)));
            Logger.d("//push系统信息==================" + messages.get(position).getContent().toString());
        }


    }


    /**
     * A message whose content is "first_time" is a time marker whatever its category. Otherwise
     * the category and direction decide: direction "1" is outgoing and "0" is incoming, both
     * compared ignoring case.
     */
    @Override
    public int getItemViewType(int position) {
        LIK_IM_MESSAGE message = messages.get(position);
        // Stays 0 when no rule matches.
        int type = 0;
        /**
         * 第一条时间
         */
        if ("first_time".equalsIgnoreCase(message.getContent())) {
            type = TYPE_MESSAGE_first_time;
        } else {
            /**
             * 显示任务
             */
            if ("ShaMsg".equalsIgnoreCase(message.getMessage_category())) {

                if ("1".equalsIgnoreCase(message.getMessage_direction())) {  //我自己发送的
                    //我的任务
                    type = TYPE_MESSAGE_ME_TASK;
                } else if ("0".equalsIgnoreCase(message.getMessage_direction())) { //别人发送的消息
                    type = TYPE_MESSAGE_OTHER_TASK;
                }
            }


            /**
             * 显示文本消息
             */
            if ("TxtMsg".equalsIgnoreCase(message.getMessage_category())) {
                if ("1".equalsIgnoreCase(message.getMessage_direction())) {  //我自己发送的
                    //我的文字信息
                    type = TYPE_MESSAGE_ME_TEXT;
                } else if ("0".equalsIgnoreCase(message.getMessage_direction())) { //别人发送的消息
                    type = TYPE_MESSAGE_OTHER_TEXT;
                }

            }
            if ("ImgMsg".equalsIgnoreCase(message.getMessage_category())) {
                if ("1".equalsIgnoreCase(message.getMessage_direction())) {
                    //我的图片信息
                    type = TYPE_MESSAGE_ME_PIC;
                } else if ("0".equalsIgnoreCase(message.getMessage_direction())) {
                    type = TYPE_MESSAGE_OTHER_PIC;
                }
            }
            // Voice uses two categories: "AudMsg" only for outgoing (direction "1") and "VcMsg"
            // only for incoming (direction "0"). An "AudMsg" with direction "0" therefore yields
            // 0.
            if ("AudMsg".equalsIgnoreCase(message.getMessage_category())) {

                if ("1".equalsIgnoreCase(message.getMessage_direction())) {
                    //我的声音信息
                    type = TYPE_MESSAGE_ME_Sound;
                }
            }
            if ("VcMsg".equalsIgnoreCase(message.getMessage_category())) {

                if ("0".equalsIgnoreCase(message.getMessage_direction())) {
                    //其它人的声音信息
                    type = TYPE_MESSAGE_OTHER_Sound;
                }
            }

            // System notices take no direction into account.
            if ("GroupSystemMsg".equalsIgnoreCase(message.getMessage_category())) {
                type = TYPE_MESSAGE_GROUP_SYSYTEM_NOTIFY;

            }
        }

        return type;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setMessages.
        return messages != null ? messages.size() : 0;
    }

    /**
     * Forwards a tap on the whole row to the listener from setOnClickMessageAdapter with a null
     * view, so that listener cannot tell which row was tapped. The listener has no null check and
     * must be set before rows can be tapped.
     */
    private void fillOnClickHolder(final View mView) {
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMessageAdapter.onClick(null);
            }
        });
    }

    //我自己发送的
    private void fillAgainRequest(RelativeLayout rlLayout, final GifImageView gifImageViewloading, final int point) {
        // The message is taken at bind time, so the dialog resends this object even if the list
        // shifts later.
        final LIK_IM_MESSAGE imMessage = messages.get(point);
        if ("2".equalsIgnoreCase(imMessage.getSend_status())) {
            //显示重发
            rlLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog = new DialogUtil(mContext);
                    dialog.setTitleEnable(true);
                    dialog.setCancelable(false);
                    dialog.setTitle("");
                    dialog.setCancelButtonListner(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });
                    dialog.setMessage("确定重发消息吗?", true);
                    dialog.setSureButtonListner(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // gifFrom can still be null here before any loading row was bound;
                            // showLoading decodes it if needed and sets it again.
                            gifImageViewloading.setImageDrawable(gifFrom);
                            showLoading(gifImageViewloading);
                            againRequest(imMessage, point);
                        }
                    });

                    // Showing a dialog on an Activity that is finishing is skipped.
                    if (!((Activity) mContext).isFinishing()) {
                        dialog.show();
                    }
                }
            });
            //显示重发
            gifImageViewloading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog = new DialogUtil(mContext);
                    dialog.setTitleEnable(true);
                    dialog.setCancelable(false);
                    dialog.setTitle("");
                    dialog.setCancelButtonListner(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });
                    dialog.setMessage("确定重发消息吗?", true);
                    dialog.setSureButtonListner(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            gifImageViewloading.setImageDrawable(gifFrom);
                            showLoading(gifImageViewloading);
                            againRequest(imMessage, point);
                        }
                    });
                    if (!((Activity) mContext).isFinishing()) {
                        dialog.show();
                    }
                }
            });

        } else {
            // A holder recycled from a failed row would otherwise keep the resend handler on its
            // icon.
            gifImageViewloading.setOnClickListener(null);
            // Voice rows keep the playback listener set on rlLayout just before this call.
            if (!"AudMsg".equalsIgnoreCase(imMessage.getMessage_category())) {
                rlLayout.setOnClickListener(null);
            }
        }
    }

    /**
     * Same resend wiring as fillAgainRequest for task rows, whose container is a LinearLayout.
     * When the message is not failed only the icon listener is cleared. The row listener is kept
     * because it is the task-open tap that fillTaskClickHolder has just set, and a failed task's
     * resend dialog replaces that tap.
     */
    private void fillAgainRequests(LinearLayout rlLayout, final GifImageView gifImageViewloading, final int point) {
        final LIK_IM_MESSAGE imMessage = messages.get(point);
        if ("2".equalsIgnoreCase(imMessage.getSend_status())) {
            //显示重发
            rlLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog = new DialogUtil(mContext);
                    dialog.setTitleEnable(true);
                    dialog.setCancelable(false);
                    dialog.setTitle("");
                    dialog.setCancelButtonListner(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });
                    dialog.setMessage("确定重发消息吗?", true);
                    dialog.setSureButtonListner(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            gifImageViewloading.setImageDrawable(gifFrom);
                            showLoading(gifImageViewloading);
                            againRequest(imMessage, point);
                        }
                    });
                    if (!((Activity) mContext).isFinishing()) {
                        dialog.show();
                    }
                }
            });
            //显示重发
            gifImageViewloading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog = new DialogUtil(mContext);
                    dialog.setTitleEnable(true);
                    dialog.setCancelable(false);
                    dialog.setTitle("");
                    dialog.setCancelButtonListner(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });
                    dialog.setMessage("确定重发消息吗?", true);
                    dialog.setSureButtonListner(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            gifImageViewloading.setImageDrawable(gifFrom);
                            showLoading(gifImageViewloading);
                            againRequest(imMessage, point);
                        }
                    });
                    if (!((Activity) mContext).isFinishing()) {
                        dialog.show();
                    }
                }
            });

        } else {
            gifImageViewloading.setOnClickListener(null);
        }
    }

    // 重发请求
    public void againRequest(final LIK_IM_MESSAGE imMessage, final int point) {
        String targetIdPrivate = "";
        String targetIdGroup = "";
        //文本

        if ("TxtMsg".equals(imMessage.getMessage_category())) {
            if ("1".equals(imMessage.getCategory_id())) {//私聊
                targetIdPrivate = imMessage.getTarget_id();
            } else {//群聊
                targetIdGroup = imMessage.getTarget_id();
            }
            // This log reads the list entry at the adapter's position field, which getDbAllPicData
            // sets.
            Logger.d("//重新发送======messages.get(position).getContent()============" + messages.get(position).getContent());
            Logger.d("//重新发送======imMessage.getContent()============" + imMessage.getContent());
            // The original send_time is passed; the new time is only written once a response
            // arrives.
            subscription = serviceManage.sendRYTexMesssage(LinkApplication.getToken(), LinkApplication.getSchoolCode(), imMessage.getContent(), targetIdPrivate, targetIdGroup, imMessage.getSend_time())
                    .doOnNext(new Action1<BaseBean>() {
                        @Override
                        public void call(BaseBean baseBean) {
                            imMessage.setSend_status("1");
                            imMessage.setSend_time(String.valueOf(ZZTimeUil.getCurrentTime()));
                            imMessage.setReceive_time(imMessage.getSend_time());
                            LinkDbUtil.getMessageService().saveOrUpdate(imMessage);
                        }
                    })
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(messageFragment.activity.<BaseBean>newSubscriber(new Action1<BaseBean>() {
                        @Override
                        public void call(BaseBean baseBean) {
                            // Text and task resends redraw the whole list; voice and picture
                            // resends redraw only the bound position.
                            MessageAdapter.this.notifyDataSetChanged();
                            handler.sendEmptyMessage(1);
                        }
                    }));
        }
        //任务
        if ("ShaMsg".equals(imMessage.getMessage_category())) {
            if ("1".equals(imMessage.getCategory_id())) {//私聊
                targetIdPrivate = imMessage.getTarget_id();
            } else {//群聊
                targetIdGroup = imMessage.getTarget_id();
            }

            subscription = serviceManage.sendRYTaskMesssage(LinkApplication.getToken(), LinkApplication.getSchoolCode(), imMessage.getContent(), targetIdPrivate, targetIdGroup, imMessage.getSend_time())
                    .doOnNext(new Action1<BaseBean>() {
                        @Override
                        public void call(BaseBean baseBean) {
                            imMessage.setSend_status("1");
                            imMessage.setSend_time(String.valueOf(ZZTimeUil.getCurrentTime()));
                            imMessage.setReceive_time(imMessage.getSend_time());
                            LinkDbUtil.getMessageService().saveOrUpdate(imMessage);
                        }
                    })
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(messageFragment.activity.<BaseBean>newSubscriber(new Action1<BaseBean>() {
                        @Override
                        public void call(BaseBean baseBean) {
                            MessageAdapter.this.notifyDataSetChanged();
                            handler.sendEmptyMessage(1);
                        }
                    }));
        }
        //音
        if ("AudMsg".equals(imMessage.getMessage_category())) {
            if ("1".equals(imMessage.getCategory_id())) {//私聊
                targetIdPrivate = imMessage.getTarget_id();
            } else {//群聊
                targetIdGroup = imMessage.getTarget_id();
            }
            // Unlike the text and task calls, the target ids come before the content here, and the
            // duration from extra_colum2 is sent last.
            subscription = serviceManage.sendRYSoundMesssage(LinkApplication.getToken(), LinkApplication.getSchoolCode(), targetIdPrivate, targetIdGroup, imMessage.getContent(), imMessage.getSend_time(), imMessage.getExtra_colum2())
                    .doOnNext(new Action1<BaseBean>() {
                        @Override
                        public void call(BaseBean baseBean) {
                            imMessage.setSend_status("1");
                            imMessage.setSend_status("1");
                            imMessage.setSend_time(String.valueOf(ZZTimeUil.getCurrentTime()));
                            imMessage.setReceive_time(imMessage.getSend_time());
                            LinkDbUtil.getMessageService().saveOrUpdate(imMessage);
                        }
                    })
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(messageFragment.activity.<BaseBean>newSubscriber(new Action1<BaseBean>() {
                        @Override
                        public void call(BaseBean baseBean) {
                            MessageAdapter.this.notifyItemChanged(point);
                            handler.sendEmptyMessage(1);
                        }
                    }));
        }
        //图
        if ("ImgMsg".equals(imMessage.getMessage_category())) {

            if ("1".equals(imMessage.getCategory_id())) {//私聊
                targetIdPrivate = imMessage.getTarget_id();
            } else {//群聊
                targetIdGroup = imMessage.getTarget_id();
            }
            // The picture call uses the same order as the voice call without the duration:
            // targets, then content, then the original send_time.
            subscription = serviceManage.sendRYPicMesssage(LinkApplication.getToken(), LinkApplication.getSchoolCode(), targetIdPrivate, targetIdGroup, imMessage.getContent(), imMessage.getSend_time())
                    .doOnNext(new Action1<BaseBean>() {
                        @Override
                        public void call(BaseBean baseBean) {
                            imMessage.setSend_status("1");
                            imMessage.setSend_status("1");
                            imMessage.setSend_time(String.valueOf(ZZTimeUil.getCurrentTime()));
                            imMessage.setReceive_time(imMessage.getSend_time());
                            LinkDbUtil.getMessageService().saveOrUpdate(imMessage);
                        }
                    })
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(messageFragment.activity.<BaseBean>newSubscriber(new Action1<BaseBean>() {
                        @Override
                        public void call(BaseBean baseBean) {
                            MessageAdapter.this.notifyItemChanged(point);
                            handler.sendEmptyMessage(1);
                        }
                    }));
        }


    }


    // 播放声音
    private void fillPlaySoundHolder(final RelativeLayout relativeLayout, final RecyclerView.ViewHolder holder, final LIK_IM_MESSAGE message, final int position) {
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxEventBus.getDefault().post(ConversationActivity.Tag, new LinkIMEvent(14003));
                // Direction "0" can only reach here from an incoming voice row, because
                // getItemViewType gives incoming voice only for direction "0". That makes the cast
                // to MessageOtherSoundHolder match the holder; any other direction is an outgoing
                // MessageSoundHolder.
                if ("0".equalsIgnoreCase(message.getMessage_direction())) {
                    MessageOtherSoundHolder messageOtherSoundHolder = (MessageOtherSoundHolder) holder;
                    // Only a different row is stopped; tapping the same row skips the reset and
                    // goes straight to play.
                    if (preGifImageView != null && preGifImageView != messageOtherSoundHolder.gifImageContent) {
                        preGifImageView.setImageDrawable(null);
                        preImageView.setVisibility(View.VISIBLE);
                        SoundUtil.getInstance().stopPlayRecorder();
                    }
                    showImLeft(messageOtherSoundHolder, true);
                    messageOtherSoundHolder.imvRed.setVisibility(View.GONE);
                    // Playing marks an incoming message heard: the red dot is hidden, playstate
                    // "0" is saved, and MainActivity gets event 205.
                    message.setPlaystate("0");
                    LinkDbUtil.getMessageService().saveOrUpdate(message);
                    RxEventBus.getDefault().post(MainActivity.Tag, new MainActivityUpdateEvent(205));

                } else {
                    MessageSoundHolder messageSoundHolder = (MessageSoundHolder) holder;
                    if (preGifImageView != null && preGifImageView != messageSoundHolder.gifImgeContent) {
                        preGifImageView.setImageDrawable(null);
                        preImageView.setVisibility(View.VISIBLE);
                        SoundUtil.getInstance().stopPlayRecorder();
                    }
                    showImRigth(messageSoundHolder, true);
                }
                Logger.d("//fillPlaySoundHolder=========message.getContent()=========" + message.getContent());
                SoundUtil.getInstance().playRecorder(mContext, message.getContent(), new SoundUtil.onCompletion() {
                    @Override
                    public void onCompletion() {
                        //监听播放完成
                        RxEventBus.getDefault().post(ConversationActivity.Tag, new LinkIMEvent(14004));
                        // Rebinding the row resets its views from the message, and the explicit
                        // stop on the captured holder covers the time before that rebind happens.
                        notifyItemChanged(position);
                        if ("0".equalsIgnoreCase(message.getMessage_direction())) {
                            MessageOtherSoundHolder messageOtherSoundHolder = (MessageOtherSoundHolder) holder;
                            showImLeft(messageOtherSoundHolder, false);
                        } else {
                            MessageSoundHolder messageSoundHolder = (MessageSoundHolder) holder;
                            showImRigth(messageSoundHolder, false);
                        }
                    }

                    @Override
                    public void onPasue() {
                        //监听暂停
                        notifyItemChanged(position);
                    }
                });
            }
        });


    }

    // 显示声音上面版
    private void fillSoundOtherClickHolder(final RelativeLayout rlSoundLength, final LIK_IM_MESSAGE message, final int position) {
        rlSoundLength.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopupSoundWindow(rlSoundLength, message, position);

                return false;
            }
        });


    }

    //进入添加大图页面
    private void fillPicClickHolder(final View simpleDraweeViewContent, final LIK_IM_MESSAGE lik_im_message, final int index) {
        simpleDraweeViewContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDbAllPicData(messages, index);

            }
        });
        //长按显示删除菜单

        simpleDraweeViewContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopupPicWindow(simpleDraweeViewContent, lik_im_message, index);
                // Consumed, unlike voice rows, so the tap listener does not also run after a long
                // press.
                return true;
            }
        });

    }


    //别人发送的语音消息
    private void fillOtherSoundHolder(MessageOtherSoundHolder messageOtherSoundHolder, LIK_IM_MESSAGE message) {
        initImOtherTX(messageOtherSoundHolder.simpleDraweeViewTx, message);
        int height = 0;
        if (!ZZTextUtil.isEmpty(message.getExtra_colum2())) {
            height = Integer.parseInt(message.getExtra_colum2());
        }
        height += 55;
        ViewGroup.LayoutParams params = messageOtherSoundHolder.rlSoundLength.getLayoutParams();
        params.width = height * 3;
        messageOtherSoundHolder.rlSoundLength.setLayoutParams(params);
        // playstate "1" shows the unheard red dot and "0" hides it. Any other value leaves the dot
        // as the recycled view had it.
        if ("0".equalsIgnoreCase(message.getPlaystate())) {
            messageOtherSoundHolder.imvRed.setVisibility(View.GONE);

        } else if ("1".equalsIgnoreCase(message.getPlaystate())) {
            messageOtherSoundHolder.imvRed.setVisibility(View.VISIBLE);

        }
        // The label shows the raw duration followed by a double-quote mark, for example 10" for
        // "10".
        messageOtherSoundHolder.tvSoundTime.setText(message.getExtra_colum2() + "\"");
    }


    //自己发送的语音消息
    private void fillSoundMessageHolder(MessageSoundHolder messageSoundHolder, LIK_IM_MESSAGE
            message) {
        ininImMeTX(messageSoundHolder.simpleDraweeViewTx, message);
        int height = 0;
        if (!ZZTextUtil.isEmpty(message.getExtra_colum2())) {
            height = Integer.parseInt(message.getExtra_colum2());
        }
        height += 55;
        ViewGroup.LayoutParams params = messageSoundHolder.rlSoundLength.getLayoutParams();
        params.width = height * 3;
        messageSoundHolder.rlSoundLength.setLayoutParams(params);

        messageSoundHolder.textViewTime.setText(message.getExtra_colum2() + "\"");
        // Only "0" and "1" are handled in this pair; "2" is checked separately below, and other
        // values leave the indicator as it was.
        if ("0".equalsIgnoreCase(message.getSend_status())) { //发送时数据
            messageSoundHolder.gifImageViewloading.setVisibility(View.VISIBLE);
            showLoading(messageSoundHolder);

        } else if ("1".equalsIgnoreCase(message.getSend_status())) {//发送成功
            messageSoundHolder.gifImageViewloading.setImageDrawable(null);
            messageSoundHolder.gifImageViewloading.setVisibility(View.GONE);
        }

        if ("2".equalsIgnoreCase(message.getSend_status())) {//发送失败
            messageSoundHolder.gifImageViewloading.setVisibility(View.VISIBLE);
            messageSoundHolder.gifImageViewloading.setImageDrawable(null);
            // The retry icon is the background rather than the drawable. Clearing the drawable
            // first keeps a leftover animation from covering it.
            messageSoundHolder.gifImageViewloading.setBackgroundResource(R.mipmap.ic_cf);


        }


    }

    //别人发送过来的图片信息
    private void fillOtherPicMessageHolder(MessageOtherPicHolder messageOtherPicHolder, LIK_IM_MESSAGE message) {
        initImOtherTX(messageOtherPicHolder.touXiang, message);
        if (!"0".equalsIgnoreCase(message.getSend_status()) && "1".equalsIgnoreCase(message.getSend_status())) {
            messageOtherPicHolder.gifImageViewloading.setImageDrawable(null);
            messageOtherPicHolder.gifImageViewloading.setVisibility(View.GONE);
        }

        if ("2".equalsIgnoreCase(message.getSend_status())) {
            messageOtherPicHolder.gifImageViewloading.setVisibility(View.VISIBLE);
            messageOtherPicHolder.gifImageViewloading.setImageDrawable(null);
            messageOtherPicHolder.gifImageViewloading.setBackgroundResource(R.mipmap.ic_cf);


        }
        try {
            // A null pic, like bytes that do not decode, gives a null bitmap.
            byte[] pic = message.getPic();
            // Decoding happens on the calling thread for every bind.
            Bitmap bitmap = pic == null ? null : BitmapFactory.decodeByteArray(pic, 0, pic.length);
            messageOtherPicHolder.simpleDraweeViewContent.setLocalImageBitmap(bitmap, R.drawable.balloon_left);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //自己发送的图片信息
    private void fillPicMessageHolder(MessagePicHolder messagePicHolder, LIK_IM_MESSAGE message) {
        ininImMeTX(messagePicHolder.simpleDraweeViewTx, message);
        if ("3".equalsIgnoreCase(message.getSend_status())) {
            //发送中
            messagePicHolder.gifImageViewloading.setVisibility(View.VISIBLE);
            showLoading(messagePicHolder);

        } else if ("1".equalsIgnoreCase(message.getSend_status())) {
            messagePicHolder.gifImageViewloading.setImageDrawable(null);
            messagePicHolder.gifImageViewloading.setVisibility(View.GONE);
        }

        if ("2".equalsIgnoreCase(message.getSend_status())) {
            messagePicHolder.gifImageViewloading.setVisibility(View.VISIBLE);
            messagePicHolder.gifImageViewloading.setImageDrawable(null);
            messagePicHolder.gifImageViewloading.setBackgroundResource(R.mipmap.ic_cf);


        }
        try {
            byte[] pic = message.getPic();
            Bitmap bitmap = pic == null ? null : BitmapFactory.decodeByteArray(pic, 0, pic.length);
            // Outgoing pictures use the right-hand balloon shape.
            messagePicHolder.simpleDraweeViewContent.setLocalImageBitmap(bitmap, R.drawable.balloon_r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //别人发送的文字消息
    private void fillTextOtherMessageHolder(MessageTextOtherHolder messageTextOtherHolder, LIK_IM_MESSAGE message) {
        initImOtherTX(messageTextOtherHolder.touXiang, message);
        messageTextOtherHolder.tvMessageText.setText(message.getContent());

    }


    //添加文本长按事件
    private void fillTextClickHolder(final RelativeLayout rlLayout, final EmojiconTextView tvMessageText, final LIK_IM_MESSAGE lik_im_message, final int position) {
        //长按显示复制、删除菜单
        rlLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopupTxWindow(rlLayout, tvMessageText, lik_im_message, position);
                return false;
            }
        });

    }

    //自己发送的文字消息
    private void fillTextMessageHolder(MessageTextHolder messageTextHolder, LIK_IM_MESSAGE message) {
        ininImMeTX(messageTextHolder.touXiang, message);
        if ("0".equalsIgnoreCase(message.getSend_status())) {
            //发送中
            messageTextHolder.gifImageViewloading.setVisibility(View.VISIBLE);
            showLoading(messageTextHolder);

        } else if ("1".equalsIgnoreCase(message.getSend_status())) {
            messageTextHolder.gifImageViewloading.setImageDrawable(null);
            messageTextHolder.gifImageViewloading.setVisibility(View.GONE);
        }

        if ("2".equalsIgnoreCase(message.getSend_status())) {
            messageTextHolder.gifImageViewloading.setVisibility(View.VISIBLE);
            messageTextHolder.gifImageViewloading.setImageDrawable(null);
            messageTextHolder.gifImageViewloading.setBackgroundResource(R.mipmap.ic_cf);

        }
        messageTextHolder.tvMessageText.setText(message.getContent());

    }


    // 任务，别人发送过来的消息
    private void fillTaskOtherMessageHolder(MessageTaskOtherHolder messageTextOtherHolder,
                                            LIK_IM_MESSAGE message) {
        initImOtherTX(messageTextOtherHolder.touXiang, message);
        Logger.d("======fillTaskOtherMessageHolder=======arr===== message.getContent()=======" + message.getContent());
        Logger.d("======fillTaskOtherMessageHolder=======arr=====message.getTask_id()=======" + message.getTask_id());
        Logger.d("======fillTaskOtherMessageHolder=======arr=====message.getTask_name()=======" + message.getTask_name());
        Logger.d("======fillTaskOtherMessageHolder=======arr=====message.getExtra_content()=======" + message.getExtra_content());
        // split would throw on null content, so task messages are expected to carry text.
        String[] arr = message.getContent().split(",");
        messageTextOtherHolder.otherTaskContent = message.getContent();
        messageTextOtherHolder.task_other_name.setText(fieldAt(arr, 3));
        messageTextOtherHolder.task_other_info.setText(fieldAt(arr, 1));
    }

    /**
     * Returns "" for an index outside the array, so short content leaves a label blank instead of
     * throwing; with two fields, index 3 gives "".
     */
    private static String fieldAt(String[] fields, int index) {
        return index >= 0 && index < fields.length ? fields[index] : "";
    }

    //添加任务点击事件
    private void fillTaskClickHolder(final LinearLayout rlLayout, final String tvMessageText,
                                     final LIK_IM_MESSAGE lik_im_message, final int position) {
        rlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 进行跳转
                 * arr[0]类型
                 * arr[1]任务名字
                 * arr[2]任务ID
                 */
                String[] arr = tvMessageText.split(",");
                Logger.d("===========MessageAdapter======fillTaskClickHolder=================" + tvMessageText + "======");
                if (arr.length < 3) {
                    return;
                }

                if ("2".equals(arr[0])) {
                    Intent intent = new Intent();
                    intent.putExtra("titleName", "任务详情");
                    intent.putExtra("taskId", arr[2]);
                    intent.putExtra("activityName", arr[1]);
                    intent.putExtra("Im", "Im");
                    intent.setClass(mContext, ApplicanActivity.class);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(gotoDetail);
                    // The extra key is spelled "tpye", and receivers must read that exact key.
                    intent.putExtra("tpye", arr[0].toString());
                    intent.putExtra("id", arr[2].toString());
                    mContext.sendBroadcast(intent);

                }
            }
        });

    }

    //自己发送的任务
    private void fillTaskMessageHolder(MessageTaskHolder messageTaskHolder, LIK_IM_MESSAGE message) {
        ininImMeTX(messageTaskHolder.touXiang, message);
        if ("0".equalsIgnoreCase(message.getSend_status())) {
            //发送中
            messageTaskHolder.gifImageViewloading.setVisibility(View.VISIBLE);
            showLoading(messageTaskHolder);

        } else if ("1".equalsIgnoreCase(message.getSend_status())) {
            messageTaskHolder.gifImageViewloading.setImageDrawable(null);
            messageTaskHolder.gifImageViewloading.setVisibility(View.GONE);
        }

        if ("2".equalsIgnoreCase(message.getSend_status())) {
            messageTaskHolder.gifImageViewloading.setVisibility(View.VISIBLE);
            messageTaskHolder.gifImageViewloading.setImageDrawable(null);
            messageTaskHolder.gifImageViewloading.setBackgroundResource(R.mipmap.ic_cf);


        }
        Logger.d("======fillTaskMessageHolder=======arr============" + message.getContent());
        String[] arr = message.getContent().split(",");
        messageTaskHolder.taskContent = message.getContent();
        messageTaskHolder.task_me_name.setText(fieldAt(arr, 3));
        messageTaskHolder.task_me_info.setText(fieldAt(arr, 1));


    }

    /**
     * Builds a Fresco controller for the address with tap-to-retry. Passing the view's current
     * controller as the old one lets Fresco reuse it when a recycled row is bound again.
     */
    private void setmHeadPhotoUrl(Uri imageUri, SimpleDraweeView simpleDraweeView) {
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(imageUri)
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(imageUri)
                        .setImageRequest(request)
                        .setTapToRetryEnabled(true)
                        .setOldController(simpleDraweeView.getController())
                        .build();
        simpleDraweeView.setController(controller);
    }


    /**
     * Row for a time marker between messages.
     */
    public static class MessageFirstHolder extends RecyclerView.ViewHolder {

        private TextView tvTime;

        public MessageFirstHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.datetime);
        }
    }

    public static class MessageSystemNotifyHolder extends RecyclerView.ViewHolder {

        private TextView tvSystemNotify;

        public MessageSystemNotifyHolder(View itemView) {
            super(itemView);
            tvSystemNotify = (TextView) itemView.findViewById(R.id.tv_sysytem_notify);
        }
    }

    /**
     * Outgoing picture row. rLout is the bubble container that receives the resend tap.
     */
    public static class MessagePicHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView simpleDraweeViewTx;
        private BubbleImageView simpleDraweeViewContent;
        private GifImageView gifImageViewloading;
        private RelativeLayout rLout;


        public MessagePicHolder(final View itemView) {
            super(itemView);
            simpleDraweeViewTx = (SimpleDraweeView) itemView.findViewById(R.id.tv_message_touxiang);
            simpleDraweeViewContent = (BubbleImageView) itemView.findViewById(R.id.tv_message_content);
            gifImageViewloading = (GifImageView) itemView.findViewById(R.id.im_loadingorerror);
            rLout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout1);

        }
    }

    public static class MessageOtherPicHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView touXiang;
        private BubbleImageView simpleDraweeViewContent;
        private GifImageView gifImageViewloading;
        private TextView tvUserName;

        public MessageOtherPicHolder(final View itemView) {
            super(itemView);
            touXiang = (SimpleDraweeView) itemView.findViewById(R.id.tv_message_other_touxiang);
            simpleDraweeViewContent = (BubbleImageView) itemView.findViewById(R.id.tv_message_content);
            gifImageViewloading = (GifImageView) itemView.findViewById(R.id.im_other_loadingorerror);
            tvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
        }


    }


    /**
     * Outgoing text row. Its rlLayout takes both the resend tap and the long-press popup.
     */
    public static class MessageTextHolder extends RecyclerView.ViewHolder {
        private View view;
        private EmojiconTextView tvMessageText;
        private RelativeLayout rlLayout;
        private GifImageView gifImageViewloading;
        private SimpleDraweeView touXiang;

        public MessageTextHolder(final View itemView) {
            super(itemView);
            view = itemView;
            tvMessageText = (EmojiconTextView) itemView.findViewById(R.id.im_tv_content);
            rlLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout1);
            gifImageViewloading = (GifImageView) itemView.findViewById(R.id.im_loadingorerror);
            touXiang = (SimpleDraweeView) itemView.findViewById(R.id.tv_message_touxiang);

        }
    }

    /**
     * Outgoing task row. taskContent holds the raw comma-separated content set during binding for
     * the tap handler to parse.
     */
    public static class MessageTaskHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView task_me_name;
        private TextView task_me_info;
        private String taskContent;
        private LinearLayout rlLayout;
        private GifImageView gifImageViewloading;
        private SimpleDraweeView touXiang;

        public MessageTaskHolder(final View itemView) {
            super(itemView);
            view = itemView;
            task_me_name = (TextView) itemView.findViewById(R.id.task_me_name);
            task_me_info = (TextView) itemView.findViewById(R.id.task_me_info);
            rlLayout = (LinearLayout) itemView.findViewById(R.id.relativeLayout1);
            gifImageViewloading = (GifImageView) itemView.findViewById(R.id.im_loadingorerror);
            touXiang = (SimpleDraweeView) itemView.findViewById(R.id.tv_message_me_task_touxiang);

        }
    }

    /**
     * Incoming task row; its layout uses different ids for the loading view and avatar than the
     * outgoing one.
     */
    public static class MessageTaskOtherHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView task_other_name;
        private TextView task_other_info;
        private String otherTaskContent;
        private LinearLayout rlLayout;
        private GifImageView gifImageViewloading;
        private SimpleDraweeView touXiang;
        private TextView tvUserName;


        public MessageTaskOtherHolder(final View itemView) {
            super(itemView);
            view = itemView;
            rlLayout = (LinearLayout) itemView.findViewById(R.id.relativeLayout1);
            gifImageViewloading = (GifImageView) itemView.findViewById(R.id.im_other_loadingorerror);
            touXiang = (SimpleDraweeView) itemView.findViewById(R.id.tv_message_other_task_touxiang);
            tvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
            task_other_name = (TextView) itemView.findViewById(R.id.task_other_name);
            task_other_info = (TextView) itemView.findViewById(R.id.task_other_info);

        }
    }

    public static class MessageTextOtherHolder extends RecyclerView.ViewHolder {
        private View view;
        private EmojiconTextView tvMessageText;
        private RelativeLayout rlLayout;
        private GifImageView gifImageViewloading;
        private SimpleDraweeView touXiang;
        private TextView tvUserName;

        public MessageTextOtherHolder(final View itemView) {
            super(itemView);
            view = itemView;
            rlLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout1);
            tvMessageText = (EmojiconTextView) itemView.findViewById(R.id.im_tv_other_content);
            gifImageViewloading = (GifImageView) itemView.findViewById(R.id.im_other_loadingorerror);
            touXiang = (SimpleDraweeView) itemView.findViewById(R.id.tv_message_other_touxiang);
            tvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);

        }
    }

    /**
     * Outgoing voice row. gifImgeContent animates during playback while imageViewContent shows the
     * still icon the rest of the time.
     */
    public static class MessageSoundHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView simpleDraweeViewTx;
        private RelativeLayout rlSoundLength;
        private TextView textViewTime;
        private GifImageView gifImageViewloading;
        private GifImageView gifImgeContent;
        private ImageView imageViewContent;


        public MessageSoundHolder(final View itemView) {
            super(itemView);
            simpleDraweeViewTx = (SimpleDraweeView) itemView.findViewById(R.id.tv_message_touxiang);
            rlSoundLength = (RelativeLayout) itemView.findViewById(R.id.relativeLayout1);
            textViewTime = (TextView) itemView.findViewById(R.id.item_chat_me_sund_red_time);
            gifImageViewloading = (GifImageView) itemView.findViewById(R.id.im_loadingorerror);
            gifImgeContent = (GifImageView) itemView.findViewById(R.id.im_tv_content);
            imageViewContent = (ImageView) itemView.findViewById(R.id.im_tv_content_image);
        }
    }

    /**
     * Incoming voice row. imvRed is the unheard dot driven by playstate.
     */
    public static class MessageOtherSoundHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView simpleDraweeViewTx;
        private RelativeLayout rlSoundLength;
        private ImageView imvRed;
        private TextView tvSoundTime;
        private GifImageView gifImageContent;
        private ImageView imageViewContent;
        private TextView tvUserName;

        public MessageOtherSoundHolder(final View itemView) {
            super(itemView);
            simpleDraweeViewTx = (SimpleDraweeView) itemView.findViewById(R.id.tv_message_other_touxiang);
            rlSoundLength = (RelativeLayout) itemView.findViewById(R.id.relativeLayout1);
            imvRed = (ImageView) itemView.findViewById(R.id.item_chat_me_sund_red);
            tvSoundTime = (TextView) itemView.findViewById(R.id.item_chat_me_sund_red_time);
            gifImageContent = (GifImageView) itemView.findViewById(R.id.im_tv_content);
            imageViewContent = (ImageView) itemView.findViewById(R.id.im_tv_content_image);
            tvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
        }
    }

    /**
     * Decodes the loading GIF only the first time and then sets the same drawable on the holder's
     * indicator. If decoding fails, gifFrom stays null and the indicator gets no image. Only the
     * four outgoing holder kinds have an indicator here; any other holder is left unchanged.
     */
    private void showLoading(RecyclerView.ViewHolder viewHolder) {
        try {

            if (gifFrom == null) {
                gifFrom = new GifDrawable(mContext.getResources(), R.drawable.im_loading);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        if (viewHolder instanceof MessagePicHolder)
            ((MessagePicHolder) viewHolder).gifImageViewloading.setImageDrawable(gifFrom);
        if (viewHolder instanceof MessageTextHolder)
            ((MessageTextHolder) viewHolder).gifImageViewloading.setImageDrawable(gifFrom);
        if (viewHolder instanceof MessageTaskHolder)
            ((MessageTaskHolder) viewHolder).gifImageViewloading.setImageDrawable(gifFrom);
        if (viewHolder instanceof MessageSoundHolder)
            ((MessageSoundHolder) viewHolder).gifImageViewloading.setImageDrawable(gifFrom);

    }

    //显示发送中动画
    private void showLoading(GifImageView gifImageViewloading) {
        try {

            if (gifFrom == null) {
                gifFrom = new GifDrawable(mContext.getResources(), R.drawable.im_loading);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        gifImageViewloading.setImageDrawable(gifFrom);


    }

    /**
     * false restores the still icon after playback. true shows a newly decoded animation and
     * records this row's views as the ones the next tap on another row must stop.
     */
    private void showImRigth(MessageSoundHolder messageSoundHolder, boolean onClick) {
        if (!onClick) {
            messageSoundHolder.gifImgeContent.setImageDrawable(null);
            messageSoundHolder.gifImgeContent.setVisibility(View.GONE);
            messageSoundHolder.imageViewContent.setVisibility(View.VISIBLE);
        } else {
            messageSoundHolder.imageViewContent.setVisibility(View.GONE);
            messageSoundHolder.gifImgeContent.setVisibility(View.VISIBLE);
            try {
                gifFromRigth = new GifDrawable(mContext.getResources(), R.mipmap.im_rigth);
            } catch (IOException e) {
                e.printStackTrace();
            }
            messageSoundHolder.gifImgeContent.setImageDrawable(gifFromRigth);
            preGifImageView = messageSoundHolder.gifImgeContent;
            preImageView = messageSoundHolder.imageViewContent;

        }

    }

    /**
     * Mirror of showImRigth for incoming rows, using the left-facing animation.
     */
    private void showImLeft(MessageOtherSoundHolder messageOtherSoundHolder, boolean onClick) {
        if (!onClick) {
            messageOtherSoundHolder.gifImageContent.setVisibility(View.GONE);
            messageOtherSoundHolder.gifImageContent.setImageDrawable(null);
            messageOtherSoundHolder.imageViewContent.setVisibility(View.VISIBLE);
        } else {
            messageOtherSoundHolder.imageViewContent.setVisibility(View.GONE);
            messageOtherSoundHolder.gifImageContent.setVisibility(View.VISIBLE);
            try {
                gifFromLeft = new GifDrawable(mContext.getResources(), R.mipmap.im_left);
            } catch (IOException e) {
                e.printStackTrace();
            }
            messageOtherSoundHolder.gifImageContent.setImageDrawable(gifFromLeft);
            preGifImageView = messageOtherSoundHolder.gifImageContent;
            preImageView = messageOtherSoundHolder.imageViewContent;

        }
    }

    private void getDbAllPicData(List<LIK_IM_MESSAGE> messages, int index) {

        LIK_IM_MESSAGE selectMessage = messages.get(index);
        pidData.clear();
        for (int i = 0; i < messages.size(); i++) {
            LIK_IM_MESSAGE imMessage = messages.get(i);
            //图片
            if ("ImgMsg".equalsIgnoreCase(imMessage.getMessage_category())) {
                StringBuilder sb = new StringBuilder();
                if ("1".equalsIgnoreCase(imMessage.getMessage_direction())) {
                    sb.append("file://");
                    sb.append(imMessage.getContent());
                } else {
                    sb.append(imMessage.getContent());
                    sb.append("?x-oss-process=image/resize,h_" + 800);
                }
                pidData.add(sb.toString());
            }
        }
        for (int i = 0; i < pidData.size(); i++) {
            if (pidData.get(i).contains(selectMessage.getContent())) {
                position = i;
            }
        }
        Intent intent = new Intent(mContext, ImageDetailsActivity.class);
        intent.putExtra("imagelist_url", (ArrayList) pidData);
        intent.putExtra("image_position", position);
        intent.putExtra("type", "IM");
        mContext.startActivity(intent);
        handler.sendEmptyMessage(1);
    }

    /**
     * The left or right popup layout is chosen by direction. Copy puts the displayed text on the
     * clipboard. Delete removes the message from the list and the database and refreshes.
     */
    private void showPopupTxWindow(View view, final EmojiconTextView tvMessageText, final LIK_IM_MESSAGE lik_im_message, final int position) {
        View contentView = null;
        if ("0".equalsIgnoreCase(lik_im_message.getMessage_direction())) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.item_im_pop_txt_window_left, null);
        } else {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.item_im_pop_txt_window_rigth, null);
        }
        TextView btnCopy = (TextView) contentView.findViewById(R.id.item_im_pop_window_copy);
        TextView btnDelete = (TextView) contentView.findViewById(R.id.item_im_pop_window_dele);
        // Focusable, so the popup takes input and a back press or outside touch dismisses it. The
        // transparent background set below lets outside touches dismiss it on older platforms as
        // well.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText(null, tvMessageText.getText().toString()));
                ToastUtil.showShort(mContext, "复制成功");

            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                // After this removal, position - 1 is the entry above the deleted message and
                // position is the one that followed it. For [T0, m1, T2, m3] with m1 at position
                // 1, the list becomes [T0, T2, m3]. T0 is a marker and T2 is also a marker, so T0
                // goes too, leaving [T2, m3].
                messages.remove(lik_im_message);
                int indexPosition = position - 1;
                if (indexPosition >= 0) {
                    LIK_IM_MESSAGE previousMessage = messages.get(indexPosition);
                    // A time marker directly above the deleted message is deleted with it when no
                    // other message follows under it, so no marker is left without a message under it.
                    if ("first_time".equalsIgnoreCase(previousMessage.getContent())
                            && (position >= messages.size() || "first_time".equalsIgnoreCase(messages.get(position).getContent()))) {//上一条是时间就一起删除
                        LinkDbUtil.getMessageService().delete(previousMessage);
                        messages.remove(previousMessage);
                    }

                }

                LinkDbUtil.getMessageService().delete(lik_im_message);
                // Clearing the DAO session drops its cached entities, so later queries read the
                // database again instead of returning the deleted rows.
                LinkDbUtil.getDaoSession().clear();
                MessageAdapter.this.notifyDataSetChanged();
                // Event 205 tells MainActivity to update after a delete.
                RxEventBus.getDefault().post(MainActivity.Tag, new MainActivityUpdateEvent(205));

            }
        });

        int[] location = new int[2];

        view.getLocationOnScreen(location);
        int popupHeight = view.getMeasuredHeight();
        // The popup's top-left corner is placed at the bubble's left edge, 80 pixels above the
        // bubble's top.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - 80);

    }

    /**
     * Picture delete popup. The delete handling matches the text popup, including removal of a
     * lone time marker above the deleted message.
     */
    private void showPopupPicWindow(View view, final LIK_IM_MESSAGE lik_im_message, final int position) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_im_pop_pic_window, null);
        TextView btnDelete = (TextView) contentView.findViewById(R.id.item_im_pop_windowpic_delete);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));


        btnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                messages.remove(lik_im_message);
                int indexPosition = position - 1;
                if (indexPosition >= 0) {
                    LIK_IM_MESSAGE previousMessage = messages.get(indexPosition);
                    if ("first_time".equalsIgnoreCase(previousMessage.getContent())
                            && (position >= messages.size() || "first_time".equalsIgnoreCase(messages.get(position).getContent()))) {//上一条是时间就一起删除
                        LinkDbUtil.getMessageService().delete(previousMessage);
                        messages.remove(previousMessage);
                    }

                }
                LinkDbUtil.getMessageService().delete(lik_im_message);
                LinkDbUtil.getDaoSession().clear();
                MessageAdapter.this.notifyDataSetChanged();
                RxEventBus.getDefault().post(MainActivity.Tag, new MainActivityUpdateEvent(205));

            }
        });

        int[] location = new int[2];

        view.getLocationOnScreen(location);

        // Vertical offset is the view's top minus half its width plus 30; a 200-pixel-wide picture
        // puts the popup 70 pixels above its top.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - view.getWidth() / 2 + 30);

    }

    /**
     * Voice delete popup, using one layout for both directions. The delete handling is the same as
     * in the text and picture popups.
     */
    private void showPopupSoundWindow(final View view, final LIK_IM_MESSAGE lik_im_message, final int position) {
        View contentView = null;

        contentView = LayoutInflater.from(mContext).inflate(R.layout.item_im_pop_pic_sound_left, null);

        TextView btnDelete = (TextView) contentView.findViewById(R.id.item_im_pop_windowsound_delete);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        // Measured before showing; the height places the popup one bubble-height above the
        // bubble's top.
        int popupWidth = view.getMeasuredWidth();
        int popupHeight = view.getMeasuredHeight();

        btnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                messages.remove(lik_im_message);
                int indexPosition = position - 1;
                if (indexPosition >= 0) {
                    LIK_IM_MESSAGE previousMessage = messages.get(indexPosition);
                    if ("first_time".equalsIgnoreCase(previousMessage.getContent())
                            && (position >= messages.size() || "first_time".equalsIgnoreCase(messages.get(position).getContent()))) {//上一条是时间就一起删除
                        LinkDbUtil.getMessageService().delete(previousMessage);
                        messages.remove(previousMessage);
                    }

                }
                LinkDbUtil.getMessageService().delete(lik_im_message);
                LinkDbUtil.getDaoSession().clear();
                MessageAdapter.this.notifyDataSetChanged();
                RxEventBus.getDefault().post(MainActivity.Tag, new MainActivityUpdateEvent(205));
            }
        });

        int[] location = new int[2];

        view.getLocationOnScreen(location);

        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - popupHeight);
    }

    /**
     * Fetches the profile from the service without checking or filling the cache, then sets the
     * avatar, or the default avatar address when the header image is empty.
     */
    private void getUserinfo(String targetId, final SimpleDraweeView touXiang) {
        subscription = serviceManage.getUserInfo(targetId, LinkApplication.getToken(), LinkApplication.getSchoolCode())
                .subscribe(messageFragment.activity.<UserInfoBean>newSubscriber(
                        new Action1<UserInfoBean>() {
                            @Override
                            public void call(UserInfoBean userInfoBean) {
                                if (ZZTextUtil.isEmpty(userInfoBean.getHeaderImage())) {
                                    setmHeadPhotoUrl(Uri.parse("http://avatars.example/logo/tx2.png"), touXiang);
                                } else {
                                    setmHeadPhotoUrl(Uri.parse(userInfoBean.getHeaderImage()), touXiang);
                                }
                                handler.sendEmptyMessage(1);
                            }
                        }));
    }

    /**
     * The own avatar comes from the profile cached at construction, with the default address when
     * there is none. A tap opens the own personal-detail screen only when that profile exists.
     */
    private void ininImMeTX(SimpleDraweeView touXiang, LIK_IM_MESSAGE message) {
        String headURl = "http://avatars.example/logo/tx2.png";
        if (userInfoBeanApp != null) {
            headURl = userInfoBeanApp.getHeaderImage();

        }
        setmHeadPhotoUrl(Uri.parse(headURl), touXiang);
        touXiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfoBeanApp != null) {
                    Intent intent = new Intent(mContext, BIMPersonalDetailActivity.class);
                    intent.putExtra("targetId", userInfoBeanApp.getDid());
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Group messages (category "2") take the sender's avatar by send_id, and on a cache miss it is
     * fetched from the service. Other messages take the chat partner's by target_id and fall back
     * to the default address.
     */
    private void initImOtherTX(SimpleDraweeView touXiang, LIK_IM_MESSAGE message) {
        String headURl = "http://avatars.example/logo/tx2.png";

        if ("2".equals(message.getCategory_id())) {
            final UserInfoBean userInfoBean = (UserInfoBean) CacheUtils.getInstance().getACache()
                    .getAsObject(message.getSend_id());
            // On a miss the captured profile stays null, so the avatar tap does nothing for this
            // bind even after getUserinfo sets the picture.
            if (userInfoBean == null) {
                getUserinfo(message.getSend_id(), touXiang);
            } else {
                setmHeadPhotoUrl(Uri.parse(userInfoBean.getHeaderImage()), touXiang);
            }
            touXiang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userInfoBean != null) {
                        Intent intent = new Intent(mContext, BIMPersonalDetailActivity.class);
                        intent.putExtra("targetId", userInfoBean.getDid());
                        mContext.startActivity(intent);
                    }
                }
            });

        } else {//一对一
            final UserInfoBean userInfoBean = (UserInfoBean) CacheUtils.getInstance().getACache()
                    .getAsObject(message.getTarget_id());
            if (userInfoBean != null) {
                headURl = userInfoBean.getHeaderImage();
            }
            touXiang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userInfoBean != null) {
                        Intent intent = new Intent(mContext, BIMPersonalDetailActivity.class);
                        intent.putExtra("targetId", userInfoBean.getDid());
                        mContext.startActivity(intent);
                    }
                }
            });
            setmHeadPhotoUrl(Uri.parse(headURl), touXiang);
        }
    }

    /**
     * Receives taps forwarded from every row except system notices, and must be set before rows
     * can be tapped.
     */
    public void setOnClickMessageAdapter(View.OnClickListener onClickMessageAdapter) {
        this.onClickMessageAdapter = onClickMessageAdapter;
    }


}
