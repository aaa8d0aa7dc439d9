/*
 * Lets the user type a server address as host:port, checks it, points the shared
 * RetrofitUtil.API_HOST at it and caches it, then asks that server for its organization list. The
 * reply decides the next step: with several organizations the list view is sized and filled so the
 * user can tap one, and with exactly one it is taken at once. Either way the organization's fields
 * are copied into this activity's string fields, which goToLogin packs into a Bundle for
 * LoginActivity. Calls run subNextBtn, then getOrganization, then either schoolListData and an
 * item click or the single-result branch, and finally goToLogin.
 */
package com.renriria.link.bootpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.bootpage.adapter.SchoolListAdapter;
import com.renriria.link.login.view.LoginActivity;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.utils.UmUtil;
import com.renriria.link.utils.Utils;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.SchoolListsBean;
import com.quamenix.info.libraryapi.net.utils.RetrofitUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class IntranetChoiceActivity extends BaseActivity {

    @BindView(R.id.search_text)
    public EditText search_text;
    @BindView(R.id.setlect_school_list)
    public ListView setlect_school_list;
    private SchoolListAdapter adapter;
    private Boolean selectSchoolFlag = false;
    private String wsUrl = "";
    private String changeIp = "";
    /**
     * Last list handed to schoolListData; the item click listener indexes into it by position, so
     * it must match what the adapter shows.
     */
    private List<SchoolListsBean.Organization> SchoolListpsList;
    private APIServiceManage serviceManage = new APIServiceManage();
    /**
     * Fields of the chosen organization, filled by the single-result branch or an item click and
     * read by goToLogin; the last three start as empty strings, the rest as null until a pick.
     */
    private String schoolcode, serverurl, ucUrl, about, appimage, schooltitle, bgType, schoolname, schoolimage = "", schoolvideo = "", loginSlogan ="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fullscreen is requested before the layout is set; ButterKnife.bind has to follow
        // setContentView because it looks the bound views up in the inflated layout and fails on a
        // missing view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_intranet_choice);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void findView() {

    }
    /**
     * Opens SchoolChoiceActivity without finishing this one, so this screen stays on the back
     * stack.
     */
    @OnClick(R.id.back_change_school)
    public void back_change_school() {
        Intent intent = new Intent(this, SchoolChoiceActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.subNextBtn)
    public void subNextBtn() {
        // Trimmed so surrounding spaces do not break the port check below.
        changeIp = search_text.getText().toString().trim();
        // the address must carry a port after the last ':'
        if (changeIp.lastIndexOf(":") < 0 || !changeIp.substring(changeIp.lastIndexOf(":") + 1).matches("\\d+")) {
            ToastUtil.showShort(getApplicationContext(), "请输入正确的IP地址");
            return;
        }
        Logger.d("======IntranetChoiceActivity=======subNextBtn======changeIp====="+changeIp.substring(0,changeIp.lastIndexOf(":")));
        Logger.d("======IntranetChoiceActivity=======subNextBtn======Utils.MatcherIP(changeIp)====="+Utils.MatcherIP(changeIp));
        Logger.d("======IntranetChoiceActivity=======subNextBtn======Utils.MatcherIP(changeIp.substring(0,changeIp.lastIndexOf(\":\")))====="+Utils.MatcherIP(changeIp.substring(0,changeIp.lastIndexOf(":"))));
        // Only the host part before the last ':' goes to Utils.MatcherIP. For "myhost:8080" the
        // port "8080" already passed the digit check and "myhost" is tested here; "myhost" with no
        // ':' or "myhost:" with an empty port were already rejected with the toast above.
        if (Utils.MatcherIP(changeIp.substring(0,changeIp.lastIndexOf(":")))) {
            // API_HOST is static, so the new host is seen by any code reading
            // RetrofitUtil.API_HOST, even after this activity closes; it is assigned before
            // getOrganization runs.
            RetrofitUtil.API_HOST = "http://"+ changeIp;
            wsUrl = changeIp;
            // Marks the intranet path in the encrypted cache with "false"; SchoolChoiceActivity
            // writes "true" under the same key in its onCreate.
            CacheUtils.getInstance().putEncrypt("constant_link_networkflag", "false");
            CacheUtils.getInstance().putEncrypt("constant_link_wsurl", wsUrl);
            Logger.d("======IntranetChoiceActivity=======subNextBtn======RetrofitUtil.API_HOST====="+RetrofitUtil.API_HOST);
            Logger.d("======IntranetChoiceActivity=======subNextBtn======wsUrl====="+wsUrl);
            // Requests the organization list with an empty name; the reply is handled in the
            // callback inside getOrganization.
            getOrganization("");
        } else{
            ToastUtil.showShort(getApplicationContext(), "请输入正确的IP地址");
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen focuses the address field again and
        // asks for the soft keyboard.
        showKeyboard();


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
    /**
     * 显示软件盘
     */
    public void showKeyboard() {
        search_text.setFocusable(true);
        search_text.setFocusableInTouchMode(true);
        search_text.requestFocus();
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE asks for the keyboard whenever the window gains input
        // focus, not only when it first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


    /**
     * Subscribes to serviceManage.getOrganization through the inherited newSubscriber, whose
     * Action1 receives the SchoolListsBean, and keeps the Subscription in the inherited
     * mCompositeSubscription.
     */
    private void getOrganization(String schoolname1) {
        Logger.d("====schoolname1====="+ schoolname1);
        //request
        Subscription subscription = serviceManage.getOrganization(schoolname1).subscribe(newSubscriber(new Action1<SchoolListsBean>() {
            @Override
            public void call(SchoolListsBean schoolListsBean) {
                Logger.d("======schoolListsBean.result=========="+schoolListsBean.organization.toString());
                int orgSize = schoolListsBean.organization.size();
                Logger.d("======schoolListsBean.result======orgSize===="+ orgSize);
                // The cast requires the list's parent to be a LinearLayout; any other parent type
                // throws ClassCastException here.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) setlect_school_list.getLayoutParams();
                // The height grows by 120 per organization before being passed to Utils.dip2px, so
                // 3 organizations give dip2px(this, 360); it is applied for every reply, including
                // one with a single organization.
                params.height = Utils.dip2px(IntranetChoiceActivity.this,120*orgSize);
                Logger.d("======IntranetChoiceActivity=======params.height==========="+ params.height);
                setlect_school_list.setLayoutParams(params);
                Logger.d("======IntranetChoiceActivity=======params.height=======11====");
                // More than one organization: show the list and wait for a tap. Exactly one: copy
                // its fields and go straight to login. An empty list matches neither branch, so
                // nothing further happens on this screen.
                if (orgSize>1){
                    setlect_school_list.setVisibility(View.VISIBLE);

                    schoolListData(schoolListsBean.organization);
                }else if (orgSize==1){
                    Logger.d("======schoolListsBean.result======orgSize=11==="+ orgSize);
                    serverurl = schoolListsBean.organization.get(0).organizationServer;
                    Logger.d("======schoolListsBean.result======serverurl===="+ serverurl);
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
                }
            }
        }));
        mCompositeSubscription.add(subscription);
    }

    //list数据绑定
    private void schoolListData(List<SchoolListsBean.Organization> schoolListBeens){
        SchoolListpsList = schoolListBeens;
        // The adapter is created and attached only on the first call; later replies reuse it and
        // just replace its list.
        if (adapter==null){
            adapter =new SchoolListAdapter(this);
            setlect_school_list.setAdapter(adapter);
            adapter.setList(schoolListBeens);
        }else{
            adapter.setList(schoolListBeens);
        }
        hideLoadingDialog();
        // Each call replaces the previous listener, which reads SchoolListpsList at tap time and
        // so matches the list just given to the adapter.
        setlect_school_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The tapped name is shown in the input, then cleared again by goToLogin right
                // after the launch.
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

    /**
     * 跳转到登录页面
     */
    private void goToLogin(){
        final Intent intent = new Intent(this, LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("serverurl", serverurl);
        // Id and ucUrl travel as one string joined by '@': id "A1" with ucUrl "uc" gives "A1@uc";
        // a null ucUrl becomes the text "null" through string concatenation.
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
        // Cleared after the launch so the field is empty when the user comes back.
        search_text.setText("");
        Logger.d("======启动页面选择学校========subSchoolBtn======= schoolcode======"+schoolcode);
        Logger.d("======启动页面选择学校========subSchoolBtn======= appimage======"+appimage);
        Logger.d("======启动页面选择学校========subSchoolBtn======= schoolimage======"+schoolimage);
        Logger.d("======启动页面选择学校========subSchoolBtn======= schoolvideo======"+schoolvideo);

    }
    @Override
    public void UmAppDataResume() {
        // Reports this page to UmUtil under the label "启动页面选择IP"; UmAppDataPause uses the same
        // label so resume and pause pair up.
        UmUtil.getDefault().OnActivityResume(this, "启动页面选择IP");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnActivityPause(this, "启动页面选择IP");
    }
}
