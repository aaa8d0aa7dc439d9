/*
 * Shows the signed-in user's profile tab: name, department and avatar read from a local cache,
 * plus rows that open profile, options, feedback, about and logout screens. findView, initView,
 * registerEvents and initViewData depend on running in that order, because each uses the views or
 * activity reference set by an earlier one. An event-bus stream registered in onCreate reloads the
 * avatar when an update event arrives, and onDestroy unregisters it. The version service drives
 * both the red update marker and a manual check that offers an update dialog, downloads the APK
 * behind a progress dialog and opens the package installer.
 */
package com.renriria.link.tab;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.base.BaseFragment;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.common.dialog.LogoutDialog;
import com.renriria.link.common.view.DialogUtil;
import com.renriria.link.linkevent.MeInfoUpdateEvent;
import com.renriria.link.me.AboutActivity;
import com.renriria.link.me.MeFeedBackFragment;
import com.renriria.link.me.MeInfoActivity;
import com.renriria.link.me.MeOptionActivity;
import com.renriria.link.microblog.ImageDetailsActivity;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.RxEventBus;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.utils.UmUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quamenix.info.libraryapi.DownloadUtil;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.UserInfoBean;
import com.quamenix.info.libraryapi.net.bean.VersionBean;
import com.quamenix.info.libraryapi.updown.IDownListened;
import com.zznetandroid.libraryutils.ZZAndroidInfoUil;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import java.io.File;
import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 个人中心
 */

public class MeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Key under which this fragment registers with RxEventBus; onDestroy must unregister with the
     * same key.
     */
    public static final String Tag = MeFragment.class.getSimpleName();
    /**
     * Root inflated in onCreateView; findView looks up every child through it, so findView must
     * run after onCreateView.
     */
    private View view;

    private RelativeLayout rlInfo;
    private ImageButton btnRed;

    private RelativeLayout rlAppAbout;
    private RelativeLayout rlLogout;
    private RelativeLayout rlVersion;

    private SimpleDraweeView imageViewTx;

    private TextView tvName;
    private ImageView tvTeacherIcon;
    private TextView tvClass;

    private LinearLayout bgLayout;

    /**
     * Last user record read from the cache by setTouXiang or the avatar click; null when the cache
     * holds none.
     */
    private UserInfoBean userInfoPojo;

    private APIServiceManage serviceManage;

    private BaseActivity activity;
    private LinkApplication linkApplication;

    private View mBglayout;

    private RelativeLayout fragment_me_option;
    private RelativeLayout fragment_me_feedback;

    /**
     * Stream of MeInfoUpdateEvent from the bus, created in onCreate and subscribed to in
     * updateView.
     */
    private Observable<MeInfoUpdateEvent> addOb;

    /**
     * Read in initView; only whether it is empty is used, to set the red marker's first
     * visibility.
     */
    String appUpdateVersionUrl;

    /**
     * Progress dialog of the current download; closeDownDialog dismisses it only while it is
     * showing.
     */
    private DialogUtil mUpdataDialog;

    private TextView tvProgress;
    private ProgressBar progressBar;

    private String androidUrl = "";

    /**
     * True until the first progress callback of a download sets the bar's maximum;
     * showUpgradingDialog resets it for each new download.
     */
    private boolean falge = true;

    /**
     * Single-entry list handed to the image viewer when the avatar is tapped.
     */
    private ArrayList<String> mDatas;

    /**
     * Runs the dismissal and failure-toast Runnables that the download callbacks post.
     */
    public BaseActivity.MyHandler myHandler = new BaseActivity.MyHandler(activity);


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before any view exists lets updateView subscribe later; the matching
        // unregister is in onDestroy.
        addOb = RxEventBus.getDefault().register(Tag, MeInfoUpdateEvent.class);

        serviceManage = new APIServiceManage();

        linkApplication = (LinkApplication) getActivity().getApplication();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root.
        view = inflater.inflate(R.layout.fragment_me, null, false);
        return view;
    }

    @Override
    public void findView() {
        rlInfo = (RelativeLayout) view.findViewById(R.id.fragment_me_rl_info);
        fragment_me_option = (RelativeLayout) view.findViewById(R.id.fragment_me_option);
        fragment_me_feedback = (RelativeLayout) view.findViewById(R.id.fragment_me_feedback);
        rlAppAbout = (RelativeLayout) view.findViewById(R.id.fragment_me_about);
        imageViewTx = (SimpleDraweeView) view.findViewById(R.id.fragment_me_touxiang);

        rlLogout = (RelativeLayout) view.findViewById(R.id.fragment_me_logout);
        rlVersion = (RelativeLayout) view.findViewById(R.id.fragment_me_updateapp);
        btnRed = (ImageButton) view.findViewById(R.id.fragment_me_updateapbtb);

        tvName = (TextView) view.findViewById(R.id.fragment_me_name);

        tvTeacherIcon = (ImageView) view.findViewById(R.id.fragment_me_teacher_icon);
        tvClass = (TextView) view.findViewById(R.id.fragment_me_class);

        mBglayout = view.findViewById(R.id.layout_bg);

        bgLayout = (LinearLayout) view.findViewById(R.id.bg_layout);
    }

    @Override
    public void initView() {
        // Falls back to getActivity() while the field is still unset, since the lines below
        // dereference it.
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }
        // The cached record is stored on the activity rather than locally; the next two lines read
        // name and department from it.
        activity.userInfoBean = (UserInfoBean) CacheUtils.getInstance().getACache().getAsObject("constant_link_agdgewwqfeefaf");

        tvName.setText(activity.userInfoBean.getName());
        tvClass.setText(activity.userInfoBean.getDepartmentName());

        appUpdateVersionUrl=CacheUtils.getInstance().getStringNOEncrypt("stant_link_aafadfafpp_afupa0993date");
        // A non-empty cached value shows the red marker at once; updateAppView later overwrites
        // this visibility from the server's answer.
        if (ZZTextUtil.isEmpty(appUpdateVersionUrl)) {
            btnRed.setVisibility(View.GONE);
        } else {
            btnRed.setVisibility(View.VISIBLE);
        }

        //获得SD卡读写的权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
    }

    @Override
    public void registerEvents() {
        // Every row routes to onClick, which dispatches on the view id.
        rlInfo.setOnClickListener(this);
        fragment_me_option.setOnClickListener(this);
        fragment_me_feedback.setOnClickListener(this);
        rlAppAbout.setOnClickListener(this);
        rlLogout.setOnClickListener(this);
        rlVersion.setOnClickListener(this);
        imageViewTx.setOnClickListener(this);
    }

    @Override
    public void initViewData() {
        // The avatar is drawn from the cache first, then the event subscription is set up, then
        // the server version is queried.
        setTouXiang();
        updateView();
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }

        updateAppView();

    }

    /**
     * 设置头像
     */
    private void setTouXiang() {
        // Re-reads the cache on each call, so an update event shows the latest stored avatar.
        userInfoPojo = (UserInfoBean) CacheUtils.getInstance().getACache().getAsObject("constant_link_agdgewwqfeefaf");

        // With no record or no avatar URL nothing changes, and the view keeps whatever image it
        // already shows.
        if (userInfoPojo != null && !ZZTextUtil.isEmpty(userInfoPojo.getHeaderImage())) {

            Uri imageUri = Uri.parse(userInfoPojo.getHeaderImage());

            // Evicting first makes Fresco fetch the image again even when the URL is unchanged, so
            // a replaced avatar at the same address appears.
            cleanUi(imageUri);

            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUri).build();

            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setUri(imageUri)
                    .setImageRequest(request)
                    .setTapToRetryEnabled(true)
                    .setOldController(imageViewTx.getController())
                    .build();
            imageViewTx.setController(draweeController);
        }

    }


    @Override
    public void cleanUi(Uri imageUri) {
        //刷新图片的办法
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.evictFromMemoryCache(imageUri);//去内存缓存删除
        imagePipeline.evictFromDiskCache(imageUri);//去磁盘缓存删除
        // evictFromCache clears both memory and disk, the same work as the two calls above.
        imagePipeline.evictFromCache(imageUri);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Logger.d("onActivityCreated" + this.getClass().getName());
        super.onActivityCreated(savedInstanceState);
        // Refreshes the activity reference each time the host activity is created, then sets this
        // tab's toolbar title.
        activity = (BaseActivity) getActivity();
        setMainToolbarTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void setMainToolbarTitle() {
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }
        activity.setToolbarTitle(getString(R.string.toolbar_title_me));
    }

    @Override
    public void UmAppDataResume() {
        // Same page label as UmAppDataPause.
        UmUtil.getDefault().OnFragmentResume("主页-我");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnFragmentPause("主页-我");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_me_touxiang: {
                // Reloads the record at tap time; with none cached the tap does nothing.
                userInfoPojo = (UserInfoBean) CacheUtils.getInstance().getACache().getAsObject("constant_link_agdgewwqfeefaf");
                if (userInfoPojo == null) {
                    break;
                }
                mDatas = new ArrayList<>();
                mDatas.add(userInfoPojo.getHeaderImage());

                Intent intent = new Intent(getContext(), ImageDetailsActivity.class);
                intent.putExtra("imagelist_url", mDatas);
                // The viewer opens at index 0, the only entry; the "meheaderimage" type value
                // travels with the intent for ImageDetailsActivity to read.
                intent.putExtra("image_position", 0);
                intent.putExtra("image_type", "meheaderimage");
                startActivity(intent);
            }
            break;
            case R.id.fragment_me_rl_info:
                activity.doGoTOActivity(MeInfoActivity.class);
                break;
            case R.id.fragment_me_option://配置选项
                activity.doGoTOActivity(MeOptionActivity.class);
                break;
            case R.id.fragment_me_feedback://意见反馈
                activity.doGoTOActivity(MeFeedBackFragment.class);
                break;
            case R.id.fragment_me_updateapp://更新版本
                // Manual check: unlike updateAppView, it shows a loading dialog and ends in an
                // update dialog or a toast.
                updateVersion();
                break;
            case R.id.fragment_me_about://关于我们
                Intent aboutIntent = new Intent(activity, AboutActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.fragment_me_logout:  //退出
                // LogoutDialog is started through an Intent, as an activity.
                Intent intent = new Intent(getContext(), LogoutDialog.class);
                startActivity(intent);
                break;


        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same Tag and Observable that onCreate registered.
        RxEventBus.getDefault().unregister(Tag, addOb);
    }

    private void updateView() {
        // Events are delivered on the main thread because the handler redraws the avatar view;
        // only event type 0 triggers a reload, and other types are ignored.
        addOb.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MeInfoUpdateEvent>() {
            @Override
            public void call(MeInfoUpdateEvent meInfoUpdateEvent) {
                if (meInfoUpdateEvent.getEventType() == 0) {
                    setTouXiang();
                }
            }
        });
    }

    /**
     * 更新app界面
     */
    private void updateAppView() {
        // Same request as updateVersion, but here the result only toggles the red marker. Example:
        // server "2.1.0" against installed "2.0.9" shows it, "2.1.0" against "2.1.0" hides it, and
        // an empty server value hides it too.
        Subscription subscription = serviceManage.updateVersion(LinkApplication.getToken(), LinkApplication.getSchoolCode())
                .subscribe(activity.newSubscriber(new Action1<VersionBean>() {
                    @Override
                    public void call(VersionBean versionBean) {
                        Logger.d("版本信息=" + versionBean);
                        if (!ZZTextUtil.isEmpty(versionBean.versionCode)) {
                            // The server's versionCode string is compared with the installed
                            // version name, ignoring case, so any difference counts as an update,
                            // including a server version older than the installed one.
                            if (!versionBean.versionCode.equalsIgnoreCase(ZZAndroidInfoUil.getVersionName(getActivity()))) {
                                btnRed.setVisibility(View.VISIBLE);
                            } else {
                                btnRed.setVisibility(View.GONE);
                            }

                        } else {
                            btnRed.setVisibility(View.GONE);
                        }

                    }
                }));
        // Tracked in mCompositeSubscription, like the request made in updateVersion.
        mCompositeSubscription.add(subscription);
    }

    /**
     * 更新app
     */
    private void updateVersion() {
        // The loading dialog appears before the request is sent.
        activity.showLoadingDialog();

        Logger.d("==============updateVersion=====开始更新===");
        Subscription subscription = serviceManage.updateVersion(LinkApplication.getToken(), LinkApplication.getSchoolCode())
                .subscribe(activity.newSubscriber(new Action1<VersionBean>() {
                    @Override
                    public void call(VersionBean versionBean) {
                        Logger.d("版本信息=" + versionBean);

                        // This block and the four after it only log each field or its absence;
                        // none of them affects the outcome.
                        if (!ZZTextUtil.isEmpty(versionBean.apkUrl)) {
                            Logger.d("==============versionBean.apkUrl========" + versionBean.apkUrl);
                        } else {
                            Logger.d("==============versionBean.apkUrl=====null===");
                        }

                        if (!ZZTextUtil.isEmpty(versionBean.versionCode)) {
                            Logger.d("==============versionBean.versionCode========" + versionBean.versionCode);
                        } else {
                            Logger.d("==============versionBean.versionCode=====null===");
                        }

                        if (!ZZTextUtil.isEmpty(versionBean.submitTime)) {
                            Logger.d("==============versionBean.submitTime========" + versionBean.submitTime);
                        } else {
                            Logger.d("==============versionBean.submitTime=====null===");
                        }

                        if (!ZZTextUtil.isEmpty(versionBean.note)) {
                            Logger.d("==============versionBean.note========" + versionBean.note);
                        } else {
                            Logger.d("==============versionBean.note=====null===");
                        }

                        if (!ZZTextUtil.isEmpty(versionBean.forceUpdate)) {
                            Logger.d("==============versionBean.forceUpdate========" + versionBean.forceUpdate);
                        } else {
                            Logger.d("==============versionBean.forceUpdate=====null===");
                        }

                        Logger.d("==============ZZAndroidInfoUil.getVersionName(getActivity())========" + ZZAndroidInfoUil.getVersionName(getActivity()));

                        // Same rule as updateAppView: a non-empty server version that differs from
                        // the installed name leads to the update dialog; otherwise a toast says
                        // the app is already current.
                        if (!ZZTextUtil.isEmpty(versionBean.versionCode) && !versionBean.versionCode.equalsIgnoreCase(ZZAndroidInfoUil.getVersionName(getActivity()))) {
                            updateApp(versionBean);
                        } else {
                            ToastUtil.showLong(getActivity(), "已是最新的版本");
                        }

                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * @param versionBean 版本信息
     */
    private void updateApp(final VersionBean versionBean) {
        // Only the exact string "true" selects this branch; "TRUE", null or any other value goes
        // to the else branch. Here the cancel button is enabled without a listener, while the else
        // branch gives it one that dismisses the dialog; both start downAPP from the confirm
        // button.
        if ("true".equals(versionBean.forceUpdate)) {
            final DialogUtil dialog = new DialogUtil(getActivity(), "updata");
            dialog.setTitleEnable(true);
            dialog.setTitle("版本更新(V" + versionBean.versionCode + ")");
            dialog.setCancelable(true);
            dialog.setCancelButtonEnable(true);
            dialog.setMessage(versionBean.note);
            dialog.setSureButtonListner(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before downAPP opens the progress dialog, so the two
                    // are not shown together.
                    dialog.dismiss();
                    downAPP(versionBean.apkUrl, versionBean.versionCode);
                }
            });
            dialog.show();
        } else {
            final DialogUtil dialog = new DialogUtil(getActivity(), "updata");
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

    private void downAPP(String url, String version) {
        // Each download uses this fixed file name.
        String name = "link_android.apk";
        // The progress dialog must exist before the download starts, because process writes to
        // progressBar.
        showUpgradingDialog();

        DownloadUtil.downloadFile(url, getActivity(), name, new IDownListened() {
            @Override
            public void success(String file, boolean b) {
                // The progress dialog is closed before the installer is launched with a file URI
                // built from the saved path.
                closeDownDialog();
                //下载完成后安装
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.intent.action.VIEW");
                File f = new File(file);
                Uri uri = Uri.fromFile(f);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                startActivity(intent);
            }

            @Override
            public void error(String info) {
                closeDownDialog();
                // The failure toast is posted through myHandler and skipped once the fragment has
                // no activity.
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            ToastUtil.showLong(getActivity(), "下载失败");
                        }
                    }
                });
            }

            @Override
            public void process(long current, long total) {
                Logger.d("--porcess-=" + current + "----------filesize" + total);

                if (falge) {
                    // Example: total 5,242,880 bytes sets the max to 5242880, and a later current
                    // of 1,048,576 fills a fifth of the bar; the int cast keeps lengths below
                    // about 2 GB intact.
                    progressBar.setMax((int) total);
                    falge = false;
                }

                progressBar.setProgress((int) current);


            }

        });
    }

    /**
     * 下载的进度条
     */
    private void showUpgradingDialog() {
        // Each download builds a new dialog and progress view, replacing the earlier references.
        mUpdataDialog = new DialogUtil(getActivity(), "updata");
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_downloadprogress, null);
        tvProgress = (TextView) view.findViewById(R.id.download_tv);
        // 初始化滚动
        tvProgress.setMovementMethod(ScrollingMovementMethod.getInstance());
        progressBar = (ProgressBar) view.findViewById(R.id.download_proBar);
        progressBar.setProgress(0);
        // Resetting the flag lets this download set its own maximum on its first progress
        // callback.
        falge = true;
        mUpdataDialog.setMessageView(view);
        // With no cancel button the dialog stays open until closeDownDialog runs on success or
        // error.
        mUpdataDialog.setCancelButtonEnable(false);
        mUpdataDialog.show();
    }

    /**
     * 关闭下载的进度条
     */
    private void closeDownDialog() {
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                // Both callbacks end here; the check makes a dismissal no-op when there is no
                // dialog or it is already closed.
                if ( mUpdataDialog !=null && mUpdataDialog.isShowing()) {
                    mUpdataDialog.dismiss();
                }
            }
        });
    }

}
