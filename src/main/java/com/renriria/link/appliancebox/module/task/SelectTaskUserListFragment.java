/*
 * Shows the users currently chosen for a task role, taken from the "arrList" intent extra, and
 * lets delList remove rows from that list. Going back joins the remaining ids and names into
 * comma-separated strings. It stores them in application-wide state as either the allocated users
 * or the copied users, chosen by the screen title. It then broadcasts the SelectTaskUser action
 * with flag "true" and finishes. The add button instead passes the current list to
 * SelectTaskUserActivity and finishes this screen.
 */
package com.renriria.link.appliancebox.module.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriria.link.R;
import com.renriria.link.appliancebox.module.task.adapter.SelectTaskUserListAdapter;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.utils.UmUtil;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import java.util.ArrayList;
import java.util.Map;

public class SelectTaskUserListFragment extends BaseActivity implements View.OnClickListener {

    public static final String Tag = SelectTaskUserListFragment.class.getSimpleName();

    @BindView(R.id.head_toolbar_title)
    public TextView head_toolbar_title;
    @BindView(R.id.back_btn)
    public ImageView back_btn;
    @BindView(R.id.sub_btn)
    public ImageView sub_btn;
    @BindView(R.id.select_user_list)
    public ListView select_user_list;

    private SelectTaskUserListAdapter selectTaskUserListAdapter;
    /**
     * Each row is a map read through its "id" and "name" keys, and the back handler needs both
     * keys on every row.
     */
    private ArrayList<Map<String, String>> listData;

    /**
     * Accumulator for the joined ids; each row appends its id followed by a comma, and the final
     * comma is cut off before storing.
     */
    String selectUserId = "";
    String selectUser = "";
    /**
     * Action of the broadcast sent whenever this screen closes through the back button, with or
     * without users left.
     */
    public static final String SelectTaskUser = "SelectTaskUser";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceManage = new APIServiceManage();
        setContentView(R.layout.fragment_select_task_user_list);
        ButterKnife.bind(this);
    }

    @Override
    public void findView() {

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
     * The adapter is created once over listData; later calls reattach the same adapter and notify
     * it, so it redraws from its current list.
     */
    private void initData() {
        if (selectTaskUserListAdapter == null) {
            selectTaskUserListAdapter = new SelectTaskUserListAdapter(this, listData);
            select_user_list.setAdapter(selectTaskUserListAdapter);
        } else {
            select_user_list.setAdapter(selectTaskUserListAdapter);
            selectTaskUserListAdapter.notifyDataSetChanged();
        }

    }

    //删除listData数组中的一项
    public void delList(int i) {
        // Index i must be inside the list; the adapter was built over this same list, so notifying
        // it is enough to redraw.
        listData.remove(i);
        selectTaskUserListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the screen becomes visible, so the list and title are read again
        // from the launch intent each time.
        Intent data = this.getIntent();
        if (data != null) {
            listData = (ArrayList<Map<String, String>>) data.getSerializableExtra("arrList");
            // The "titleName" extra must be present. The same title later decides which global
            // fields the back button writes and which title the picker receives.
            head_toolbar_title.setText(data.getExtras().getString("titleName").toString());
        }
        // initData relies on select_user_list, which ButterKnife bound in onCreate.
        initData();
        back_btn.setOnClickListener(this);
        sub_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:

                // With no users left nothing is written to application state; only the close
                // broadcast is sent.
                if (ZZTextUtil.isEmpty(listData)) {
                    Logger.d("=========SelectTaskUserActivity===listData===null=====");
                    Intent selectTaskUser = new Intent(SelectTaskUser);
                    selectTaskUser.putExtra("flag", "true");
                    this.sendBroadcast(selectTaskUser);
                    finish();
                } else {
                    // For rows {id 3, name A} and {id 8, name B} this builds "3,8," and "A,B,",
                    // and the substrings below give "3,8" and "A,B". A non-empty list always
                    // leaves a trailing comma to cut.
                    for (int i = 0; i < listData.size(); i++) {
                        selectUserId += listData.get(i).get("id").toString() + ",";
                        selectUser += listData.get(i).get("name").toString() + ",";
                    }

                    // Only two fixed titles are recognised; any other title skips the global write
                    // but still broadcasts and finishes.
                    if (getIntent().getStringExtra("titleName").equals("编辑任务负责人")) {
                        LinkApplication.getmInstance().setAllocUserId(selectUserId.substring(0, selectUserId.length() - 1));
                        LinkApplication.getmInstance().setAllocUser(selectUser.substring(0, selectUser.length() - 1));
                        Logger.d("=========SelectTaskUserActivity===setAllocUserId===" + LinkApplication.getmInstance().getAllocUserId());
                    } else if (getIntent().getStringExtra("titleName").equals("编辑任务抄送人")) {
                        LinkApplication.getmInstance().setCcUserId(selectUserId.substring(0, selectUserId.length() - 1));
                        LinkApplication.getmInstance().setCcUser(selectUser.substring(0, selectUser.length() - 1));
                    }

                    Intent selectTaskUser2 = new Intent(SelectTaskUser);
                    selectTaskUser2.putExtra("flag", "true");
                    this.sendBroadcast(selectTaskUser2);
                    finish();
                }
                break;
            case R.id.sub_btn:
                Intent intent = new Intent();
                intent.setClass(SelectTaskUserListFragment.this, SelectTaskUserActivity.class);

                // The picker's title is chosen from the title this screen was opened with; for any
                // other title no title extra is sent.
                if (getIntent().getStringExtra("titleName").equals("编辑任务负责人")) {
                    intent.putExtra("titleName", "选择负责人");
                } else if (getIntent().getStringExtra("titleName").equals("编辑任务抄送人")) {
                    intent.putExtra("titleName", "选择抄送人");
                }

                // The current list goes to the picker as "arrList", so the picker starts from
                // these selections.
                intent.putExtra("arrList", listData);
                intent.putExtra("fragment", "TaskInfoFragment");
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void UmAppDataResume() {
        UmUtil.getDefault().OnFragmentResume("应用-任务详情编辑");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnFragmentPause("应用-任务详情编辑");
    }
}
