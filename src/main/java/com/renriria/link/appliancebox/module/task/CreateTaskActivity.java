/*
 * Hosts a CreateTaskFragment for creating either a task or a sub-task, choosing the mode from the
 * titleName extra. onCreate sets the layout and binds the toolbar title and both buttons, and
 * initView obtains the fragment manager. onStart reads the extras, wires the buttons and calls
 * initContent, which finds or adds the fragment and sets its tpye and parentTaskId. Submit asks
 * the fragment to submit and closes on success, while cancel closes and may reopen TaskSecondLevel
 * with extras forwarded from the incoming intent.
 */
package com.renriria.link.appliancebox.module.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.utils.UmUtil;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

public class CreateTaskActivity extends BaseActivity implements View.OnClickListener{
    public static final String Tag = CreateTaskActivity.class.getSimpleName() ;
    /**
     * Shown in the toolbar and compared in initContent to pick the mode. It is replaced in onStart
     * by the titleName extra.
     */
    public String   appBoxTitileName = "" ;
    @BindView(R.id.applican_head_toolbar_title)
    public TextView applican_head_toolbar_title;

    @BindView(R.id.app_sub_btn)
    public TextView app_sub_btn;
    @BindView(R.id.app_cancel_btn)
    public TextView app_cancel_btn ;

    private FragmentManager fragmentManager ;
    private Fragment currentFragment ;
    private CreateTaskFragment  createTaskFragment = null ;

    /**
     * Stays empty unless the parentTaskId extra is non-empty. It reaches the fragment only in
     * sub-task mode.
     */
    private   String   parentTaskId = "" ;


    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_create_task);
        ButterKnife.bind( this);
        // Adjust-pan moves the window content so the focused field stays above the soft keyboard
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN );

    }


    @Override
    public void findView() {

    }

    @Override
    protected void  onStart() {
        super.onStart();

         // onStart runs each time the activity becomes visible, so the extras are reread, the
         // listeners reset and initContent repeated. initContent calls equals on this value, so
         // the titleName extra needs to be present.
         appBoxTitileName = getIntent().getStringExtra("titleName");

        if(!ZZTextUtil.isEmpty(getIntent().getStringExtra("parentTaskId"))){
            parentTaskId = getIntent().getStringExtra("parentTaskId");
        }
        

        applican_head_toolbar_title.setText(appBoxTitileName);
        app_cancel_btn.setOnClickListener(this);
        app_sub_btn.setOnClickListener(this);
        initContent( );
    }

    @Override
    public void initView() {
        // initContent reads fragmentManager, so this must have run before onStart.
        fragmentManager = getSupportFragmentManager();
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

    @Override
    public void onClick(View v) {
        switch (v.getId() ){

            case R.id.app_cancel_btn:
                Logger.d( "=====================app_cancel_btn==========================" );
                // finish only marks the activity to close, so the rest of this case still runs.
                // That includes the reset on the fragment, which is non-null only when a
                // recognised title was given.
                finish();
                createTaskFragment.initOption();

                // TaskSecondLevel is started again only when the activity extra equals it exactly.
                // The title extra is forwarded under the key titleName, and status and tpyes are
                // forwarded unchanged.
                if(!ZZTextUtil.isEmpty(getIntent().getStringExtra("activity"))&&getIntent().getStringExtra("activity").equals("TaskSecondLevel")) {
                    Intent intent = new Intent();
                    intent.setClass( this, TaskSecondLevel.class );
                    intent.putExtra( "titleName", getIntent().getStringExtra("title") );
                    intent.putExtra( "status",getIntent().getStringExtra("status") );
                    intent.putExtra( "tpyes", getIntent().getStringExtra("tpyes"));
                    Logger.d( "=============app_cancel_btn========TaskSecondLevel==========================" );
                    Logger.d( "=====================titleName==========================" + getIntent().getStringExtra("title") );
                    Logger.d( "=====================status==========================" + getIntent().getStringExtra("status") );
                    Logger.d( "=====================tpyes==========================" + getIntent().getStringExtra("tpyes") );
                    startActivity( intent );
                }

                break;

            case R.id.app_sub_btn:


                if (createTaskFragment!= null){
                    createTaskFragment.subTask();

                  // subOk is read right after subTask returns, so the activity closes only if the
                  // fragment set it during that call.
                  if (createTaskFragment.subOk){
                      finish();
                  }
                }

                break;

        }

    }


    private void initContent(  ){


        // Any title other than these two literals adds no fragment and leaves createTaskFragment
        // null.
        if (appBoxTitileName.equals("新建任务") || appBoxTitileName.equals("子新建任务") ){
            if (createTaskFragment == null) {
                // Looks up a fragment the manager may already hold under this tag, such as one
                // restored after recreation, so that a second copy is not added.
                createTaskFragment = (CreateTaskFragment) fragmentManager.findFragmentByTag("constantMainTag_createTaskFragment");
                currentFragment = createTaskFragment;
            }
            if (createTaskFragment == null) {
                createTaskFragment = new CreateTaskFragment();
                addFragment(createTaskFragment, "constantMainTag_createTaskFragment");
            } else {
                // On a later onStart, currentFragment already equals createTaskFragment, so
                // switchContent does nothing.
                switchContent(createTaskFragment, "constantMainTag_createTaskFragment");
            }

            // The first literal sets up a top-level task, with tpye 1 and no parent. The second
            // sets up a sub-task, with tpye 2 and the parent id from the extras.
            if (appBoxTitileName.equals("新建任务")){
                createTaskFragment.tpye = "1";
                createTaskFragment.parentTaskId = "";
            }else if (appBoxTitileName.equals("子新建任务")){
                createTaskFragment.tpye = "2";
                createTaskFragment.parentTaskId = parentTaskId;
            }

            currentFragment = createTaskFragment;
        }



    }


    private void addFragment(Fragment toFragment, String Tag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.applican_content, toFragment, Tag);
        // commitAllowingStateLoss commits even after the activity's state is saved, where commit
        // would throw. The cost is that the change may not survive a state restore.
        fragmentTransaction.commitAllowingStateLoss();
    }


    public void switchContent(Fragment toFragment, String Tag) {
        // Comparing by reference makes a call with the current fragment a no-op. Otherwise the
        // current fragment is hidden, the target is added or shown, and the target becomes
        // current.
        if (currentFragment != toFragment) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (!toFragment.isAdded()) { // 先判断是否被add过
                transaction.hide(currentFragment).add(R.id.main_content, toFragment, Tag).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(currentFragment).show(toFragment).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
            }
            currentFragment = toFragment;
        }
    }
}
