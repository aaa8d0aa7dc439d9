/*
 * Lets the user rename a group, starting from the name passed in the launching Intent. A text
 * watcher keeps the name within a weighted budget of 30 units, where each character at or above
 * 0x80 costs two and any other costs one. A counter shows the remaining room in double-width
 * characters. On save, the name is trimmed and, if it differs from the original, sent through the
 * API service. On success the cached group object is updated, an event is posted for the main
 * screen and the new name is returned as the activity result.
 */
package com.renriria.link.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renriria.link.MainActivity;
import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.linkevent.MainActivityUpdateEvent;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.RxEventBus;
import com.renriria.link.utils.ToastUtil;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.BaseBean;
import com.quamenix.info.libraryapi.net.bean.GroupBean;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Function :群改名
 */

public class GroupRenameActivity extends BaseActivity {
    private Context mContext;
    private EditText mInputEditText;
    private TextView tv_max_num;
    //群名称最长30个字符
    private int MAX_LEN = 30;
    private String topicId;
    /**
     * Original name from the Intent; saving an identical trimmed name closes the screen without a
     * request.
     */
    private String topicName;

    private APIServiceManage serviceManage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_rename);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        initToolBar2("群名称");
        //标题栏处理
        setToolBarRight2("保存", 0, new saveDataClick());
        super.onCreate(savedInstanceState);
        serviceManage = new APIServiceManage();
        mContext = this;
    }

    @Override
    public void findView() {
        mInputEditText = (EditText) findViewById(R.id.et_group_name);
        tv_max_num = (TextView) findViewById(R.id.tv_max_num);
    }

    @Override
    public void initView() {

        topicId = getIntent().getStringExtra("topicId");
        topicName = getIntent().getStringExtra("topicName");
        mInputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        mInputEditText.setText(topicName);
        // Refreshes the counter for the preloaded name; the returned length is not used here.
        calculateLength(mInputEditText.getText().toString());

        mInputEditText.requestFocus();
    }

    @Override
    public void initViewData() {

    }

    @Override
    public void registerEvents() {
        mInputEditText.addTextChangedListener(mTextWatcher);
    }

    @Override
    public void UmAppDataResume() {

    }

    @Override
    public void UmAppDataPause() {

    }

    /**
     * Returns the weighted length and also writes the remaining allowance to tv_max_num. Example:
     * "ab中" gives 1+1+2 = 4, so the label reads (30-4)/2 = 13.
     */
    private int calculateLength(String str) {
        char[] ch = str.toCharArray();
        int length = 0;
        for (int i = 0; i < ch.length; i++) {
            // Any char of 0x80 or above matches through the last test, so every non-ASCII
            // character counts as two.
            if ((ch[i] >= 0x2E80 && ch[i] <= 0xFE4F) || (ch[i] >= 0xA13F && ch[i] <= 0xAA40) || ch[i] >= 0x80) {
                //如果是中文等输入code后,占2个字符
                length += 2;
            } else {
                length++;
            }
        }
        tv_max_num.setText((MAX_LEN - length) / 2 + "字");
        return length;
    }

    private class saveDataClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Trimming means a name made only of spaces is rejected as empty.
            String mTopicName = mInputEditText.getText().toString().trim();
            if (ZZTextUtil.isEmpty(mTopicName)) {
                ToastUtil.showShort(GroupRenameActivity.this, "群名称不能为空");
                return;
            }
            updateGroupName(mTopicName);
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        private int editStart;

        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The selection is captured first so the cursor can be put back after characters are
            // removed.
            editStart = mInputEditText.getSelectionStart();
            editEnd = mInputEditText.getSelectionEnd();

            // 先去掉监听器，否则会出现栈溢出
            mInputEditText.removeTextChangedListener(mTextWatcher);
            if (!TextUtils.isEmpty(mInputEditText.getText())) {
                String groupName = mInputEditText.getText().toString().trim();
                // Each pass deletes from one before the selection start to its end and shifts both
                // markers back one, so characters just before the cursor go first. Example: 15
                // Chinese characters weigh 30; typing a 16th at the end gives 32 and one pass
                // removes it.
                while (calculateLength(s.toString()) > MAX_LEN) { // 当输入字符个数超过限制的大小时，进行截断操作
                    s.delete(editStart - 1, editEnd);
                    editStart--;
                    editEnd--;
                }
            } else {
                // With an empty field the full allowance of 15 is shown, since calculateLength is
                // not called on this path.
                tv_max_num.setText(MAX_LEN/2 + "字");
            }

            // Writing the text back would fire text watchers again, which is why this one was
            // removed above and is re-added afterwards.
            mInputEditText.setText(s);
            // Restores the cursor to the captured start, moved back by one for each removed
            // character.
            mInputEditText.setSelection(editStart);

            // 恢复监听器
            mInputEditText.addTextChangedListener(mTextWatcher);
        }
    };

    private void updateGroupName(String mTopicName) {
        // Compares against the untrimmed original from the Intent.
        if (mTopicName.equals(topicName)) {
            finish();
        } else {
            showLoadingDialog();
            Subscription subscription = serviceManage.updateGroupRename(LinkApplication.getToken(), LinkApplication.getSchoolCode(), topicId, mTopicName)
                    .subscribe(newSubscriber(new Action1<BaseBean>() {
                        @Override
                        public void call(BaseBean baseBean) {
                            ToastUtil.showLong(mContext, "修改成功");
                            Logger.d("修改群组名称=" + baseBean);
                            //更改群组名称成功,更新缓存中的数据
                            GroupBean groupBean = (GroupBean) CacheUtils.getInstance().getACache().getAsObject(topicId);
                            groupBean.topicName = mTopicName;
                            CacheUtils.getInstance().getACache().put(topicId, groupBean);
                            //更新首页
                            RxEventBus.getDefault().post(MainActivity.Tag, new MainActivityUpdateEvent(205));
                            Intent intent = new Intent();
                            intent.putExtra("topicName", mTopicName);
                            // The caller receives the new name under "topicName" together with
                            // RESULT_OK.
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }));
            // Held in the inherited mCompositeSubscription rather than dropped.
            mCompositeSubscription.add(subscription);
        }

    }

}
