/*
 * Shows the user's memos in a pull-to-refresh list where each row can be swiped to delete, and
 * opens CreateAgentActivity to edit a tapped memo. initView turns pull refresh off and requests
 * the memo list. The list request and the delete request both pass the returned memos to
 * magsListData, which toggles the empty view, fills the adapter and installs the swipe menu and
 * click listeners again. Those listeners read memoListBean1 when they fire, so they act on the
 * most recently received list.
 */
package com.renriria.link.index;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.base.BaseFragment;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.index.adapter.RemindListAdapter;
import com.renriria.link.utils.UmUtil;
import com.renriria.link.utils.Utils;
import com.renriria.link.view.refresh.PullToRefreshBase;
import com.renriria.link.view.refresh.PullToRefreshMenuView;
import com.renriria.link.view.refresh.SwipeMenu;
import com.renriria.link.view.refresh.SwipeMenuCreator;
import com.renriria.link.view.refresh.SwipeMenuItem;
import com.renriria.link.view.refresh.SwipeMenuListView;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.memoListBean;
import com.quamenix.info.libraryapi.net.bean.memoListsBean;
import com.zznetandroid.libraryutils.logger.Logger;

import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;

public class RemindListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {

    @BindView(R.id.remind_list)
    public PullToRefreshMenuView remind_list ;
    @BindView(R.id.no_remind_view)
    public LinearLayout no_remind_view ;
    private LinkApplication linkApplication ;

    private SwipeMenuListView swipeMenuListView ;
    private RemindListAdapter adapter = null ;
    private BaseActivity activity ;
    private APIServiceManage serviceManage ;
    private View view ;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_remind, null ,false);
        // The cast ties this fragment to OptionActivity as its host.
        activity = (OptionActivity) getActivity() ;
        serviceManage = new APIServiceManage() ;
        linkApplication = (LinkApplication) getActivity().getApplication() ;
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void findView() {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

    }

    private void getMemoList(String token,String schoolCode){
        Subscription subscription = serviceManage.getMemoList(token,schoolCode)
                .subscribe(newSubscriber(new Action1<memoListsBean>() {
                    @Override
                    public void call(memoListsBean memoListsBean) {
                        // memos is cast to a raw ArrayList to match magsListData.
                        magsListData((ArrayList) memoListsBean.memos);
                    }
                }));
        mCompositeSubscription.add(subscription) ;
    }

    private void delMemo(String token,String schoolCode,String memoId){
        Subscription subscription = serviceManage.delMemo(token,schoolCode,memoId)
                .subscribe(newSubscriber(new Action1<memoListsBean>() {
                    @Override
                    public void call(memoListsBean memoListsBean) {
                            // The delete response's memos field is rendered directly, so the list
                            // updates without a separate fetch.
                            magsListData((ArrayList) memoListsBean.memos);
                    }
                }));
        mCompositeSubscription.add(subscription) ;
    }

    private ArrayList<memoListBean> memoListBean1 ;
    private void magsListData(final ArrayList<memoListBean> memoListBean){
        // Kept in a field so that the menu and item listeners below look up positions in the
        // current list.
        memoListBean1 = memoListBean ;
        Logger.d("============="+"memoListBean1.size()==============="+memoListBean1.size());
        // An empty list hides the list view and shows the no_remind_view placeholder instead.
        if(memoListBean1.size()==0){
            remind_list.setVisibility(View.GONE);
            no_remind_view.setVisibility(View.VISIBLE);
        } else {
            remind_list.setVisibility(View.VISIBLE);
            no_remind_view.setVisibility(View.GONE);
        }
        swipeMenuListView = remind_list.getRefreshableView() ;
        // The adapter is created once; later calls only replace its list.
        if(adapter==null) {
            adapter = new RemindListAdapter(activity);
            swipeMenuListView.setAdapter(adapter);
            adapter.setList(memoListBean1);
        } else {
            adapter.setList(memoListBean1);
        }
        //创建一个菜单实例
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // 创建一个条目
                SwipeMenuItem openItem = new SwipeMenuItem(activity);
                openItem.setBackground(new ColorDrawable(Color.RED));
                openItem.setWidth(Utils.dip2px(activity, 90.0F));
                openItem.setTitle("删除");
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);
            }
        };
        swipeMenuListView.setMenuCreator(creator);
        swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index){
                    case 0:
                        // The id of the memo at the swiped position is sent to delMemo.
                        Logger.d("======删除====="+"position============"+memoListBean1.get(position).getId());
                        String Id = memoListBean1.get(position).getId();
                        delMemo(LinkApplication.getToken(),LinkApplication.getSchoolCode(),Id);
                        break;
                }
                return false;
            }
        });
        //侧滑菜单时下拉刷新保持关闭
        swipeMenuListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                // swipe start
                remind_list.setPullRefreshEnabled(false);
            }
            @Override
            public void onSwipeEnd(int position) {
                // swipe end
                remind_list.setPullRefreshEnabled(false);
            }
        });
        swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String Min = "" ;
                String HOUR = "" ;
                String Day = "" ;
                String Time = "" ;
                String ZQ = "" ;
                // Pads single-digit values: hour "9" and minute "5" give Time "09:05".
                if(memoListBean1.get(position).getMin().length()==1){
                    Min = "0" + memoListBean1.get(position).getMin() ;
                } else {
                    Min = memoListBean1.get(position).getMin() ;
                }
                if(memoListBean1.get(position).getHour().length()==1){
                    HOUR = "0" + memoListBean1.get(position).getHour() ;
                } else {
                    HOUR = memoListBean1.get(position).getHour() ;
                }
                // Week ，Day ，Month, None
                if(memoListBean1.get(position).getCycleType().equals("Week")){
                    Time = HOUR+":"+Min ;
                    ZQ = "每周 "+memoListBean1.get(position).getWeek();
                }
                if(memoListBean1.get(position).getCycleType().equals("None")){
                    Time = HOUR+":"+Min ;
                    ZQ = "仅一次 " ;
                }
                if(memoListBean1.get(position).getCycleType().equals("Day")){
                    Time = HOUR+":"+Min ;
                    ZQ = "每天 " ;
                }
                if(memoListBean1.get(position).getCycleType().equals("Month")){
                    // A one-character day such as "5" gives 每月 5日. Otherwise the days are split on
                    // commas: "1,15" builds "1日,15日," and the trailing comma is cut, giving 每月
                    // 1日,15日. A single two-digit day such as "15" takes this path too and gives
                    // 15日.
                    if(memoListBean1.get(position).getDay().length()==1){
                        Day = memoListBean1.get(position).getDay() ;
                        Time = HOUR+":"+Min ;
                        ZQ = "每月 "+Day+"日" ;
                    } else {
                        String[] days =  memoListBean1.get(position).getDay().split("\\,") ;
                        String dayArray = "" ;
                        for (int i=0;i<days.length;i++){
                            dayArray += days[i] +"日," ;
                        }
                        Time = HOUR+":"+Min ;
                        ZQ = "每月 "+dayArray.substring(0,dayArray.length()-1) ;
                    }

                }
                // Before the editor opens, the type switches to "3", the agent selection is
                // cleared, and the title and memo id are stored in LinkApplication alongside the
                // intent extras.
                linkApplication.setMainNavigationType("3");
                linkApplication.setAgentSelect("");
                linkApplication.setCreateTitle(memoListBean1.get(position).getTitle());
                Intent intent = new Intent() ;
                Bundle bundle = new Bundle() ;
                bundle.putString("Name","编辑备忘录");
                bundle.putString("title",memoListBean1.get(position).getTitle().toString());
                bundle.putString("Time",Time);
                bundle.putString("ZQ",ZQ);
                // The raw minute, hour, day and option fields are sent next to the formatted Time
                // and ZQ strings.
                bundle.putString("min",memoListBean1.get(position).getMin().toString());
                bundle.putString("hour",memoListBean1.get(position).getHour().toString());
                bundle.putString("day",memoListBean1.get(position).getDay().toString());
                bundle.putString("weekOpts",memoListBean1.get(position).getWeekOpts().toString());
                bundle.putString("monthOpts",memoListBean1.get(position).getMonthOpts().toString());
                bundle.putString("cycleType",memoListBean1.get(position).getCycleType().toString());
                linkApplication.setMemoId(memoListBean1.get(position).getId().toString());
                intent.putExtras(bundle);
                intent.setClass(getActivity(),CreateAgentActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void initView() {
        // Pull refresh stays off, and the list loads only here; it loads again only when
        // OptionActivity replaces this fragment with a new instance.
        remind_list.setPullRefreshEnabled(false);
        getMemoList(LinkApplication.getToken(),LinkApplication.getSchoolCode());
    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void initViewData() {

    }

    @Override
    public void UmAppDataResume() {
        // Reports this page by a fixed name on resume and pause through UmUtil.
        UmUtil.getDefault().OnFragmentResume("主页-备忘录列表");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnFragmentPause("主页-备忘录列表");
    }
}
