package com.renriria.link.common.Image;

/**
 * A zoomable picture: shown at a scale type, zoomed and moved by touch, with a single-tap callback.
 */
public interface IntensifyImage {

    /**
     * How the picture is first fitted into the view.
     */
    enum ScaleType {
        /**
         * The whole picture, centred; a long picture (much taller than the view) fills the width
         * and starts at its top.
         */
        FIT_AUTO
    }

    interface OnSingleTapListener {
        /**
         * @param isCanJump true when the tap was on the picture, false when beside it
         */
        void onSingleTap(boolean isCanJump);
    }

    /**
     * Shows the picture file at path.
     */
    void setImage(String path);

    void setScaleType(ScaleType scaleType);

    void setOnSingleTapListener(OnSingleTapListener listener);
}
