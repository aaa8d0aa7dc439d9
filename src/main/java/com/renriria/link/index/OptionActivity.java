/*
 * Hosts one settings screen, picked by the navigation type string kept in LinkApplication: "0"
 * shows PushOptionFragment, "1" shows RemindListFragment and "8" shows SeachListFragment, each
 * placed in R.id.opt_content. onStart reads the type, sets the header title from opt_titile and
 * wires the back and action buttons, then calls initContent to build the fragment. The action
 * button either opens CreateAgentActivity for a new memo or asks the password fragment to submit.
 * addFragment uses fragmentManager, which only initView assigns, so initView must run before
 * onStart.
 */
package com.renriria.link.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.me.ModifyPassWordFragment;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.UmUtil;
import com.zznetandroid.libraryutils.logger.Logger;

public class OptionActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.opt_head_toolbar_title)
    public TextView opt_head_toolbar_title ;
    @BindView(R.id.opt_back_btn)
    public ImageView opt_back ;
    @BindView(R.id.optBtn)
    public ImageView optBtn ;
    @BindView(R.id.opt_back_layout)
    public LinearLayout opt_back_layout ;
    @BindView(R.id.optBtnLayout)
    public LinearLayout optBtnLayout ;
    @BindView(R.id.hander_title)
    public RelativeLayout hander_title ;
    private FragmentManager fragmentManager;
    private Fragment currentFragment;
    private PushOptionFragment pushOptionFragment = null;//推送设置
    private RemindListFragment remindListFragment = null;//备忘录界面
    private SeachListFragment seachListFragment = null;//搜索列表界面
    private ModifyPassWordFragment modifyPassWordFragment = null ;//修改密码界面
    private MassageDetailsFragment massageDetailsFragment = null ;//消息详情界面
    /**
     * Indexed by the numeric navigation type in onStart, so only types 0 to 6 have a title here,
     * and index 6 gives an empty title.
     */
    private String[] opt_titile = {"推送设置","备忘录","失效消息","创建代办","账号安全设置","更改密码",""};
    private LinkApplication linkApplication ;
    private String magsTitle ;
    private String magsInfo ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        ButterKnife.bind(this);
        linkApplication =  (LinkApplication) getApplication();



    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.d(linkApplication.getMainNavigationType()+"=================================");
        // Type "8" (search) gets no header title and no click listeners; initContent keeps the
        // header hidden for it.
        if(!linkApplication.getMainNavigationType().toString().equals("8") ){
            // The type must be a numeric string here; for example "1" gives changeNum 1, so the
            // title is opt_titile[1].
            int changeNum = Integer.valueOf(linkApplication.getMainNavigationType().toString()) ;
            opt_head_toolbar_title.setText(opt_titile[changeNum].toString());
            opt_back_layout.setOnClickListener(this);
            optBtnLayout.setOnClickListener(this);

            // Reads optional extras from the launching intent; getStringExtra returns null for any
            // extra that was not supplied.
            Intent getIntent = getIntent() ;
            magsTitle = getIntent.getStringExtra("magsTitle") ;
            magsInfo = getIntent.getStringExtra("magsInfo") ;
        }
        // Runs on every start, so returning from another activity replaces the content with a
        // fresh fragment instance, which loads its data again.
        initContent();
    }

    @Override
    public void initView() {
       // Must be set before initContent, because addFragment begins its transaction on this
       // manager.
       fragmentManager = getSupportFragmentManager();

    }

    @Override
    public void findView() {

    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void initViewData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.opt_back_layout:
                finish();
                break;
            case R.id.optBtnLayout:
                Logger.d("========optBtn=========="+linkApplication.getMainNavigationType().toString());
                // From the memo list, the button starts a new memo. The type switches to "3" and
                // the agent selection is cleared before CreateAgentActivity opens with empty Name,
                // title, Time and ZQ extras, where RemindListFragment sends filled ones when
                // editing.
                if(linkApplication.getMainNavigationType().toString().equals("1")){
                    linkApplication.setMainNavigationType("3");
                    linkApplication.setAgentSelect("");
                    Intent intent = new Intent() ;
                    Bundle bundle = new Bundle() ;
                    bundle.putString("Name","");
                    bundle.putString("title","");
                    bundle.putString("Time","");
                    bundle.putString("ZQ","");
                    intent.putExtras(bundle);
                    intent.setClass(OptionActivity.this,CreateAgentActivity.class);
                    startActivity(intent);
                }
                // The branch above may already have changed the type to "3", so at most one of the
                // two branches runs per click.
                if(linkApplication.getMainNavigationType().toString().equals("5")){
                    modifyPassWordFragment.subPassWord();
                }
                break;
        }
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnActivityFragmentPause(this);
    }

    @Override
    public void UmAppDataResume() {
        UmUtil.getDefault().OnActivityFragmentResume(this);
    }

    private void initContent(){
        Logger.d("========="+"initContent========="+linkApplication.getMainNavigationType().toString());
        // The header starts hidden and only types "0" and "1" show it; any type other than "0",
        // "1" or "8" adds no fragment here.
        hander_title.setVisibility(View.GONE);
        if(linkApplication.getMainNavigationType().toString().equals("8")){
            seachListFragment = new SeachListFragment();
            addFragment(seachListFragment, "indexTag_SeachListFragment");
            currentFragment = seachListFragment;
        }
        if(linkApplication.getMainNavigationType().toString().equals("0")){
            pushOptionFragment = new PushOptionFragment();
            addFragment(pushOptionFragment, "indexTag_pushOptionFragment");
            currentFragment = pushOptionFragment;
            hander_title.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the button's space in the header, and setEnabled(false) makes sure
            // it ignores taps.
            optBtn.setVisibility(View.INVISIBLE);
            optBtn.setEnabled(false);
        }
        if(linkApplication.getMainNavigationType().toString().equals("1")){
            remindListFragment = new RemindListFragment();
            addFragment(remindListFragment, "indexTag_remindFragment");
            currentFragment = remindListFragment;
            hander_title.setVisibility(View.VISIBLE);
            optBtn.setVisibility(View.VISIBLE);
            optBtn.setEnabled(true);
            optBtn.setImageResource(R.mipmap.btn_and);
        }

    }

    /**
     * replace removes whatever fragment the container held, and the tag lets the fragment be found
     * later by findFragmentByTag. commitAllowingStateLoss does not throw when it runs after the
     * activity's state was saved, but the change may then be lost if the activity is recreated.
     */
    private void addFragment(Fragment toFragment, String Tag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.opt_content, toFragment, Tag);
        fragmentTransaction.commitAllowingStateLoss();
    }
}
