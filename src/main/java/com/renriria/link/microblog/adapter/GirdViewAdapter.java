/*
 * Binds a folder's ImageInfo items into grid cells. Each cell decodes its file through Fresco at
 * thumbnail size and draws its tick from the item's isSelected flag. Selection is kept in two
 * places changed together: the flag on each ImageInfo and mSelectImgList. The caller passes that
 * list in, and this code edits it directly, so the caller sees every change. After each pick or
 * drop the listener receives that same list object.
 */
package com.renriria.link.microblog.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.renriria.link.R;
import com.renriria.link.base.BaseAdapter;
import com.renriria.link.microblog.Bean.ImageInfo;
import com.renriria.link.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:相册图片网格. Each cell shows one image of the folder and a tick; tapping the tick picks or
 * drops the image in the shared selection (at most 9, or 1 for the head image "mehead") and reports
 * the whole selection to the listener.
 */
public class GirdViewAdapter extends BaseAdapter<ImageInfo> {

    /**
     * The caller's list, kept by reference; picks and drops are applied to it directly.
     */
    private ArrayList<ImageInfo> mSelectImgList;
    private int mMaxSelect;
    private OnImgSelectListener onImgSelectListener;

    public GirdViewAdapter(Context context, List<ImageInfo> folderImages, ArrayList<ImageInfo> selectImgList, String photoType) {
        super(context, folderImages);
        mSelectImgList = selectImgList;
        // Any other photoType, null included, allows 9 picks.
        mMaxSelect = "mehead".equals(photoType) ? 1 : 9;
    }

    public void setOnImgSelectListener(OnImgSelectListener onImgSelectListener) {
        this.onImgSelectListener = onImgSelectListener;
    }

    public interface OnImgSelectListener {
        void OnSelect(ArrayList<ImageInfo> imageInfos);

        void OnDisSelect(ArrayList<ImageInfo> imageInfos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Standard holder reuse: views are looked up once per inflated cell and found again
        // through the tag.
        if (convertView == null) {
            convertView = inflate(R.layout.item_album_grid);
            holder = new ViewHolder();
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.album_grid_image);
            holder.llSelect = (LinearLayout) convertView.findViewById(R.id.album_grid_select);
            holder.imvSelect = (ImageView) convertView.findViewById(R.id.album_grid_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ImageInfo imageInfo = getItem(position);
        // Decoding at 200x200 keeps grid thumbnails far smaller in memory than the full photo.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(imageInfo.getImageFile()))
                .setResizeOptions(new ResizeOptions(200, 200))
                .build();
        // Passing the old controller lets Fresco reuse it when a recycled cell gets a new image.
        holder.image.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(holder.image.getController())
                .setImageRequest(request)
                .build());
        // The tick is set again on every bind, because a recycled cell may still show the previous
        // item's state.
        holder.imvSelect.setImageResource(imageInfo.isSelected()
                ? R.mipmap.compose_photo_preview_right : R.mipmap.compose_guide_check_box_default);
        // The listener is replaced on every bind so it captures this position's item and holder,
        // not those of the cell's previous item.
        holder.llSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageInfo.isSelected()) {
                    imageInfo.setIsSelected(false);
                    // Dropping an item has no limit check and always succeeds.
                    mSelectImgList.remove(imageInfo);
                    holder.imvSelect.setImageResource(R.mipmap.compose_guide_check_box_default);
                    if (onImgSelectListener != null) {
                        onImgSelectListener.OnDisSelect(mSelectImgList);
                    }
                } else {
                    // The limit is checked only when adding. With a maximum of 1, a second pick
                    // shows the toast and keeps the first pick instead of replacing it; with 9
                    // picked, a tenth tap changes nothing.
                    if (mSelectImgList.size() >= mMaxSelect) {
                        ToastUtil.showShort(context, "最多选择" + mMaxSelect + "张图片");
                        return;
                    }
                    imageInfo.setIsSelected(true);
                    mSelectImgList.add(imageInfo);
                    holder.imvSelect.setImageResource(R.mipmap.compose_photo_preview_right);
                    if (onImgSelectListener != null) {
                        onImgSelectListener.OnSelect(mSelectImgList);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Holds one cell's thumbnail, tick container and tick image.
     */
    static class ViewHolder {
        SimpleDraweeView image;
        LinearLayout llSelect;
        ImageView imvSelect;
    }
}
