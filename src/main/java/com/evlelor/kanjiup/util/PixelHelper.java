/*
 * Scales a dp value by the display density and rounds to the nearest whole pixel.
 */
package com.evlelor.kanjiup.util;

import android.content.Context;

/**
 * Converts density-independent pixels to screen pixels.
 */
public class PixelHelper {
    public static int dpToPx(Context context, int dp) {
        // Example: 16 dp at density 2.625 gives 42.0, so 42 px; 3 dp at density 1.5 gives 4.5,
        // which Math.round takes up to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
