/*
 * Shows a full-screen pager over local images passed in by intent, where the user can tick images
 * into a selection of at most nine and toggle an original-size upload option. The intent supplies
 * the image list, any earlier selection, the starting index and two mode strings. The adapter
 * reports each tick through an overriding callback that edits the shared selection list in place
 * and refreshes the Done label. The original-size choice is kept both in a field and in the static
 * LinkAppDeploy flag, so it carries over to later openings; while it is on, the file size of the
 * current page is shown. Every exit returns the selection under the same extra key, with result
 * 3001 from Done and 3000 from back or a single tap.
 */
package com.renriria.link.microblog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.LinkAppDeploy;
import com.renriria.link.microblog.Bean.ImageInfo;
import com.renriria.link.microblog.adapter.ImageDetailTopBar;
import com.renriria.link.microblog.adapter.ImageDetailViewPager;
import com.renriria.link.microblog.adapter.ViewPagerLocalAdapter;
import com.renriria.link.microblog.utils.ImageOptionPopupWindow;
import com.renriria.link.utils.ToastUtil;
import com.zznetandroid.libraryutils.ZZTextUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

public class ImageDetailsLocalActivity extends BaseActivity implements ViewPagerLocalAdapter.OnSingleTagListener {

    private ImageDetailViewPager mViewPager;
    public MyHandler myHandler = new MyHandler(this);
    /**
     * Images to page through, read from the intent; its size sets mImgNum, and every index passed
     * to countSelectPicM must be valid for it.
     */
    private ArrayList<ImageInfo> mDatas;
    private ViewPagerLocalAdapter mAdapter;
    private int mImgNum;
    private ImageDetailTopBar mImageDetailTopBar;
    private Context mContext;
    /**
     * Index of the first page shown; later code reads the current page from mViewPager instead.
     */
    private int mPosition;
    ImageOptionPopupWindow mPopupWindow;
    String type;
    /**
     * When non-empty, the bottom bar with the Done button and original toggle is shown; it is also
     * handed to the adapter.
     */
    private String selettype;
    LinearLayout llBtnCome;
    TextView tvSelectCout;
    RelativeLayout rlSource;
    LinearLayout llSelectSource;
    //判断原图是否被选中
    private boolean isArtwork = false;
    ImageView imvSelect;
    private TextView tvSourceM;
    /**
     * Running selection, taken from the intent and returned on every exit; the tick callback adds
     * to it and removes from it in place.
     */
    private ArrayList<ImageInfo> mSelectDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.home_weiboitem_imagedetails_local);
        super.onCreate(savedInstanceState);
        mContext = this;
        //初始化参数
        mDatas = getIntent().getParcelableArrayListExtra("imagelist_url");
        mSelectDatas = getIntent().getParcelableArrayListExtra("mSelectDatas");
        mPosition = getIntent().getIntExtra("image_position", 0);
        type = getIntent().getStringExtra("type");
        selettype = getIntent().getStringExtra("selettype");
        mImgNum = mDatas.size();

        mViewPager = (ImageDetailViewPager) findViewById(R.id.viewpagerId);
        mImageDetailTopBar = (ImageDetailTopBar) findViewById(R.id.imageTopBar);
        rlSource = findViewById(R.id.rl_sourcepic);
        llBtnCome = findViewById(R.id.ll_btn_sourcepic);
        llSelectSource = findViewById(R.id.ll_sourcepic);
        imvSelect = findViewById(R.id.select_img_sourcepic);
        tvSourceM = findViewById(R.id.tv_sourcepic);

        // The static flag outlives this activity, so the toggle starts checked if it was left on
        // before, showing the size of the starting image.
        if (LinkAppDeploy.isLinkUploadSourcce) {
            isArtwork = true;
            imvSelect.setImageResource(R.mipmap.compose_photo_preview_right);
            tvSourceM.setText("(" + countSelectPicM(mPosition) + "M)");
            tvSourceM.setVisibility(View.VISIBLE);
        }

        tvSelectCout = findViewById(R.id.btn_sourcepic);

        // With no earlier selection the label keeps its text from the layout.
        if (mSelectDatas != null && mSelectDatas.size() > 0) {
            tvSelectCout.setText("完成(" + mSelectDatas.size() + ")");
        }

        //绑定监听器
        mAdapter = new ViewPagerLocalAdapter(mDatas, this, selettype) {
            @Override
            public void onSelectImage(ImageInfo imageInfo, ImageView imvSelect) {
                // A ticked image is removed by list equality and unticked; an unticked one is
                // added only while fewer than nine are selected, so a tenth tick shows a toast and
                // returns before any state or icon changes.
                if (imageInfo.isSelected()) {
                    mSelectDatas.remove(imageInfo);
                    imageInfo.setIsSelected(false);
                    imvSelect.setImageResource(R.mipmap.compose_guide_check_box_default);
                } else {
                    if (mSelectDatas.size() >= 9) {
                        ToastUtil.showShort(ImageDetailsLocalActivity.this, "最多选择9张图片");
                        return;
                    }
                    imvSelect.setImageResource(R.mipmap.compose_photo_preview_right);
                    imageInfo.setIsSelected(true);
                    mSelectDatas.add(imageInfo);
                }

                setComTextView();
            }
        };
        // Single taps on a page reach onTag through this listener and close the screen.
        mAdapter.setOnSingleTagListener(this);


        mViewPager.setAdapter(mAdapter);
        // Keeps up to three pages on each side of the current one alive, so nearby images stay
        // loaded while swiping.
        mViewPager.setOffscreenPageLimit(3);
        mImageDetailTopBar.setMoreOptionsHide();
        //如果只有一张图
        if (mImgNum == 1) {
            mImageDetailTopBar.setPageNumVisible(View.GONE);
        } else {
            mImageDetailTopBar.setPageNum(mPosition + 1 + "/" + mImgNum);
        }
        //点击第几张
        mViewPager.setCurrentItem(mPosition);

        //设置滑动监听(设置页面)
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mImageDetailTopBar.setPageNum(position + 1 + "/" + mImgNum);
                // Refreshes the size label for the new page, since each image has its own file
                // length.
                pageChangeSource(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //设置更多选项按钮监听
        mImageDetailTopBar.setOnMoreOptionsListener(new ImageDetailTopBar.OnMoreOptionsListener() {
            @Override
            public void onClick(View v) {
                //弹出popupwindow
                mPopupWindow = ImageOptionPopupWindow.getInstance(mContext);
                setupPopDismissEvent(mPopupWindow);
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                } else {
                    if (checkDeviceHasNavigationBar(ImageDetailsLocalActivity.this)) {
                        // When the device has a navigation bar the popup is raised 100 px from the
                        // bottom so the bar does not cover it.
                        mPopupWindow.showAtLocation((View) findViewById(R.id.frameLayout), Gravity.BOTTOM, 0, 100);
                    } else {
                        mPopupWindow.showAtLocation((View) findViewById(R.id.frameLayout), Gravity.BOTTOM, 0, 0);
                    }
                    // Dims the window to half alpha while the popup is open; the dismiss listener
                    // animates it back to full.
                    setOutBackground(1.0f, 0.5f);
                }
            }
        });
        if (!ZZTextUtil.isEmpty(selettype)) {
            rlSource.setVisibility(View.VISIBLE);
        } else {
            rlSource.setVisibility(View.GONE);
        }

        llBtnCome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done only acts when something is selected; with an empty selection the click
                // does nothing.
                if (mSelectDatas.size() != 0) {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("mSelectDatas", mSelectDatas);
                    setResult(3001, intent);
                    finish();
                }
            }
        });

        llSelectSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the page now on screen, not the starting index, so the size shown matches
                // what the user sees.
                setRlSource(mViewPager.getCurrentItem());
            }
        });


    }

    /**
     * Flips the field and the static flag together so they stay in step; the size check keeps
     * countSelectPicM from indexing an empty list.
     */
    private void setRlSource(int mPosition) {
        if (mDatas.size() > 0) {
            if (!isArtwork) {
                isArtwork = true;
                LinkAppDeploy.isLinkUploadSourcce = true;
                imvSelect.setImageResource(R.mipmap.compose_photo_preview_right);
                tvSourceM.setText("(" + countSelectPicM(mPosition) + "M)");
                tvSourceM.setVisibility(View.VISIBLE);
            } else {
                isArtwork = false;
                LinkAppDeploy.isLinkUploadSourcce = false;
                imvSelect.setImageResource(R.mipmap.compose_guide_check_box_default);
                tvSourceM.setVisibility(View.GONE);
            }
        }
    }

    private void pageChangeSource(int mPosition) {
        // Only refreshes while the toggle is on; when it is off the size label is already hidden.
        if (isArtwork) {
            imvSelect.setImageResource(R.mipmap.compose_photo_preview_right);
            tvSourceM.setText("(" + countSelectPicM(mPosition) + "M)");
            tvSourceM.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the image file's length and rounds to two decimals: 1,000,000 bytes gives 0.96 from
     * bytes2MB, and 0.96 times 100 rounds to 96, so the label shows 0.96.
     */
    private String countSelectPicM(int mPosition) {
        String path = mDatas.get(mPosition).getImageFile().getAbsolutePath();
        float sizeMB = bytes2MB(new File(path).length());
        float roundedSize = (float) (Math.round(sizeMB * 100)) / 100;
        return roundedSize + "";
    }

    public static float bytes2MB(long bytes) {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        // Divides by 1,048,576 and rounds up to two decimals, so any remainder raises the last
        // digit: 1,000,000 bytes is 0.9536 MB and becomes 0.96, and 0 bytes gives 0.0.
        float returnValue = filesize.divide(megabyte, 2,
                BigDecimal.ROUND_UP).floatValue();
        return returnValue;
    }


    @Override
    public void findView() {

    }

    @Override
    public void initView() {
        // The local mode hides the more-options button on the top bar.
        if ("local".equals(type)) {
            mImageDetailTopBar.setMoreOptionsHide();
        }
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
     * 设置Window背景颜色渐变
     */
    private void setOutBackground(float from, float to) {
        // The same LayoutParams object is edited and applied again on each frame, fading the whole
        // window's alpha over 600 ms.
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        ValueAnimator valueAnimator;
        valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.setDuration(600);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lp.alpha = (Float) animation.getAnimatedValue();
                getWindow().setAttributes(lp);
            }
        });
        valueAnimator.start();
    }

    /**
     * 为弹出窗口实现监听类
     */
    private void setupPopDismissEvent(ImageOptionPopupWindow mPopupWindow) {
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setOutBackground(0.5f, 1f);
            }
        });
    }

    @Override
    public void onTag() {
        // Ends the same way as the back key, with result 3000 and the current selection, so the
        // caller can tell it apart from Done.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("mSelectDatas", mSelectDatas);
        setResult(3000, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    public static Bitmap convertViewToBitmap(View view) {
        // Measures with unspecified specs so the view takes its natural size, then lays it out at
        // that size before reading the drawing cache.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    /**
     * 后退键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the caller always gets the selection back with result 3000
        // instead of a plain cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("mSelectDatas", mSelectDatas);
            setResult(3000, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setComTextView() {
        // An empty selection shows the bare label; otherwise the count is appended, for example
        // three picks show it followed by (3).
        if (mSelectDatas.size() == 0) {
            tvSelectCout.setText("完成");
        } else {
            tvSelectCout.setText("完成(" + mSelectDatas.size() + ")");
        }
    }

}
