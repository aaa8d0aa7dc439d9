/*
 * Renders chat history as a list with one row per MessageHistory item, using a single row layout
 * that holds a date line and eight panels: text, task, picture and voice, each with a variant for
 * the current user and one for other senders. getView inflates the layout once per row view and
 * caches its children in a ViewHolder stored as the view's tag, so recycled rows skip the lookups.
 * Each bind hides every panel, shows the date if there is one, then shows at most one panel,
 * chosen by the type string and by comparing the sender id with LinkApplication.getUserID().
 */
package com.renriria.link.message.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.base.BaseAdapter;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.common.emoji.EmojiconTextView;
import com.renriria.link.view.BubbleImageView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quamenix.info.libraryapi.net.bean.MessageHistoryBean;
import com.zznetandroid.libraryutils.ZZTextUtil;

import pl.droidsonroids.gif.GifImageView;

/**
 * List adapter for MessageHistory items with one view type for all rows. The kind of message only
 * changes which panel inside the row is visible.
 */
public class MessageHistoryAdapter extends BaseAdapter<MessageHistoryBean.MessageHistory> {
	
	/**
	 * Context used to get the LayoutInflater in getView. The same object is also passed to the
	 * base adapter.
	 */
	private Context mContext;
	
	public MessageHistoryAdapter(Context mContext) {
		super(mContext);
        this.mContext = mContext;
	}

    /**
     * Binds position i to a row view. When a convertView is passed in, it is rebound and returned.
     * Otherwise a new one is inflated. Rows can be recycled across message kinds because every
     * bind resets all panels first.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflating with a null parent means the layout root's own layout params are not
			// applied against the list. The holder lookups below run only on this path.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_message_history, null);
			viewHolder = new ViewHolder();
			viewHolder.datetime = (TextView)convertView.findViewById(R.id.datetime);
			viewHolder.item_chat_me_text = (RelativeLayout)convertView.findViewById(R.id.item_chat_me_text);
			viewHolder.tv_message_touxiang = (SimpleDraweeView)convertView.findViewById(R.id.tv_message_touxiang);
			viewHolder.im_tv_content = (EmojiconTextView)convertView.findViewById(R.id.im_tv_content);
			viewHolder.item_chat_other_text = (LinearLayout) convertView.findViewById(R.id.item_chat_other_text);
			viewHolder.tv_message_other_touxiang = (SimpleDraweeView)convertView.findViewById(R.id.tv_message_other_touxiang);
			viewHolder.im_tv_other_content = (EmojiconTextView) convertView.findViewById(R.id.im_tv_other_content);
			viewHolder.chat_other_user_name = (TextView)convertView.findViewById(R.id.chat_other_user_name);
			
			viewHolder.item_chat_me_task = (RelativeLayout) convertView.findViewById(R.id.item_chat_me_task);
			viewHolder.tv_message_me_task_touxiang = (SimpleDraweeView)convertView.findViewById(R.id.tv_message_me_task_touxiang);
			viewHolder.task_me_name = (TextView) convertView.findViewById(R.id.task_me_name);
			viewHolder.task_me_info = (TextView) convertView.findViewById(R.id.task_me_info);
			
			viewHolder.item_chat_other_task = (LinearLayout) convertView.findViewById(R.id.item_chat_other_task);
			viewHolder.tv_message_other_task_touxiang = (SimpleDraweeView) convertView.findViewById(R.id.tv_message_other_task_touxiang);
			viewHolder.other_task_user_name = (TextView) convertView.findViewById(R.id.other_task_user_name);
			viewHolder.task_other_name = (TextView) convertView.findViewById(R.id.task_other_name);
			viewHolder.task_other_info = (TextView) convertView.findViewById(R.id.task_other_info);
			
			viewHolder.item_chat_me_pic = (LinearLayout) convertView.findViewById(R.id.item_chat_me_pic);
			viewHolder.tv_message_content = (BubbleImageView) convertView.findViewById(R.id.tv_message_content);
			viewHolder.me_pic_message_touxiang = (SimpleDraweeView) convertView.findViewById(R.id.me_pic_message_touxiang);
			
			viewHolder.item_chat_other_pic = (LinearLayout) convertView.findViewById(R.id.item_chat_other_pic);
			viewHolder.other_pic_touxiang = (SimpleDraweeView) convertView.findViewById(R.id.other_pic_touxiang);
			viewHolder.other_pic_user_name = (TextView) convertView.findViewById(R.id.other_pic_user_name);
			viewHolder.other_pic_message_content = (BubbleImageView) convertView.findViewById(R.id.other_pic_message_content);
			
			viewHolder.item_chat_me_sound = (LinearLayout) convertView.findViewById(R.id.item_chat_me_sound);
			viewHolder.item_chat_me_sund_red_time = (TextView) convertView.findViewById(R.id.item_chat_me_sund_red_time);
			viewHolder.im_tv_content_image = (ImageView) convertView.findViewById(R.id.im_tv_content_image);
			viewHolder.im_me_sound_content = (GifImageView) convertView.findViewById(R.id.im_me_sound_content);
			viewHolder.me_sound_message_touxiang = (SimpleDraweeView)convertView.findViewById(R.id.me_sound_message_touxiang);
			
			viewHolder.item_chat_other_sound = (LinearLayout) convertView.findViewById(R.id.item_chat_other_sound);
			viewHolder.tv_message_other_sound_touxiang = (SimpleDraweeView) convertView.findViewById(R.id.tv_message_other_sound_touxiang);
			viewHolder.other_sound_user_name = (TextView) convertView.findViewById(R.id.other_sound_user_name);
			viewHolder.item_chat_me_sund_time = (TextView) convertView.findViewById(R.id.item_chat_me_sund_time);
			viewHolder.im_other_sound_content_image = (ImageView) convertView.findViewById(R.id.im_other_sound_content_image);
			viewHolder.im_other_sound_content = (GifImageView) convertView.findViewById(R.id.im_other_sound_content);
			// Storing the holder as the tag lets the else branch get it back. The cast there holds
			// only as long as every view passed back was produced here.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		MessageHistoryBean.MessageHistory item = getItem(i);
		// Recycled rows keep the visibility of whatever they last showed, so everything is hidden
		// before binding. Without this reset, a reused row could show its old panel next to the
		// new one.
		viewHolder.datetime.setVisibility(View.GONE);
		viewHolder.item_chat_me_text.setVisibility(View.GONE);
		viewHolder.item_chat_other_text.setVisibility(View.GONE);
		viewHolder.item_chat_me_task.setVisibility(View.GONE);
		viewHolder.item_chat_other_task.setVisibility(View.GONE);
		viewHolder.item_chat_me_pic.setVisibility(View.GONE);
		viewHolder.item_chat_other_pic.setVisibility(View.GONE);
		viewHolder.item_chat_me_sound.setVisibility(View.GONE);
		viewHolder.item_chat_other_sound.setVisibility(View.GONE);
		
		// The date line shows only when the send time is neither "" nor judged empty by
		// ZZTextUtil.isEmpty. Otherwise it stays hidden from the reset above.
		if(!"".equals(item.getSendTime()) && !ZZTextUtil.isEmpty(item.getSendTime())){
			viewHolder.datetime.setVisibility(View.VISIBLE);
			viewHolder.datetime.setText(item.getSendTime());
		}
		
		// For the four known types, getFromUserId() is dereferenced directly, so it must be
		// non-null. A sender equal to the current user selects the "me" panel, and any other
		// sender selects the "other" panel, which also shows the sender's name.
		if("TxtMsg".equals(item.getType()) && item.getFromUserId().equals(LinkApplication.getUserID())){
			viewHolder.item_chat_me_text.setVisibility(View.VISIBLE);
			viewHolder.im_tv_content.setText(item.getContent());
			// An empty header image URL clears the avatar view's image. The same
			// holds for every avatar and picture below.
			if(!ZZTextUtil.isEmpty(item.getFromUserHeaderImage())){
				viewHolder.tv_message_touxiang.setImageURI(Uri.parse(item.getFromUserHeaderImage()));
			}else{
				viewHolder.tv_message_touxiang.setImageURI((Uri) null);
			}
		}else if("TxtMsg".equals(item.getType()) && !item.getFromUserId().equals(LinkApplication.getUserID())){
			viewHolder.item_chat_other_text.setVisibility(View.VISIBLE);
			viewHolder.im_tv_other_content.setText(item.getContent());
			viewHolder.chat_other_user_name.setText(item.getFromUserName());
			if(!ZZTextUtil.isEmpty(item.getFromUserHeaderImage())){
				viewHolder.tv_message_other_touxiang.setImageURI(Uri.parse(item.getFromUserHeaderImage()));
			}else{
				viewHolder.tv_message_other_touxiang.setImageURI((Uri) null);
			}
		}
		
		if("ShaMsg".equals(item.getType()) && item.getFromUserId().equals(LinkApplication.getUserID())){
			viewHolder.item_chat_me_task.setVisibility(View.VISIBLE);
			// The share content is a comma-separated string, and only fields 3 and 1 are shown, as
			// name and info. For "a,b,c,d" the name is "d" and the info is "b". Fewer than four
			// fields throws ArrayIndexOutOfBoundsException. Because String.split drops trailing
			// empty strings, "a,b,c," also fails.
			String[] shaMe = item.getContent().split(",");
			viewHolder.task_me_name.setText(shaMe[3]);
			viewHolder.task_me_info.setText(shaMe[1]);
			
			if(!ZZTextUtil.isEmpty(item.getFromUserHeaderImage())){
				viewHolder.tv_message_me_task_touxiang.setImageURI(Uri.parse(item.getFromUserHeaderImage()));
			}else{
				viewHolder.tv_message_me_task_touxiang.setImageURI((Uri) null);
			}
		}else if("ShaMsg".equals(item.getType()) && !item.getFromUserId().equals(LinkApplication.getUserID())){
			viewHolder.item_chat_other_task.setVisibility(View.VISIBLE);
			// Uses the same comma layout as the current user's task panel: field 3 is the name and
			// field 1 the info. The content therefore needs at least four fields here too.
			String[] shaOther = item.getContent().split(",");
			viewHolder.task_other_name.setText(shaOther[3]);
			viewHolder.task_other_info.setText(shaOther[1]);
			
			// Only the "other" variants have a sender name view. The current user's panels show
			// just the content and avatar.
			viewHolder.other_task_user_name.setText(item.getFromUserName());
			if(!ZZTextUtil.isEmpty(item.getFromUserHeaderImage())){
				viewHolder.tv_message_other_task_touxiang.setImageURI(Uri.parse(item.getFromUserHeaderImage()));
			}else{
				viewHolder.tv_message_other_task_touxiang.setImageURI((Uri) null);
			}
		}
		
		if("ImgMsg".equals(item.getType()) && item.getFromUserId().equals(LinkApplication.getUserID())){
			viewHolder.item_chat_me_pic.setVisibility(View.VISIBLE);
			// The picture comes from the file URI, which is parsed as-is. The bubble view is
			// cleared when the URI is empty.
			if(!ZZTextUtil.isEmpty(item.getFileUri())){
				viewHolder.tv_message_content.setImageURI(Uri.parse(item.getFileUri()));
			}else{
				viewHolder.tv_message_content.setImageURI((Uri) null);
			}
			if(!ZZTextUtil.isEmpty(item.getFromUserHeaderImage())){
				viewHolder.me_pic_message_touxiang.setImageURI(Uri.parse(item.getFromUserHeaderImage()));
			}else{
				viewHolder.me_pic_message_touxiang.setImageURI((Uri) null);
			}
			
		}else if("ImgMsg".equals(item.getType()) && !item.getFromUserId().equals(LinkApplication.getUserID())){
			viewHolder.item_chat_other_pic.setVisibility(View.VISIBLE);
			viewHolder.other_pic_user_name.setText(item.getFromUserName());
			if(!ZZTextUtil.isEmpty(item.getFileUri())){
				viewHolder.other_pic_message_content.setImageURI(Uri.parse(item.getFileUri()));
			}else{
				viewHolder.other_pic_message_content.setImageURI((Uri) null);
			}
			if(!ZZTextUtil.isEmpty(item.getFromUserHeaderImage())){
				viewHolder.other_pic_touxiang.setImageURI(Uri.parse(item.getFromUserHeaderImage()));
			}else{
				viewHolder.other_pic_touxiang.setImageURI((Uri) null);
			}
		}
		if("VcMsg".equals(item.getType()) && item.getFromUserId().equals(LinkApplication.getUserID())){
			viewHolder.item_chat_me_sound.setVisibility(View.VISIBLE);
			// For the current user's voice messages, the duration goes to
			// item_chat_me_sund_red_time. Other senders' durations go to item_chat_me_sund_time
			// below.
			viewHolder.item_chat_me_sund_red_time.setText(item.getDuration());
			if(!ZZTextUtil.isEmpty(item.getFromUserHeaderImage())){
				viewHolder.me_sound_message_touxiang.setImageURI(Uri.parse(item.getFromUserHeaderImage()));
			}else{
				viewHolder.me_sound_message_touxiang.setImageURI((Uri) null);
			}
		}else if("VcMsg".equals(item.getType()) && !item.getFromUserId().equals(LinkApplication.getUserID())){
			viewHolder.item_chat_other_sound.setVisibility(View.VISIBLE);
			// Despite its name, item_chat_me_sund_time belongs to the other-sender voice panel, as
			// its lookup and holder group show.
			viewHolder.item_chat_me_sund_time.setText(item.getDuration());
			viewHolder.other_sound_user_name.setText(item.getFromUserName());
			if(!ZZTextUtil.isEmpty(item.getFromUserHeaderImage())){
				viewHolder.tv_message_other_sound_touxiang.setImageURI(Uri.parse(item.getFromUserHeaderImage()));
			}else{
				viewHolder.tv_message_other_sound_touxiang.setImageURI((Uri) null);
			}
		}
         
		// The returned view always carries the holder tag, so it can come back later as
		// convertView.
		return convertView;
	}
	
	
	/**
	 * Caches the child views of one inflated row, with one holder per row view. Fields are grouped
	 * by panel, in the same order as the lookups in getView.
	 */
	class ViewHolder{
		
		/**
		 * Shared date line, shown above whichever panel a row displays.
		 */
		public TextView datetime;
		public RelativeLayout item_chat_me_text;
		public EmojiconTextView im_tv_content;//文本消息输入内容
		public SimpleDraweeView tv_message_touxiang;
		public LinearLayout item_chat_other_text;
		public EmojiconTextView im_tv_other_content;//文本消息显示内容
		public SimpleDraweeView tv_message_other_touxiang;
		public TextView chat_other_user_name;//文本消息显示用户名
		
		/**
		 * Task panel for the current user. Its name and info views are filled from fields 3 and 1
		 * of the comma-split content.
		 */
		public RelativeLayout item_chat_me_task;
		public SimpleDraweeView tv_message_me_task_touxiang;
		public TextView task_me_name;
		public TextView task_me_info;
		
		public LinearLayout item_chat_other_task;
		public SimpleDraweeView tv_message_other_task_touxiang;
		public TextView other_task_user_name;
		public TextView task_other_name;
		public TextView task_other_info;
		
		/**
		 * Picture panel for the current user. The bubble view holds the message image and the
		 * drawee view holds the avatar.
		 */
		public LinearLayout item_chat_me_pic;
		public BubbleImageView tv_message_content;
		public SimpleDraweeView me_pic_message_touxiang;
		
		public LinearLayout item_chat_other_pic;
		public SimpleDraweeView other_pic_touxiang;
		public TextView other_pic_user_name;
		public BubbleImageView other_pic_message_content;
		
		
		/**
		 * Voice panel for the current user. Binding fills its duration text and avatar.
		 */
		public LinearLayout item_chat_me_sound;
		public TextView item_chat_me_sund_red_time;//录上
		public ImageView im_tv_content_image;
		public GifImageView im_me_sound_content;
		public SimpleDraweeView me_sound_message_touxiang;
		
		/**
		 * Voice panel for other senders. It adds the sender's name view to the duration and
		 * avatar.
		 */
		public LinearLayout item_chat_other_sound;
		public SimpleDraweeView tv_message_other_sound_touxiang;
		public TextView other_sound_user_name;
		public TextView item_chat_me_sund_time; //录下
		public ImageView im_other_sound_content_image;
		public GifImageView im_other_sound_content;
	}
}
