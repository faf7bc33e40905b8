/*
 * Stand-in for the system's event reporting (not to be had here): logs each reported event.
 */
package com.hihonor.android.app;

import android.util.Log;

public final class HiViewEx {
    private HiViewEx() {
    }

    public static void report(HiEventEx event) {
        Log.i("HiViewEx", "report event " + event.eventId + " from " + event.packageName);
    }
}
