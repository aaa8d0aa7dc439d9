/*
 * initView reads the intent extras. When the body extra is empty it falls back to the message
 * stored on the application object, and it always takes bodyType from there. initViewData then
 * adds exactly one child to detail_content, chosen by bodyType. The WebView, when one is made, is
 * kept in a field so that back navigation and onDestroy can reach it. desc, id, body and bodyType
 * are shared with onClick, where they feed the comment and share intents.
 */
package com.renriria.link.appliancebox.module.report;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.utils.UmUtil;
import com.zznetandroid.libraryutils.ZZTextUtil;

/**
 * 报告详情. Shows one report: its body by body type (txt text, img picture, html rich content,
 * url/outsideurl a web page), titled with "desc", with its comment count ("num_read"). The comment
 * button opens the report's comments (ReportActivity "评论" with the report "id"); share sends the
 * title (and the page address) to another app.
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

    private LinkApplication linkApplication;
    private WebView webView;
    private String desc;
    private String id;
    private String body;
    private String bodyType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set, views are bound and the application is fetched before super.onCreate.
        // Any BaseActivity step run during super.onCreate therefore finds these fields already
        // filled.
        setContentView(R.layout.activity_detail_info);
        ButterKnife.bind(this);
        linkApplication = (LinkApplication) getApplication();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findView() {

    }

    @Override
    public void initView() {
        desc = getIntent().getStringExtra("desc");
        id = getIntent().getStringExtra("id");
        body = getIntent().getStringExtra("body");
        if (ZZTextUtil.isEmpty(body)) {
            // A null or empty body extra falls back to the message stored on the application
            // object.
            body = linkApplication.getMssageItemInfo();
        }
        // bodyType comes only from the application object, even when the body came from the
        // intent.
        bodyType = linkApplication.getMssageItemBodyType();
        detail_head_toolbar_title.setText(ZZTextUtil.isEmpty(desc) ? "详情" : desc);
        String commentCount = getIntent().getStringExtra("num_read");
        // A missing num_read extra shows 0, not an empty label.
        num_read.setText(ZZTextUtil.isEmpty(commentCount) ? "0" : commentCount);
        detailBtn.setVisibility(View.GONE);
        detailOptBtn.setVisibility(View.GONE);
    }

    @Override
    public void registerEvents() {
        detail_back.setOnClickListener(this);
        share_im.setOnClickListener(this);
        comment_edit.setOnClickListener(this);
    }

    @Override
    public void initViewData() {
        // The literal is the receiver of equals, so a null bodyType matches no branch and falls
        // through to the text view.
        if ("img".equals(bodyType)) {
            SimpleDraweeView imageView = new SimpleDraweeView(this);
            // FIT_CENTER scales the whole image into the frame and keeps its aspect ratio, which
            // can leave bands on two sides.
            imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            imageView.setImageURI(body);
            detail_content.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else if ("html".equals(bodyType) || "url".equals(bodyType) || "outsideurl".equals(bodyType)) {
            webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            // A plain WebViewClient keeps link clicks inside this WebView instead of passing them
            // to another app. That page history is what onBackPressed walks back through.
            webView.setWebViewClient(new WebViewClient());
            detail_content.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if ("html".equals(bodyType)) {
                // html bodies load as markup with a null base URL, so relative links inside them
                // have nothing to resolve against.
                webView.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
            } else {
                // For url and outsideurl, the body itself is used as the address.
                webView.loadUrl(body);
            }
        } else {
            // txt: the body as text.
            ScrollView scrollView = new ScrollView(this);
            // Any type other than img, html, url and outsideurl, including null, also ends up
            // here.
            TextView textView = new TextView(this);
            // Converts 16dp to pixels for the screen density. For example, density 2.0 gives 32
            // px, and the cast drops any fraction.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            // Sized in sp, so the text follows the user's font scale setting.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setTextColor(getResources().getColor(R.color.text_color));
            textView.setText(body);
            scrollView.addView(textView);
            detail_content.addView(scrollView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_back_btn:
                finish();
                break;
            case R.id.comment_edit:
                Intent intent = new Intent(this, ReportActivity.class);
                intent.putExtra("titleName", "评论");
                // Passes the id read in initView. It is null if the opening intent carried none.
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            case R.id.share_im:
                // For url types the address is appended after a space. For example, desc "News"
                // with body "B" gives "News B", while an empty desc gives " B", which trim turns
                // into "B".
                String text = ZZTextUtil.isEmpty(desc) ? "" : desc;
                if ("url".equals(bodyType) || "outsideurl".equals(bodyType)) {
                    text = text + " " + body;
                }
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // The subject gets desc as is, so it may be null while the text falls back to
                // empty.
                share.putExtra(Intent.EXTRA_SUBJECT, desc);
                share.putExtra(Intent.EXTRA_TEXT, text.trim());
                // Wrapping the intent in createChooser shows the app picker every time instead of
                // reusing a default.
                startActivity(Intent.createChooser(share, "分享"));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's page history. The screen closes only when there
        // is none, or when no WebView was made.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is removed from its parent before destroy, because Android expects
            // destroy to be called only on a WebView that is detached from the view tree.
            detail_content.removeView(webView);
            webView.destroy();
        }
        // super.onDestroy runs last, after the WebView is torn down.
        super.onDestroy();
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
