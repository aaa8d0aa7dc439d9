/*
 * Hosts the settings menu, whose rows open the option, feedback and about screens, start a logout
 * dialog or run an update check. On each onStart it asks the server for the latest version and
 * shows a red badge when that version differs from the installed one. Tapping the version row
 * repeats the query and, on a mismatch, offers an update dialog. Accepting downloads the APK
 * through DownloadUtil, feeds a progress dialog from its callbacks and, on success, hands the file
 * to the system installer. downAPP, showUpgradingDialog and closeDownDialog share falge,
 * progressBar and mUpdataDialog.
 */
package com.renriria.link.me;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.common.dialog.LogoutDialog;
import com.renriria.link.common.view.DialogUtil;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.utils.UmUtil;
import com.quamenix.info.libraryapi.DownloadUtil;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.VersionBean;
import com.quamenix.info.libraryapi.updown.IDownListened;
import com.zznetandroid.libraryutils.ZZAndroidInfoUil;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import java.io.File;

import rx.Subscription;
import rx.functions.Action1;

public class BMeOptionActivity extends BaseActivity implements View.OnClickListener {
    public static final String Tag = BMeOptionActivity.class.getSimpleName();
    @BindView(R.id.fragment_me_option)  RelativeLayout fragment_me_option;
    @BindView(R.id.fragment_me_feedback)  RelativeLayout fragment_me_feedback;
    /**
     * This red badge marks an available update, and both the cached-value check in onStart and the
     * server check in updateAppView toggle it.
     */
    @BindView(R.id.fragment_me_updateapbtb) ImageButton btnRed;
    @BindView(R.id.fragment_me_about) RelativeLayout rlAppAbout;
    @BindView(R.id.fragment_me_logout) Button rlLogout;

    @BindView(R.id.fragment_me_updateapp) RelativeLayout rlVersion;
    /**
     * showUpgradingDialog creates this bar, and the download's progress callbacks write to it.
     */
    private ProgressBar progressBar;
    private APIServiceManage serviceManage;
    private LinkApplication linkApplication;
    private TextView tvProgress;

    String appUpdateVersionUrl;

    private DialogUtil mUpdataDialog;

    /**
     * Stays true until the first progress callback of a download sets the bar's maximum, and
     * downAPP resets it for each new download.
     */
    private boolean falge = true;

    /**
     * closeDownDialog posts the dialog dismissal through this handler instead of dismissing
     * directly inside the download callback.
     */
    public BaseActivity.MyHandler myHandler = new BaseActivity.MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_book_me);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        serviceManage = new APIServiceManage();
        linkApplication = (LinkApplication) getApplication();
        ButterKnife.bind(this);
    }

    @Override
    public void findView() {

    }

    @Override
    public void initView() {
        // On Android 6.0 and later, asks at runtime for external-storage write permission with
        // request code 1 if it is not yet granted. Earlier versions grant it at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both this server check and the cached-value check below set the badge, so whichever
        // finishes last decides it.
        updateAppView();
        initToolBar2(getString(R.string.toolbar_title_me));
        appUpdateVersionUrl = CacheUtils.getInstance().getStringNOEncrypt("stant_link_aafadfafpp_afupa0993date");
        // Any non-empty value cached under this key shows the badge, and an empty value hides it.
        if (ZZTextUtil.isEmpty(appUpdateVersionUrl)) {
            btnRed.setVisibility(View.GONE);
        } else {
            btnRed.setVisibility(View.VISIBLE);
        }

        // The listeners are attached on every start, but setOnClickListener replaces the previous
        // listener, so repeated starts don't stack them.
        fragment_me_option.setOnClickListener(this);
        fragment_me_feedback.setOnClickListener(this);
        rlAppAbout.setOnClickListener(this);
        rlLogout.setOnClickListener(this);
        rlVersion.setOnClickListener(this);
    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void initViewData() {

    }

    @Override
    public void onClick(View v) {
        Intent aboutIntent;
        // Dispatches on the clicked row's id. Ids not listed fall through and do nothing.
        switch (v.getId()) {
            case R.id.fragment_me_option:
                doGoTOActivity(MeOptionActivity.class);
                break;
            case R.id.fragment_me_feedback:
                doGoTOActivity(MeFeedBackFragment.class);
                break;
            case R.id.fragment_me_updateapp:
                updateVersion();
                break;
            case R.id.fragment_me_about:
                aboutIntent = new Intent(this, AboutActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.fragment_me_logout:
                logout();
                break;
        }
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnActivityFragmentPause(this);
    }

    @Override
    public void UmAppDataResume() {
        UmUtil.getDefault().OnActivityFragmentResume(this);
    }

    /**
     * LogoutDialog is started as an activity through an Intent, and the sign-out itself is left to
     * it.
     */
    private void logout() {
        Logger.d("==============fragment_me_logout=====logout===");
        Intent intent2 = new Intent(this, LogoutDialog.class);
        startActivity(intent2);
    }

    /**
     * Only toggles the badge. It shows when the server's versionCode is non-empty and differs from
     * the installed version name, ignoring case: server 2.1.0 against installed 2.0.9 shows it,
     * and 2.1.0 against 2.1.0 hides it. Any difference, including an older server version, counts.
     */
    private void updateAppView() {
        Subscription subscription1 = serviceManage
                .updateVersion(
                        LinkApplication.getToken(),
                        LinkApplication.getSchoolCode()
                )
                .subscribe(newSubscriber(new Action1<VersionBean>() {
                    @Override
                    public void call(VersionBean versionBean) {
                        Logger.d("版本信息=" + versionBean);
                        if (!ZZTextUtil.isEmpty(versionBean.versionCode) && !versionBean.versionCode.equalsIgnoreCase(ZZAndroidInfoUil.getVersionName(BMeOptionActivity.this))) {
                            btnRed.setVisibility(View.VISIBLE);
                        } else {
                            btnRed.setVisibility(View.GONE);
                        }
                    }
                }));
        mCompositeSubscription.add(subscription1);
    }

    /**
     * Runs the same query and comparison as updateAppView. A mismatch opens the update dialog, and
     * a match shows a long toast saying the app is already current.
     */
    private void updateVersion() {
        showLoadingDialog();
        Logger.d("==============updateVersion=====开始更新===");
        Subscription subscription1 = serviceManage
                .updateVersion(
                        LinkApplication.getToken(),
                        LinkApplication.getSchoolCode()
                )
                .subscribe(newSubscriber(new Action1<VersionBean>() {
                    @Override
                    public void call(VersionBean versionBean) {
                        Logger.d("版本信息=" + versionBean);
                        if (!ZZTextUtil.isEmpty(versionBean.versionCode) && !versionBean.versionCode.equalsIgnoreCase(ZZAndroidInfoUil.getVersionName(BMeOptionActivity.this))) {
                            updateApp(versionBean);
                        } else {
                            ToastUtil.showLong(BMeOptionActivity.this, "已是最新的版本");
                        }
                    }
                }));
        mCompositeSubscription.add(subscription1);
    }

    /**
     * Both branches build the same titled dialog with the server's note and a confirm button that
     * dismisses it and starts the download. The forced branch, taken when forceUpdate is exactly
     * "true", only enables the cancel button without a listener of its own. The other branch
     * attaches a listener that dismisses the dialog. Both dialogs stay cancelable.
     */
    private void updateApp(final VersionBean versionBean) {
        if (("true").equals(versionBean.forceUpdate)) {
            final DialogUtil dialog = new DialogUtil(BMeOptionActivity.this, "updata");
            dialog.setTitleEnable(true);
            // The title shows the server's version, so a versionCode of 2.1.0 gives
            // "版本更新(V2.1.0)".
            dialog.setTitle("版本更新(V" + versionBean.versionCode + ")");
            dialog.setCancelable(true);
            dialog.setCancelButtonEnable(true);
            dialog.setMessage(versionBean.note);
            dialog.setSureButtonListner(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    downAPP(versionBean.apkUrl, versionBean.versionCode);
                }
            });
            dialog.show();
        } else {

            final DialogUtil dialog = new DialogUtil(BMeOptionActivity.this, "updata");
            dialog.setTitleEnable(true);
            dialog.setTitle("版本更新(V" + versionBean.versionCode + ")");
            dialog.setCancelable(true);
            dialog.setCancelButtonListner(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setMessage(versionBean.note);
            dialog.setSureButtonListner(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    downAPP(versionBean.apkUrl, versionBean.versionCode);
                }
            });
            dialog.show();
        }
    }



    /**
     * Saves the download under the fixed name link_android.apk. It resets falge so that the next
     * progress callback sets the bar's maximum, and it shows the progress dialog before the
     * request starts.
     */
    private void downAPP(String downurl, String filename) {
        final String appName = "link_" + "android" + ".apk";
        falge = true;
        showUpgradingDialog();

        DownloadUtil.downloadFile(downurl, this, appName, new IDownListened() {
            @Override
            public void success(String pathStr, boolean f) {
                // Closes the progress dialog, then opens the saved file with the package-archive
                // MIME type in a new task so that the system installer handles it.
                closeDownDialog();
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                File file = new File(pathStr);
                Uri uri = Uri.fromFile(file);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                startActivity(intent);
            }

            @Override
            public void error(String error) {
                closeDownDialog();
                ToastUtil.showLong(BMeOptionActivity.this, "下载失败");
            }

            @Override
            public void process(long porcess, long filesize) {
                Logger.d("--porcess-=" + porcess + "----------filesize" + filesize);

                // The first callback fixes the maximum to the reported file size, and later
                // callbacks only advance the progress. For a 5,242,880-byte file, the maximum
                // becomes 5242880 and a callback at 2,621,440 shows half. Both values are cast to
                // int, so sizes above Integer.MAX_VALUE wrap.
                if (falge) {
                    progressBar.setMax((int) filesize);
                    falge = false;
                }
                progressBar.setProgress((int) porcess);
            }
        });
    }

    /**
     * Builds a fresh dialog on each call, holding a progress bar reset to 0 and a scrollable text
     * view. Its cancel button is disabled.
     */
    private void showUpgradingDialog() {
        mUpdataDialog = new DialogUtil(this, "updata");
        View view = LayoutInflater.from(this).inflate(R.layout.layout_downloadprogress, null);
        tvProgress = (TextView) view.findViewById(R.id.download_tv);
        tvProgress.setMovementMethod(ScrollingMovementMethod.getInstance());
        progressBar = (ProgressBar) view.findViewById(R.id.download_proBar);
        progressBar.setProgress(0);
        mUpdataDialog.setMessageView(view);
        mUpdataDialog.setCancelButtonEnable(false);
        mUpdataDialog.show();
    }

    /**
     * Posts the dismissal through myHandler and first checks that the dialog exists and is
     * showing, so a call with no dialog up, or a second call, does nothing.
     */
    private void closeDownDialog() {
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mUpdataDialog != null && mUpdataDialog.isShowing()) {
                    mUpdataDialog.dismiss();
                }
            }
        });
    }

}
