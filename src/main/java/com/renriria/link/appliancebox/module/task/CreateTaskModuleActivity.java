/*
 * Opens one fragment for a task form, chosen by the "titleName" intent extra. On its back button
 * the screen closes and may broadcast a result. onStart reads the title, shows it, wires the back
 * button and calls initContent. The three editing titles open an EditTaskInfoFragment, and any
 * other title opens an EntryNameFragment. The first call adds the fragment; later calls switch to
 * the one already made. The edit fragment writes into the public text and file fields, and onClick
 * copies them into the broadcast. initContent uses fragmentManager, so initView must have run
 * first.
 */
package com.renriria.link.appliancebox.module.task;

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
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.UmUtil;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

/**
 * 完成总体逻辑切换
 */
public class CreateTaskModuleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * ButterKnife.bind in onCreate fills this field and the title view below. They are unset
     * before that call.
     */
    @BindView(R.id.app_back_btn)
    public ImageView app_back_btn;
    @BindView(R.id.applican_head_toolbar_title)
    public TextView applican_head_toolbar_title;

    /**
     * onStart overwrites this from the "titleName" extra. The value picks the fragment in
     * initContent and the broadcast extras in onClick.
     */
    private String appBoxTitileName = "";
    private FragmentManager fragmentManager;
    /**
     * The fragment that switchContent hides before it shows another. The first add in initContent
     * sets it.
     */
    private Fragment currentFragment;
    public EntryNameFragment entryNameFragment = null;
    private EditTaskInfoFragment editTaskInfoFragment = null;
    /**
     * Action strings for the broadcasts sent from onClick. The first one carries the edit results;
     * the second one carries no extras.
     */
    public static final String CreateTaskModule = "CreateTaskModule";
    public static final String CreateTaskModule1 = "CreateTaskModule1";
    /**
     * EditTaskInfoFragment fills these. Text gets an input's contents when that input loses focus;
     * file gets the recorded sound path.
     */
    public String text = "";
    public String file = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind, or the bound views would not be
        // found.
        setContentView(R.layout.activity_create_task_module);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        ButterKnife.bind(this);
    }

    @Override
    public void findView() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the screen becomes visible again. So the title is read again and
        // initContent runs again, while the null checks there keep it from adding a second
        // fragment.
        appBoxTitileName = getIntent().getStringExtra("titleName");
        applican_head_toolbar_title.setText(appBoxTitileName);
        app_back_btn.setOnClickListener(this);
        initContent();
    }

    @Override
    public void initView() {
        // initContent needs this manager before it can add or switch fragments.
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /**
             * 返回关闭当前页面
             */
            case R.id.app_back_btn:
                Logger.d("=====================app_cancel_btn===================appBoxTitileName=======" + appBoxTitileName);
                // finish only marks the activity to close. The lines below still run, so the
                // broadcast goes out as the screen leaves.
                finish();
                // A result is broadcast only when the caller passed a non-empty "fragment" extra.
                if (!ZZTextUtil.isEmpty(getIntent().getStringExtra("fragment"))) {
                    if (getIntent().getStringExtra("fragment").equals("TaskInfoFragment")) {
                        // Example: fragment "TaskInfoFragment" with title "编辑任务名称" sends the
                        // current text and file with flag "true". Any other title sends empty text
                        // and file, still with flag "true".
                        Intent intent = new Intent(CreateTaskModule);
                        if (appBoxTitileName.equals("编辑语音描述") || appBoxTitileName.equals("编辑任务名称") || appBoxTitileName.equals("编辑任务详情")) {
                            intent.putExtra("text", text);
                            intent.putExtra("file", file);
                            intent.putExtra("flag", "true");
                        } else {
                            intent.putExtra("text", "");
                            intent.putExtra("file", "");
                            intent.putExtra("flag", "true");
                        }
                        sendBroadcast(intent);
                    } else if(getIntent().getStringExtra("fragment").equals("CreateTaskFragment")){
                        Logger.d("=====================app_back_btn===============" + CreateTaskModule1);
                        // For "CreateTaskFragment" only the bare CreateTaskModule1 action is sent.
                        Intent intent = new Intent(CreateTaskModule1);
                        sendBroadcast(intent);
                    }
                }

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
        // Passes this activity to the UmUtil pause hook, and the resume hook below, so each page
        // change is reported.
        UmUtil.getDefault().OnActivityFragmentPause(this);
    }

    @Override
    public void UmAppDataResume() {
        UmUtil.getDefault().OnActivityFragmentResume(this);
    }

    private void initContent() {
        // Only these three exact titles pick the edit fragment. Any other value, including the
        // empty default, picks the entry-name fragment.
        if (appBoxTitileName.equals("编辑语音描述") || appBoxTitileName.equals("编辑任务名称") || appBoxTitileName.equals("编辑任务详情")) {
            if (editTaskInfoFragment == null) {
                editTaskInfoFragment = new EditTaskInfoFragment();
                addFragment(editTaskInfoFragment, "constantMainTag_editTaskInfoFragment");
                currentFragment = editTaskInfoFragment;
                // Type is set after the add is committed. commitAllowingStateLoss only schedules
                // the change, so type is set before the fragment's onStart reads it.
                editTaskInfoFragment.type = appBoxTitileName;
            } else {
                editTaskInfoFragment.type = appBoxTitileName;
                switchContent(editTaskInfoFragment, "constantMainTag_editTaskInfoFragment");
            }
        } else {
            if (entryNameFragment == null) {
                entryNameFragment = new EntryNameFragment();
                // Set before the add, so the flag is in place before the fragment starts.
                entryNameFragment.flag = true;
                addFragment(entryNameFragment, "constantMainTag_entryNameFragment");
                currentFragment = entryNameFragment;
            } else {
                switchContent(entryNameFragment, "constantMainTag_entryNameFragment");
                if (!entryNameFragment.flag) {
                    entryNameFragment.flag = false;
                }
            }
        }

    }

    /**
     * Puts a fragment into the applican_content container. commitAllowingStateLoss lets the commit
     * happen even after the activity saved its state, but then the change may not be restored.
     */
    private void addFragment(Fragment toFragment, String Tag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.applican_content, toFragment, Tag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void switchContent(Fragment toFragment, String Tag) {
        // Does nothing when the target is already shown, so calling it again leaves no extra
        // transactions.
        if (currentFragment != toFragment) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            //判断此Fragment是否已经添加到FragmentTransaction中
            if (!toFragment.isAdded()) {
                //隐藏当前的Fragment
                transaction.hide(currentFragment);
                //将toFragment添加到Transaction中
                transaction.add(R.id.main_content, toFragment, Tag);
                // A fragment not yet added is placed in main_content. An added one is only shown,
                // and either way currentFragment becomes the target.
                transaction.commitAllowingStateLoss();
            } else {
                //隐藏当前的Fragment，显示下一个
                transaction.hide(currentFragment).show(toFragment).commitAllowingStateLoss();
            }

            //把每个当前的Fragment赋值为toFragment
            currentFragment = toFragment;
        }
    }
}
