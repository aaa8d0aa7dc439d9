/*
 * Screen for creating or editing a memo. It switches between a form fragment and a repeat-cycle
 * picker fragment using a navigation type stored in LinkApplication. onStart reads the memo fields
 * from the launching intent and runs initContent, which shows the form for type "3" and the picker
 * for type "7". Leaving the picker finishes this instance, sets the type back to "3" and starts a
 * fresh instance, so the form is rebuilt from the extras that backBtn passes on. The header's
 * check button forwards to the form fragment's subBtn.
 */
package com.renriria.link.index;

import android.content.Intent;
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
import com.renriria.link.common.LinkApplication;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.UmUtil;
import com.zznetandroid.libraryutils.logger.Logger;

public class CreateAgentActivity extends BaseActivity implements View.OnClickListener {

    private LinkApplication linkApplication;
    private FragmentManager fragmentManager;
    private CreateAgentFragment createAgentFragment = null;
    private CreateAgentSelectFragment createAgentSelectFragment = null;
    private Fragment currentFragment;

    @BindView(R.id.opt_head_toolbar_title)
    public TextView opt_head_toolbar_title;
    @BindView(R.id.opt_back_btn)
    public ImageView opt_back;
    @BindView(R.id.optBtn)
    public ImageView optBtn;

    /**
     * Memo fields copied from intent extras in onStart. In edit mode the form fragment can read
     * them through this activity.
     */
    public String title = "";
    public String Time = "";
    public String ZQ = "";
    public String name = "";
    public String min = "";
    public String hour = "";
    public String day = "";
    public String weekOpts = "";
    public String monthOpts = "";
    public String cycleType = "";


    private String[] opt_titile = {"创建备忘录"};

    /**
     * Held as the text "true" or "false", not a boolean; set to "true" only on the edit path.
     */
    public String editFlag = "false";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        ButterKnife.bind(this);
        linkApplication = (LinkApplication) getApplication();

    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.d(linkApplication.getMainNavigationType() + "=================================");
        // onStart runs every time the screen becomes visible, so these fields are re-read then.
        // The extras must contain "Name", since it is compared right away.
        Bundle bundle = getIntent().getExtras();
        name = bundle.getString("Name");
        title = bundle.getString("title");
        Time = bundle.getString("Time");
        ZQ = bundle.getString("ZQ");
        // The "Name" extra doubles as the edit-mode marker: only this exact title loads the
        // schedule fields and is shown as the header title.
        if (name.equals("编辑备忘录")){
            editFlag = "true";
            min = bundle.getString("min");
            hour = bundle.getString("hour");
            day = bundle.getString("day");
            weekOpts = bundle.getString("weekOpts");
            monthOpts = bundle.getString("monthOpts");
            cycleType = bundle.getString("cycleType");
            opt_head_toolbar_title.setText(name);
        }else{
            opt_head_toolbar_title.setText(opt_titile[0].toString());
        }
        initContent();
    }

    @Override
    public void initView() {
        // initContent uses this manager, so it must be assigned before onStart calls initContent.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.opt_back_btn:
                backBtn(); //返回按钮
                break;
            case R.id.optBtn:
                Logger.d("========提交创建备忘录==========");
                // Only the type "3" branch of initContent attaches this listener, and that branch
                // also creates createAgentFragment.
                createAgentFragment.subBtn();
                break;
        }
    }

    public void backBtn() {

        if (linkApplication.getMainNavigationType().toString().equals("3")) {
            this.finish();
        }

        // Leaving the picker (type "7") finishes this instance and relaunches the activity as a
        // form with type "3". Edit mode keeps its title and passes the picked cycle from
        // getAgentSelect as "ZQ". A new memo clears both, so its header shows the default title.
        if (linkApplication.getMainNavigationType().toString().equals("7")) {
            Logger.d("========返回备忘录标题==========" + name);
            this.finish();
            linkApplication.setMainNavigationType("3");
            Intent intent1 = new Intent();
            Bundle bundle = new Bundle();
            if ("编辑备忘录".equals(name)){
                bundle.putString("Name", name);
                editFlag = "true";
                if (!"".equals(linkApplication.getAgentSelect())){
                    bundle.putString("ZQ", linkApplication.getAgentSelect());
                }
            }else{
                bundle.putString("Name", "");
                bundle.putString("ZQ", "");
            }

            bundle.putString("title", "");
            bundle.putString("Time", "");
            bundle.putString("min", "");
            bundle.putString("hour", "");
            bundle.putString("day", "");
            bundle.putString("weekOpts", "");
            bundle.putString("monthOpts", "");
            intent1.putExtras(bundle);
            intent1.setClass(this, CreateAgentActivity.class);
            startActivity(intent1);
        }else{
            Logger.d("========返回备忘录列表==========");
            this.finish();
        }
    }

    /**
     * System Back leaves the way the header's back button does, so the cycle picker returns to the
     * form and the memo list is never shown with the picker's type "7".
     */
    @Override
    public void onBackPressed() {
        backBtn();
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnActivityFragmentPause(this);
    }

    @Override
    public void UmAppDataResume() {
        UmUtil.getDefault().OnActivityFragmentResume(this);
    }


    private void initContent() {
        Logger.d("==================" + linkApplication.getMainNavigationType().toString());

        // Setting the type to "1" makes later onStart calls match neither branch, so the form
        // fragment is added only once per instance.
        if (linkApplication.getMainNavigationType().toString().equals("3")) {
            linkApplication.setMainNavigationType("1");
            createAgentFragment = new CreateAgentFragment();
            addFragment(createAgentFragment, "indexTag_createAgentFragment");
            currentFragment = createAgentFragment;
            optBtn.setImageResource(R.mipmap.common_icon_ok);
            optBtn.setVisibility(View.VISIBLE);
            optBtn.setEnabled(true);

            opt_back.setOnClickListener(this);
            optBtn.setOnClickListener(this);
        }

        if (linkApplication.getMainNavigationType().toString().equals("7")) {
            // An existing picker fragment is looked up by tag first, so a later onStart or a
            // restored state reuses it instead of stacking a second copy.
            createAgentSelectFragment = (CreateAgentSelectFragment) fragmentManager.findFragmentByTag("indexTag_createAgentSelectFragment");
            if (createAgentSelectFragment == null) {
                createAgentSelectFragment = new CreateAgentSelectFragment();
                addFragment(createAgentSelectFragment, "indexTag_createAgentSelectFragment");
            }
            currentFragment = createAgentSelectFragment;
            // The picker has no submit action, so the check button is hidden but still takes up
            // its space.
            optBtn.setVisibility(View.INVISIBLE);
            optBtn.setEnabled(false);

            opt_back.setOnClickListener(this);
        }
    }

    private void addFragment(Fragment toFragment, String Tag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.opt_content, toFragment, Tag);
        // Commits even after the state has been saved, avoiding an exception at that point; such a
        // commit can be lost if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
