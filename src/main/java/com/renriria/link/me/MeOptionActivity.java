/*
 * Settings screen with four rows: back, password security, reminders and cache clearing. onStart
 * recomputes the cache size each time the screen becomes visible. It shows the result and keeps it
 * in cache for the clear dialog's message. Confirming that dialog clears all cache through
 * DataCleanManager and resets the label to "0MB".
 */
package com.renriria.link.me;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.common.view.DialogUtil;
import com.renriria.link.index.OptionActivity;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.DataCleanManager;
import com.renriria.link.utils.UmUtil;

public class MeOptionActivity extends BaseActivity implements
        View.OnClickListener {

    @BindView(R.id.me_opt_toolbar)
    public LinearLayout me_opt_toolbar;
    @BindView(R.id.fragment_me_set_security)
    public RelativeLayout fragment_me_set_security;
    @BindView(R.id.fragment_me_set_remind)
    public RelativeLayout fragment_me_set_remind;
    @BindView(R.id.fragment_me_clear_cache)
    public RelativeLayout fragment_me_clear_cache;
    @BindView(R.id.app_cache)
    public TextView app_cache;
    /**
     * Last size string from DataCleanManager; it stays "" if the first computation failed, and
     * that empty value then appears in the dialog message.
     */
    private String cache = "";
    private LinkApplication linkApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_option);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        linkApplication = (LinkApplication) getApplication();
        // Binding must follow setContentView because ButterKnife looks the views up in the content
        // already set.
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
    }

    @Override
    public void findView() {
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Recomputed on each onStart, so the figure is current after returning from another
        // screen; a failure is only logged and leaves both the label and cache unchanged.
        try {
            cache = DataCleanManager.getTotalCacheSize(this);
            app_cache.setText(cache);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Listeners are set here, after binding in onCreate, because the fields are null before
        // that.
        me_opt_toolbar.setOnClickListener(this);
        fragment_me_set_security.setOnClickListener(this);
        fragment_me_set_remind.setOnClickListener(this);
        fragment_me_clear_cache.setOnClickListener(this);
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

            case R.id.me_opt_toolbar:
                finish();
                break;
            //密码安全
            case R.id.fragment_me_set_security:
                doGoTOActivity(SetPassWord.class);
                break;
            //提醒
            case R.id.fragment_me_set_remind:
                // Sets navigation type "0" on the shared application object before handing
                // OptionActivity to doGoTOActivity.
                linkApplication.setMainNavigationType("0");
                doGoTOActivity(OptionActivity.class);
                break;
            //清除
            case R.id.fragment_me_clear_cache:
                clearCache();
                break;
        }
    }

    private void clearCache() {
        final DialogUtil dialog = new DialogUtil(this, "clearcache");
        dialog.setTitleEnable(true);
        dialog.setTitle("");
        // Appends "MB" to the stored size string exactly as DataCleanManager returned it.
        dialog.setMessage("可以清除" + cache + "MB");
        dialog.setCancelable(true);
        // Only the confirm button is shown; the dialog can still be dismissed because it is
        // cancelable.
        dialog.setCancelButtonEnable(false);
        dialog.setSureButtonListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failing clear is only logged and the label keeps its old value; the dialog is
                // dismissed either way.
                try {
                    DataCleanManager.clearAllCache(MeOptionActivity.this);
                    app_cache.setText("0MB");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnActivityFragmentPause(this);
    }

    @Override
    public void UmAppDataResume() {
        UmUtil.getDefault().OnActivityFragmentResume(this);
    }
}
