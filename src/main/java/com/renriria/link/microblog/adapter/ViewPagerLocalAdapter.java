/*
 * Shows a list of local images as swipeable pages and builds one page for each ImageInfo. Files
 * ending in ".gif" are shown as animations in a GifImageView. Other files go to the zoomable
 * IntensifyImageView. Each page has a select row, which is visible only when type is non-empty;
 * tapping it passes that page's ImageInfo and indicator icon to the subclass's onSelectImage. A
 * single tap on either image view calls onSingleTagListener.onTag() with no null check, so
 * setOnSingleTagListener is expected to run before pages can be tapped.
 */
package com.renriria.link.microblog.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renriria.link.R;
import com.renriria.link.common.Image.IntensifyImage;
import com.renriria.link.common.Image.IntensifyImageView;
import com.renriria.link.microblog.Bean.ImageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public abstract class ViewPagerLocalAdapter extends PagerAdapter {


    /**
     * Positions from the pager index this list directly, and its size is the page count.
     */
    private ArrayList<ImageInfo> mDatas;
    private Context mContext;
    private View mView;
    private DisplayImageOptions options;
    /**
     * Only emptiness matters here: any non-empty string shows the select row on every page, and
     * the value itself is not read.
     */
    private String type = "";//为空时隐藏选择按钮


    public ViewPagerLocalAdapter(ArrayList<ImageInfo> datas, Context context, String type) {
        mDatas = datas;
        mContext = context;
        this.type = type;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在磁盘中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.NONE) //设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.ARGB_8888) //设置图片的解码类型
                .build();
    }

    public void setOnSingleTagListener(OnSingleTagListener onSingleTagListener) {
        this.onSingleTagListener = onSingleTagListener;
    }

    public OnSingleTagListener onSingleTagListener;

    /**
     * Fired on a single tap of a page's image, whether it is the GIF view or the still-image view.
     */
    public interface OnSingleTagListener {
        void onTag();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page's root view serves as its key, because instantiateItem returns the same view it
        // adds to the container.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        //得到view
        mView = LayoutInflater.from(container.getContext()).inflate(R.layout.home_weiboitem_imagedetails_item_local, null);
        //IntensifyImage
        final IntensifyImageView photoView = (IntensifyImageView) mView.findViewById(R.id.PhotoViewID);
        final ImageView imageViewSelect = (ImageView) mView.findViewById(R.id.select_img);
        final GifImageView simpleDraweeView = (GifImageView) mView.findViewById(R.id.frescoView);
        LinearLayout llBtnSelectImv = (LinearLayout) mView.findViewById(R.id.ll_btn_select_img);
        photoView.setScaleType(IntensifyImage.ScaleType.FIT_AUTO);
        if (!ZZTextUtil.isEmpty(type)) {
            llBtnSelectImv.setVisibility(View.VISIBLE);
        } else {
            llBtnSelectImv.setVisibility(View.GONE);
        }

        // The match is case-sensitive, so "photo.gif" takes the GIF branch while "photo.GIF" is
        // loaded by the still-image viewer.
        if (mDatas.get(position).getImageFile().getAbsolutePath().endsWith(".gif")) {
            photoView.setVisibility(View.GONE);
            simpleDraweeView.setVisibility(View.VISIBLE);
            // If the decode throws IOException, gifFrom stays null and the view is given a null
            // drawable, so the page shows no image.
            GifDrawable gifFrom = null;
            try {
                gifFrom = new GifDrawable(mDatas.get(position).getImageFile().getAbsoluteFile());
            } catch (IOException e) {
                e.printStackTrace();
            }
            simpleDraweeView.setImageDrawable(gifFrom);

            simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSingleTagListener.onTag();
                }
            });

        } else {
            photoView.setVisibility(View.VISIBLE);
            simpleDraweeView.setVisibility(View.GONE);
            //本地图片
            Logger.d("访问的图片路径=" + mDatas.get(position).getImageFile().getAbsolutePath());
            photoView.setImage(mDatas.get(position).getImageFile().getAbsolutePath());

            photoView.setOnSingleTapListener(new IntensifyImage.OnSingleTapListener() {
                @Override
                public void onSingleTap(boolean isCanJump) {
                    onSingleTagListener.onTag();
                }
            });
        }
        // 判断选择状态
        if (mDatas.get(position).isSelected()) {
            imageViewSelect.setImageResource(R.mipmap.compose_photo_preview_right);
        } else {
            imageViewSelect.setImageResource(R.mipmap.compose_guide_check_box_default);
        }

        llBtnSelectImv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is final and captured, so each listener keeps pointing at its own
                // page's ImageInfo even after the shared mView field is overwritten.
                onSelectImage(mDatas.get(position), imageViewSelect);
            }
        });


        container.addView(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return mView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Logger.d("释放元素了 啊数量= " + container.getChildCount());
        // Removes the exact view that instantiateItem returned, which isViewFromObject treats as
        // the page key.
        container.removeView((View) object);
    }

    /**
     * Called with the page's ImageInfo and its indicator view when the select row is tapped;
     * updating the selection and the icon is left to the implementation.
     */
    public abstract void onSelectImage(ImageInfo imageInfo, ImageView ivSelect);


}
