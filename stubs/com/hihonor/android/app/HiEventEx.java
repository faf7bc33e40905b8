/*
 * Stand-in for the system's event reporting (not to be had here): an event id with the reporting
 * app's package.
 */
package com.hihonor.android.app;

import android.content.Context;

public class HiEventEx {
    public final int eventId;

    public String packageName;

    public HiEventEx(int eventId) {
        this.eventId = eventId;
    }

    public HiEventEx putAppInfo(Context context) {
        packageName = context.getPackageName();
        return this;
    }
}
