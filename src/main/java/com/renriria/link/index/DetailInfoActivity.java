/*
 * Hosts the detail screen for one message. onCreate sets the layout and binds the views before the
 * base class's onCreate runs. initView sets the title and hides the detail, option and bottom-bar
 * controls. initViewData adds MassageDetailsFragment to detail_content, but only when the shared
 * LinkApplication's navigation type is "6"; NewsFragment fills that object before starting this
 * screen. The back button finishes the activity, and resume and pause are reported to UmUtil.
 */
package com.renriria.link.index;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.UmUtil;
import com.zznetandroid.libraryutils.ZZTextUtil;

import pl.droidsonroids.gif.GifImageView;

/**
 * 消息详情. Shows the message the caller put on LinkApplication (navigation type "6": type, body
 * and body type, through MassageDetailsFragment), titled with the "desc" extra.
 */
public class DetailInfoActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.detail_head_toolbar_title)
    TextView detail_head_toolbar_title;
    @BindView(R.id.detail_back_btn)
    ImageView detail_back;
    @BindView(R.id.detailBtn)
    ImageView detailBtn;
    @BindView(R.id.detailOptBtn)
    ImageView detailOptBtn;
    @BindView(R.id.detail_content)
    FrameLayout detail_content;
    @BindView(R.id.share_im)
    ImageView share_im;
    @BindView(R.id.comment_edit)
    ImageView comment_edit;
    @BindView(R.id.num_read)
    TextView num_read;
    @BindView(R.id.load_webview)
    GifImageView load_webview;

    private LinkApplication linkApplication;
    private MassageDetailsFragment massageDetailsFragment = null;//消息详情界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and bound before super.onCreate, so the bound fields are already
        // filled for any view work the base class's onCreate starts.
        setContentView(R.layout.activity_detail_info);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        ButterKnife.bind(this);
        linkApplication = (LinkApplication) getApplication();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findView() {

    }

    @Override
    public void initView() {
        String desc = getIntent().getStringExtra("desc");
        // A null or empty "desc" falls back to the fixed title.
        detail_head_toolbar_title.setText(ZZTextUtil.isEmpty(desc) ? "消息详情" : desc);
        detailBtn.setVisibility(View.GONE);
        detailOptBtn.setVisibility(View.GONE);
        // A message has no comments and no share: the report bar stays hidden.
        findViewById(R.id.detail_bottom).setVisibility(View.GONE);
    }

    @Override
    public void registerEvents() {
        detail_back.setOnClickListener(this);
    }

    @Override
    public void initViewData() {
        // Any other navigation type leaves detail_content empty.
        if ("6".equals(linkApplication.getMainNavigationType())) {
            // Looking the fragment up by its tag first reuses one the fragment manager restored
            // after a recreation, so a second copy is not stacked in detail_content.
            massageDetailsFragment = (MassageDetailsFragment) getSupportFragmentManager().findFragmentByTag(MassageDetailsFragment.Tag);
            if (massageDetailsFragment == null) {
                massageDetailsFragment = new MassageDetailsFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.detail_content, massageDetailsFragment, MassageDetailsFragment.Tag);
                // commitAllowingStateLoss lets the add go through even after the activity's state
                // has been saved, accepting that the add is lost if that saved state is later
                // restored.
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back button is registered with this listener.
            case R.id.detail_back_btn:
                finish();
                break;
        }
    }

    @Override
    public void UmAppDataResume() {
        UmUtil.getDefault().OnActivityFragmentResume(this);
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnActivityFragmentPause(this);
    }
}
