/*
 * Shows the app list for the current user's school. initViewData reads the cached school name and
 * logo address, requests the app list with the user id, token and school code, and sets the school
 * text and logo. Each response is copied into appTypeList, which decides whether the list or the
 * empty view is shown, and is then passed to one adapter that appListData creates on first use. A
 * loading dialog is shown before the request and hidden after the list reaches the adapter.
 * ButterKnife fills the layout fields in onCreateView.
 */
package com.renriria.link.tab;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriria.link.MainActivity;
import com.renriria.link.R;
import com.renriria.link.base.BaseFragment;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.tab.adapter.MyAppCtenterAdapter;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.UmUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.AppListsBean;
import com.quamenix.info.libraryapi.net.bean.AppTypeBean;
import com.zznetandroid.libraryutils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class AppCenterFragment extends BaseFragment {
    public static final String Tag = AppCenterFragment.class.getSimpleName();

    private APIServiceManage serviceManage = new APIServiceManage();
    private View view;
    private MainActivity activity;
    /**
     * A new list replaces this one on every response, so repeated loads do not accumulate entries.
     */
    private List<AppTypeBean> appTypeList;

    @BindView(R.id.applican_list)
    ListView applican_list;
    @BindView(R.id.app_center_school)
    TextView app_center_school;
    @BindView(R.id.school_logo)
    SimpleDraweeView school_logo;
    @BindView(R.id.no_app_view)
    LinearLayout no_app_view;
    private MyAppCtenterAdapter myAppCtenterAdapter;
    private LinkApplication linkApplication;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife.bind must run before any @BindView field is used. getActivity() is cast to
        // MainActivity and its application to LinkApplication, so the fragment expects that host.
        view = inflater.inflate(R.layout.fragment_app_center, null, false);
        activity = (MainActivity) getActivity();
        ButterKnife.bind(this, view);
        linkApplication = (LinkApplication) getActivity().getApplication();
        return view;
    }

    @Override
    public void initView() {

    }

    @Override
    public void findView() {

    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void initViewData() {
       // Both values are read from the cache without decryption. The logo string is passed to
       // Uri.parse with no check.
       String schoolName=  CacheUtils.getInstance().getStringNOEncrypt("constant_link_schoolname");
        String appimage=CacheUtils.getInstance().getStringNOEncrypt("constant_link_appimage");

        // The request starts before the school text and logo are set. Its result arrives later
        // through the subscriber, so this order only decides when the loading dialog appears.
        getAppList(LinkApplication.getUserID(), LinkApplication.getToken(), LinkApplication.getSchoolCode());
        app_center_school.setText(schoolName);
        Uri uri = Uri.parse(appimage);
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).build();
        // Passing the current controller through setOldController lets Fresco reuse the logo
        // view's existing controller when initViewData runs again.
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setImageRequest(imageRequest)
                .setTapToRetryEnabled(true) //启用点击重试
                .setOldController(school_logo.getController())
                .build();
        school_logo.setController(draweeController);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host is read again here so that setMainToolbarTitle has an activity once the
        // fragment is attached.
        activity = (MainActivity) getActivity();
        setMainToolbarTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Falls back to getActivity() when the field is unset, then clears the host's toolbar title.
     * It works only while the fragment is attached to a MainActivity.
     */
    public void setMainToolbarTitle() {
        if (activity == null) {
            activity = (MainActivity) getActivity();
        }
        activity.setToolbarTitle("");
    }


    @Override
    public void UmAppDataResume() {
        // Resume and pause are reported to UmUtil under the same fixed label, so each resume can
        // be matched with its pause.
        UmUtil.getDefault().OnFragmentResume("主页-应用中心");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnFragmentPause("主页-应用中心");
    }


    // 获取appList
    private void getAppList(String userid, String token, String schoolCode) {
        showLoadingDialog();
        // newSubscriber wraps the success callback. The returned subscription is added to
        // mCompositeSubscription below.
        Subscription subscribe = serviceManage.getAppList(userid, token, schoolCode).subscribe(newSubscriber(new Action1<AppListsBean>() {
            @Override
            public void call(AppListsBean appListsBean) {

                appTypeList = new ArrayList<>();

                // Each app entry is copied over. An empty apps list shows no_app_view and hides
                // the list; otherwise the list is shown and the empty view is hidden.
                for (int i = 0; i < appListsBean.apps.size(); i++) {
                    appTypeList.add(appListsBean.apps.get(i));
                }
                Logger.d("===============appTypeList.size()====================" + appTypeList.size());
                if (appTypeList.size() > 0) {
                    no_app_view.setVisibility(View.GONE);
                    applican_list.setVisibility(View.VISIBLE);
                } else {
                    no_app_view.setVisibility(View.VISIBLE);
                    applican_list.setVisibility(View.GONE);
                }
                applican_list.setDivider(null);
                appListData();
            }
        }));
        mCompositeSubscription.add(subscribe);
    }


    /**
     * Only the first response creates the adapter and attaches it to the list; later responses
     * pass the new list to the same adapter. The loading dialog opened in getAppList is hidden
     * here.
     */
    private void appListData() {
        if (myAppCtenterAdapter == null) {
            myAppCtenterAdapter = new MyAppCtenterAdapter(activity);
            applican_list.setAdapter(myAppCtenterAdapter);
            myAppCtenterAdapter.setList(appTypeList);
        } else {
            myAppCtenterAdapter.setList(appTypeList);
        }
        hideLoadingDialog();
    }

}
