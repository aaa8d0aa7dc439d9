/*
 * Lets the user pick one member of the group named by the "topicId" intent extra and hands that
 * member's id and name back to the caller. initViewData loads the members through serviceManage
 * once. The current user is dropped, each member gets an uppercase pinyin first letter, and the
 * list is sorted before it reaches a new adapter. Search text swaps the adapter between the full
 * list and a filtered copy, and shownUserList follows whichever is shown so the scroll header
 * reads the same rows. The letter bar jumps to a letter's first row, and tapping a row sets
 * RESULT_OK and finishes.
 */
package com.renriria.link.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.common.view.ClearEditText;
import com.renriria.link.common.view.zimu.CharacterParser;
import com.renriria.link.common.view.zimu.MyLinkSortView;
import com.renriria.link.common.view.zimu.PinyinComparator;
import com.renriria.link.group.adapter.AtGroupUserAdapter;
import com.renriria.link.group.bean.GroupUserPinYinBean;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.ToastUtil;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.GroupUserBean;
import com.quamenix.info.libraryapi.net.bean.GroupUsersBean;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;
import com.zznetandroid.libraryutils.pingyin.ContactSearch;
import com.zznetandroid.libraryutils.pingyin.MatchType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

public class AtGroupUserListActivity extends BaseActivity {
	ListView listView;
	MyLinkSortView linkSortView;
	ClearEditText clearSearchEditText;
	TextView tv_mid_letter;
	private TextView tvNocontent;
	private RelativeLayout rlcontent;
	private TextView tvcontentResult;
	private FrameLayout fragmentListview;
	private String topicId;
	TextView tv_Head;
	/**
	 * Starts at 0, so the header text is first set only once the top row moves away from row 0.
	 */
	private int lastFirstVisibleItem = 0;
	/**
	 * Always the same list object the adapter was last given; null until the member list has
	 * loaded.
	 */
	private List<GroupUserPinYinBean> shownUserList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_at_group_user_list);
		AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
		super.onCreate(savedInstanceState);
		initToolBar2("选择提醒的人");
	}
	@Override
	public void findView() {
		listView = (ListView) findViewById(R.id.atperson_listview);
		linkSortView = (MyLinkSortView) findViewById(R.id.at_personright_letter);
		tv_mid_letter = (TextView) findViewById(R.id.tv_mid_letter);
		tv_Head = (TextView) findViewById(R.id.atperson_listview_head);
		linkSortView.setTextView(tv_mid_letter);
		clearSearchEditText = (ClearEditText) findViewById(R.id.atperson_user_edite);
		tvNocontent = (TextView) findViewById(R.id.at_tv_search_tv);
		rlcontent = (RelativeLayout) findViewById(R.id.chinaren_search_rl_icon);
		tvcontentResult = (TextView) findViewById(R.id.at_tv_search_result);
		fragmentListview = (FrameLayout) findViewById(R.id.atperson_listview_fl);
	}
	@Override
	public void initView() {
		topicId = getIntent().getStringExtra("topicId");
	}
	@Override
	public void registerEvents() {
		linkSortView.setOnTouchingLetterChangedListener(new MyLinkSortView.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// The adapter exists only after the member list has loaded, so touches on the
				// letter bar before then do nothing.
				if (atGroupUserAdapter!=null){
					// 该字母首次出现的位置
					int p = atGroupUserAdapter.getPositionForSection(s.charAt(0));
					// -1 means no row starts with that letter, and the list is left where it is.
					if (p != -1) {
						listView.requestFocus();
						listView.setItemChecked(p,true);
						listView.setSelection(p);
						listView.smoothScrollToPosition(p);//平滑的滚动
					}
				}
			}
		});

		//编辑框监听
		clearSearchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every edit, including clearing the box, which restores the full list.
				filterData(s.toString());
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}
	@Override
	public void initViewData() {
		getGroupUserList();
	}
	@Override
	public void UmAppDataResume() {
		
	}
	@Override
	public void UmAppDataPause() {
		
	}
	private void listviewOnScroll() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			/** 滚动时一直回调，直到停止滚动时才停止回调。单击时回调一次。 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The header letter is taken from the list the adapter currently shows. For
				// example, with rows A,A,B and firstVisibleItem 1, the header shows "A".
				if (shownUserList == null || firstVisibleItem >= shownUserList.size()) {
					return;
				}
				// The header text is rewritten only when the top row changes, not on every scroll
				// callback.
				if (firstVisibleItem != lastFirstVisibleItem) {
					tv_Head.setVisibility(View.VISIBLE);
					tv_Head.setText(shownUserList.get(firstVisibleItem).sortLetters);
				}
				// Counts the rows below the visible window; for example 20 rows, first 12 and 8
				// visible gives 0, so the last row is on screen and the header is hidden.
				int po=totalItemCount - firstVisibleItem - visibleItemCount;
				Logger.d("po="+po);
				if (po<=0) {
					tv_Head.setVisibility(View.GONE);
				}
				lastFirstVisibleItem = firstVisibleItem;
			}
		});
	}
	/**
	 * Shows rows whose name matches the query by ContactSearch, or the full list when the query is
	 * empty. Until the adapter exists this returns without doing anything.
	 */
	private void filterData(String unicode_big2gb) {
		List<GroupUserPinYinBean> filterDateList = new ArrayList<>();
		if (atGroupUserAdapter == null) {
			return;
		}
		if (ZZTextUtil.isEmpty(unicode_big2gb)) {
			shownUserList = groupUserList;
			atGroupUserAdapter.setList(groupUserList);
			atGroupUserAdapter.notifyDataSetChanged();
			tvcontentResult.setVisibility(View.GONE);
			fragmentListview.setVisibility(View.VISIBLE);
		} else {
			if (groupUserList == null) {
				return;
			}
			filterDateList.clear();
			for (GroupUserPinYinBean sortModel : groupUserList) {
				MatchType type= ContactSearch.match(unicode_big2gb,sortModel);
				// Any match type other than no match keeps the row, so the order of the full
				// sorted list is kept.
				if(type != MatchType.TYPE_NO_MATCH){
					filterDateList.add(sortModel);
				}
			}
			// With no matches the adapter and shownUserList keep their previous rows; only the
			// list is hidden and the result text shown.
			if (filterDateList.size() > 0) {
				shownUserList = filterDateList;
				atGroupUserAdapter.setList(filterDateList);
				atGroupUserAdapter.notifyDataSetChanged();
				tvcontentResult.setVisibility(View.GONE);
				fragmentListview.setVisibility(View.VISIBLE);
			} else {
				tvcontentResult.setVisibility(View.VISIBLE);
				fragmentListview.setVisibility(View.GONE);
			}
		}
	}
	private List<GroupUserPinYinBean> groupUserList;
	/**
	 * 群成员列表
	 */
	private void getGroupUserList() {
		// Created on first use.
		if(serviceManage==null){
			serviceManage=new APIServiceManage();
		}
		showLoadingDialog();
		mCompositeSubscription.add(serviceManage
				.groupUsers(LinkApplication.getToken(), LinkApplication.getSchoolCode(), topicId)
				.subscribe(newSubscriber(new Action1<GroupUsersBean>() {
					@Override
					public void call(GroupUsersBean groupUsersBean) {
						// Rebuilt from scratch on each response, so a repeated load replaces the
						// old list rather than adding to it.
						groupUserList = new ArrayList<>();
						for (int i = 0; i < groupUsersBean.users.size(); i++) {
							GroupUserPinYinBean userPinyinBean = new GroupUserPinYinBean();
							GroupUserBean groupUserBean = groupUsersBean.users.get(i);
							// Rows whose did equals the logged-in user's did are skipped, so the
							// current user is never offered as a choice.
							if(!userInfoBean.getDid().equals(groupUserBean.did)){
							String pinyin = CharacterParser.getInstance().getSelling(groupUserBean.name).toUpperCase();
							// Only the first letter of the uppercased pinyin is kept; a name whose
							// pinyin begins "zhang" sorts under "Z".
							String ch1 = pinyin.substring(0, 1);//大写
							userPinyinBean.sortLetters = ch1;
							userPinyinBean.setName(groupUserBean.name);
							userPinyinBean.did = groupUserBean.did;
							userPinyinBean.headerImage = groupUserBean.headerImage;
							userPinyinBean.userName = groupUserBean.name;
							groupUserList.add(userPinyinBean);
						}
						}
						// Ordered with PinyinComparator before being shown, so the letter bar and
						// header work over the sorted order.
						Collections.sort(groupUserList, new PinyinComparator() {});
						Logger.d("adfafd===========groupUserList========================" + groupUserList);
						Logger.d("adfafd===========groupUserList========================"+String.valueOf(groupUserList));
						// A new adapter is made for each response and attached before its list is
						// set.
						atGroupUserAdapter = new AtGroupUserAdapter(AtGroupUserListActivity.this);
						listView.setAdapter(atGroupUserAdapter);
						// Set before the scroll listener is attached, so the listener never sees a
						// null list once the data is present.
						shownUserList = groupUserList;
						atGroupUserAdapter.setList(groupUserList);
						atGroupUserAdapter.setOnAtUserActivityListener(onAtUserActivityListener);
						listviewOnScroll();
					}
				})));
	}
	private AtGroupUserAdapter atGroupUserAdapter;
	/**
	 * Returns the chosen member under the extras "userId" and "userName", then closes this screen.
	 */
	private AtGroupUserAdapter.OnAtUserActivityListener onAtUserActivityListener = new AtGroupUserAdapter.OnAtUserActivityListener() {
		@Override
		public void atUserActivityForResult(String did, String name) {
			Intent intent = new Intent();
			intent.putExtra("userId", did);
			intent.putExtra("userName", name);
			setResult(RESULT_OK, intent);
			finish();
		}
	};
	private void showOrhide(boolean isSearch) {
		tvcontentResult.setVisibility(View.GONE);
		if (isSearch) {
			tvNocontent.setVisibility(View.VISIBLE);
			rlcontent.setVisibility(View.GONE);
			linkSortView.setVisibility(View.GONE);
		} else {
			tvNocontent.setVisibility(View.GONE);
			rlcontent.setVisibility(View.VISIBLE);
			linkSortView.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ToastUtil.showLong(this,"-requestCode="+requestCode+"===+requestCode"+requestCode);
	}
}
