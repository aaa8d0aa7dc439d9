/*
 * Shows a list screen for one report template, whose title comes from the intent's titleName extra
 * and fills the toolbar. That title decides whether a template-category fragment or a report-list
 * fragment fills the content area. initView must assign fragmentManager before onStart uses it,
 * and the content fragment is added only while the container is empty.
 */
package com.renriria.link.appliancebox.module.report;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.utils.UmUtil;

public class ReportListActivity extends BaseActivity implements View.OnClickListener{
    //head
    @BindView(R.id.applican_head_toolbar_title)
    public TextView applican_head_toolbar_title;//applicanTitile
    @BindView(R.id.app_back_btn)
    public ImageView app_back;//返回
    @BindView(R.id.app_search_btn)
    public ImageView app_search;//搜索
    @BindView(R.id.app_cancel_btn)
    public TextView app_cancel_btn;//取消
    @BindView(R.id.app_sub_btn)
    public TextView app_sub_btn;//确定

    private FragmentManager fragmentManager;

    private ModuleListFragment moduleListFragment = null;//报告列表
    private ModuleClassFragment moduleClassFragment=null;//模板列表

    /**
     * Read from the intent on every start; its value chooses the fragment in initContent.
     */
    private String appBoxTitileName="";//应用盒子模板名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applican);
        ButterKnife.bind(this);
    }
    @Override
    protected void onStart() {
        super.onStart();
        appBoxTitileName= getIntent().getStringExtra("titleName");
        applican_head_toolbar_title.setText(appBoxTitileName);
        app_back.setOnClickListener(this);
        app_search.setOnClickListener(this);
        app_cancel_btn.setOnClickListener(this);
        app_sub_btn.setOnClickListener(this);
        // Skips the add when a fragment already fills the container, as after a restart or a
        // restored state, so fragments do not stack.
        if (fragmentManager.findFragmentById(R.id.applican_content) == null) {
            initContent();
        }
    }

    @Override
    public void findView() {
    }

    @Override
    public void initView() {
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    public void onClick(View v) {
        // Only the back button has an action; search, cancel and confirm also get this listener
        // but fall to the default branch.
        switch (v.getId()){
            case R.id.app_back_btn:
                finish();
                break;
            default:
                break;

        }

    }
    @Override
    public void registerEvents() {
    }
    @Override
    public void initViewData() {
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
        // Of the four toolbar buttons, only back stays visible.
        app_search.setVisibility(View.GONE);//搜索
        app_back.setVisibility(View.VISIBLE);//返回
        app_cancel_btn.setVisibility(View.GONE);//取消
        app_sub_btn.setVisibility(View.GONE);//确定
        // Exact match only; any other title, including null when the extra is missing, leads to
        // the report list.
        if("更多模板".equals(appBoxTitileName)){//模板分类列表
             moduleClassFragment= new ModuleClassFragment();
            addFragment(moduleClassFragment, "constantMainTag_moduleClassFragment");
        }
        else{//报告列表
             moduleListFragment=new ModuleListFragment();
            addFragment(moduleListFragment, "constantMainTag_moduleListFragment");
        }

    }
    private void addFragment(Fragment toFragment, String Tag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.applican_content, toFragment, Tag);
        // Commits even after the activity's state has been saved, at the cost that the transaction
        // may not be restored later.
        fragmentTransaction.commitAllowingStateLoss();
    }

}
