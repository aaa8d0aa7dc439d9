package com.renriria.link.tab.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.common.view.DialogUtil;
import com.renriria.link.db.greedao.LIK_IM_CONVERSATION;
import com.renriria.link.db.greedao.LIK_IM_MESSAGE;
import com.renriria.link.message.mode.LinkMessageUitl;
import com.renriria.link.search.GlobalSearchActivity;
import com.renriria.link.tab.MessageListFragment;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.GroupBean;
import com.quamenix.info.libraryapi.net.bean.UserInfoBean;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.List;

import rx.functions.Action1;

/**
 * Rows of the message tab. Row 0 (target id "search&*") is the search row, a "暂无消息" row stands
 * for an empty list, and every other row is a stored conversation. A conversation row takes its
 * name and avatar from the UserInfoBean (private, category "1"; fetched when not cached yet) or
 * GroupBean (group, category "2") cached under its target id, and its last text and unread count
 * from its stored messages.
 * A tap opens the chat; a long press asks to delete the conversation.
 */
public class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_SEARCH = 0;
    private static final int TYPE_EMPTY = 1;
    private static final int TYPE_CONVERSATION = 2;

    private Context context;
    private List<LIK_IM_CONVERSATION> items;
    private MessageListFragment fragment;

    public ConversationAdapter(Context context, List<LIK_IM_CONVERSATION> items, MessageListFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        setItems(items);
    }

    /**
     * Takes the list as it is (the fragment keeps the same reference). Stored messages are read
     * again for the new rows, and the message tab's red dot follows their unread count.
     */
    public void setItems(List<LIK_IM_CONVERSATION> items) {
        this.items = items;
        boolean unread = false;
        if (items != null) {
            for (LIK_IM_CONVERSATION conversation : items) {
                if (isConversation(conversation)) {
                    conversation.resetMessages();
                    if (unreadCount(conversation) > 0) {
                        unread = true;
                    }
                }
            }
        }
        fragment.setMessageRed(unread);
    }

    public LIK_IM_CONVERSATION getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    private static boolean isConversation(LIK_IM_CONVERSATION conversation) {
        return !"search&*".equals(conversation.getTarget_id()) && !"暂无消息".equals(conversation.getTarget_id());
    }

    @Override
    public int getItemViewType(int position) {
        String targetId = getItem(position).getTarget_id();
        if ("search&*".equals(targetId)) {
            return TYPE_SEARCH;
        }
        if ("暂无消息".equals(targetId)) {
            return TYPE_EMPTY;
        }
        return TYPE_CONVERSATION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_SEARCH) {
            return new PlainHolder(inflater.inflate(R.layout.item_conversation_search, parent, false));
        }
        if (viewType == TYPE_EMPTY) {
            return new PlainHolder(inflater.inflate(R.layout.item_conversation_empty, parent, false));
        }
        return new ConversationHolder(inflater.inflate(R.layout.item_conversation, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ConversationHolder) {
            bindConversation((ConversationHolder) holder, getItem(position));
        } else if (getItemViewType(position) == TYPE_SEARCH) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, GlobalSearchActivity.class));
                }
            });
        }
    }

    private void bindConversation(final ConversationHolder holder, final LIK_IM_CONVERSATION conversation) {
        final boolean group = "2".equals(conversation.getCategory_id());
        String name = null;
        String headerImage = null;
        Object cached = CacheUtils.getInstance().getACache().getAsObject(conversation.getTarget_id());
        if (cached instanceof UserInfoBean) {
            name = ((UserInfoBean) cached).getName();
            headerImage = ((UserInfoBean) cached).getHeaderImage();
        } else if (cached instanceof GroupBean) {
            name = ((GroupBean) cached).getTopicName();
        } else if (!group) {
            loadUser(conversation.getTarget_id());
        }
        if (ZZTextUtil.isEmpty(name)) {
            name = conversation.getTarget_id();
        }
        if (ZZTextUtil.isEmpty(headerImage)) {
            headerImage = conversation.getPortrait_url();
        }
        final String targetName = name;

        holder.name.setText(targetName);
        if (!ZZTextUtil.isEmpty(headerImage)) {
            holder.avatar.setImageURI(Uri.parse(headerImage));
        } else {
            holder.avatar.setImageURI((Uri) null);
        }

        LIK_IM_MESSAGE last = lastMessage(conversation);
        holder.content.setText(last != null ? messageText(last) : "");

        String lastTime = conversation.getLast_time();
        if (!TextUtils.isEmpty(lastTime) && TextUtils.isDigitsOnly(lastTime)) {
            holder.time.setText(Utils.getTimeRange(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.valueOf(lastTime))));
        } else {
            holder.time.setText("");
        }

        int unread = unreadCount(conversation);
        if (unread > 0) {
            holder.unread.setVisibility(View.VISIBLE);
            holder.unread.setText(String.valueOf(unread));
        } else {
            holder.unread.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group) {
                    LinkMessageUitl.startGroupChat(context, targetName, conversation.getTarget_id());
                } else {
                    LinkMessageUitl.startPrivateChat(context, targetName, conversation.getTarget_id());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return true;
                }
                final DialogUtil dialog = new DialogUtil(context);
                dialog.setTitleEnable(true);
                dialog.setTitle("");
                dialog.setMessage("确定删除该会话吗?");
                dialog.setCancelButtonListner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setSureButtonListner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        fragment.deleteUser(position);
                    }
                });
                dialog.show();
                return true;
            }
        });
    }

    /**
     * Fetches a private target's profile the cache does not hold yet (as MessageAdapter does for
     * senders) and caches it under its id; its rows are then drawn again with the name and avatar.
     */
    private void loadUser(final String targetId) {
        new APIServiceManage().getUserInfo(targetId, LinkApplication.getToken(), LinkApplication.getSchoolCode())
                .subscribe(new Action1<UserInfoBean>() {
                    @Override
                    public void call(UserInfoBean userInfoBean) {
                        CacheUtils.getInstance().getACache().put(targetId, userInfoBean);
                        notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.d("ConversationAdapter: no profile for " + targetId + ": " + throwable);
                    }
                });
    }

    /** Messages with read_status "1" are unread. */
    private static int unreadCount(LIK_IM_CONVERSATION conversation) {
        int count = 0;
        for (LIK_IM_MESSAGE message : conversation.getMessages()) {
            if ("1".equals(message.getRead_status())) {
                count++;
            }
        }
        return count;
    }

    /** The newest stored message by send_time, time markers ("TTTT") left out. */
    private static LIK_IM_MESSAGE lastMessage(LIK_IM_CONVERSATION conversation) {
        LIK_IM_MESSAGE last = null;
        long lastTime = Long.MIN_VALUE;
        for (LIK_IM_MESSAGE message : conversation.getMessages()) {
            if ("TTTT".equals(message.getMessage_category())) {
                continue;
            }
            long time = 0;
            String sendTime = message.getSend_time();
            if (!TextUtils.isEmpty(sendTime) && TextUtils.isDigitsOnly(sendTime)) {
                time = Long.valueOf(sendTime);
            }
            if (last == null || time >= lastTime) {
                last = message;
                lastTime = time;
            }
        }
        return last;
    }

    private static String messageText(LIK_IM_MESSAGE message) {
        String category = message.getMessage_category();
        if ("ImgMsg".equals(category)) {
            return "[图片]";
        }
        if ("AudMsg".equals(category) || "VcMsg".equals(category)) {
            return "[语音]";
        }
        if ("ShaMsg".equals(category)) {
            // content is "kind,title,id,type": the shared item's type and title are shown.
            String[] fields = message.getContent() == null ? new String[0] : message.getContent().split(",");
            return fields.length >= 4 ? "[" + fields[3] + "]" + fields[1] : "[分享]";
        }
        return message.getContent() == null ? "" : message.getContent();
    }

    static class PlainHolder extends RecyclerView.ViewHolder {
        PlainHolder(View itemView) {
            super(itemView);
        }
    }

    static class ConversationHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatar;
        TextView name;
        TextView content;
        TextView time;
        TextView unread;

        ConversationHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.conversation_avatar);
            name = (TextView) itemView.findViewById(R.id.conversation_name);
            content = (TextView) itemView.findViewById(R.id.conversation_content);
            time = (TextView) itemView.findViewById(R.id.conversation_time);
            unread = (TextView) itemView.findViewById(R.id.conversation_unread);
        }
    }
}
