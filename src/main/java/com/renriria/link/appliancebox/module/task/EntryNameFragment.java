/*
 * Shows one single-choice list for the task-creation screen, picked on each onStart by the host
 * CreateTaskModuleActivity's toolbar title: two fixed priority rows, the server's project list
 * when flag is true, or the task boards of the project id stored in LinkApplication. Every list is
 * a list of maps keyed "title" and "id", shown through a fresh SelectListAdapter. A row click
 * writes the picked title and id into the LinkApplication singleton. Picking a real project
 * relaunches the activity titled "所属任务板", and that screen's onStart reads the stored values to
 * load boards. The project and board lists share selectListEntryName.
 */
package com.renriria.link.appliancebox.module.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriria.link.R;
import com.renriria.link.base.BaseFragment;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.index.adapter.SelectListAdapter;
import com.renriria.link.utils.UmUtil;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.projectListBean;
import com.quamenix.info.libraryapi.net.bean.taskListBean;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

public class EntryNameFragment extends BaseFragment {
    public static final String Tag = EntryNameFragment.class.getSimpleName();
    @BindView(R.id.setlect_entry_list)
    public ListView setlect_entry_list;
    @BindView(R.id.task_bord_name)
    public TextView task_bord_name;
    private View view;
    private SelectListAdapter selectListAdapter;
    private APIServiceManage serviceManage;
    /**
     * Host activity whose toolbar title onStart and the click listener compare against, so it must
     * be set before they run; onCreateView and onActivityCreated both assign it.
     */
    private CreateTaskModuleActivity activity;
    /**
     * Holds projects or task boards, depending on the page; the click listener indexes it by list
     * position, so it must match the adapter's rows, including the row inserted at 0.
     */
    private List<Map<String, Object>> selectListEntryName;
    private List<Map<String, Object>> selectListPriority;
    public boolean flag;//为true时在"所属项目"页面加载项目列表
    @Override
    public void findView() {
    }
    @Override
    public void initView() {
    }
    @Override
    public void initViewData() {
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (CreateTaskModuleActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before onStart issues any request.
        serviceManage = new APIServiceManage();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The page type is decided only by the toolbar title text, and each onStart rebuilds the
        // list, so coming back to the fragment reloads it.
        if (activity.applican_head_toolbar_title.getText().equals("优先级")) {
            task_bord_name.setVisibility(View.GONE);
            // Priority rows are built locally, with no request.
            selectListAdapter = new SelectListAdapter(activity, getselectListriority());
            setlect_entry_list.setAdapter(selectListAdapter);
            setlect_entry_list.requestLayout();//刷新程序
        } else if (activity.applican_head_toolbar_title.getText().equals("所属项目")) {
            Logger.d("=====================EntryNameFragment========flag=======" + flag);
            task_bord_name.setVisibility(View.GONE);
            // With flag false the project page stays empty and nothing is fetched.
            if (flag) {
                getProjectList();
            }
        } else if (activity.applican_head_toolbar_title.getText().equals("所属任务板")) {
            task_bord_name.setVisibility(View.VISIBLE);
            // The header text and the project id both come from the project picked just before.
            task_bord_name.setText(LinkApplication.getmInstance().getProjectTitle());
            getTaskBoardList(LinkApplication.getmInstance().getProjectID());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = getActivity().getLayoutInflater().inflate(
                R.layout.entry_name_list, null, false);
        activity = (CreateTaskModuleActivity) getActivity();
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void registerEvents() {
        setlect_entry_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectListAdapter.ViewHolder holder = (SelectListAdapter.ViewHolder) view.getTag();
                //改变CheckBox的状态
                SelectListAdapter.isSelected.put(position, holder.select_checkbox.isChecked());
                holder.select_checkbox.toggle();
                selectListAdapter.notifyDataSetChanged();
                // On the priority page, position 0 stores "普通" with id "1" and position 1 stores
                // "紧急" with id "2".
                if (!ZZTextUtil.isEmpty(selectListPriority) &&
                        activity.applican_head_toolbar_title.getText().equals("优先级")) {
                    //判断点击哪一个按钮拿出他的名字保存起来，选择所属项目，到下一界面拿出这个名字显示
                    LinkApplication.getmInstance().setPriority(selectListPriority.get(position).get("title").toString());
                    LinkApplication.getmInstance().setTaskPriorityId(selectListPriority.get(position).get("id").toString());
                } else if (!ZZTextUtil.isEmpty(selectListEntryName) &&
                        activity.applican_head_toolbar_title.getText().equals("所属项目")) {
                    //判断点击哪一个按钮拿出他的名字保存起来，选择所属项目，到下一界面拿出这个名字显示
                    LinkApplication.getmInstance().setProjectTitle(selectListEntryName.get(position).get("title").toString());
                    LinkApplication.getmInstance().setProjectID(selectListEntryName.get(position).get("id").toString());
                    //选择"不关联至项目"时不进入任务板选择
                    if (!"不关联至项目".equals(selectListEntryName.get(position).get("title").toString())) {
                        Intent intent = new Intent();
                        intent.setClass(activity, CreateTaskModuleActivity.class);
                        // The new activity gets the board title, so its fragment's onStart takes
                        // the board branch; the caller's "fragment" extra is passed on unchanged,
                        // and finish() removes this picker from the back stack.
                        intent.putExtra("titleName", "所属任务板");
                        intent.putExtra("fragment", activity.getIntent().getStringExtra("fragment"));
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }
                // This is a separate if rather than an else-if, and it only matches on the board
                // page, where selectListEntryName holds boards; position 0 there stores the
                // project title with an empty board id.
                if (!ZZTextUtil.isEmpty(selectListEntryName) && activity.applican_head_toolbar_title.getText().equals("所属任务板")) {
                    //判断点击哪一个按钮拿出他的名字保存起来，选择所属项目，到下一界面拿出这个名字显示
                    LinkApplication.getmInstance().setTaskBoardName(selectListEntryName.get(position).get("title").toString());
                    LinkApplication.getmInstance().setTaskBoardId(selectListEntryName.get(position).get("id").toString());
                }
            }
        });
    }

    /**
     * 优先级的集合
     *
     * @return
     */
    private List<Map<String, Object>> getselectListriority() {
        // Empties the previous list object before replacing it, so the new adapter always gets the
        // freshly built list.
        if (!ZZTextUtil.isEmpty(selectListPriority)) {
            selectListPriority.clear();
        }
        selectListPriority = new ArrayList<>();
        Map<String, Object> map1 = new HashMap<>();
        map1.put("title", "普通");//名字
        map1.put("id", "1");//id
        map1.put("endTime", "");
        selectListPriority.add(map1);
        map1 = new HashMap<>();
        map1.put("title", "紧急");//名字
        map1.put("id", "2");//id
        map1.put("endTime", "");
        selectListPriority.add(map1);
        return selectListPriority;
    }

    /**
     * 在这里添加不关联至项目
     */
    private void getProjectList() {
        // The dialog is hidden only inside the success callback, after the rows are built.
        showLoadingDialog();
        Subscription subscription = serviceManage.getProjectList(LinkApplication.getToken(),
                LinkApplication.getSchoolCode()).subscribe(newSubscriber(new Action1<projectListBean>() {
            @Override
            public void call(projectListBean bean) {
                if (!ZZTextUtil.isEmpty(selectListEntryName)) {
                    selectListEntryName.clear();
                }
                selectListEntryName = new ArrayList<>();
                // With a null or empty project list, the page shows only the "不关联至项目" row.
                if (!ZZTextUtil.isEmpty(bean.project)) {
                    int projectSize = bean.project.size();
                    for (int i = 0; i < projectSize; i++) {
                        Map<String, Object> map1 = new HashMap<>();
                        map1.put("title", bean.project.get(i).title);//名字
                        map1.put("id", bean.project.get(i).id);//id
                        map1.put("endTime", bean.project.get(i).endTime);
                        selectListEntryName.add(map1);
                    }
                }
                Map<String, Object> map1 = new HashMap<>();
                map1.put("title", "不关联至项目");//名字
                map1.put("id", "");//id
                map1.put("endTime", "");
                // Inserting at 0 shifts every server row down by one: three projects become four
                // rows, with the server's first project at position 1.
                selectListEntryName.add(0, map1);
                hideLoadingDialog();
                selectListAdapter = new SelectListAdapter(activity, selectListEntryName);
                setlect_entry_list.setAdapter(selectListAdapter);
                setlect_entry_list.requestLayout();//刷新程序
            }
        }));
        // Kept in mCompositeSubscription along with the base class's other subscriptions.
        mCompositeSubscription.add(subscription);
    }
    /**
     * 按projectId加载任务板列表
     */
    private void getTaskBoardList(String projectId) {
        // Same flow as getProjectList, except that rows carry no endTime and the inserted row 0
        // shows the project title.
        showLoadingDialog();
        Subscription subscription = serviceManage.getTaskBoardList(LinkApplication.getToken(),
                LinkApplication.getSchoolCode(), projectId).subscribe(newSubscriber(new Action1<taskListBean>() {
            @Override
            public void call(taskListBean bean) {
                if (!ZZTextUtil.isEmpty(selectListEntryName)) {
                    selectListEntryName.clear();
                }
                selectListEntryName = new ArrayList<>();
                // A null or empty board list leaves only the header row.
                if (!ZZTextUtil.isEmpty(bean.taskBoard)) {
                    int projectSize = bean.taskBoard.size();
                    for (int i = 0; i < projectSize; i++) {
                        Map<String, Object> map1 = new HashMap<>();
                        map1.put("title", bean.taskBoard.get(i).title);//名字
                        map1.put("id", bean.taskBoard.get(i).id);//id
                        selectListEntryName.add(map1);
                    }
                }
                Map<String, Object> map1 = new HashMap<>();
                map1.put("title", LinkApplication.getmInstance().getProjectTitle());//名字
                map1.put("id", "");//id
                // Row 0 is a header row titled with the picked project and an empty id;
                // clicking it stores an empty board id.
                selectListEntryName.add(0, map1);
                hideLoadingDialog();
                selectListAdapter = new SelectListAdapter(activity, selectListEntryName);
                setlect_entry_list.setAdapter(selectListAdapter);
                setlect_entry_list.requestLayout();//刷新程序
            }
        }));
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void UmAppDataResume() {
        // Reports this page under the same label as UmAppDataPause, so both ends of a visit use
        // one name.
        UmUtil.getDefault().OnFragmentResume("应用-任务创建-所属项目名称");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnFragmentPause("应用-任务创建-所属项目名称");
    }

}
