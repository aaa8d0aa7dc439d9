/*
 * A full-window dialog for an image whose URL comes in the "picurl" extra. Save downloads it with
 * DownloadUtil, registers the file in the system gallery and asks the media scanner to index it.
 * View original returns RESULT_OK, and the caller decides how to show it. Download callbacks are
 * posted through myHandler before they touch the loading dialog, toasts or finish.
 */
package com.renriria.link.common.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.utils.ToastUtil;
import com.quamenix.info.libraryapi.DownloadUtil;
import com.quamenix.info.libraryapi.updown.IDownListened;
import com.zznetandroid.libraryutils.logger.Logger;

import java.io.FileNotFoundException;

/**
 * 保存图片弹出框
 */

public class SavePicDialog extends BaseActivity implements View.OnClickListener {
    private TextView tvSavePic;
    private TextView tvWatchPic;

    /**
     * picurl is read in findView; onClick takes substrings of it, so it must not be null when Save
     * is tapped.
     */
    String picurl;
    String name;
    /**
     * Download callbacks are posted through this handler so the UI work in them runs there, not on
     * whatever thread DownloadUtil calls back on.
     */
    private MyHandler myHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_savepic);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findView() {
        tvSavePic = findViewById(R.id.tv_save_pic);
        tvWatchPic = findViewById(R.id.tv_watch_sourcepic);
        picurl = getIntent().getStringExtra("picurl");
        Logger.d("图片下载地址=" + picurl);
    }

    @Override
    public void initView() {

    }

    @Override
    public void registerEvents() {
        tvSavePic.setOnClickListener(this);
        tvWatchPic.setOnClickListener(this);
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
            case R.id.tv_save_pic:
                //保存图片
                name = picurl.substring(picurl.lastIndexOf('/') + 1);
                if (name.contains("@")) {
                    name = name.substring(0, name.lastIndexOf('@'));
                }
                Logger.d("图片名称=" + name);
                showLoadingDialog();
                DownloadUtil.downloadPic(picurl, SavePicDialog.this, name, new IDownListened() {
                    @Override
                    public void success(final String path, boolean isRepeat) {
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingDialog();
                                ToastUtil.showLong(SavePicDialog.this, "保存图片成功");
                                //步骤二：获取MediaStore数据库,使用insterImg方法将源图片插入到系统图库中
                                try {
                                    // insertImage copies the downloaded file into the system
                                    // gallery under the file name as its title. A
                                    // FileNotFoundException is only printed, and the dialog still
                                    // closes.
                                    MediaStore.Images.Media.insertImage(getContentResolver(), path, name, null);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }

                                //步骤三：通知图库更新,让其显示出来
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                                Logger.d("保存图片成功地址=" + path);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void process(long porcess, long filesize) {

                    }

                    @Override
                    public void error(String e) {
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingDialog();
                                // On any download error the user is asked to try again later and
                                // the dialog closes without saving.
                                ToastUtil.showLong(SavePicDialog.this, "请稍后下载");
                                finish();
                            }
                        });
                    }
                });
                break;
            case R.id.tv_watch_sourcepic:
                //查看原图
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;

        }

    }

}
