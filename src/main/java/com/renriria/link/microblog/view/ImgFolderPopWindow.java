/*
 * A popup listing the folders in a ListView whose inner adapter reads mFolderList directly. Width
 * and height come from the caller. The ticked row is the index given at construction; nothing here
 * updates it. A tap only forwards the row position, which indexes the list passed in; the window
 * does not dismiss itself.
 */
package com.renriria.link.microblog.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.renriria.link.R;
import com.renriria.link.microblog.Bean.AlbumFolderInfo;

import java.util.ArrayList;

/**
 * 功能:相册文件夹选择弹出框. Lists the folders (cover, name, number of images; the current one is
 * ticked); a tap reports the folder's position.
 */
public class ImgFolderPopWindow extends PopupWindow {

    /**
     * Used to inflate rows in the adapter.
     */
    private Context mContext;
    private ArrayList<AlbumFolderInfo> mFolderList;
    /**
     * Compared with each row position; a value outside the list ticks no row.
     */
    private int mCurrentFolder;
    private OnFolderClickListener onFolderClickListener;

    public interface OnFolderClickListener {
        void OnFolderClick(int position);
    }

    public ImgFolderPopWindow(Context context, int width, int height, ArrayList<AlbumFolderInfo> folderList, int currentFolder) {
        super(width, height);
        mContext = context;
        // The scan may not have finished yet: then there is no folder to list.
        mFolderList = folderList != null ? folderList : new ArrayList<AlbumFolderInfo>();
        mCurrentFolder = currentFolder;

        ListView listView = new ListView(context);
        listView.setBackgroundColor(context.getResources().getColor(R.color.white));
        // The adapter is set before the listener; both read the fields assigned above.
        listView.setAdapter(new FolderAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps made before a listener is set are ignored.
                if (onFolderClickListener != null) {
                    onFolderClickListener.OnFolderClick(position);
                }
            }
        });
        setContentView(listView);
        // Focusable and outside-touchable with a transparent background, so a tap outside or Back
        // closes the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setOnFolderClickListener(OnFolderClickListener onFolderClickListener) {
        this.onFolderClickListener = onFolderClickListener;
    }

    /**
     * A plain list adapter over mFolderList; item ids are the positions.
     */
    private class FolderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mFolderList.size();
        }

        @Override
        public AlbumFolderInfo getItem(int position) {
            return mFolderList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reused rows skip inflation, but the four views are looked up again on every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_album_folder, parent, false);
            }
            SimpleDraweeView cover = (SimpleDraweeView) convertView.findViewById(R.id.album_folder_cover);
            TextView name = (TextView) convertView.findViewById(R.id.album_folder_name);
            TextView count = (TextView) convertView.findViewById(R.id.album_folder_count);
            ImageView check = (ImageView) convertView.findViewById(R.id.album_folder_check);

            AlbumFolderInfo folder = getItem(position);
            name.setText(folder.getFolderName());
            // The count is the number of images, with "张" appended: a folder of 12 shows "12张".
            count.setText(folder.getImageInfoList().size() + "张");
            // The cover is the folder's first image, decoded at 120x120 and reusing the row's old
            // controller.
            if (folder.getImageInfoList().size() > 0) {
                cover.setController(Fresco.newDraweeControllerBuilder()
                        .setOldController(cover.getController())
                        .setImageRequest(ImageRequestBuilder
                                .newBuilderWithSource(Uri.fromFile(folder.getImageInfoList().get(0).getImageFile()))
                                .setResizeOptions(new ResizeOptions(120, 120))
                                .build())
                        .build());
            } else {
                // An empty folder clears the controller so a reused row does not keep another
                // folder's cover.
                cover.setController(null);
            }
            // INVISIBLE rather than GONE keeps the tick's space, so the rows stay aligned.
            check.setVisibility(position == mCurrentFolder ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
