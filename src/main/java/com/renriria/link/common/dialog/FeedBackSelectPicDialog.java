/*
 * A full-window activity used as a dialog that gets one image, from the camera or the album, and
 * always passes it through a square crop. onClick starts the camera or the album. onActivityResult
 * sends the result to startPhotoZoom, and the crop result comes back to setPicToView. setPicToView
 * stores the cropped file path on LinkApplication through setSelectImg, returns result code 30003
 * and closes. tempFile holds the camera output between onClick and onActivityResult and is deleted
 * once the crop returns; the request codes keep the three results apart.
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
import android.provider.MediaStore.Images;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.linkevent.MeInfoUpdateEvent;
import com.renriria.link.microblog.AlbumActivityTwo;
import com.renriria.link.microblog.Bean.ImageInfo;
import com.renriria.link.tab.MeFragment;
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
import com.zznetandroid.libraryutils.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;

public class FeedBackSelectPicDialog extends BaseActivity implements View.OnClickListener {
    private TextView tvBtnPhoto;
    private TextView tvBtnPhotoSelect;
    private TextView tvBtnCancle;
    /**
     * These request codes are the only way onActivityResult can tell which of the three started
     * activities is answering.
     */
    private final int PHOTO_REQUEST_GALLERY = 1002;// 从相册中选择
    private final int PHOTO_REQUEST_TAKEPHOTO = 1001;// 从相机获取
    private final int PHOTO_REQUEST_CUT = 1003;// 结果
    /**
     * The camera writes its full-size photo here; onActivityResult reads it and deletes it after
     * the crop.
     */
    private File tempFile;
    private Bitmap mHeadPhoto;
    private ArrayList<ImageInfo> mSelectImgList = new ArrayList<>();
    private LinearLayout llContainer;
    private LinkApplication linkApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the window stretched to full screen before super.onCreate;
        // findView looks up views in this layout, so it must already be set.
        setContentView(R.layout.dialog_selectpic);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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
        serviceManage = new APIServiceManage();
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
        switch (v.getId()) {
            case R.id.tv_select_photo://拍照
                // With EXTRA_OUTPUT the camera writes the photo to tempFile and returns no image
                // in the Intent, so onActivityResult checks the file rather than data.
                Intent cameraintent = new Intent("android.media.action.IMAGE_CAPTURE");
                tempFile = new File(ZZFileSdkUtil.getDiskCacheDir(this), getPhotoFileName());
                cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                startActivityForResult(cameraintent, PHOTO_REQUEST_TAKEPHOTO);
                break;
            case R.id.tv_select_photo_select://相册
                Intent intent = new Intent(FeedBackSelectPicDialog.this, AlbumActivityTwo.class);
                intent.putExtra("photoType", "mehead");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                break;
            case R.id.tv_select_cancle://取消
                finish();
                break;
            default:
                break;
        }
    }

    private String getPhotoFileName() {
        // A fixed name means each capture overwrites the same cache file, and onActivityResult can
        // rebuild the path if tempFile is null.
        return "touxiang_link.jpg";
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cases are chosen by requestCode alone; a cancelled album pick or crop shows up as null
        // data, and a cancelled capture usually as a missing file.
        switch (requestCode) {
            case PHOTO_REQUEST_GALLERY://相册
                if (data != null) {
                    mSelectImgList = data.getParcelableArrayListExtra("selectImgList");
                    // Only the first selected image is used. For example, "/a/b.GIF" gives the
                    // extension "gif", so it is rejected with a toast and no crop starts.
                    String path = mSelectImgList.get(0).getImageFile().getAbsolutePath();
                    if ("gif".equalsIgnoreCase(getExt(path))) {
                        ToastUtil.showLong(FeedBackSelectPicDialog.this, "暂不支持gif格式图片");
                        return;
                    }
                    startPhotoZoom(ZZImageUtils.FilePathToUri(FeedBackSelectPicDialog.this, path));
                }
                break;
            case PHOTO_REQUEST_TAKEPHOTO://拍照
                // tempFile can be null here if the activity was recreated while the camera was
                // open; the fixed file name gives the same path again.
                if (tempFile == null) {
                    tempFile = new File(ZZFileSdkUtil.getDiskCacheDir(this), getPhotoFileName());
                }
                if (tempFile.exists()) {
                    startPhotoZoom(Uri.fromFile(tempFile));
                }
                break;
            case PHOTO_REQUEST_CUT:
                if (data != null) {
                    setPicToView(data);
                } else {
                    ToastUtil.showShort(FeedBackSelectPicDialog.this, "请重新选择图片");
                }
                // The camera file is deleted whether or not the crop succeeded, because the crop
                // wrote its result to a separate temp file.
                if (tempFile != null) {
                    tempFile.delete();
                    tempFile = null;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startPhotoZoom(Uri uri) {
        try {
            // The crop result goes to a new temp file named corp….jpg. If creating it throws
            // IOException, the trace is printed, no crop starts and the dialog stays open.
            Uri imageOutputUri = Uri.fromFile(File.createTempFile("corp", ".jpg"));
            // The cropped image is limited to 1080 by 1920 pixels and returns to onActivityResult
            // as PHOTO_REQUEST_CUT.
            Crop.of(uri, imageOutputUri).asSquare().withAspect(0, 0).withMaxSize(1080, 1920).start(this, PHOTO_REQUEST_CUT);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
     * 根据裁剪返回结果处理
     */
    private void setPicToView(Intent picdata) {
        // The crop output URI is preferred. Without it, the "data" bitmap extra is read and
        // written to the fixed selectImg.jpg cache path. If there is neither a URI nor a bitmap,
        // an empty path is still stored and the dialog still closes.
        Uri uri = Crop.getOutput(picdata);
        String path = "";
        if (uri != null) {
            // getRealFilePath returns null for a URI scheme it does not handle, and that null is
            // stored as the path.
            path = getRealFilePath(FeedBackSelectPicDialog.this, uri);
        } else {
            Bundle extras = picdata.getExtras();
            if (extras != null) {
                mHeadPhoto = extras.getParcelable("data");
                if (mHeadPhoto == null) {
                    ToastUtil.showShort(FeedBackSelectPicDialog.this, "头像设置失败");
                } else {
                    final String target = ZZFileSdkUtil.getDiskCacheDir(FeedBackSelectPicDialog.this) + "/selectImg.jpg";
                    // saveBitmap2file reports on this thread, before it returns.
                    final boolean[] saved = new boolean[1];
                    ZZImageUtils.saveBitmap2file(mHeadPhoto, target, new ICallBack() {
                        @Override
                        public void callBack(boolean flage) {
                            saved[0] = flage;
                        }
                    });
                    path = saved[0] ? target : "";
                }
            }
        }
        linkApplication.setSelectImg(path);
        Logger.d("===========选择本地图片路径===========" + path);
        // 30003 tells the calling screen that LinkApplication now holds the selected image path.
        setResult(30003);
        finish();

    }

    //提交反馈选择的图片
    private void submitFeedBackImg(String path) {
        // The buttons are hidden and a loading indicator shown while the upload runs. On success
        // the caller gets 30003 and the local file is deleted after the activity finishes.
        llContainer.setVisibility(View.GONE);
        showLoadingDialog();
        linkApplication.setSelectImg(path);
        Logger.d("===========选择本地图片路径===========" + path);

        Subscription subscription = serviceManage.updateHeadImage(path, LinkApplication.getToken(), LinkApplication.getSchoolCode())
                .subscribe(newSubscriber(new Action1<HeadImageBean>() {
                    @Override
                    public void call(HeadImageBean headImageBean) {
                        ToastUtil.showLong(FeedBackSelectPicDialog.this, "上传成功");
                        setResult(30003);
                        finish();
                        File imgFile = new File(path);
                        if (imgFile.exists()) {
                            imgFile.delete();
                        }
                    }
                }));
        // Adding the subscription to mCompositeSubscription lets the base class manage it together
        // with the activity's other requests.
        mCompositeSubscription.add(subscription);
    }

    //更新本地保存的用户信息
    private void refreshUserInfo(UserInfoBean userInfoBean) {
        // The user info is cached under its key, and a MeInfoUpdateEvent is posted on
        // MeFragment.Tag so its listeners can redraw.
        CacheUtils.getInstance().getACache().put("constant_link_useinfofeedback", userInfoBean);
        Uri.parse(userInfoBean.getHeaderImage());
        RxEventBus.getDefault().post(MeFragment.Tag, new MeInfoUpdateEvent(0));

    }

    private void refreshRYUserInfo(UserInfoBean userInfoBean) {
    }


    public static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri)
            return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(Images.ImageColumns.DATA);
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
     * Returns the lowercased text after the last dot, so "pic.JPG" gives "jpg". With no dot,
     * lastIndexOf is -1, so substring(0) returns the whole name lowercased. A null filename throws
     * NullPointerException.
     */
    public static String getExt(String filename) {
        return (filename.substring((filename.lastIndexOf(".") + 1))).toLowerCase();
    }

}
