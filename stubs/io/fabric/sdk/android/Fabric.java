package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Fabric crash-reporting service, which has no served package: it starts no
 * kit and only logs that it was called.
 */
public class Fabric {
    public static void with(Context context, Object... kits) {
        Log.i("Fabric", "Crash reporting stand-in: " + kits.length + " kit(s), nothing is reported");
    }
}
