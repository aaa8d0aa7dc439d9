/*
 * Lets the user pick a new profile head image by taking a camera photo or choosing one album
 * picture, then square-crops it and uploads it. Results come back through onActivityResult, keyed
 * by three request codes: camera and album results go into startPhotoZoom, and the crop result
 * goes through setPicToView into submitFeedBack. submitFeedBack uploads the file, fetches fresh
 * user info, caches it, and notifies the profile tab before the screen closes. tempFile carries
 * the camera photo between the capture and crop steps.
 */
package com.renriria.link.common.dialog;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.linkevent.MeInfoUpdateEvent;
import com.renriria.link.microblog.AlbumActivityTwo;
import com.renriria.link.microblog.Bean.ImageInfo;
import com.renriria.link.tab.BMeFragment;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.RxEventBus;
import com.renriria.link.utils.ToastUtil;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.HeadImageBean;
import com.quamenix.info.libraryapi.net.bean.UserInfoBean;
import com.zznetandroid.libraryutils.ZZFileSdkUtil;
import com.zznetandroid.libraryutils.ZZImageUtils;
import com.zznetandroid.libraryutils.callback.ICallBack;
import com.zznetandroid.libraryutils.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class SelectPicDialog extends BaseActivity implements View.OnClickListener {

    private File tempFile;
    /**
     * Each request code marks one step, so onActivityResult can tell which screen returned: 1001
     * is the camera, 1002 the album and 1003 the cropper.
     */
    private final int PHOTO_REQUEST_GALLERY = 1002;
    private final int PHOTO_REQUEST_TAKEPHOTO = 1001;
    private final int PHOTO_REQUEST_CUT = 1003;
    private Bitmap mHeadPhoto;
    private TextView tvBtnCancle;
    private TextView tvBtnPhoto;
    private TextView tvBtnPhotoSelect;
    /**
     * Replaced by the album screen's result list; only its first entry is ever used.
     */
    private ArrayList<ImageInfo> mSelectImgList = new ArrayList<>();
    private LinkApplication linkApplication;
    private LinearLayout llContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_selectpic);
        // 设置屏幕宽
        getWindow().setLayout(-1, -1);
        super.onCreate(savedInstanceState);
        linkApplication = (LinkApplication) getApplication();
    }

    @Override
    public void findView() {
        tvBtnCancle = (TextView) findViewById(R.id.tv_select_cancle);
        tvBtnPhoto = (TextView) findViewById(R.id.tv_select_photo);
        tvBtnPhotoSelect = (TextView) findViewById(R.id.tv_select_photo_select);
        llContainer = (LinearLayout) findViewById(R.id.ll_dialog_selectpic);
    }

    @Override
    public void initView() {
        serviceManage=new APIServiceManage();
    }

    @Override
    public void registerEvents() {
        tvBtnCancle.setOnClickListener(this);
        tvBtnPhoto.setOnClickListener(this);
        tvBtnPhotoSelect.setOnClickListener(this);
    }

    @Override
    public void initViewData() {
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
    }

    @Override
    public void UmAppDataResume() {

    }

    @Override
    public void UmAppDataPause() {

    }

    @Override
    public void onClick(View v) {
        //调用开头跳转页面
        switch (v.getId()) {
            case R.id.tv_select_photo:          //拍照
                Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The file name is fixed, so each capture overwrites the same cache file, and the
                // path can be rebuilt later if tempFile was lost.
                tempFile = new File(ZZFileSdkUtil.getDiskCacheDir(this), getPhotoFileName());
                cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                startActivityForResult(cameraintent,
                        PHOTO_REQUEST_TAKEPHOTO);
                break;
            case R.id.tv_select_photo_select:     //从相册中查找
                Intent intent = new Intent(SelectPicDialog.this, AlbumActivityTwo.class);
                intent.putExtra("photoType", "mehead");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                break;
            case R.id.tv_select_cancle:
                finish();
                break;
        }
    }

    private String getPhotoFileName() {
        return "touxiang_link.jpg";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so a cancelled step is recognised by a missing file or null
        // data instead.
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:
                // tempFile can be null here if the activity was recreated while the camera was
                // open; the fixed name rebuilds the same path the camera wrote to.
                if (tempFile == null) {
                    tempFile = new File(ZZFileSdkUtil.getDiskCacheDir(this), getPhotoFileName());
                }
                if (tempFile.exists()) {
                    startPhotoZoom(Uri.fromFile(tempFile));
                }
                break;
            case PHOTO_REQUEST_GALLERY:
                if (data != null) {
                    mSelectImgList = data.getParcelableArrayListExtra("selectImgList");
                    // This assumes the album returned at least one image; the extension test below
                    // works on this absolute path.
                    String path = mSelectImgList.get(0).getImageFile().getAbsolutePath();

                    // For example, "IMG.GIF" gives "gif" and is rejected, while "a.png" gives
                    // "png" and goes on to cropping.
                    if (!"gif".equalsIgnoreCase(getExt(path))) {
                        startPhotoZoom(ZZImageUtils.FilePathToUri(SelectPicDialog.this, path));
                    } else {
                        ToastUtil.showLong(SelectPicDialog.this, "暂不支持gif格式图片");
                        return;
                    }
                }
                break;
            case PHOTO_REQUEST_CUT:
                if (data != null)
                    setPicToView(data);
                else
                    ToastUtil.showShort(SelectPicDialog.this, "请重新选择图片");
                // The camera's temporary photo is no longer needed once cropping has returned,
                // whether or not it produced data.
                if (tempFile != null) {
                    tempFile.delete();
                    tempFile = null;
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a crop request into a fresh temp file named with prefix "corp" and suffix ".jpg",
     * cropped square and limited to 400 by 800. If the temp file cannot be created, the
     * IOException is only printed and no crop screen opens.
     */
    private void startPhotoZoom(Uri uri) {
        try {
            Uri destination = Uri.fromFile(File.createTempFile("corp", ".jpg"));
            Crop.of(uri, destination).asSquare().withMaxSize(400, 800).start(this, PHOTO_REQUEST_CUT);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers the cropper's output Uri and turns it into a file path. Otherwise it falls back to a
     * Bitmap in the "data" extra, which is first saved to head.jpg in the disk cache so the upload
     * always works from a file path.
     */
    private void setPicToView(Intent picdata) {
        Uri uri = Crop.getOutput(picdata);
        if (uri != null) {
            String path = getRealFilePath(SelectPicDialog.this, uri);
            submitFeedBack(path);
        } else {
            Bundle extras = picdata.getExtras();
            if (extras != null) {
                mHeadPhoto = extras.getParcelable("data");
                if (mHeadPhoto == null) {
                    ToastUtil.showShort(SelectPicDialog.this, "头像设置失败");
                    return;
                }
                final String path = ZZFileSdkUtil.getDiskCacheDir(this) + "/head.jpg";
                File file = new File(path);
                if (file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                ZZImageUtils.saveBitmap2file(mHeadPhoto, path, new ICallBack() {
                    @Override
                    public void callBack(boolean flage) {
                        // The upload starts inside the save callback, so it runs only once
                        // saveBitmap2file reports a successful save.
                        if (flage) {
                            submitFeedBack(path);
                        } else {
                            ToastUtil.showShort(SelectPicDialog.this, "头像设置失败");
                        }
                    }
                });
            }
        }
    }

    /**
     * Hides the chooser buttons and shows a loading dialog, then chains two calls with flatMap.
     * The head image upload runs first, and once it emits, a user-info fetch runs. The
     * subscription is added to mCompositeSubscription, the container that holds this screen's
     * subscriptions.
     */
    private void submitFeedBack(final String path) {
        llContainer.setVisibility(View.GONE);
        showLoadingDialog();
        Subscription subscription = serviceManage.updateHeadImage(path, LinkApplication.getToken(), LinkApplication.getSchoolCode())
                .flatMap(new Func1<HeadImageBean, Observable<UserInfoBean>>() {
                    @Override
                    public Observable<UserInfoBean> call(HeadImageBean headImageBean) {
                        return serviceManage.getUserinfo("1.2.2", LinkApplication.getToken(), LinkApplication.getSchoolCode());
                    }
                })
                .subscribe(newSubscriber(new Action1<UserInfoBean>() {
                    @Override
                    public void call(UserInfoBean userInfoBean) {
                        ToastUtil.showLong(SelectPicDialog.this, "修改头像成功");
                        refreshUserInfo(userInfoBean);
                        // 30002 is the result code the calling screen receives when the head image
                        // has changed.
                        setResult(30002);
                        finish();
                        // The uploaded local copy, either the crop output or head.jpg, is deleted
                        // after a successful update.
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * Stores the new user info in the cache under a fixed key and posts a MeInfoUpdateEvent tagged
     * for BMeFragment so that tab can reload.
     */
    private void refreshUserInfo(UserInfoBean bean) {
        CacheUtils.getInstance().getACache().put("constant_link_agdgewwqfeefaf", bean);
        final Uri iconUri = Uri.parse(bean.getHeaderImage());
        RxEventBus.getDefault().post(BMeFragment.Tag, new MeInfoUpdateEvent(0));
    }


    private void refreshRYUserInfo(UserInfoBean bean) {

    }

    /**
     * Resolves a Uri to a file path. A Uri with no scheme, or the file scheme, returns its path
     * directly. A content Uri is queried for its MediaStore DATA column and the cursor is closed.
     * Any other scheme, an empty cursor or a missing column returns null.
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) return null;

        final String scheme = uri.getScheme();
        String data = null;

        if (scheme == null) data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) data = uri.getPath();
        else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Returns the lower-cased text after the last dot, so "x.tar.JPG" gives "jpg". A name with no
     * dot gives the whole name lower-cased, because lastIndexOf returns -1 and substring starts at
     * 0.
     */
    public static String getExt(String fileName) {
        return fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
    }


}
