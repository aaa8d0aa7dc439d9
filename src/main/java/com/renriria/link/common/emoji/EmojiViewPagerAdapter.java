/*
 * Builds one GridView per pager page when the pager asks for it, backs it with an EmojiGridAdapter
 * over that page's list, and removes it when the pager releases it. A tap on the last position
 * goes to the listener as a delete, and a tap on any other non-empty cell as an emoji pick.
 * mEmojiHeight is read by every grid at bind time; setEmojiHeight, with getItemPosition returning
 * POSITION_NONE, makes the pager rebuild all pages at the new height.
 */
package com.renriria.link.common.emoji;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renriria.link.R;

import java.util.List;

/**
 * Pages of the emoji panel. Each page is a grid of 6 columns; its last cell is the delete key, and
 * cells with an empty emoji stay blank.
 */
public class EmojiViewPagerAdapter extends PagerAdapter {

    private static final int COLUMNS = 6;

    public interface OnClickEmojiListener {
        void onEmojiClick(Emojicon emoji);

        void onDelete();
    }

    private Context mContext;
    /**
     * Each inner list is one page in display order; its last entry is taken as the delete key, and
     * its own emoji is never shown or sent.
     */
    private List<List<Emojicon>> mPages;
    /**
     * Cell height in pixels; emoji text is drawn at half of it, so 96 px cells give 48 px text.
     */
    private int mEmojiHeight;
    private OnClickEmojiListener mListener;

    public EmojiViewPagerAdapter(Context context, List<List<Emojicon>> pages, int emojiHeight, OnClickEmojiListener listener) {
        this.mContext = context;
        this.mPages = pages;
        this.mEmojiHeight = emojiHeight;
        this.mListener = listener;
    }

    /**
     * Rebuilds the pages with the new cell height.
     */
    public void setEmojiHeight(int emojiHeight) {
        this.mEmojiHeight = emojiHeight;
        // Takes effect only because getItemPosition returns POSITION_NONE.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPages == null ? 0 : mPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so after notifyDataSetChanged the pager removes its page
        // views and calls instantiateItem again.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // final so the click listener keeps this page's list, and a tap's position indexes into
        // it.
        final List<Emojicon> page = mPages.get(position);
        GridView gridView = new GridView(mContext);
        gridView.setNumColumns(COLUMNS);
        gridView.setGravity(Gravity.CENTER);
        gridView.setAdapter(new EmojiGridAdapter(page));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener == null) {
                    return;
                }
                // The delete check comes first, so the last cell deletes even when its Emojicon
                // has text; a tap on an empty emoji elsewhere does nothing.
                if (position == page.size() - 1) {
                    mListener.onDelete();
                } else if (page.get(position).getEmoji().length() > 0) {
                    mListener.onEmojiClick(page.get(position));
                }
            }
        });
        // The pager needs the view added here, and the returned view is the key isViewFromObject
        // compares against.
        container.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private class EmojiGridAdapter extends BaseAdapter {
        private final List<Emojicon> emojis;

        EmojiGridAdapter(List<Emojicon> emojis) {
            this.emojis = emojis;
        }

        @Override
        public int getCount() {
            return emojis.size();
        }

        @Override
        public Object getItem(int position) {
            return emojis.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep recycled delete ImageViews and emoji TextViews in separate
            // pools; the instanceof checks below create a new view whenever the recycled one has
            // the other class.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position == emojis.size() - 1 ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 1) {
                ImageView delete = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
                delete.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                delete.setImageResource(R.mipmap.ic_delete);
                delete.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mEmojiHeight));
                return delete;
            }
            TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, mEmojiHeight / 2f);
            cell.setText(emojis.get(position).getEmoji());
            // Set on every bind, so each cell gets the current mEmojiHeight as its row height.
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mEmojiHeight));
            return cell;
        }
    }
}
