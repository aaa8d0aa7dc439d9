/*
 * Lets the user pick local images from the folders that ImageScan finds, then hands the selection
 * back to the caller as the activity result. The selection is kept in mSelectImgList. It starts
 * from the intent, is replaced whole by the GirdViewAdapter callbacks and by the preview screen's
 * result, and is matched to ImageInfo entries by absolute path. The grid is built only after
 * onScanFinish has filled mFolderList, so that step goes through mHandler. Completion runs through
 * comeSelectPic, which is reached from the complete button or from a CommentEvent of type 503. The
 * original-image choice is stored in the static LinkAppDeploy.isLinkUploadSourcce, so it lasts
 * beyond this screen.
 */
package com.renriria.link.microblog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.LinkAppDeploy;
import com.renriria.link.linkevent.CommentEvent;
import com.renriria.link.microblog.Bean.AlbumFolderInfo;
import com.renriria.link.microblog.Bean.ImageInfo;
import com.renriria.link.microblog.adapter.GirdViewAdapter;
import com.renriria.link.microblog.utils.ImageScan;
import com.renriria.link.microblog.view.ImgFolderPopWindow;
import com.renriria.link.utils.RxEventBus;
import com.renriria.link.utils.ToastUtil;
import com.zznetandroid.libraryutils.ScreenUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AlbumActivityTwo extends BaseActivity implements
        ImgFolderPopWindow.OnFolderClickListener, GirdViewAdapter.OnImgSelectListener, View.OnClickListener {

    public static final String Tag = AlbumActivityTwo.class.getName();
    private RelativeLayout toolbarLayout;
    private TextView mCancal;
    private LinearLayout folderLayout;
    private TextView foldername;
    private TextView mNext;
    private TextView tvComplete;
    private GridView gridview;
    /**
     * The current selection. Adapter callbacks and preview results replace this reference instead
     * of changing the list in place.
     */
    private ArrayList<ImageInfo> mSelectImgList;
    private ArrayList<AlbumFolderInfo> mFolderList;
    private ImgFolderPopWindow mPopWindow;
    /**
     * Index into mFolderList of the folder shown in the grid. It is 0 at start, which is the
     * folder that setAlreadySelectFile marks.
     */
    private int mCurrentFolder;
    private Context mContext;
    private ImageView mArrow;
    private GirdViewAdapter mAdapter;
    /**
     * When this is "Message", comeSelectPic returns Uris with RESULT_OK and the complete button
     * shows no count. Any other value returns the ImageInfo list with result code 1.
     */
    private String photoType = "";
    /**
     * Collects the Uris built by comeSelectPic on the "Message" path.
     */
    private ArrayList<Uri> selectedPicture = new ArrayList<Uri>();

    private TextView btnSourcePic;//原图按钮
    private ImageView imvSelect;//是否选中原图
    private LinearLayout llSelect;//原图选择区域
    private TextView tvSourceM;//原图选中图片M数

    /**
     * This screen's copy of the original-image choice. onClick and onActivityResult keep it in
     * step with the static flag.
     */
    private boolean isArtwork = false;//判断是否为原图
    Observable<CommentEvent> eventObservable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compose_pic_layout_two);

        // "selectedImglist" is the caller's earlier selection; without it the album starts empty.
        mSelectImgList = getIntent().getParcelableArrayListExtra(
                "selectedImglist");
        if (mSelectImgList == null) mSelectImgList = new ArrayList<>();
        photoType = getIntent().getStringExtra("photoType");
        mCurrentFolder = 0;
        mContext = this;
        toolbarLayout = (RelativeLayout) findViewById(R.id.toolbar_layout);
        mCancal = (TextView) findViewById(R.id.cancal);
        folderLayout = (LinearLayout) findViewById(R.id.folder);
        foldername = (TextView) findViewById(R.id.foldername);

        mNext = (TextView) findViewById(R.id.next);
        // tvComplete and btnSourcePic use the same view id, so the complete button's click
        // listener set later in setUpListener replaces the one set just below.
        tvComplete = (TextView) findViewById(R.id.btn_sourcepic);

        gridview = (GridView) findViewById(R.id.gridview);
        mArrow = (ImageView) findViewById(R.id.folder_arrow);
        btnSourcePic = (TextView) findViewById(R.id.btn_sourcepic);
        imvSelect = (ImageView) findViewById(R.id.select_img_sourcepic);
        llSelect = (LinearLayout) findViewById(R.id.ll_sourcepic);
        tvSourceM = (TextView) findViewById(R.id.tv_sourcepic);
        btnSourcePic.setOnClickListener(this);
        llSelect.setOnClickListener(this);

        mNext.setVisibility(View.GONE);

        // Building the ImageScan starts the scan. onScanFinish stores the folders, marks the
        // earlier selection, then posts an empty message so that mHandler builds the grid.
        new ImageScan(mContext, getLoaderManager()) {
            @Override
            public void onScanFinish(ArrayList<AlbumFolderInfo> folderList) {
                mFolderList = folderList;
                setAlreadySelectFile(mSelectImgList, mFolderList);
                Message message = Message.obtain();
                mHandler.sendMessage(message);
            }
        };
        // Runs before the scan finishes, so the button already shows the size of the selection
        // passed in.
        changeSendButtonBg(tvComplete, mSelectImgList.size());
        setUpListener();

        updateViewRxData();//监听事件

        //是否选择了原图
        if (LinkAppDeploy.isLinkUploadSourcce) {
            if (mSelectImgList != null && mSelectImgList.size() > 0) {
                isArtwork = true;
                imvSelect.setImageResource(R.mipmap.compose_photo_preview_right);
                tvSourceM.setText("原图(" + countSelectPicM() + "M)");
                tvSourceM.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * These BaseActivity hooks stay empty because all setup is done directly in onCreate.
     */
    @Override
    public void findView() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void initViewData() {

    }

    @Override
    public void UmAppDataResume() {

    }

    @Override
    public void UmAppDataPause() {

    }

    /**
     * Matches by absolute path against folder 0 only, which this code treats as the full image
     * list. folderList must therefore have at least one entry whenever selectImgList is not empty.
     * A selected path found several times is marked each time.
     */
    private void setAlreadySelectFile(
            ArrayList<ImageInfo> selectImgList,
            ArrayList<AlbumFolderInfo> folderList) {
        if (selectImgList == null || selectImgList.size() == 0) {
            return;
        }
        ArrayList<ImageInfo> allImg = (ArrayList<ImageInfo>) folderList.get(0)
                .getImageInfoList();
        for (ImageInfo selectInfo : selectImgList) {
            String selectPath = selectInfo.getImageFile().getAbsolutePath();
            for (int i = 0; i < allImg.size(); i++) {
                if (selectPath.equals(allImg.get(i).getImageFile()
                        .getAbsolutePath())) {
                    allImg.get(i).setIsSelected(true);
                }
            }
        }
    }

    private void setUpListener() {
        folderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creates a new popup on every tap. It is as wide as the screen and 60% as tall: a
                // 1920-pixel screen gives (int)(1920*0.6) = 1152 pixels. It is anchored under the
                // toolbar.
                mPopWindow = new ImgFolderPopWindow(mContext, ScreenUtil.getScreenWidth(mContext), (int) (ScreenUtil.getScreenHeight(mContext) * 0.6), mFolderList, mCurrentFolder);
                mPopWindow.setOnFolderClickListener(AlbumActivityTwo.this);
                mPopWindow.showAsDropDown(toolbarLayout);
                mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        // When the popup closes by any route, the arrow is reset to point down. It
                        // was set to point up when the popup opened.
                        mArrow.setImageResource(R.mipmap.navigationbar_arrow_down);
                    }
                });
                mArrow.setImageResource(R.mipmap.navigationbar_arrow_up);
            }
        });

        mCancal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvComplete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                comeSelectPic();
            }
        });

        gridview.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Sends the preview the whole current folder and the selection. The result is
                // recognised by its result code, 3000 or 3001, not by the request code 3000.
                ArrayList<ImageInfo> datas = (ArrayList<ImageInfo>) mFolderList
                        .get(mCurrentFolder).getImageInfoList();

                Intent intent = new Intent(mContext,
                        ImageDetailsLocalActivity.class);
                System.out.print("================imagelist_url===================="
                        + datas);
                intent.putParcelableArrayListExtra("imagelist_url", datas);
                intent.putParcelableArrayListExtra("mSelectDatas",
                        mSelectImgList);
                intent.putExtra("image_position", position);
                intent.putExtra("type", "local");
                intent.putExtra("selettype", "selettype");

                startActivityForResult(intent, 3000);
            }
        });
    }

    //完成本地多张图片数据查找
    private void comeSelectPic() {
        // The path string is parsed straight into a Uri, so it has no scheme. With one image the
        // Uri goes in the intent data; with more, all of them go in the RETURN_RESULT extra. With
        // none, a toast is shown and the activity stays open.
        if ("Message".equals(photoType)) {
            for (int i = 0; i < mSelectImgList.size(); i++) {
                Uri uri = Uri.parse(mSelectImgList.get(i)
                        .getImageFile().getAbsolutePath());
                selectedPicture.add(uri);
            }

            if (mSelectImgList.size() > 0) {
                Intent preview = new Intent();
                if (mSelectImgList.size() == 1) {
                    preview.setData(selectedPicture.get(0));
                } else {
                    preview.putExtra("android.intent.extra.RETURN_RESULT",
                            selectedPicture);
                }
                setResult(Activity.RESULT_OK, preview);
                finish();
            } else {
                ToastUtil.showLong(this, "请至少选择一张图片");
            }
        } else {
            // Non-"Message" callers always get result code 1 with the list, even when it is empty.
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("selectImgList", mSelectImgList);
            setResult(1, intent);
            finish();
        }
    }

    /**
     * Created while the activity is constructed, so handleMessage runs on the main thread even if
     * onScanFinish is called from elsewhere.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            initGridView(mCurrentFolder);
        }

        ;
    };

    /**
     * Each call makes a new adapter over the folder's list and the current selection reference, so
     * the adapter must be rebuilt whenever mSelectImgList is replaced.
     */
    private void initGridView(int position) {
        mAdapter = new GirdViewAdapter(mContext, mFolderList.get(position)
                .getImageInfoList(), mSelectImgList, photoType);
        mAdapter.setOnImgSelectListener(this);
        gridview.setAdapter(mAdapter);
    }

    /**
     * 在activityresult 中使用 ，更新gridview
     *
     * @param mSelectImgList
     */
    private void updateGridView(final ArrayList<ImageInfo> mSelectImgList) {
        showLoadingDialog();
        Subscription subscription = Observable.from(mFolderList.get(mCurrentFolder).getImageInfoList()).flatMap(new Func1<ImageInfo, Observable<List<ImageInfo>>>() {
            @Override
            public Observable<List<ImageInfo>> call(ImageInfo imageInfo) {
                for (ImageInfo info : mSelectImgList) {
                    if (imageInfo.getImageFile().getAbsolutePath().equalsIgnoreCase(info.getImageFile().getAbsolutePath()) && info.isSelected()) {
                        imageInfo.setIsSelected(true);
                    }
                }
                return Observable.just(mFolderList.get(mCurrentFolder).getImageInfoList());
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(newSubscriber(new Action1<List<ImageInfo>>() {
            @Override
            public void call(List<ImageInfo> imageInfos) {
                initGridView(mCurrentFolder);

            }
        }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * Switches folders by rebuilding the adapter, then closes the popup that raised this callback.
     */
    @Override
    public void OnFolderClick(int position) {
        foldername.setText(mFolderList.get(position).getFolderName());
        mCurrentFolder = position;
        initGridView(position);
        mPopWindow.dismiss();

    }

    @Override
    public void OnSelect(ArrayList<ImageInfo> imageInfos) {
        mSelectImgList = imageInfos;
        changeSendButtonBg(tvComplete, mSelectImgList.size());


        //原图
        if(LinkAppDeploy.isLinkUploadSourcce) {
            tvSourceM.setText("原图(" + countSelectPicM() + "M)");
            imvSelect.setImageResource(R.mipmap.compose_photo_preview_right);
        }
    }

    @Override
    public void OnDisSelect(ArrayList<ImageInfo> imageInfos) {
        mSelectImgList = imageInfos;
        changeSendButtonBg(tvComplete, mSelectImgList.size());

        //原图
        if(LinkAppDeploy.isLinkUploadSourcce) {
            tvSourceM.setText("原图(" + countSelectPicM() + "M)");
            imvSelect.setImageResource(R.mipmap.compose_photo_preview_right);
        }
    }

    /**
     * Both branches use the same colour. Only the label and the enabled state differ: for example,
     * 3 images on a non-"Message" screen show "完成(3)" enabled, and 0 images show "完成" disabled.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void changeSendButtonBg(TextView textView, int length) {
        if (length > 0) {
            textView.setTextColor(Color.parseColor("#4c4c4c"));
            if ("Message".equals(photoType)) {
                textView.setText("完成");
            } else {
                textView.setText("完成(" + length + ")");
            }
            textView.setEnabled(true);
        } else {
            textView.setTextColor(Color.parseColor("#4c4c4c"));
            if ("Message".equals(photoType)) {
                textView.setText("完成");
            } else {
                textView.setText("完成");
            }
            textView.setEnabled(false);
        }
    }

    /**
     * The original-image toggle works only when something is selected. It writes the static flag
     * as well as isArtwork, so the choice is seen later by onCreate and by the preview screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sourcepic:

                if (mSelectImgList.size() > 0) {
                    if (!isArtwork) {
                        isArtwork = true;
                        LinkAppDeploy.isLinkUploadSourcce = true;
                        imvSelect.setImageResource(R.mipmap.compose_photo_preview_right);
                        tvSourceM.setText("原图(" + countSelectPicM() + "M)");
                    } else {
                        isArtwork = false;
                        LinkAppDeploy.isLinkUploadSourcce = false;
                        imvSelect.setImageResource(R.mipmap.compose_guide_check_box_default);
                        tvSourceM.setText("原图");
                    }
                }
                break;
        }
    }

    // 计算选中M大小
    private String countSelectPicM() {
        float fileSize = 0;
        for (ImageInfo imageInfo : mSelectImgList) {
            fileSize += bytes2MB(imageInfo.getImageFile().length());
        }

        fileSize = (float) (Math.round(fileSize * 100)) / 100;
        return fileSize + "";
    }

    /**
     * Divides by 1048576 and keeps two decimals with ROUND_UP, so any non-zero remainder goes up.
     * 1,500,000 bytes is 1.4305 MB and becomes 1.44, and a 1-byte file becomes 0.01.
     */
    public static float bytes2MB(long bytes) {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        return returnValue;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the per-screen flag is reset here. The static LinkAppDeploy flag is left as it is
        // for the next visit.
        isArtwork = false;
        RxEventBus.getDefault().unregister(Tag, eventObservable);
    }

    /**
     * Registers under the class-name Tag, which must match the Tag that onDestroy unregisters.
     * Events are handled on the main thread, and only type 503 triggers completion.
     */
    private void updateViewRxData() {


        if (eventObservable == null) {
            eventObservable = RxEventBus.getDefault().register(Tag, CommentEvent.class);
        }


        eventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CommentEvent>() {
            @Override
            public void call(CommentEvent commentEvent) {
                int eventType = commentEvent.getEventType();
                if (eventType == 503) {
                    comeSelectPic();
                }

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first indicator update still uses the old selection. clear() then empties the old
        // list object, which the current adapter also holds, before the preview's list takes its
        // place.
        if (resultCode == 3000) {//大图预览
            if (LinkAppDeploy.isLinkUploadSourcce) {
                isArtwork = true;
                imvSelect.setImageResource(R.mipmap.compose_photo_preview_right);
                tvSourceM.setText("原图(" + countSelectPicM() + "M)");
            } else {
                isArtwork = false;
                imvSelect.setImageResource(R.mipmap.compose_guide_check_box_default);
                tvSourceM.setText("原图");
            }
            mSelectImgList.clear();
            mSelectImgList = data.getParcelableArrayListExtra("mSelectDatas");
            if (null != mSelectImgList && mSelectImgList.size() > 0) {
                // An empty returned selection skips the grid refresh, so the current adapter keeps
                // showing the old list object, which is now empty.
                updateGridView(mSelectImgList);
            }
            changeSendButtonBg(tvComplete, mSelectImgList.size());

            //原图
            if (LinkAppDeploy.isLinkUploadSourcce) {
                tvSourceM.setText("原图(" + countSelectPicM() + "M)");
                imvSelect.setImageResource(R.mipmap.compose_photo_preview_right);
            }

        }
        // 3001 ends the flow from the preview screen, returning its selection to this activity's
        // caller with the same code 1 and extra key that comeSelectPic uses for non-"Message"
        // callers.
        if (resultCode == 3001) {
            mSelectImgList.clear();
            mSelectImgList = data.getParcelableArrayListExtra("mSelectDatas");
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("selectImgList", mSelectImgList);
            setResult(1, intent);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

}
