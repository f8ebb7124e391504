/*
 * Keeps the screen's pixels-per-dp factor in one shared instance, read from the context passed on
 * the first call.
 */
package com.melderen.zidiancn.utils;

import android.content.Context;

public class DensityUtil {

    private static DensityUtil instance = null;

    private float scale;

    private DensityUtil(Context context) {
        scale = context.getResources().getDisplayMetrics().density;
    }

    public static DensityUtil getInstance(Context context) {
        // Later calls ignore their context and return the scale captured on the first call.
        if (instance == null) {
            instance = new DensityUtil(context);
        }
        return instance;
    }

    /**
     * 屏幕密度: pixels per dp.
     */
    public float getScale() {
        return scale;
    }
}
