/*
 * Stand-in for the UI kit's HnLogger (widget library not served here): writes to android.util.Log.
 */
package com.hihonor.uikit.hnlogger.widget;

import android.util.Log;

/**
 * Log facade of the UI kit.
 */
public class HnLogger {
    public static void warning(String tag, String msg) {
        Log.w(tag, msg);
    }
}
