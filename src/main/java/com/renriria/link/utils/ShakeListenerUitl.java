package com.renriria.link.utils;

import android.hardware.SensorManager;

/**
 * Shake detector on the accelerometer. The tree only keeps a field of it (never set) and stops it.
 */
public class ShakeListenerUitl {

    private SensorManager sensorManager;
    private android.hardware.SensorEventListener listener;

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(listener);
        }
    }
}
