/*
 * Shows a local picture through one Matrix that this class alone edits. setImage decodes a
 * down-sampled bitmap, the drawable change calls fitImage, and fitImage sets baseScale and the
 * starting matrix; a size change or a scale-type change fits again. Every touch event goes to a
 * scale detector and a gesture detector: pinches and double taps go through zoomBy, drags through
 * onScroll. Each change ends with fixTranslation and then setImageMatrix. baseScale is shared
 * state: it is the zoom floor, the base of the zoom ceiling, and the threshold that decides
 * whether the parent may intercept touches.
 */
package com.renriria.link.common.Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView showing a local picture that can be zoomed (pinch, double tap) and moved (drag) within
 * its bounds. While the picture is at its fitted size, horizontal swipes go to the parent (the
 * preview ViewPager).
 */
public class IntensifyImageView extends ImageView implements IntensifyImage {

    /** Longest side a picture is decoded at; larger pictures are sampled down. */
    private static final int MAX_DECODE_SIZE = 2048;
    /**
     * Ceiling as a multiple of baseScale, not of pixel size: with baseScale 0.5 the picture can
     * reach scale 2.
     */
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2f;
    /** A picture whose height/width exceeds the view's by this factor counts as long. */
    private static final float LONG_IMAGE_RATIO = 2f;

    /**
     * Holds uniform scales and translations only, so MSCALE_X alone gives the zoom; each edit must
     * be followed by setImageMatrix to show.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Reused by currentRect on every call, so a caller must read it before calling currentRect
     * again.
     */
    private final RectF imageRect = new RectF();
    private IntensifyImage.ScaleType scaleType = IntensifyImage.ScaleType.FIT_AUTO;
    private OnSingleTapListener onSingleTapListener;
    /**
     * Stays 1 until fitImage succeeds, because fitImage returns early while the view or the
     * picture has no size.
     */
    private float baseScale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public IntensifyImageView(Context context) {
        super(context);
        init(context);
    }

    public IntensifyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IntensifyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // In MATRIX mode ImageView draws with the matrix set here; the other scale types would
        // replace it with their own.
        super.setScaleType(ImageView.ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report scrolls and taps for
                // the rest of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX/Y point against the finger's movement, hence the negation.
                // fixTranslation then re-centres any axis that fits the view, so at the fitted
                // size a long picture still scrolls vertically.
                matrix.postTranslate(-distanceX, -distanceY);
                fixTranslation();
                setImageMatrix(matrix);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onSingleTapListener != null) {
                    // Hit-tests the picture's on-screen rectangle under the current matrix, so a
                    // tap on the empty band beside a fitted picture reports false.
                    onSingleTapListener.onSingleTap(currentRect().contains(e.getX(), e.getY()));
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1% margin absorbs float drift after repeated postScale calls; a picture
                // zoomed out back to its floor still counts as fitted.
                if (currentScale() > baseScale * 1.01f) {
                    fitImage();
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    @Override
    public void setImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Halves until both sides fit: a 5000x3000 picture gets sample 4 and is decoded at
        // 1250x750.
        while (options.outWidth / sample > MAX_DECODE_SIZE || options.outHeight / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // ImageView routes this through setImageDrawable, which is overridden here to fit the new
        // picture.
        setImageBitmap(bitmap);
    }

    @Override
    public void setScaleType(IntensifyImage.ScaleType scaleType) {
        this.scaleType = scaleType;
        // If the view has no size yet, the fit happens later in onSizeChanged.
        fitImage();
    }

    @Override
    public void setOnSingleTapListener(OnSingleTapListener listener) {
        this.onSingleTapListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout or a rotation resets the fit, which drops any zoom.
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Zoomed in, the picture keeps the gesture; at its fitted size the pager may take it.
        if (getParent() != null) {
            // A second finger also blocks the parent, so a pinch that starts at the fitted size is
            // not taken as a page swipe.
            getParent().requestDisallowInterceptTouchEvent(currentScale() > baseScale * 1.01f || event.getPointerCount() > 1);
        }
        return true;
    }

    /**
     * Sets the matrix for the scale type: FIT_AUTO fits the whole picture centred, or, for a long
     * picture, fills the width from the top.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (drawable == null || viewWidth == 0 || viewHeight == 0 || scaleType == null) {
            return;
        }
        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();
        if (imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        matrix.reset();
        // Compares aspect ratios. With a 1080x1920 view the limit is 2*1920/1080 ≈ 3.56, so a
        // 1000x4000 picture (ratio 4) is long: it gets scale 1.08 at offset 0,0.
        boolean longImage = (float) imageHeight / imageWidth > LONG_IMAGE_RATIO * viewHeight / viewWidth;
        if (longImage) {
            baseScale = (float) viewWidth / imageWidth;
            matrix.postScale(baseScale, baseScale);
        } else {
            // The smaller ratio fits both sides. A 2000x1000 picture in a 1080x1920 view gets
            // min(0.54, 1.92) = 0.54, is drawn 1080x540, and is shifted down by (1920-540)/2 =
            // 690.
            baseScale = Math.min((float) viewWidth / imageWidth, (float) viewHeight / imageHeight);
            matrix.postScale(baseScale, baseScale);
            matrix.postTranslate((viewWidth - imageWidth * baseScale) / 2f, (viewHeight - imageHeight * baseScale) / 2f);
        }
        setImageMatrix(matrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = currentScale();
        // Clamps the resulting scale to [baseScale, baseScale*MAX_ZOOM] and applies only the ratio
        // needed to reach it. At scale 1 with baseScale 0.5, a factor of 3 is capped to target 2,
        // so 2 is applied around the focus.
        float target = Math.max(baseScale, Math.min(baseScale * MAX_ZOOM, scale * factor));
        float applied = target / scale;
        matrix.postScale(applied, applied, focusX, focusY);
        fixTranslation();
        setImageMatrix(matrix);
    }

    /**
     * Keeps the picture over the view: centred on an axis where it is smaller than the view, edge
     * to edge where it is larger.
     */
    private void fixTranslation() {
        RectF rect = currentRect();
        float dx = 0;
        float dy = 0;
        // Centring an axis that fits the view also undoes drags along it. On a larger axis only a
        // gap is closed: a 2000-wide picture with its left edge at 100 in a 1080 view moves by
        // -100.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        // Only translates, so it never changes the zoom; it must run after each scale or move.
        matrix.postTranslate(dx, dy);
    }

    private RectF currentRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            imageRect.setEmpty();
        } else {
            // Maps the intrinsic bounds through the matrix to get where the picture is drawn now.
            imageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(imageRect);
        }
        return imageRect;
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }
}
