/*
 * Lets the user send feedback text, an optional phone number and an optional picture. Tapping the
 * picture view opens FeedBackSelectPicDialog. When that dialog returns result code 30003, the
 * chosen file path is read back from the shared LinkApplication and shown in me_feedback_img
 * through Fresco. The save button, wired by the generated _ViewBinding class, checks that text or
 * a picture is present; saveFeedBack then posts everything through APIServiceManage. On success it
 * deletes the local picture, clears the stored path and closes the screen two seconds later. The
 * picture path lives on the application object, not in this activity, so it survives until
 * cleared.
 */
package com.renriria.link.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.common.dialog.FeedBackSelectPicDialog;
import com.renriria.link.microblog.AlbumActivityTwo;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.utils.UmUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.HeadImageBean;
import com.quamenix.info.libraryapi.net.bean.UserInfoBean;
import com.zznetandroid.libraryutils.ZZFileSdkUtil;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import java.io.File;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 意见反馈功能
 */

public class MeFeedBackFragment extends BaseActivity implements View.OnClickListener {

    public static final String Tag = MeFeedBackFragment.class.getSimpleName();

    @BindView(R.id.me_feedback_back_btn)
    public LinearLayout me_feedback_back_btn;
    @BindView(R.id.me_feedback_img)
    public SimpleDraweeView me_feedback_img;
    @BindView(R.id.feedBackText)
    public EditText feedBackText;
    @BindView(R.id.me_tel)
    public EditText me_tel;

    /**
     * Application-wide state holder that supplies the token, school code, user ID and the
     * currently selected picture path.
     */
    private LinkApplication linkApplication;
    private APIServiceManage serviceManage;

    /**
     * Request codes passed to startActivityForResult; onActivityResult here does not branch on
     * them, only on the result code.
     */
    private final int PHOTO_REQUEST_GALLERY = 1002;// 从相册中选择
    private final int PHOTO_REQUEST_TAKEPHOTO = 1001;// 相机
    /**
     * Target file for a camera capture, placed in the disk cache directory under the fixed name
     * from getPhotoFileName.
     */
    private File tempFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so the view hierarchy already exists when
        // the base class's onCreate runs.
        setContentView(R.layout.fragment_me_feedback);
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields and wires the save button; the fields stay null until this
        // returns, and onStart relies on them.
        ButterKnife.bind(this);
        linkApplication = (LinkApplication) getApplication();
        serviceManage = new APIServiceManage();
    }

    @Override
    public void findView() {

    }

    @Override
    public void initView() {

    }

    /**
     * 保存
     */
    @OnClick(R.id.saveFeedBackBtn)
    void saveFeedBackBtn() {
        Logger.d("==============getToken==============");
        Logger.d("==============getSchoolCode==============" + linkApplication.getSchoolCode());
        Logger.d("==============getUserId==============" + linkApplication.getUserID());
        Logger.d("==============feedBackText==============" + feedBackText.getText());
        Logger.d("==============me_tel==============" + me_tel.getText());

        // Rejects the submission only when both the picture path and the text are empty; text
        // alone or a picture alone is enough, and the phone number is never checked.
        if (ZZTextUtil.isEmpty(linkApplication.getSelectImg())
                && ZZTextUtil.isEmpty(feedBackText.getText().toString())) {
            ToastUtil.showShort(getApplicationContext(), getString(R.string.MeFeedBack_tipe));
        } else {
            // Stores "" whenever the path counts as empty, so the value read back below is the one
            // sent and later handed to new File in the callback.
            if (ZZTextUtil.isEmpty(linkApplication.getSelectImg())) {
                linkApplication.setSelectImg("");
            }
            Logger.d("==============getSelectImg==============" + linkApplication.getSelectImg());

            saveFeedBack(linkApplication.getToken(), linkApplication.getSchoolCode(),
                    linkApplication.getUserID(), feedBackText.getText().toString(),
                    me_tel.getText().toString(), linkApplication.getSelectImg());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restricts the phone field to phone-number input.
        me_tel.setInputType(InputType.TYPE_CLASS_PHONE);
        // Runs on every onStart; setting the same listener again simply replaces it.
        me_feedback_back_btn.setOnClickListener(this);
        me_feedback_img.setOnClickListener(this);
    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void initViewData() {

    }

    @Override
    public void UmAppDataResume() {
        UmUtil.getDefault().OnFragmentResume("主页-应用中心");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnFragmentPause("主页-应用中心");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /*
                返回
             */
            case R.id.me_feedback_back_btn:
                finish();
                break;
            /*
               上传照片
            */
            case R.id.me_feedback_img:
                // Records on the shared application object that the picture being chosen is for
                // feedback, before the selection dialog opens.
                linkApplication.setMainNavigationType("feedBackImg");

                // Started with request code 30001; the outcome is recognised in onActivityResult
                // by result code 30003.
                Intent intentDialog = new Intent(MeFeedBackFragment.this, FeedBackSelectPicDialog.class);
                startActivityForResult(intentDialog, 30001);
                break;
            /*
                相机
            */
            case R.id.camer_type: {
                Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The name from getPhotoFileName is fixed, so each capture overwrites the previous
                // file at the same path.
                tempFile = new File(ZZFileSdkUtil.getDiskCacheDir(MeFeedBackFragment.this),
                        getPhotoFileName());
                // EXTRA_OUTPUT tells the camera app to write the full image to this file rather
                // than returning a thumbnail in the result intent.
                cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(tempFile));
                startActivityForResult(cameraintent, PHOTO_REQUEST_TAKEPHOTO);
                break;
            }
            /*
                相册
            */
            case R.id.photo_type: {
                Intent intent = new Intent(this, AlbumActivityTwo.class);
                // "mehead" is passed to AlbumActivityTwo as the photoType extra.
                intent.putExtra("photoType", "mehead");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                break;
            }
            default:
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the custom result code 30003 is handled and the request code is ignored, so any
        // screen that returns 30003 refreshes the picture.
        if (resultCode == 30003) {
            userInfoBean = (UserInfoBean) CacheUtils.getInstance().getACache().getAsObject(
                    "constant_link_useinfofeedback"
            );
            Logger.d("======onActivityResult=====url=============" + linkApplication.getSelectImg());
            final Uri uri = Uri.parse("file://" + linkApplication.getSelectImg());
            cleanUi(uri);
            setmFeedBackPhotoUrl(uri);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 提交用户反馈
     */
    private void saveFeedBack(String token, String schoolCode, String userId, String content, String phoneNumber, String picPaht) {
        // Shows the loading dialog; the success callback below hides it.
        showLoadingDialog();
        // newSubscriber wraps the success action; only the success case is handled in this method.
        Subscription subFeedBack = serviceManage.subFeedBack(token, schoolCode, userId, content, phoneNumber, picPaht).subscribe(
                newSubscriber(new Action1<HeadImageBean>() {
                    @Override
                    public void call(HeadImageBean baseBean) {
                        ToastUtil.showLong(MeFeedBackFragment.this,
                                "成功保存用户反馈");
                        // When no picture was chosen, picPaht is "" and new File("").exists() is
                        // false, so nothing is deleted.
                        File feedbackFile = new File(picPaht);
                        if (feedbackFile.exists()) {
                            feedbackFile.delete();
                            Logger.d("===保存用户反馈===删除图片==========");
                        }
                        // Clears the shared path so the next visit to this screen starts without a
                        // picture.
                        linkApplication.setSelectImg("");
                        hideLoadingDialog();

                        // Waits 2000 ms so the success toast is visible before the activity
                        // closes.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                finish();
                            }
                        }, 2000);

                    }
                }));

        // Adds the request to the base class's composite subscription so it is held with the
        // activity's other subscriptions.
        mCompositeSubscription.add(subFeedBack);

    }

    private String getPhotoFileName() {
        // A fixed name, so every camera capture reuses this one file.
        return "touxiang_link.jpg";
    }

    /**
     * 设置待反馈图片
     */
    private void setmFeedBackPhotoUrl(Uri imageUri) {
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(imageUri)
                .build();
        // Passing the old controller lets Fresco reuse it and release the previous image;
        // tap-to-retry lets the user tap to reload after a failed load.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(imageUri)
                .setImageRequest(request)
                .setTapToRetryEnabled(true)
                .setOldController(me_feedback_img.getController())
                .build();
        me_feedback_img.setController(controller);
    }

}
