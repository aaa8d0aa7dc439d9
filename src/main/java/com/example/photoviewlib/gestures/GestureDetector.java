/*
 * Contract for a touch detector that consumes motion events, reports scaling or dragging state,
 * and notifies one listener.
 */
package com.example.photoviewlib.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    boolean isDragging();

    void setOnGestureListener(OnGestureListener listener);
}
