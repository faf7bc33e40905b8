/*
 * Runs a full-screen wizard whose pages come from a PageManager, created lazily by whichever of
 * getPage, onConfigurationChanged or onCreate runs first. onCreate adds the activity to the app's
 * activity list and to the manager's page views, then shows the current page, skips ahead, or ends
 * the wizard when there is none. The secure setting user_setup_complete is written as 0 in
 * onCreate and as 1 in onDestroy. Bar-hiding and status-bar flags are applied on create, on resume
 * and on every system UI visibility change. onStop detaches the fragments into fragmentList, and
 * onStart reattaches them.
 */
package com.hihonor.android.quanelix;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import page.OobePageView;
import page.PageManager;
import app.quanelix.support.LogUtil;
import app.guide.ui.BasePage;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.quanelix.app.QuaneLixApp;
import com.hihonor.android.quanelix.utils.UIUtil;

import wizard.pages.WizardUiVisibilityListener;

import java.util.ArrayList;
import java.util.List;

public class UpgradeWizardActivity extends Activity implements OobePageView {

    /**
     * Holds the fragments that onStop detached until onStart reattaches them; null means nothing
     * is waiting, including before the first onStop.
     */
    public List<Fragment> fragmentList;

    /**
     * nextPage does nothing while this is still null.
     */
    public PageManager pageManager = null;

    /**
     * Read once in onCreate and reused by onResume and WizardUiVisibilityListener, so later flag
     * refreshes keep the same status-bar icon colour.
     */
    public boolean darkMode = false;

    public LinearLayout rootView;

    /**
     * Creates the manager on first use, so pages can be looked up even if a fragment asks before
     * onCreate has built it.
     */
    @Override
    public final BasePage getPage(String pageTag) {
        if (pageManager == null) {
            pageManager = new PageManager(this);
        }
        return pageManager.getPage(pageTag);
    }

    /**
     * Shows the manager's current page again with mode 1, where onCreate uses 0; it is skipped
     * when there is no current page or the activity is finishing.
     */
    @Override
    public final void onNextPage() {
        LogUtil.debug("UpgradeWizardActivity", "onNextPage");
        BasePage currentPage = pageManager.getCurrentPage();
        if ((currentPage != null) && !isFinishing()) {
            currentPage.showPage(getFragmentManager(), 1);
        }
    }

    @Override
    public final void nextPage() {
        LogUtil.debug("UpgradeWizardActivity", "UpgradeWizardActivity nextPage");
        if (pageManager != null) {
            pageManager.nextPage();
        }
    }

    /**
     * Lets content draw behind a transparent status bar.
     */
    public final void applyFullScreenFlags(boolean isDarkMode) {
        Window window = getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);

        // The system-bar background flag is added only when UIUtil.judgeMagicVersion returns
        // false.
        if (!UIUtil.judgeMagicVersion()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        View decorView = window.getDecorView();
        int vis = decorView.getSystemUiVisibility();
        // ORing into the existing visibility keeps bits already set, such as those from
        // hideNavigationBar.
        vis |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Dark mode clears LIGHT_STATUS_BAR so the icons draw light; otherwise the flag is set for
        // dark icons.
        if (isDarkMode) {
            vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(vis);
    }

    /**
     * Display mode 0 leaves the orientation unchanged and only logs. Mode 1 on a non-flip device
     * allows free rotation, and every other case locks portrait. For example, a flip device in
     * mode 1 is locked to portrait.
     */
    public final void updateOrientation() {
        int displayMode = HwFoldScreenManagerEx.getDisplayMode();
        if (displayMode == 0) {
            LogUtil.warn("UpgradeWizardActivity",
                    "updateFoldableDeviceOrientation displayMode = " + displayMode);
            return;
        }

        if (!UIUtil.isFlipDevice() && displayMode == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * super is not called, so the Back key is consumed and cannot leave the wizard.
     */
    @Override
    public final void onBackPressed() {
        LogUtil.info("UpgradeWizardActivity", "onBackPressed click");
    }

    /**
     * On foldables the orientation rule is re-run first. The current page's fragment is then
     * rebuilt, but only for a tag equal to LightSpotPage or containing SecondFitPage.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (UIUtil.isFoldableDevice()) {
            updateOrientation();
        }

        if (pageManager == null) {
            pageManager = new PageManager(this);
        }
        BasePage currentPage = pageManager.getCurrentPage();
        if (currentPage == null) {
            LogUtil.info("UpgradeWizardActivity", "currentPage is null ");
            return;
        }
        if ("LightSpotPage".equals(currentPage.getPageTag())
                || currentPage.getPageTag().contains("SecondFitPage")) {
            try {
                Fragment fragment = currentPage.createFragment(getFragmentManager());
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // Replacing under the page tag swaps out the old fragment in fragment_container
                // for a fresh one built for the new configuration.
                ft.replace(R.id.fragment_container, fragment, currentPage.getPageTag());
                // This commit is still accepted after state has been saved. An
                // IllegalStateException from the transaction is only logged, and the old fragment
                // stays in place.
                ft.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                LogUtil.error("UpgradeWizardActivity",
                        "onConfigurationChanged IllegalStateException");
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onDestroy removes this entry again.
        ArrayList activityList = QuaneLixApp.instance.activityList;
        if (activityList != null) {
            activityList.add(this);
        }
        // This must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        UIUtil.setupWindowFullScreen(getWindow());
        UIUtil.hideNavigationBar(getWindow());
        darkMode = UIUtil.isDarkMode(this);
        applyFullScreenFlags(darkMode);
        setContentView(R.layout.activity_update_wizard);
        rootView = findViewById(R.id.LinearLayout_main);

        // Pad-screen devices get no orientation lock. Other foldables use updateOrientation, and
        // all remaining devices are locked to portrait.
        if (!UIUtil.isPadScreenDevice(this.getApplicationContext())) {
            if (UIUtil.isFoldableDevice()) {
                updateOrientation();
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        if (pageManager == null) {
            pageManager = new PageManager(this);
        }
        // Registers this activity as a page view of the manager.
        pageManager.pageViews.add(this);

        if (savedInstanceState != null) {
            LogUtil.info("UpgradeWizardActivity", "savedInstanceState is not null");
        }

        BasePage currentPage = pageManager.getCurrentPage();
        if (currentPage != null) {
            // A page whose shouldShow returns false is not displayed; nextPage asks the manager to
            // advance instead.
            if (currentPage.shouldShow()) {
                currentPage.showPage(getFragmentManager(), 0);
            } else {
                nextPage();
            }
            UIUtil.setDisplaySideMode(this);
            // Safe-inset padding is applied only when not in landscape, and only on the left and
            // right; top and bottom stay 0.
            if (!UIUtil.isLandScreen(this)) {
                if (rootView == null) {
                    LogUtil.warn("UpgradeWizardActivity", "fitDisplaySafeInsets -> rootView is null");
                } else {
                    Rect safeInsets = UIUtil.getDisplaySafeInsets();
                    rootView.setPadding(safeInsets.left, 0, safeInsets.right, 0);
                }
            }
        } else {
            LogUtil.info("UpgradeWizardActivity", "UpdatePage is NULL!");
            // With no page to show, the wizard is finished right away.
            UIUtil.finishUpgradeWizard();
        }
        // These flags are written even on the path that has just finished the wizard.
        Settings.Secure.putInt(getContentResolver(), "upgrade_finish_flag", 0);
        Settings.Secure.putInt(getContentResolver(), "user_setup_complete", 0);
        LogUtil.info("UpgradeWizardActivity", "UpgradeWizardActivity onCreate done");

        View decorView = getWindow().getDecorView();
        if (decorView == null) {
            return;
        }
        // The listener hides the navigation bar and reapplies the flags whenever system UI
        // visibility changes.
        decorView.setOnSystemUiVisibilityChangeListener(new WizardUiVisibilityListener(this));
    }

    /**
     * Reverses onCreate: it shows the bars again, sets user_setup_complete to 1, drops the
     * activity from the app list and clears the cache directory.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        UIUtil.showNavigationBar(getWindow());
        UIUtil.enableStatusBar(getApplicationContext());
        Settings.Secure.putInt(getContentResolver(), "user_setup_complete", 1);
        QuaneLixApp app = QuaneLixApp.instance;
        LogUtil.info("QuaneLixApp", "pop the root activity from the task stack");
        ArrayList activityList = app.activityList;
        if (activityList != null && activityList.contains(this)) {
            app.activityList.remove(this);
        }
        UIUtil.clearCacheFiles(getCacheDir());
        LogUtil.info("UpgradeWizardActivity", "onDestroy run");
    }

    @Override
    public final void onResume() {
        super.onResume();
        UIUtil.hideNavigationBar(getWindow());
        // Reapplied on every resume, using the darkMode value saved at creation.
        applyFullScreenFlags(darkMode);
        LogUtil.info("UpgradeWizardActivity", "activity onResume");
    }

    /**
     * Reattaches each fragment that onStop detached. Each one gets its own transaction.
     */
    @Override
    public final void onStart() {
        super.onStart();
        if (fragmentList != null) {
            LogUtil.info("UpgradeWizardActivity", "mFragmentList size is " + fragmentList.size());
            for (Fragment fragment : fragmentList) {
                if (fragment != null) {
                    FragmentTransaction beginTransaction = getFragmentManager().beginTransaction();
                    beginTransaction.attach(fragment).commit();
                }
            }
            // Clearing the list keeps a later onStart from attaching the same fragments again.
            fragmentList = null;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        LogUtil.info("UpgradeWizardActivity", "onStop");
        // Takes a snapshot of the manager's fragments, which onStart later reattaches.
        fragmentList = getFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment != null) {
                FragmentTransaction beginTransaction = getFragmentManager().beginTransaction();
                beginTransaction.detach(fragment).commit();
            }
        }

    }

}
