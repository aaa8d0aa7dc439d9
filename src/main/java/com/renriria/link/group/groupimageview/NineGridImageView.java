/*
 * Lays out up to nine SimpleDraweeView cells as equal squares. setImagesData rebuilds the children
 * and records the column and row counts. onMeasure sizes every cell from the shorter side, and
 * onLayout places the cells row by row, centred. The adapter must be set before setImagesData,
 * because it creates each cell and loads its image.
 */
package com.renriria.link.group.groupimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * A group head image: up to nine cells in a square grid (1 cell full size, 2 to 4 cells in two
 * columns, 5 to 9 in three), each made and filled by the NineGridImageViewAdapter.
 */
public class NineGridImageView<T> extends ViewGroup {

    /**
     * Items past the ninth are ignored.
     */
    private static final int MAX_SIZE = 9;

    private NineGridImageViewAdapter<T> mAdapter;
    private int mColumnCount;
    private int mRowCount;
    /**
     * Gap between cells in pixels; the constructor sets it to 2dp.
     */
    private int mGap = 2;

    public NineGridImageView(Context context) {
        this(context, null);
    }

    public NineGridImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGap = (int) (2 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(NineGridImageViewAdapter<T> adapter) {
        mAdapter = adapter;
    }

    /**
     * Replaces the cells with one per item (at most nine) and fills them through the adapter.
     */
    public void setImagesData(List<T> lists) {
        removeAllViews();
        // Children are removed first, so null data, empty data or no adapter leaves an empty view.
        if (lists == null || lists.isEmpty() || mAdapter == null) {
            return;
        }
        int count = Math.min(lists.size(), MAX_SIZE);
        // With 5 items: 3 columns and (5+2)/3 = 2 rows.
        mColumnCount = count == 1 ? 1 : (count <= 4 ? 2 : 3);
        mRowCount = (count + mColumnCount - 1) / mColumnCount;
        for (int i = 0; i < count; i++) {
            SimpleDraweeView imageView = mAdapter.generateImageView(getContext());
            // MATCH_PARENT params only fill a slot; onMeasure gives every cell an exact square
            // size.
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mAdapter.onDisplayImage(getContext(), imageView, lists.get(i));
        }
        requestLayout();
    }

    private int cellSize(int width) {
        if (mColumnCount == 0) {
            return 0;
        }
        // Square side from the width less padding and gaps: width 100, no padding, gap 2 and 3
        // columns gives (100-4)/3 = 32.
        return (width - getPaddingLeft() - getPaddingRight() - mGap * (mColumnCount - 1)) / mColumnCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With no height limit the view becomes square.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = width;
        }
        // Cells fit the shorter side, so the grid stays square inside a view that is not.
        int size = cellSize(Math.min(width, height));
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int width = r - l;
        int height = b - t;
        int size = cellSize(Math.min(width, height));
        // The grid is centred in the view; a short last row is centred too.
        int gridHeight = mRowCount * size + (mRowCount - 1) * mGap;
        int top = (height - gridHeight) / 2;
        for (int i = 0; i < count; i++) {
            int row = i / mColumnCount;
            // Cells in this row: full rows have mColumnCount, the last may have fewer. With 5
            // items and 3 columns, row 1 has 2.
            int inRow = Math.min(mColumnCount, count - row * mColumnCount);
            int rowWidth = inRow * size + (inRow - 1) * mGap;
            // Each row is centred. With width 100, size 32, gap 2 and 2 cells, rowWidth is 66, so
            // the cells start at 17 and 51.
            int left = (width - rowWidth) / 2 + (i % mColumnCount) * (size + mGap);
            int cellTop = top + row * (size + mGap);
            getChildAt(i).layout(left, cellTop, left + size, cellTop + size);
        }
    }
}
