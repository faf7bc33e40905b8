/*
 * Stand-in for the UI kit's HwWidgetInstantiator (widget library not served here): builds a widget
 * by class name; every device type uses the widget's own class.
 */
package com.hihonor.uikit.hwresources.utils;

import android.content.Context;
import android.util.Log;

/**
 * Makes the widget class that suits the device.
 */
public class HwWidgetInstantiator {
    private static final String TAG = "HwWidgetInstantiator";

    public static Object instantiate(Context context, String className, Class<?> expected) {
        try {
            return Class.forName(className, true, context.getClassLoader()).getConstructor(Context.class)
                    .newInstance(context);
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "instantiate " + className + " failed: " + e);
            return null;
        }
    }

    public static String getDeviceClassName(Context context, Class<?> clazz, int type) {
        return clazz.getName();
    }

    public static int getCurrentType(Context context, int widgetType, int defaultType) {
        return defaultType;
    }
}
