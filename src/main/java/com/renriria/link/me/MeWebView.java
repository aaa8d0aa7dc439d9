/*
 * Shows one web page in a WebView built in code and placed in webview_container. initView reads
 * the extras, picks which of the two title bars is visible, and configures the WebView and its
 * clients; initViewData then starts the load. While a page loads, the GIF indicator is visible.
 * The page's own title fills both title texts only when no title was passed. Back steps through
 * the page history before leaving, and onDestroy takes the WebView out of the container and
 * destroys it.
 */
package com.renriria.link.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.utils.UmUtil;
import com.zznetandroid.libraryutils.ZZTextUtil;

import pl.droidsonroids.gif.GifImageView;

/**
 * 网页. Loads "web_url" titled "titleName" (the page's own title when that is empty). With
 * "AppHeadFlag" "true" the browser bar is shown (back through the page history, close), otherwise
 * the plain bar (back). Share sends the title and the address to another app.
 */
public class MeWebView extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.webview_container)
    FrameLayout webview_container;
    @BindView(R.id.webView_title)
    RelativeLayout webView_title;
    @BindView(R.id.webView_title2)
    RelativeLayout webView_title2;
    @BindView(R.id.webView_back_layout)
    LinearLayout webView_back_layout;
    @BindView(R.id.webView_head_title)
    TextView webView_head_title;
    @BindView(R.id.webView_share_btn)
    ImageView webView_share_btn;
    @BindView(R.id.webView_back_btn2)
    ImageView webView_back_btn2;
    @BindView(R.id.webView_close_btn2)
    ImageView webView_close_btn2;
    @BindView(R.id.webView_head_title2)
    TextView webView_head_title2;
    @BindView(R.id.webView_share_btn2)
    ImageView webView_share_btn2;
    @BindView(R.id.load_webview)
    GifImageView load_webview;

    private WebView webView;
    private String webUrl;
    private String titleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_me_webview);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findView() {

    }

    @Override
    public void initView() {
        webUrl = getIntent().getStringExtra("web_url");
        titleName = getIntent().getStringExtra("titleName");
        // Only the exact string "true" selects the second bar; an absent extra gives the first.
        if ("true".equals(getIntent().getStringExtra("AppHeadFlag"))) {
            webView_title.setVisibility(View.GONE);
            webView_title2.setVisibility(View.VISIBLE);
        } else {
            webView_title.setVisibility(View.VISIBLE);
            webView_title2.setVisibility(View.GONE);
        }
        // Both title texts are set because either bar may be the visible one.
        setTitleText(titleName);

        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport together with overview mode fits the page's width to the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded into this same WebView and true is returned, so navigation
                // stays on this screen and adds to the history that onBackPressed walks.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The indicator shows at each page start, including followed links, and hides at
                // each finish.
                load_webview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                load_webview.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title passed in always wins; the page's title is only a fallback.
                if (ZZTextUtil.isEmpty(titleName)) {
                    setTitleText(title);
                }
            }
        });
        // webView is null before this point and again after onDestroy.
        webview_container.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void setTitleText(String title) {
        webView_head_title.setText(title);
        webView_head_title2.setText(title);
    }

    @Override
    public void registerEvents() {
        webView_back_layout.setOnClickListener(this);
        webView_back_btn2.setOnClickListener(this);
        webView_close_btn2.setOnClickListener(this);
        webView_share_btn.setOnClickListener(this);
        webView_share_btn2.setOnClickListener(this);
    }

    @Override
    public void initViewData() {
        // With an empty or absent "web_url", nothing is loaded.
        if (!ZZTextUtil.isEmpty(webUrl)) {
            load_webview.setVisibility(View.VISIBLE);
            webView.loadUrl(webUrl);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.webView_back_layout:
            case R.id.webView_back_btn2:
                onBackPressed();
                break;
            case R.id.webView_close_btn2:
                finish();
                break;
            case R.id.webView_share_btn:
            case R.id.webView_share_btn2:
                // The shared title falls back to the page's title when none was passed; the
                // address falls back to "web_url" when the WebView has none yet, such as before
                // the first page starts.
                String title = ZZTextUtil.isEmpty(titleName) ? webView.getTitle() : titleName;
                String url = ZZTextUtil.isEmpty(webView.getUrl()) ? webUrl : webView.getUrl();
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, title);
                // The text is the title, a space and the address; with no title, it is the address
                // alone.
                share.putExtra(Intent.EXTRA_TEXT, (ZZTextUtil.isEmpty(title) ? "" : title + " ") + url);
                startActivity(Intent.createChooser(share, "分享"));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Used by both back controls and the system back key: each press goes one page back while
        // there is history, and only the first page leaves the screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is detached before destroy and the field is cleared, so a later
            // onBackPressed sees null and falls through to the default back.
            webview_container.removeView(webView);
            webView.destroy();
            webView = null;
        }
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
