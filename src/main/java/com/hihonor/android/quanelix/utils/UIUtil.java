/*
 * Static helpers for the wizard: package and component checks, content provider calls, Settings
 * reads and writes, system properties, display cutouts, window and system UI flags, margins and
 * cache files. The second-fit list and the light-spot flag live in Settings.System. Methods
 * without a context argument use QuaneLixApp.context, so the application must have been created
 * first. Failures from the package manager or providers are logged and become false or null.
 */
package com.hihonor.android.quanelix.utils;

import android.app.Activity;
import android.app.StatusBarManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;

import app.quanelix.support.LogUtil;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.quanelix.app.QuaneLixApp;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Device facts, window flags, settings and file helpers of the wizard.
 */
public final class UIUtil {
    private static final String TAG = "UIUtil";

    /**
     * System setting of the second-fit apps: "package,class[,providerUri[,extraInfo]];..." with
     * one entry per page index.
     */
    private static final String SECOND_FIT_APPS = "upgrade_guide_secondfit";

    /**
     * System setting that the light-spot page writes once it has been shown.
     */
    private static final String LIGHTSPOT_SHOWED = "upgrade_guide_lightpot_showed";

    /**
     * Field order of one second-fit entry: "p,p.Main,,x" gives packageName, className and
     * extraInfo, with the empty third field left out.
     */
    private static final String[] PAGE_INFO_KEYS = {"packageName", "className", "contentproviderUri", "extraInfo"};

    /**
     * Both flags travel together, so showNavigationBar clears exactly what hideNavigationBar sets.
     */
    private static final int HIDE_NAVIGATION_FLAGS = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private UIUtil() {
    }

    public static Bundle callMethod(Context context, String uri, String method, String arg, Bundle extras) {
        try {
            // Any RuntimeException, such as an unknown authority, becomes null, and callers must
            // check for it.
            return context.getContentResolver().call(Uri.parse(uri), method, arg, extras);
        } catch (RuntimeException e) {
            LogUtil.error(TAG, "callMethod failed: " + e.getMessage());
            return null;
        }
    }

    public static boolean checkAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 ask only whether the package exists.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Deletes everything inside dir and keeps dir itself.
     */
    public static void clearCacheFiles(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        // A null dir, a plain file or an unreadable folder gives null here, and nothing is
        // deleted.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Children go first, because File.delete fails on a folder that is not empty.
            clearCacheFiles(file);
            if (!file.delete()) {
                LogUtil.warn(TAG, "clearCacheFiles cannot delete " + file.getName());
            }
        }
    }

    public static void enableStatusBar(Context context) {
        StatusBarManager statusBarManager = context.getSystemService(StatusBarManager.class);
        if (statusBarManager != null) {
            // DISABLE_NONE lifts every disabled status bar feature.
            statusBarManager.disable(StatusBarManager.DISABLE_NONE);
        }
    }

    public static void finishUpgradeWizard() {
        LogUtil.info(TAG, "finishUpgradeWizard");
        // toArray takes a copy, so changes to activityList while activities finish do not affect
        // the loop.
        for (Object activity : QuaneLixApp.instance.activityList.toArray()) {
            ((Activity) activity).finish();
        }
    }

    /**
     * Returns the configured second-fit app at index, or null when there is none.
     */
    public static Map<String, String> getCurrentPageInfoByIndex(int index) {
        ContentResolver cr = QuaneLixApp.context.getContentResolver();
        String apps = Settings.System.getString(cr, SECOND_FIT_APPS);
        // A null or empty setting gives no entries, so every index returns null.
        String[] entries = TextUtils.isEmpty(apps) ? new String[0] : apps.split(";");
        if (index < 0 || index >= entries.length) {
            return null;
        }
        // For "a,b;c,d" index 1 gives {packageName=c, className=d}, and index 2 gives null.
        String[] fields = entries[index].trim().split(",");
        Map<String, String> pageInfo = new HashMap<>();
        // Fields beyond the fourth are ignored.
        for (int i = 0; i < fields.length && i < PAGE_INFO_KEYS.length; i++) {
            if (!fields[i].trim().isEmpty()) {
                pageInfo.put(PAGE_INFO_KEYS[i], fields[i].trim());
            }
        }
        return pageInfo;
    }

    public static Rect getDisplaySafeInsets() {
        WindowManager windowManager = QuaneLixApp.context.getSystemService(WindowManager.class);
        DisplayCutout cutout = windowManager.getDefaultDisplay().getCutout();
        // No cutout gives an all-zero Rect.
        if (cutout == null) {
            return new Rect();
        }
        return new Rect(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(),
                cutout.getSafeInsetBottom());
    }

    /**
     * The device language as a lower-case tag, e.g. "en-us" or "zh-hans-cn".
     */
    public static String getLocalLang() {
        // Locale.ENGLISH keeps lower-casing independent of the device locale, so "zh-Hans-CN"
        // always becomes "zh-hans-cn".
        return Locale.getDefault().toLanguageTag().toLowerCase(Locale.ENGLISH);
    }

    /**
     * The archive of the given name in the system's etc folder.
     */
    public static String getRealPath(String name) {
        // The path under the system root, for example getRealPath("guide") gives
        // <root>/etc/guide.zip, without checking that the file exists.
        return new File(Environment.getRootDirectory(), "etc/" + name + ".zip").getPath();
    }

    public static void hideNavigationBar(Window window) {
        View decorView = window.getDecorView();
        // OR keeps the flags already set.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | HIDE_NAVIGATION_FLAGS);
    }

    public static void showNavigationBar(Window window) {
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~HIDE_NAVIGATION_FLAGS);
    }

    /**
     * True when the activity is installed and not disabled.
     */
    public static boolean isActivityEnabled(Context context, String packageName, String className) {
        PackageManager pm = context.getPackageManager();
        ComponentName component = new ComponentName(packageName, className);
        try {
            int state = pm.getComponentEnabledSetting(component);
            // An explicit state decides on its own: ENABLED is true, and any disabled state is
            // false.
            if (state != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                return state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
            }
            // In the default state, the manifest's enabled attribute decides.
            return pm.getActivityInfo(component, 0).enabled;
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            LogUtil.warn(TAG, "isActivityEnabled: " + className + " not found");
            return false;
        }
    }

    public static boolean isDarkMode(Context context) {
        // Masks the night bits so other uiMode bits do not matter.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isFoldableDevice() {
        return HwFoldScreenManagerEx.isFoldable();
    }

    public static boolean isFlipDevice() {
        // An unset property reads as "", so the check is false.
        return "flip".equals(SystemProperties.get("ro.config.fold_type"));
    }

    /**
     * An unfolded foldable, which shows its full display.
     */
    public static boolean isFoldFullScreen() {
        return isFoldableDevice() && HwFoldScreenManagerEx.getDisplayMode() == 1;
    }

    /**
     * A build for the Chinese mainland.
     */
    public static boolean isInternal() {
        return "CN".equals(SystemProperties.get("ro.product.locale.region"));
    }

    public static boolean isLandScreen(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isNumeric(String str) {
        // isDigitsOnly("") is true, so the empty check keeps "" and null from counting as numeric.
        return !TextUtils.isEmpty(str) && TextUtils.isDigitsOnly(str);
    }

    public static boolean isPadScreenDevice(Context context) {
        // A smallest width of 600 dp or more counts as a pad.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isScreenReaderEnabled(Context context) {
        AccessibilityManager manager = context.getSystemService(AccessibilityManager.class);
        // Touch exploration must also be on, so a service that is merely enabled does not count.
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    /**
     * True on a Magic UI system, whose system bars draw their own backgrounds.
     */
    public static boolean judgeMagicVersion() {
        return !TextUtils.isEmpty(SystemProperties.get("ro.build.version.magic"));
    }

    /**
     * Marks the light-spot guide as shown, which showLightspotRecommend reads.
     */
    public static void putValue(Context context) {
        // Writes 1, which makes showLightspotRecommend return false from then on.
        Settings.System.putInt(context.getContentResolver(), LIGHTSPOT_SHOWED, 1);
    }

    public static boolean showLightspotRecommend(Context context) {
        // A never-written setting reads as 0, so the recommendation shows.
        return Settings.System.getInt(context.getContentResolver(), LIGHTSPOT_SHOWED, 0) == 0;
    }

    public static void runOnUIThread(Runnable runnable) {
        // The runnable is always posted, even from the main thread, and runs on a later turn of
        // the looper.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Lets the content use the display's short edges, where curved sides and cutouts are.
     */
    public static void setDisplaySideMode(Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(params);
    }

    /**
     * In landscape the media column and the text column keep a margin of an eighth of the screen
     * width on each side.
     */
    public static void setLandColumnMargin(Context context, View mediaView, HwScrollView scrollView) {
        // Integer division: a 720 px wide screen gives 90 px on each side.
        int margin = context.getResources().getDisplayMetrics().widthPixels / 8;
        for (View view : new View[] {mediaView, scrollView}) {
            if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                // Relative margins mirror in RTL; top and bottom stay as they were.
                params.setMarginsRelative(margin, params.topMargin, margin, params.bottomMargin);
                view.setLayoutParams(params);
            }
        }
    }

    public static void setupWindowFullScreen(Window window) {
        // FLAG_FULLSCREEN hides the status bar for this window.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
