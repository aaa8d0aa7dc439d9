/*
 * Searches messages and opens the chosen one. When the search box loses focus, or the cancel
 * button is pressed, getMagsList requests page 1 of up to 100 messages, and magsListData shows
 * them and handles row clicks. A row of action type "202" is sent as a gotoRemind broadcast
 * carrying its memo id. The receiver, registered in onCreate and removed in onDestroy, loads that
 * memo through getMemoDate and opens CreateAgentActivity to edit it. Other rows store their fields
 * in LinkApplication and open DetailInfoActivity. The subscription of every request is added to
 * mCompositeSubscription.
 */
package com.renriria.link.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriria.link.R;
import com.renriria.link.base.BaseFragment;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.tab.adapter.MainListAdapter;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.utils.UmUtil;
import com.renriria.link.utils.Utils;
import com.renriria.link.view.refresh.PullToRefreshMenuView;
import com.renriria.link.view.refresh.SwipeMenuListView;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.MassagesListBean;
import com.quamenix.info.libraryapi.net.bean.MsgsListBean;
import com.quamenix.info.libraryapi.net.bean.memoListBean;
import com.zznetandroid.libraryutils.logger.Logger;

import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;

public class SeachListFragment extends BaseFragment implements View.OnClickListener {
    
	/**
	 * Set in onCreateView and, if still null, in onActivityCreated; toasts, the adapter and
	 * intents use it as context.
	 */
	private OptionActivity activity;
    private View view;
    private APIServiceManage serviceManage;
    private SwipeMenuListView swipeMenuListView;
    private MainListAdapter adapter;
    /**
     * The list shown last. The row click listener reads this field at click time, so a click uses
     * the latest result.
     */
    private ArrayList<MsgsListBean> msgsListBeen;
	private LinkApplication linkApplication;
	/**
	 * Action string used both to send the memo broadcast and to filter for it in onCreate.
	 */
	public final static String gotoRemind = "gotoRemind";

	@BindView(R.id.seach_cancel)
	ImageView seach_cancel;
	@BindView(R.id.seach_list_back)
	ImageView seach_list_back;
	@BindView(R.id.edit_text)
	EditText edit_text;
	@BindView(R.id.cancel_seach_btn)
	TextView cancel_seach_btn;
	@BindView(R.id.index_search)
	LinearLayout index_search;
	@BindView(R.id.seach_list)
	PullToRefreshMenuView seach_list;
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (activity == null) {
			activity = (OptionActivity) getActivity();
		}
	}
   
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 serviceManage = new APIServiceManage();
		 linkApplication = (LinkApplication) getActivity().getApplication();
		 // Registered on the host activity so a row click can reach getMemoDate by broadcast;
		 // onDestroy removes it from the same activity.
		 getActivity().registerReceiver(remindReceiver, new IntentFilter(gotoRemind));
	}

	// 备忘录消息: the row's memo (memoid) opens in the memo editor
	BroadcastReceiver remindReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The memo id arrives in the "memoid" extra, which the row click fills from the row's
			// action URL.
			getMemoDate(LinkApplication.getToken(), LinkApplication.getSchoolCode(), intent.getStringExtra("memoid"));
		}
	};

	private void getMemoDate(String token, String schoolCode, String memoid) {
		Subscription subscription = serviceManage.getMemoDate(token, schoolCode, memoid)
				.subscribe(newSubscriber(new Action1<memoListBean>() {
					@Override
					public void call(memoListBean memo) {
						// An empty id marks a deleted memo, so a toast is shown and no editor
						// opens.
						if ("".equals(memo.getId())) {
							ToastUtil.showShort(activity, "备忘录已删除");
							return;
						}
						// One-digit values get a leading zero, so hour "9" and minute "5" give the
						// Time "09:05". The raw hour and minute still go into the bundle unpadded.
						String Min = memo.getMin().length() == 1 ? "0" + memo.getMin() : memo.getMin();
						String HOUR = memo.getHour().length() == 1 ? "0" + memo.getHour() : memo.getHour();
						// ZQ stays empty if cycleType matches none of the four names checked
						// below.
						String ZQ = "";
						if (memo.getCycleType().equals("Week")) {
							ZQ = "每周 " + memo.getWeek();
						}
						if (memo.getCycleType().equals("None")) {
							ZQ = "仅一次 ";
						}
						if (memo.getCycleType().equals("Day")) {
							ZQ = "每天 ";
						}
						if (memo.getCycleType().equals("Month")) {
							// Example: day "1,15" splits into "1" and "15", builds "1日,15日,", then
							// drops the last comma, giving "每月 1日,15日".
							String[] days = memo.getDay().split("\\,");
							String dayArray = "";
							for (int i = 0; i < days.length; i++) {
								dayArray += days[i] + "日,";
							}
							ZQ = "每月 " + dayArray.substring(0, dayArray.length() - 1);
						}
						// Shared state for the editor: navigation type "3", an empty agent
						// selection, and this memo's title and id.
						linkApplication.setMainNavigationType("3");
						linkApplication.setAgentSelect("");
						linkApplication.setCreateTitle(memo.getTitle());
						linkApplication.setMemoId(memo.getId());
						Bundle bundle = new Bundle();
						bundle.putString("Name", "编辑备忘录");
						bundle.putString("title", memo.getTitle());
						bundle.putString("Time", HOUR + ":" + Min);
						bundle.putString("ZQ", ZQ);
						bundle.putString("min", memo.getMin());
						bundle.putString("hour", memo.getHour());
						bundle.putString("day", memo.getDay());
						bundle.putString("weekOpts", memo.getWeekOpts());
						bundle.putString("monthOpts", memo.getMonthOpts());
						bundle.putString("cycleType", memo.getCycleType());
						Intent intent = new Intent(activity, CreateAgentActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}));
		mCompositeSubscription.add(subscription);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(remindReceiver);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without a parent and then used to fill the six bound fields; registerEvents
		// uses those fields, so it must run after this.
		view = getActivity().getLayoutInflater().inflate(R.layout.fragment_seach_list, null, false);
		activity = (OptionActivity) getActivity();
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void findView() {

	}
  
	@Override
	public void initView() {
		
	}

	@Override
	public void registerEvents() {
		seach_cancel.setOnClickListener(this);
		seach_list_back.setOnClickListener(this);
		cancel_seach_btn.setOnClickListener(this);

		// 点击list隐藏键盘
		seach_list.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {   	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Moving focus to the list can take it from edit_text, which then runs the search
				// in the focus listener below.
				seach_list.setFocusable(true);
				seach_list.setFocusableInTouchMode(true);
				seach_list.requestFocus();
				FragmentActivity fragmentActivity = getActivity();
				InputMethodManager imm = (InputMethodManager) fragmentActivity.getSystemService(FragmentActivity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(seach_list.getWindowToken(),0);
				// Returning false leaves the touch to the list, so scrolling and row clicks still
				// work.
				return false;
			}
		});

		edit_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The search runs only when the box loses focus and a network is up; the text is
				// sent as appName with an empty time.
				if (!hasFocus){
					if (!Utils.isNetworkConnected(activity)) {
						ToastUtil.showLong(activity, R.string.no_network_message);
					} else {
						getMagsList(edit_text.getText().toString(), "", "1", "100", LinkApplication.getToken(), LinkApplication.getSchoolCode());
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seach_list_back:
			activity.finish();
			break;
		case R.id.seach_cancel:
			// Clears the box only; the rows shown stay until the next search.
			edit_text.setText("");
			break;
		case R.id.cancel_seach_btn:
			// The same request as the focus listener, but sent without the network check; the
			// keyboard is hidden afterwards.
			getMagsList(edit_text.getText().toString(),"","1","100",LinkApplication.getToken(),LinkApplication.getSchoolCode());
			FragmentActivity fragmentActivity = getActivity();
			InputMethodManager imm = (InputMethodManager) fragmentActivity.getSystemService(FragmentActivity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(seach_list.getWindowToken(),0);
			break;
			default:
		}
	}

	/**
	 * appName carries the search text. The subscriber made by newSubscriber passes the reply's
	 * msgs list to magsListData.
	 */
	public void getMagsList(String appName,String time,String pageIndex, String pageSize,String token, String schoolCode){
		Logger.d("======获取消息列表=======appName==="+appName);
		Subscription subscription = serviceManage.getMagsList(appName, time, pageIndex, pageSize, token, schoolCode)
				.subscribe(newSubscriber(new Action1<MassagesListBean>() {
					@Override
					public void call(MassagesListBean massagesListBean) {
						magsListData((ArrayList<MsgsListBean>) massagesListBean.msgs);
					}
				}));
		mCompositeSubscription.add(subscription);
	}

	private void magsListData(ArrayList<MsgsListBean> msgListBeen){
		msgsListBeen = msgListBeen;
		swipeMenuListView = seach_list.getRefreshableView();
		// The adapter is made once and then reused; each load sets it on the list again with the
		// new data.
		if(adapter==null){
			adapter = new MainListAdapter(activity);
			swipeMenuListView.setAdapter(adapter);
			adapter.setList(msgsListBeen);
		}else {
			swipeMenuListView.setAdapter(adapter);
			adapter.setList(msgsListBeen);
		}

		// The click listener is replaced on each load. Rows of type "202" go through the
		// gotoRemind broadcast with the action URL as the memo id. All other rows set navigation
		// type "6", store the row's type, body and body type in linkApplication, and open
		// DetailInfoActivity with the unread count, title and id.
		swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Logger.d("==点击==setOnItemClickListener===="+"getActionType"+"========"+msgsListBeen.get(position).getActionType().toString());
				if(msgsListBeen.get(position).getActionType().toString().equals("202")){
					Intent i = new Intent(gotoRemind);
					i.putExtra("memoid", msgsListBeen.get(position).getActionUrl().toString());
					activity.sendBroadcast(i);
				}else {
					linkApplication.setMainNavigationType("6");
					Intent intent = new Intent();
					linkApplication.setMssageItemTitle(msgsListBeen.get(position).getType().toString());
					linkApplication.setMssageItemInfo(msgsListBeen.get(position).getBody().toString());
					linkApplication.setMssageItemBodyType(msgsListBeen.get(position).getBodyType());
					intent.setClass(activity, DetailInfoActivity.class);
					intent.putExtra("num_read", msgsListBeen.get(position).getUnReadNum());
					intent.putExtra("desc", msgsListBeen.get(position).getTitle());
					intent.putExtra("id", msgsListBeen.get(position).getId());
					startActivity(intent);
				}
			}
		});
		// Ends the pull-to-refresh indicator, then redraws the rows.
		seach_list.onRefreshComplete();
		adapter.notifyDataSetChanged();
		Logger.d("====getMagsList=======加载数据====完成=========");
	}

	@Override
	public void initViewData() {
		
	}


	@Override
	public void UmAppDataResume() {
		UmUtil.getDefault().OnFragmentResume("\u4e3b\u9875-\u641c\u7d22");
	}

	@Override
	public void UmAppDataPause() {
		UmUtil.getDefault().OnFragmentPause("\u4e3b\u9875-\u641c\u7d22");
	}
}
