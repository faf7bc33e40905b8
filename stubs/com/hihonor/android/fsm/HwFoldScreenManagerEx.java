/*
 * Stand-in for the device's fold-screen manager (a device, not to be had here): a foldable or not,
 * and its display mode (0 unknown, 1 full, 2 main, 3 coordination), as a run sets them.
 */
package com.hihonor.android.fsm;

public final class HwFoldScreenManagerEx {
    public static boolean foldable = false;

    public static int displayMode = 0;

    private HwFoldScreenManagerEx() {
    }

    public static boolean isFoldable() {
        return foldable;
    }

    public static int getDisplayMode() {
        return displayMode;
    }
}
