/*
 * Shared base for screens that create a group chat or add members to one. A subclass fills
 * mSelectUserList and then calls groupCreate or groupPutUsers. Both build a user array string with
 * SelectUserUtil and send it through serviceManage. On success they set RESULT_OK with "isFinish"
 * true and finish. groupCreate also names the group from the selected users and the current user's
 * name, and posts a refresh event to the main screen. It then caches a GroupBean under the new
 * topicId and opens that group's chat.
 */
package com.renriria.link.group;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renriria.link.MainActivity;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.group.util.SelectUserUtil;
import com.renriria.link.linkevent.MainActivityUpdateEvent;
import com.renriria.link.message.mode.LinkMessageUitl;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.RxEventBus;
import com.renriria.link.utils.ToastUtil;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.CreateGroupBean;
import com.quamenix.info.libraryapi.net.bean.GroupBean;
import com.quamenix.info.libraryapi.net.bean.SearchUserBean;
import com.zznetandroid.libraryutils.logger.Logger;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * <p>创建、添加群聊成员的父activity。里边放一些通用的方法。</p>
 */

public abstract class BaseGroupActivity extends BaseActivity {
	public TextView tvSelectNum;
	public LinearLayout llSelectNum;
	public TextView tvSelectSave;
	public TextView tvSelect;
	/**
	 * Each instance makes its own service object.
	 */
	public APIServiceManage serviceManage = new APIServiceManage();
	//选择的用户集合
	public ArrayList<SearchUserBean> mSelectUserList = new ArrayList<>();
	//已经选择过的用户集合
	public ArrayList<SearchUserBean> mHasSelectUserList = new ArrayList<>();
	/**
	 * false表示创建群聊，true表示添加群聊成员
	 */
	public boolean isPutUser = false;

	/**
	 * Empty until a subclass sets it; groupPutUsers uses its parameter instead of this field.
	 */
	public String topicId="";
	/**
	 * 群创建(发起人+两个人以上同时建群)
	 */
	public void groupCreate() {
		// At least two selected users are needed. With none or one it returns silently, before any
		// loading dialog is shown.
		if (mSelectUserList == null || mSelectUserList.size() < 2) {
			return;
		}
		showLoadingDialog();
		String userArray = SelectUserUtil.getUserArray(mSelectUserList);
		String topicName = SelectUserUtil.getGroupName(mSelectUserList, userInfoBean.getName());
		Logger.d("===============新建群聊======topicName===========" + topicName);
		Logger.d("===============新建群聊======userArray===========" + userArray);
		mCompositeSubscription.add(serviceManage
				.groupCreate(LinkApplication.getToken(), LinkApplication.getSchoolCode(), topicName, userArray)
				.subscribe(newSubscriber(new Action1<CreateGroupBean>() {
					@Override
					public void call(CreateGroupBean baseBean) {
						ToastUtil.showLong(BaseGroupActivity.this, "新建群聊成功");
						// 通知所有主界面刷新
						RxEventBus.getDefault().post(MainActivity.Tag, new MainActivityUpdateEvent(200));
						// 本界面关闭
						Intent intent=new Intent();
						intent.putExtra("isFinish",true);
						// The result is set before the chat screen is opened and this screen
						// finishes, so the caller receives "isFinish" true.
						setResult(RESULT_OK,intent);

						// 跳转到群聊界面
						GroupBean groupBean = new GroupBean();
						groupBean.topicId = baseBean.topicId;
						groupBean.topicName = baseBean.topicName;
						// The group is cached under its topicId with type "1", notify 1 (a new group's
						// notifications are on) and the current user as creator, before the chat screen is opened.
						groupBean.type = "1";
						groupBean.notify = 1;
						groupBean.createUserId = userInfoBean.getDid();

						// Stored in the cache keyed by topicId.
						CacheUtils.getInstance().getACache().put(groupBean.getTopicId(), groupBean);
						LinkMessageUitl.startGroupChat(BaseGroupActivity.this, groupBean.getTopicName(), groupBean.getTopicId());
						finish();
					}
				})));
	}

	/**
	 * 群添加成员(添加一个人以上)
	 */
	public void groupPutUsers(String topicId) {
		// A single selected user is enough to add; an empty or null selection returns without a
		// request.
		if (mSelectUserList == null || mSelectUserList.size() < 1) {
			return;
		}
		showLoadingDialog();
		// The same user array format is used for both create and add.
		String userArray = SelectUserUtil.getUserArray(mSelectUserList);
		mCompositeSubscription.add(serviceManage
				.groupPutUsers(LinkApplication.getToken(), LinkApplication.getSchoolCode(), topicId, userArray)
				.subscribe(newSubscriber(new Action1<CreateGroupBean>() {
					@Override
					public void call(CreateGroupBean createGroupBean) {
						ToastUtil.showLong(BaseGroupActivity.this, "添加成员成功");
						// 本界面关闭
						Intent intent=new Intent();
						intent.putExtra("isFinish",true);
						setResult(RESULT_OK,intent);
						finish();
					}
				})));
	}




}
