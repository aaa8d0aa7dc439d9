/*
 * Editor that CreateTaskModuleActivity shows for the three editing titles. It returns what the
 * user enters by writing into the activity's public text and file fields. The activity sets type
 * before the fragment starts. For "编辑语音描述", onStart hides both text inputs and leaves only the
 * keyboard view. Whichever input loses focus last decides activity.text, and a voice recording
 * sets activity.file. registerEvents needs the views and activity, which onCreateView sets up.
 */
package com.renriria.link.appliancebox.module.task;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriria.link.R;
import com.renriria.link.base.BaseFragment;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.microblog.Bean.ImageInfo;
import com.renriria.link.utils.UmUtil;
import com.renriria.link.view.IMyImKeyboard;
import com.renriria.link.view.MyKeyboardView;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.zznetandroid.libraryutils.logger.Logger;

import java.util.ArrayList;

public class EditTaskInfoFragment extends BaseFragment implements View.OnClickListener {
    public static final String Tag = EditTaskInfoFragment.class.getSimpleName();
    @BindView(R.id.edit_task_name)
    public EditText edit_task_name;
    @BindView(R.id.edit_task_info)
    public EditText edit_task_info;
    @BindView(R.id.task_KeyboardViews)
    public MyKeyboardView task_KeyboardViews;
    private APIServiceManage serviceManage;
    private LinkApplication linkApplication;
    /**
     * Set by casting the host activity, so this fragment must be hosted by
     * CreateTaskModuleActivity or the cast throws.
     */
    private CreateTaskModuleActivity activity;
    private View view;
    /**
     * Holds one of the activity's editing titles, and onStart compares it against the voice one.
     * The empty default keeps equals from failing if it is never set.
     */
    public String type = "";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (CreateTaskModuleActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceManage = new APIServiceManage();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the container's layout params are not applied to the
        // root view.
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_edit_taskinfo, null, false);
        // Also set here, because onCreateView runs before onActivityCreated. The application
        // lookup below and the listeners need it now.
        activity = (CreateTaskModuleActivity) getActivity();
        ButterKnife.bind(this, view);
        linkApplication = (LinkApplication) activity.getApplication();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Example: with type "编辑语音描述", both text inputs are hidden. With "编辑任务名称", both stay
        // visible.
        if (type.equals("编辑语音描述")) {
            edit_task_name.setVisibility(View.GONE);
            edit_task_info.setVisibility(View.GONE);
        }
    }

    @Override
    public void findView() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void registerEvents() {
        edit_task_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Copying on focus loss, not on each key, means text typed into the field that
                // still has focus is not saved yet. Each input overwrites the same activity.text.
                if (!hasFocus) {
                    activity.text = edit_task_name.getText().toString();
                }
            }
        });
        edit_task_info.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    activity.text = edit_task_info.getText().toString();
                }
            }
        });
        /**
         * 语音输入时记录语音文件地址
         */
        task_KeyboardViews.setOnIMKeyboardListener(new IMyImKeyboard() {
            @Override
            public void send(String content) {
                // send does nothing beyond a log line, and only when the content contains "task,".
                if (content.contains("task,")) {
                    Logger.d("================发送任务===================");
                }

            }

            @Override
            public void sendSound(String patth) {
                // Every new recording replaces the previous path, so only the last one is sent
                // back on close.
                activity.file = patth;
            }

            @Override
            public void sendSelectPic(ArrayList<ImageInfo> mSelectImgList) {
            }

            @Override
            public void sendCamera(String potoPath) {
            }
        });

    }

    @Override
    public void initViewData() {

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void UmAppDataResume() {
        // Reports this page to UmUtil under a fixed label, and the pause hook below uses the same
        // label.
        UmUtil.getDefault().OnFragmentResume("应用-任务详情编辑");

    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnFragmentPause("应用-任务详情编辑");

    }
}
