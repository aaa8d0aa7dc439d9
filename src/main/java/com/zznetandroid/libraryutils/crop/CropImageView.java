package com.zznetandroid.libraryutils.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted into the view with a crop frame over it. Dragging inside the frame moves
 * it, dragging a corner resizes it (keeping the aspect ratio when one is set); the frame always
 * stays on the image.
 */
public class CropImageView extends View {
    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_RESIZE = 2;

    private Bitmap bitmap;
    private int aspectX;
    private int aspectY;

    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint();
    private final float density;

    private int mode = MODE_NONE;
    private float lastX;
    private float lastY;
    /** Corner being dragged: +1/-1 on x (right/left) and on y (bottom/top). */
    private int cornerX;
    private int cornerY;
    private float anchorX;
    private float anchorY;

    public CropImageView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        shadePaint.setColor(0x99000000);
        framePaint.setColor(0xffffffff);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        handlePaint.setColor(0xffffffff);
    }

    /**
     * aspectX and aspectY of 0 leave the frame's ratio free.
     */
    public void setImage(Bitmap bitmap, int aspectX, int aspectY) {
        this.bitmap = bitmap;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        layoutImage(getWidth(), getHeight());
        invalidate();
    }

    /**
     * The frame in bitmap pixels, inside the bitmap and at least 1 x 1.
     */
    public Rect getCropRect() {
        float scale = bitmap.getWidth() / imageRect.width();
        int left = Math.max(0, Math.round((cropRect.left - imageRect.left) * scale));
        int top = Math.max(0, Math.round((cropRect.top - imageRect.top) * scale));
        int right = Math.min(bitmap.getWidth(), Math.round((cropRect.right - imageRect.left) * scale));
        int bottom = Math.min(bitmap.getHeight(), Math.round((cropRect.bottom - imageRect.top) * scale));
        return new Rect(left, top, Math.max(right, left + 1), Math.max(bottom, top + 1));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage(w, h);
    }

    /**
     * Fits the bitmap into the view with a margin and puts the frame in the middle, covering 80%
     * of the image (the largest such frame of the set ratio).
     */
    private void layoutImage(int w, int h) {
        if (bitmap == null || w == 0 || h == 0) {
            return;
        }
        float margin = 16 * density;
        float scale = Math.min((w - 2 * margin) / bitmap.getWidth(), (h - 2 * margin) / bitmap.getHeight());
        float iw = bitmap.getWidth() * scale;
        float ih = bitmap.getHeight() * scale;
        imageRect.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);

        float cw = iw * 0.8f;
        float ch = ih * 0.8f;
        if (hasAspect()) {
            float ratio = (float) aspectX / aspectY;
            if (cw / ch > ratio) {
                cw = ch * ratio;
            } else {
                ch = cw / ratio;
            }
        }
        cropRect.set(imageRect.centerX() - cw / 2, imageRect.centerY() - ch / 2,
                imageRect.centerX() + cw / 2, imageRect.centerY() + ch / 2);
    }

    private boolean hasAspect() {
        return aspectX > 0 && aspectY > 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, shadePaint);
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect, framePaint);
        float handle = 6 * density;
        for (float x : new float[]{cropRect.left, cropRect.right}) {
            for (float y : new float[]{cropRect.top, cropRect.bottom}) {
                canvas.drawRect(x - handle, y - handle, x + handle, y + handle, handlePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mode = MODE_NONE;
                float touch = 24 * density;
                for (int cx : new int[]{-1, 1}) {
                    for (int cy : new int[]{-1, 1}) {
                        float px = cx < 0 ? cropRect.left : cropRect.right;
                        float py = cy < 0 ? cropRect.top : cropRect.bottom;
                        if (mode == MODE_NONE && Math.abs(x - px) <= touch && Math.abs(y - py) <= touch) {
                            mode = MODE_RESIZE;
                            cornerX = cx;
                            cornerY = cy;
                            anchorX = cx < 0 ? cropRect.right : cropRect.left;
                            anchorY = cy < 0 ? cropRect.bottom : cropRect.top;
                        }
                    }
                }
                if (mode == MODE_NONE && cropRect.contains(x, y)) {
                    mode = MODE_MOVE;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_MOVE) {
                    moveBy(x - lastX, y - lastY);
                } else if (mode == MODE_RESIZE) {
                    resizeTo(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveBy(float dx, float dy) {
        dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
        dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
        cropRect.offset(dx, dy);
    }

    /**
     * Moves the dragged corner towards (x, y) while the opposite corner stays put.
     */
    private void resizeTo(float x, float y) {
        float maxW = cornerX > 0 ? imageRect.right - anchorX : anchorX - imageRect.left;
        float maxH = cornerY > 0 ? imageRect.bottom - anchorY : anchorY - imageRect.top;
        float minSize = Math.min(48 * density, Math.min(maxW, maxH));
        float w = Math.max(minSize, Math.min(maxW, (x - anchorX) * cornerX));
        float h = Math.max(minSize, Math.min(maxH, (y - anchorY) * cornerY));
        if (hasAspect()) {
            float ratio = (float) aspectX / aspectY;
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        float left = cornerX > 0 ? anchorX : anchorX - w;
        float top = cornerY > 0 ? anchorY : anchorY - h;
        cropRect.set(left, top, left + w, top + h);
    }
}
