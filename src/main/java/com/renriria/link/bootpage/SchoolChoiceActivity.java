/*
 * Lets the user search organizations by the typed name and open the login screen for the chosen
 * one, or switch to IntranetChoiceActivity to enter a server address. subSchoolBtn starts the
 * request, and the reply either fills and shows the list for a tap, opens login directly when
 * there is exactly one match, or shows the error text when there is none. The chosen
 * organization's fields stay in this activity's string fields until goToLogin packs them into a
 * Bundle for BLoginActivity, which it does only once selectSchoolFlag has been set.
 */
package com.renriria.link.bootpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.bootpage.adapter.SchoolListAdapter;
import com.renriria.link.login.view.BLoginActivity;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.utils.UmUtil;
import com.renriria.link.utils.Utils;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.SchoolListsBean;
import com.zznetandroid.libraryutils.logger.Logger;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 学校选择页面
 */
public class SchoolChoiceActivity extends BaseActivity {

    @BindView(R.id.search_text)
    public EditText search_text;
    @BindView(R.id.show_error)
    public TextView show_error;
    @BindView(R.id.intranet_login)
    public TextView intranet_login;

    @BindView(R.id.search_btn)
    public ImageView search_btn;
    @BindView(R.id.setlect_school_list)
    public ListView setlect_school_list;
    private SchoolListAdapter adapter;
    /**
     * Guards goToLogin: while false it shows the select-school toast instead of launching; once
     * set, nothing in this class resets it.
     */
    private Boolean selectSchoolFlag = false;
    private List<SchoolListsBean.Organization> SchoolListpsList;
    private APIServiceManage serviceManage = new APIServiceManage();
    /**
     * Chosen organization's fields, written by the single-result branch or an item click and read
     * by goToLogin; the last three start empty, the others null.
     */
    private String schoolcode, serverurl, ucUrl, about, appimage, schooltitle, bgType, schoolname, schoolimage = "", schoolvideo = "",loginSlogan="";
    private String wsUrl = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Fullscreen is requested before the layout is set, and on each creation
        // constant_link_networkflag is rewritten to "true", the value IntranetChoiceActivity
        // replaces with "false" once an address is accepted.
        setContentView(R.layout.activity_school_choice);
        super.onCreate(savedInstanceState);
        // Binding comes after setContentView because ButterKnife looks the bound views up in the
        // inflated layout.
        ButterKnife.bind(this);
        // 记录网络设置的标记
        CacheUtils.getInstance().putEncrypt("constant_link_networkflag", "true");
        //解决全屏幕模式 下软键盘与底部输入框冲突，输入框被键盘遮挡的问题
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
    }

    @Override
    public void findView() {

    }
    @Override
    protected void onStart() {
        super.onStart();
        // The list is hidden on every start, so coming back from another screen shows only the
        // search field until a new search.
        setlect_school_list.setVisibility(View.GONE);
        Logger.d("==SchoolChoiceActivity==wsUrl====="+wsUrl);
    }


    @OnClick(R.id.subSchoolBtn)
    void subSchoolBtn(){
        // Hides the error text left by an earlier empty result before the new request.
        show_error.setVisibility(View.GONE);
        // The typed text is passed as is, not trimmed, so leading or trailing spaces become part
        // of the searched name.
        getOrganization(search_text.getText().toString());
    }

    @OnClick(R.id.search_btn)
    void searchBtn(){
    }

    @OnClick(R.id.intranet_login)
    void intranet_login(){
        // Opens the address-entry screen without finishing this one.
        Intent intent = new Intent(this, IntranetChoiceActivity.class);
        startActivity(intent);
    }

    @Override
    public void initView() {

    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void initViewData() {

    }

    private void getOrganization(String schoolname1) {
        // The loading dialog is shown before subscribing; schoolListData hides it once a list of
        // several organizations is bound.
        showLoadingDialog();
        Logger.d("====schoolname1====="+ schoolname1);
        //request
       Subscription subscription =  serviceManage.getOrganization(schoolname1).subscribe(newSubscriber(new Action1<SchoolListsBean>() {
            @Override
            public void call(SchoolListsBean schoolListsBean) {
                Logger.d("======schoolListsBean.result=========="+schoolListsBean.organization.toString());
                int orgSize = schoolListsBean.organization.size();
                Logger.d("======schoolListsBean.result======orgSize===="+ orgSize);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) setlect_school_list.getLayoutParams();
                // Each organization adds 50 to the value passed to Utils.dip2px, so 4
                // organizations give dip2px(this, 200); the cast requires a LinearLayout parent.
                params.height = Utils.dip2px(SchoolChoiceActivity.this,50*orgSize);
                setlect_school_list.setLayoutParams(params);
                // Three cases by count: more than one shows the list, exactly one copies index 0
                // and goes straight to login, and none shows show_error.
                if (orgSize>1){
                    setlect_school_list.setVisibility(View.VISIBLE);
                    schoolListData(schoolListsBean.organization);
                }else if (orgSize==1){
                    serverurl = schoolListsBean.organization.get(0).organizationServer;
                    schoolcode = schoolListsBean.organization.get(0).id;
                    schoolname = schoolListsBean.organization.get(0).name;
                    about = schoolListsBean.organization.get(0).organizationAbout;
                    appimage = schoolListsBean.organization.get(0).organizationLogo;
                    schooltitle = schoolListsBean.organization.get(0).name;
                    bgType = schoolListsBean.organization.get(0).loginBgType;
                    schoolimage = schoolListsBean.organization.get(0).loginLogo;
                    loginSlogan = schoolListsBean.organization.get(0).loginSlogan;
                    schoolvideo = schoolListsBean.organization.get(0).loginBackGround;
                    ucUrl = schoolListsBean.organization.get(0).ucUrl;
                    selectSchoolFlag =true;
                    goToLogin();
                }else if (orgSize < 1 ){
                    show_error.setVisibility(View.VISIBLE);
                }
            }
        }));
        // Added to the inherited mCompositeSubscription, which holds the subscriptions this screen
        // creates.
        mCompositeSubscription.add(subscription);
    }


    /**
     * 跳转到登录页面
     */
    private void goToLogin(){
        if (!selectSchoolFlag){
            ToastUtil.showShort(getApplicationContext(), getString(R.string.System_tipe_selectSchool));
        }else{
        final Intent intent = new Intent(this, BLoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("serverurl", serverurl);
        // Id and ucUrl are joined with '@', so "A1" and "uc" give "A1@uc"; the keys match what
        // IntranetChoiceActivity sends, but the target here is BLoginActivity, not LoginActivity.
        bundle.putString("schoolcode", schoolcode+"@"+ucUrl);
        bundle.putString("schoolname", schoolname);
        bundle.putString("schoolimage", schoolimage);
        bundle.putString("schoolvideo", schoolvideo);
        bundle.putString("about", about);
        bundle.putString("appimage", appimage);
        bundle.putString("schooltitle", schooltitle);
        bundle.putString("bgType", bgType);
        bundle.putString("loginSlogan", loginSlogan);
        intent.putExtras(bundle);
        startActivity(intent);
        // Cleared after the launch, which also erases the name an item click put in the field.
        search_text.setText("");
            Logger.d("======启动页面选择学校========subSchoolBtn======= schoolcode======="+schoolcode);
            Logger.d("======启动页面选择学校========subSchoolBtn======= appimage========="+appimage);
            Logger.d("======启动页面选择学校========subSchoolBtn======= schoolimage======"+schoolimage);
            Logger.d("======启动页面选择学校========subSchoolBtn======= schoolvideo======"+schoolvideo);


        }
    }
    //list数据绑定
    private void schoolListData(List<SchoolListsBean.Organization> schoolListBeens){
        SchoolListpsList = schoolListBeens;
        // Created and attached only on the first reply with several organizations; later replies
        // reuse the adapter and only swap its list.
        if (adapter==null){
            adapter =new SchoolListAdapter(this);
            setlect_school_list.setAdapter(adapter);
            adapter.setList(schoolListBeens);
        }else{
            adapter.setList(schoolListBeens);
        }
        hideLoadingDialog();
        // Replaced on each call; the listener reads SchoolListpsList at tap time, so it always
        // matches the list just given to the adapter.
        setlect_school_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                search_text.setText(SchoolListpsList.get(position).name);

                serverurl = SchoolListpsList.get(position).organizationServer;

                schoolcode = SchoolListpsList.get(position).id;
                schoolname = SchoolListpsList.get(position).name;
                about = SchoolListpsList.get(position).organizationAbout;
                appimage = SchoolListpsList.get(position).organizationLogo;
                schooltitle = SchoolListpsList.get(position).name;
                bgType = SchoolListpsList.get(position).loginBgType;
                schoolimage = SchoolListpsList.get(position).loginLogo;
                loginSlogan = SchoolListpsList.get(position).loginSlogan;
                schoolvideo = SchoolListpsList.get(position).loginBackGround;
                ucUrl = SchoolListpsList.get(position).ucUrl;
                selectSchoolFlag =true;
                goToLogin();

            }
        });
    }


    @Override
    public void UmAppDataResume() {
        // Same UmUtil hook as the intranet screen, but with this page's own label, which
        // UmAppDataPause shares.
        UmUtil.getDefault().OnActivityResume(this, "启动页面选择企业");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnActivityPause(this, "启动页面选择企业");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
