/*
 * Drives one of two wizard pages, chosen by pageType. 0 is an entrance page that launches an app
 * named in the upgrade_guide_dstappinfo system setting. Any other value is a gesture page that
 * opens the gesture navigation study screen in the settings app. findOrCreateFragment stores a
 * LoadingFragment, and showPage later uses it to start the other activity with request code 15, so
 * findOrCreateFragment has to run first. The result comes back through onActivityResult, and when
 * launching cannot happen, showPage mostly calls callback.nextPage directly.
 */
package app.guide.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.android.quanelix.utils.UIUtil;

import app.quanelix.support.LogUtil;
import page.OobePageView;
import wizard.pages.LoadingFragment;

public final class GuidePage extends BasePage {

    /**
     * Set by findOrCreateFragment. showPage starts the other activity from it so that the result
     * is delivered back to this page.
     */
    public LoadingFragment fragment;

    /**
     * 0 selects the entrance behaviour in every switch below, and any other value selects the
     * gesture behaviour.
     */
    public final int pageType;

    public GuidePage(Context context, OobePageView oobePageView, int type) {
        super(context, oobePageView);
        this.pageType = type;
    }

    @Override
    public String getPageTag() {
        // The tag follows pageType. For example, 0 gives "EntrancePage", while 1 or 5 gives
        // "HwGesturePage".
        switch (pageType) {
            case 0:
                return "EntrancePage";
            default:
                return "HwGesturePage";
        }
    }

    @Override
    public Fragment findOrCreateFragment(FragmentManager fm) {
        switch (pageType) {
            case 0:
                // Both page types keep a LoadingFragment in the field, because showPage needs it
                // as the host that launches the activity.
                fragment = buildLoadingFragment(fm);
                return fragment;
            default:
                fragment = buildLoadingFragment(fm);
                return fragment;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode) {
        // requestCode and resultCode are only logged. Any returning result, cancelled or not,
        // advances the wizard.
        switch (pageType) {
            case 0:
                LogUtil.info("EntrancePage", "onActivityResult requestCode " + requestCode + " resultCode " + resultCode);
                callback.nextPage();
                return;
            default:
                LogUtil.info("HwGesturePage", "onActivityResult requestCode " + requestCode + " resultCode " + resultCode);
                callback.nextPage();
        }
    }

    @Override
    public boolean shouldShow() {
        switch (pageType) {
            case 0:
                // The entrance page is always offered. showPage decides later whether it actually
                // launches anything.
                return true;
            default:
                boolean needShow = true;
                // A running screen reader hides the gesture page before any setting is read.
                if (UIUtil.isScreenReaderEnabled(context)) {
                    LogUtil.info("HwGesturePage", "notshow isScreenReaderEnabled is true");
                    needShow = false;
                } else {
                    ContentResolver cr = context.getContentResolver();
                    String isLaunchGestureNav = Settings.System.getString(cr, "upgrade_wizard_gesture_nav");
                    // Missing integer settings default to 0, which counts as not yet shown and
                    // gesture navigation off.
                    int isGesturePageShowed = Settings.System.getInt(cr, "show_gesture_study_status", 0);
                    int isGestureNavOpen = Settings.Secure.getInt(cr, "secure_gesture_navigation", 0);
                    LogUtil.info("HwGesturePage", "needShow isLaunchGestureNav = " + isLaunchGestureNav);
                    LogUtil.info("HwGesturePage", "needShow isGesturePageShowed = " + isGesturePageShowed);
                    LogUtil.info("HwGesturePage", "needShow isGestureNavOpen = " + isGestureNavOpen);
                    // The page is shown only when the flag string is exactly "true" and both
                    // counters are 0. For example, "true", 0, 0 shows the page, while "true" with
                    // gesture navigation already 1 hides it, and so does a null flag.
                    if (!"true".equals(isLaunchGestureNav) || isGestureNavOpen != 0 || isGesturePageShowed != 0) {
                        needShow = false;
                    }
                }
                return needShow;
        }
    }

    @Override
    public void showPage(FragmentManager fm, int type) {
        switch (pageType) {
            case 0:
                // The base page is shown first, so the fragment is in place before an activity is
                // started from it.
                super.showPage(fm, type);
                if (context != null && fragment != null) {
                    ContentResolver cr = context.getContentResolver();
                    // The setting is read as "package,activity". Fields after the second are
                    // ignored, and fewer than two fields lead to nextPage.
                    String quaneLixDestAppInfo = Settings.System.getString(cr, "upgrade_guide_dstappinfo");
                    LogUtil.info("EntrancePage", "quaneLixDestAppInfo" + quaneLixDestAppInfo);
                    String destPackage = null;
                    String destActivity = null;
                    if (!TextUtils.isEmpty(quaneLixDestAppInfo)) {
                        String[] destApps = quaneLixDestAppInfo.split(",");
                        if (destApps.length >= 2) {
                            destPackage = destApps[0];
                            destActivity = destApps[1];
                        }
                    }
                    if (destPackage != null && destActivity != null) {
                        // When UIUtil.isActivityEnabled reports false, the page is skipped rather
                        // than launched.
                        if (UIUtil.isActivityEnabled(context, destPackage, destActivity)) {
                            LogUtil.info("EntrancePage", "destPackage" + destPackage);
                            Intent intent = new Intent();
                            intent.setClassName(destPackage, destActivity);
                            try {
                                // Request code 15 comes back through onActivityResult, which calls
                                // nextPage.
                                fragment.startActivityForResult(intent, 15);
                                LogUtil.info("EntrancePage", "switch to other app success");
                            } catch (ActivityNotFoundException e) {
                                callback.nextPage();
                                LogUtil.error("EntrancePage", "switch to other app failed");
                            }
                        } else {
                            callback.nextPage();
                            LogUtil.info("EntrancePage", "get destapp info failed");
                        }
                    } else {
                        // An empty setting, or one without both parts, also skips ahead.
                        callback.nextPage();
                    }
                } else {
                    LogUtil.error("EntrancePage", "LoadingFragment or context is null");
                    // Without a context or a fragment nothing can be launched, so the wizard
                    // advances.
                    callback.nextPage();
                }
                return;
            default:
                super.showPage(fm, type);
                // With no fragment this returns without calling nextPage, so the flow stays on this
                // page.
                if (fragment == null) {
                    return;
                }
                Intent intent = new Intent();
                // The intent is limited to the com.android.settings package and carries
                // which_app_start set to 1.
                intent.putExtra("which_app_start", 1);
                intent.setAction("hihonor.settings.intent.action.GESTURE_NAVIGATION_STUDY");
                intent.setPackage("com.android.settings");
                try {
                    fragment.startActivityForResult(intent, 15);
                    LogUtil.info("HwGesturePage", "switch to other app success");
                } catch (ActivityNotFoundException | SecurityException e) {
                    callback.nextPage();
                    LogUtil.error("HwGesturePage", "switch to other app failed");
                }
        }
    }
}
