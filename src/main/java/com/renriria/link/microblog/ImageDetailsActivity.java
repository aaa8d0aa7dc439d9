/*
 * Reads the image list, start page and head-image flags from the launch intent, then fills a
 * ViewPager whose inner adapter builds one Fresco view per entry of mDatas. The top bar's "i/n"
 * label is set once by showImages and again on every page change. A tap on "more" opens one of two
 * dialogs for the current page. Their results come back in onActivityResult, which rewrites that
 * page's entry in mDatas and calls showImages to rebuild the pager on the same page. mDatas is the
 * state shared by the adapter, both listeners and the result handler, and it is never null after
 * initView.
 */
package com.renriria.link.microblog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quamenix.info.libraryapi.net.bean.UserInfoBean;
import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.dialog.SavePicDialog;
import com.renriria.link.common.dialog.SelectPicDialog;
import com.renriria.link.microblog.adapter.ImageDetailTopBar;
import com.renriria.link.microblog.adapter.ImageDetailViewPager;
import com.renriria.link.utils.CacheUtils;
import com.zznetandroid.libraryutils.ZZTextUtil;

import java.util.ArrayList;

/**
 * 功能:查看大图. Shows the images "imagelist_url" (http URLs or file:// paths) one per page from
 * "image_position", with "i/n" on top; a tap on an image closes it. "更多": on the user's own head
 * image ("image_type" "meheaderimage" with "imageTypeOption" true, the default) it offers to change
 * it (SelectPicDialog); on a remote image it offers to save it or view the original
 * (SavePicDialog).
 */
public class ImageDetailsActivity extends BaseActivity {

    /**
     * The two request codes tell the head-change result apart from the save-dialog result in
     * onActivityResult.
     */
    private static final int REQUEST_CHANGE_HEAD = 1;
    private static final int REQUEST_SAVE_PIC = 2;
    /** SelectPicDialog's result when the head image was changed. */
    private static final int RESULT_HEAD_CHANGED = 30002;

    /**
     * Page view that findView finds; the page listener, the "more" listener and the result handler
     * all read its current item.
     */
    private ImageDetailViewPager mViewPager;
    private ImageDetailTopBar mImageDetailTopBar;
    /**
     * Entries are replaced in place, never added or removed, so page count and positions stay
     * stable across rebuilds.
     */
    private ArrayList<String> mDatas;
    /**
     * The page that showImages jumps to: first taken from the intent, later from the pager's
     * current item just before a rebuild.
     */
    private int mPosition;
    private boolean isMeHeaderImage;
    private boolean imageTypeOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate; findView's findViewById calls only find the
        // pager and top bar once this layout is in place.
        setContentView(R.layout.home_weiboitem_imagedetails);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findView() {
        mViewPager = (ImageDetailViewPager) findViewById(R.id.viewpagerId);
        mImageDetailTopBar = (ImageDetailTopBar) findViewById(R.id.imageTopBar);
    }

    @Override
    public void initView() {
        // A missing extra becomes an empty list, so every later size() and get() guard works on a
        // real list; the pager then shows no pages.
        mDatas = getIntent().getStringArrayListExtra("imagelist_url");
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mPosition = getIntent().getIntExtra("image_position", 0);
        // Calling equals on the constant gives false, not an exception, when the extra is absent.
        isMeHeaderImage = "meheaderimage".equals(getIntent().getStringExtra("image_type"));
        imageTypeOption = getIntent().getBooleanExtra("imageTypeOption", true);
        // The button is hidden only for the own head image with changing turned off; for other
        // images it stays visible even when a tap would do nothing.
        if (isMeHeaderImage && !imageTypeOption) {
            mImageDetailTopBar.setMoreOptionsHide();
        }
        // With zero or one image the "i/n" label carries no information and is removed.
        if (mDatas.size() <= 1) {
            mImageDetailTopBar.setPageNumVisible(View.GONE);
        }
    }

    @Override
    public void registerEvents() {
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are 0-based, so the second of five pages (position 1) shows "2/5".
                mImageDetailTopBar.setPageNum(position + 1 + "/" + mDatas.size());
            }
        });
        mImageDetailTopBar.setOnMoreOptionsListener(new ImageDetailTopBar.OnMoreOptionsListener() {
            @Override
            public void onClick(View v) {
                // The head-image branch is checked first, so the own head image never reaches the
                // save dialog.
                if (isMeHeaderImage && imageTypeOption) {
                    startActivityForResult(new Intent(ImageDetailsActivity.this, SelectPicDialog.class), REQUEST_CHANGE_HEAD);
                } else if (mDatas.size() > 0 && mDatas.get(mViewPager.getCurrentItem()).startsWith("http")) {
                    Intent intent = new Intent(ImageDetailsActivity.this, SavePicDialog.class);
                    intent.putExtra("picurl", mDatas.get(mViewPager.getCurrentItem()));
                    startActivityForResult(intent, REQUEST_SAVE_PIC);
                }
            }
        });
    }

    @Override
    public void initViewData() {
        showImages();
    }

    /**
     * A fresh adapter is set so every page is rebuilt from the edited mDatas. The label is written
     * here because onPageSelected only fires on a change of page.
     */
    private void showImages() {
        mViewPager.setAdapter(new ImagePagerAdapter());
        mViewPager.setCurrentItem(mPosition);
        mImageDetailTopBar.setPageNum(mPosition + 1 + "/" + mDatas.size());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled dialog, leaves the pages unchanged.
        if (requestCode == REQUEST_CHANGE_HEAD && resultCode == RESULT_HEAD_CHANGED) {
            // The dialog cached the new profile: show the new head image.
            UserInfoBean bean = (UserInfoBean) CacheUtils.getInstance().getACache().getAsObject("constant_link_agdgewwqfeefaf");
            // Without a cached profile, or with no pages, there is nothing to replace.
            if (bean != null && mDatas.size() > 0) {
                // The current page is captured before the rebuild so showImages returns to it.
                mPosition = mViewPager.getCurrentItem();
                mDatas.set(mPosition, bean.getHeaderImage());
                showImages();
            }
        } else if (requestCode == REQUEST_SAVE_PIC && resultCode == RESULT_OK) {
            // 查看原图: the same image without the server's resize parameters.
            mPosition = mViewPager.getCurrentItem();
            // The current page's URL before any resize parameters are removed.
            String url = mDatas.get(mPosition);
            if (url.contains("?")) {
                mDatas.set(mPosition, url.substring(0, url.indexOf('?')));
                showImages();
            }
        }
    }

    @Override
    public void UmAppDataResume() {

    }

    @Override
    public void UmAppDataPause() {

    }

    /**
     * Reads mDatas live, so the count and URLs always match the list at the time the pager asks.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, which instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view per page; destroyItem removes it again, so views are not reused.
            SimpleDraweeView imageView = new SimpleDraweeView(ImageDetailsActivity.this);
            imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            String url = mDatas.get(position);
            // An empty URL still gives a page, with no controller and nothing loaded, that closes
            // the activity when tapped.
            if (!ZZTextUtil.isEmpty(url)) {
                imageView.setController(Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(url))
                        .setAutoPlayAnimations(true)
                        .build());
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The view must be added to the container before it is returned as the page key.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
