/*
 * Loads the push notification settings from the server each time the fragment starts and shows
 * them in push_list. getAppMsgSetList shows a loading dialog and subscribes to the request. Each
 * response goes to getAppMsgSetListData, which creates the PushOptListAdapter on the first
 * response and afterwards only replaces its list, then hides the dialog. The subscription is kept
 * in mCompositeSubscription from BaseFragment.
 */
package com.renriria.link.index;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriria.link.R;
import com.renriria.link.base.BaseFragment;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.index.adapter.PushOptListAdapter;
import com.renriria.link.utils.UmUtil;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.AppMsgSetList;
import com.quamenix.info.libraryapi.net.bean.AppMsgsSetList;
import com.zznetandroid.libraryutils.logger.Logger;

import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;

public class PushOptionFragment extends BaseFragment {

    //当前类的标识
    public static final String Tag = PushOptionFragment.class.getSimpleName();
    @BindView(R.id.push_list)
    public ListView push_list  ;
    private OptionActivity activity ;
    private View view;
    private PushOptListAdapter pushOptListAdapter = null ;
    private APIServiceManage serviceManage = new APIServiceManage() ;
    private ArrayList<AppMsgSetList> appMsgSetLists ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent. Binding against this view sets push_list before any response
        // arrives.
        view = inflater.inflate(R.layout.fragment_push_option, null, false);
        // Assumes the host is OptionActivity; the activity is also the adapter's context.
        activity = (OptionActivity) getActivity();
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (OptionActivity) getActivity();
    }

    @Override
    public void findView() {

    }

    @Override
    public void initView() {
        Logger.d("======getAppMsgSetList.result===="+"schoolCode======"+LinkApplication.getSchoolCode());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        //获取推送设置列表数据
        getAppMsgSetList(LinkApplication.getToken(),LinkApplication.getSchoolCode());
    }

    private void getAppMsgSetList(String token,String schoolCode){
        showLoadingDialog();
        Subscription subscription = serviceManage.getAppMsgSetList(token,schoolCode)
                .subscribe(newSubscriber(new Action1<AppMsgsSetList>() {
                    @Override
                    public void call(AppMsgsSetList appMsgsSetList) {
                        // settings is cast to a raw ArrayList so it fits the parameter type.
                        getAppMsgSetListData((ArrayList) appMsgsSetList.settings);
                    }
                }));
        mCompositeSubscription.add(subscription) ;
    }

    private void getAppMsgSetListData(ArrayList<AppMsgSetList> appMsgSetListBeens){
        appMsgSetLists = appMsgSetListBeens ;
        // The adapter is created once; later responses only swap its list, so the ListView keeps
        // the same adapter.
        if(pushOptListAdapter==null) {
            pushOptListAdapter = new PushOptListAdapter(activity);
            push_list.setAdapter(pushOptListAdapter);
            pushOptListAdapter.setList(appMsgSetLists);
        } else {
            pushOptListAdapter.setList(appMsgSetLists);
        }
        hideLoadingDialog();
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
        UmUtil.getDefault().OnFragmentResume("主页-应用中心");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnFragmentPause("主页-应用中心");
    }
}
