/*
 * Shows the user's labels in a list, loads them from the server on every onStart, and lets a row's
 * delete action either remove the label or add a like for it, depending on which caller the intent
 * extra "listflag" names. After each successful delete or like, the list is fetched again.
 * getMyTagList is the one place that fills the adapter, the remaining-count text and the
 * getTagListData copy that delete callbacks index into. The flag string is the shared mode value:
 * onCreate picks it from listflag, the toolbar button advances it, and each load or changeBtn
 * writes it into every row of the adapter's selection map.
 */
package com.renriria.link.me;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.common.view.DialogUtil;
import com.renriria.link.me.adapter.MeTagListAdapter;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.UmUtil;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.BaseBean;
import com.quamenix.info.libraryapi.net.bean.METagBean;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;

//我的标签
public class MeTagList extends BaseActivity implements View.OnClickListener {
    public static final String Tag = MeTagList.class.getSimpleName();
    @BindView(R.id.tag_list)
    public ListView tag_list;

    @BindView(R.id.tag_add)
    public Button tag_add;
    @BindView(R.id.num_text)
    public TextView num_text;
    private MeTagListAdapter meTagListAdapter;
    /**
     * Copy of the labels from the last successful load, in adapter order, so position i in
     * onDeleteClick maps to a label id; it stays null until the first answer arrives, which is why
     * changeBtn checks it.
     */
    private ArrayList<METagBean.Labels> getTagListData;
    public APIServiceManage serviceManage;
    /**
     * flag is the mode copied into every row: onCreate sets "2" or "3", and saveDataClick steps
     * "2" to "1" to "3". listflag is the intent extra naming the caller; a missing extra or any
     * value other than "BMeFragment" takes the "3" branch, and onDeleteClick acts only for
     * "BMeFragment" or "IMPersonalDetail".
     */
    private String flag = "2", listflag = "";
    /**
     * Dialog opened by the last like-style delete click; addLike's timer thread dismisses whatever
     * this field holds when it wakes.
     */
    private DialogUtil dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.acitivty_me_tag);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        initToolBar2("我的标签");
        // This right button is provisional: both branches below call setToolBarRight2 again once
        // listflag is read, and the layout and toolbar are set before super.onCreate runs.
        setToolBarRight2("完成", 0, new saveDataClick());
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        serviceManage = new APIServiceManage();
        // getStringExtra gives null when the extra is absent; "BMeFragment".equals(null) is false,
        // so that case falls into the else branch with flag "3" and a button that only closes the
        // screen.
        listflag = getIntent().getStringExtra("listflag");
        if ("BMeFragment".equals(listflag)) {
            flag = "2";
            setToolBarRight2("编辑", 0, new saveDataClick());
        } else {
            flag = "3";
            setToolBarRight2("完成", 0, new saveIMDataClick());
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

    }

    @Override
    public void onClick(View v) {
        // tag_add opens MeAddTag and finishes this screen, so this instance is not kept behind
        // MeAddTag.
        switch (v.getId()) {
            case R.id.tag_add:
                doGoTOActivity(MeAddTag.class);
                finish();
                break;
        }
    }

    @Override
    public void initViewData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on each start, not only on creation, so the list and the count text reflect the
        // server's answer whenever the screen becomes visible again.
        getMyTagList(LinkApplication.getToken(), LinkApplication.getSchoolCode());
        tag_add.setOnClickListener(this);

        // The adapter is created once and kept across restarts; the delete listener below is
        // registered again on each start.
        if (meTagListAdapter == null) {
            meTagListAdapter = new MeTagListAdapter(MeTagList.this);
            tag_list.setAdapter(meTagListAdapter);
        }
        //删除标签
        meTagListAdapter.setOnItemDeleteClickListener(new MeTagListAdapter.onItemDeleteListener() {
            @Override
            public void onDeleteClick(int i) {
                // i is a row position; it is looked up in getTagListData, the copy from the last
                // load, not in the adapter.
                Logger.d("==============onDeleteClick==========" + getTagListData.get(i).getId());
                Logger.d("==============onDeleteClick======listflag====" + listflag);
                if ("BMeFragment".equals(listflag)) {
                    delLabel(LinkApplication.getToken(), LinkApplication.getSchoolCode(), getTagListData.get(i).getId());
                } else if ("IMPersonalDetail".equals(listflag)) {
                    // The dialog is shown before the like request and is closed about three
                    // seconds after the request succeeds, in addLike.
                    dialog = new DialogUtil(MeTagList.this, "addlike");
                    dialog.setCancelable(true);
                    dialog.setCancelButtonEnable(false);
                    dialog.show();
                    addLike(LinkApplication.getToken(), LinkApplication.getSchoolCode(), getTagListData.get(i).getId());
                }
            }
        });
    }

    /**
     * Two-step toggle used for the BMeFragment caller: the first click moves "2" to "1" and keeps
     * the text 编辑, the second moves "1" to "3" and shows 完成; once flag is "3", further clicks
     * change nothing.
     */
    private class saveDataClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if ("2".equals(flag)) {
                flag = "1";
                textViewRight.setText("编辑");
                changeBtn(flag);
            } else if ("1".equals(flag)) {
                flag = "3";
                textViewRight.setText("完成");
                changeBtn(flag);
            }
        }
    }

    /**
     * Used when the screen was not opened from BMeFragment: the right button just closes the
     * screen.
     */
    private class saveIMDataClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * Writes the new mode into the adapter's per-row map for indexes 0 to size-1 of the last load,
     * then redraws; with 4 labels, keys 0 to 3 get the flag.
     */
    private void changeBtn(String flag) {
        // no tags loaded yet
        if (getTagListData == null) {
            return;
        }
        int getTagListDataSize = getTagListData.size();
        for (int i = 0; i < getTagListDataSize; i++) {
            meTagListAdapter.getIsSelected().put(i, flag);
        }
        meTagListAdapter.notifyDataSetChanged();
    }

    /**
     * The second parameter, named deviceType, receives LinkApplication.getSchoolCode() at every
     * call in this class.
     */
    public void getMyTagList(String token, String deviceType) {
        Subscription subscription = serviceManage.getMyTagList(token, deviceType).
                subscribe(newSubscriber(new Action1<METagBean>() {
                    @Override
                    public void call(METagBean metagBean) {
                        // With no labels left (the last one may just have been deleted), the rows
                        // and the count text are emptied like for any other answer.
                        if (ZZTextUtil.isEmpty(metagBean.label)) {
                            metagBean.label = new ArrayList<>();
                        }
                        int tagSize = metagBean.label.size();
                        // The cap is 10 labels: with 3 labels the text reads 还可以添加7个标签, and with
                        // none it offers 10.
                        num_text.setText("还可以添加" + (10 - tagSize) + "个标签");
                        meTagListAdapter.setList(metagBean.label);
                        for (int i = 0; i < tagSize; i++) {
                            meTagListAdapter.getIsSelected().put(i, flag);
                        }
                        meTagListAdapter.notifyDataSetChanged();
                        // getTagListData gets its own ArrayList holding the same label objects,
                        // built after the adapter has been updated.
                        getTagListData = new ArrayList<>();
                        getTagListData.addAll(metagBean.label);
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    //删除标签
    public void delLabel(String token, String deviceType, String labelId) {
        // On success the whole list is reloaded rather than removing the row locally, so the count
        // text and the row flags are rebuilt from the server answer.
        Subscription subscription = serviceManage.delLabel(token, deviceType, labelId).
                subscribe(newSubscriber(new Action1<BaseBean>() {
                    @Override
                    public void call(BaseBean baseBean) {
                        getMyTagList(LinkApplication.getToken(), LinkApplication.getSchoolCode());
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    //个人详情添加标签
    public void addLike(String token, String deviceType, String labelId) {
        // Like delLabel, success triggers a full reload; the dialog opened in onDeleteClick is
        // closed afterwards from a separate thread.
        Subscription subscription = serviceManage.addLike(token, deviceType, labelId).
                subscribe(newSubscriber(new Action1<BaseBean>() {
                    @Override
                    public void call(BaseBean baseBean) {
                        getMyTagList(LinkApplication.getToken(), LinkApplication.getSchoolCode());
                        // The thread sleeps 3000 ms and then dismisses the dialog field; if the
                        // sleep is interrupted, only the stack trace is printed and the dialog
                        // stays open.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    Thread.sleep(3000);  //延迟
                                    dialog.dismiss();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                        }.start();
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * Reports screen visibility to UmUtil under 我_个性标签; the pause call uses the same label so the
     * two pair up.
     */
    @Override
    public void UmAppDataResume() {
        UmUtil.getDefault().OnActivityResume(this, "我_个性标签");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnActivityPause(this, "我_个性标签");
    }
}
