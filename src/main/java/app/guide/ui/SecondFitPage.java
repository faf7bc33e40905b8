/*
 * Represents one guide step that hands control to another app's activity, chosen by pageIndex.
 * shouldShow looks up the package and class for that index. It rejects the step when a per-class
 * system or global setting is non-zero or the activity is disabled, and otherwise may ask a
 * content provider whether to show it. showPage displays a loading fragment and launches the
 * target from it for a result, and onActivityResult then advances to the next page. shouldShow has
 * to run before showPage, because it fills destPackage and destClass.
 */
package app.guide.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.provider.Settings;
import android.text.TextUtils;

import app.quanelix.compat.UpdateQueryTask;
import app.quanelix.support.ExecutorHolder;
import app.quanelix.support.LogUtil;

import com.hihonor.android.quanelix.utils.UIUtil;

import page.OobePageView;

import java.util.List;
import java.util.Map;

import wizard.pages.LoadingFragment;

/**
 * Page that starts the activity configured for the current page index and waits for its result.
 */
public final class SecondFitPage extends BasePage {
    private static final String SECOND_FIT_TAG = "SecondFitPage";

    /**
     * Set by findOrCreateFragment during showPage and then used as the host that launches the
     * target activity.
     */
    public LoadingFragment loadingFragment;

    /**
     * Selects the configured app entry and suffixes the page tag; -1 hides the page.
     */
    public int pageIndex;

    public String destPackage;

    public String destClass;

    /**
     * shouldShow polls this while it equals -1. It is volatile so that a write from another thread
     * is seen by the polling loop.
     */
    public volatile int queryResult;

    public SecondFitPage(Context context, OobePageView callback) {
        super(context, callback);
    }

    @Override
    public final Fragment findOrCreateFragment(FragmentManager fragmentManager) {
        loadingFragment = buildLoadingFragment(fragmentManager);
        return loadingFragment;
    }

    @Override
    public final String getPageTag() {
        // Adding the index gives each instance its own tag, for example SecondFitPage2 for index
        // 2, so their loading fragments do not collide.
        return SECOND_FIT_TAG + pageIndex;
    }

    @Override
    public final void showPage(FragmentManager fragmentManager, int animType) {
        // The super call runs findOrCreateFragment, which sets loadingFragment; launching before
        // this line would find it null.
        super.showPage(fragmentManager, animType);
        LogUtil.info(SECOND_FIT_TAG, "intentToSecondPageApp current pageIndex = " + pageIndex);
        OobePageView updatePageView = callback;
        if (updatePageView != null && loadingFragment != null) {
            Intent intent = new Intent();
            intent.putExtra("isOta", 1);
            intent.setClassName(destPackage, destClass);
            LogUtil.info(SECOND_FIT_TAG, "intentToSecondPageApp current mDestPackage = " + destPackage
                + " mDestClass: " + destClass);
            try {
                // Launched from the fragment with request code 15, so the result is delivered to
                // that fragment.
                loadingFragment.startActivityForResult(intent, 15);
                LogUtil.info(SECOND_FIT_TAG, "switch to app success");
            } catch (ActivityNotFoundException | SecurityException exception) {
                // If the target cannot be started, the step is skipped instead of leaving the
                // loading screen up.
                updatePageView.nextPage();
                LogUtil.error(SECOND_FIT_TAG, "switch to other app failed");
            }
        } else {
            LogUtil.info(SECOND_FIT_TAG, "mUpdatePageView or mLoadingFragment is null");
            // Without a callback or a loading fragment the guide cannot continue, so the wizard is
            // finished.
            UIUtil.finishUpgradeWizard();
        }
    }

    @Override
    public final boolean shouldShow() {
        if (pageIndex == -1 || context == null) {
            return false;
        }
        Map<String, String> currentApp = UIUtil.getCurrentPageInfoByIndex(pageIndex);
        if (currentApp == null || currentApp.isEmpty()) {
            return false;
        }
        // Stored for showPage and overwritten by every call that reaches this point.
        destPackage = currentApp.get("packageName");
        destClass = currentApp.get("className");
        LogUtil.info(SECOND_FIT_TAG,
            "currentApp = " + currentApp + ", packageName = " + destPackage + ", className = " + destClass);
        if (TextUtils.isEmpty(destPackage) || TextUtils.isEmpty(destClass)) {
            return false;
        }
        // The setting name is the class name with dots replaced by underscores, so a.b.Foo becomes
        // a_b_Foo. A non-zero value in either the System or the Global table hides the page.
        String appPulledUpTimesConfig = destClass.replace(".", "_");
        int appSystemStartOnce = Settings.System.getInt(
            context.getContentResolver(), appPulledUpTimesConfig, 0);
        int appGlobalStartOnce = Settings.Global.getInt(
            context.getContentResolver(), appPulledUpTimesConfig, 0);
        LogUtil.info(SECOND_FIT_TAG,
            "appPulledUpTimesConfig = " + appPulledUpTimesConfig + ", appSystemStartOnce = " + appSystemStartOnce
                + ", appGlobalStartOnce = " + appGlobalStartOnce);
        if (appSystemStartOnce != 0 || appGlobalStartOnce != 0) {
            return false;
        }
        if (!UIUtil.isActivityEnabled(context, destPackage, destClass)) {
            LogUtil.info(SECOND_FIT_TAG, "isActivityEnabled is disabled");
            return false;
        }
        String contentproviderUri = currentApp.get("contentproviderUri");
        LogUtil.info(SECOND_FIT_TAG, "currentApp contentprovider uri = " + contentproviderUri);
        // With no provider configured, an enabled activity whose settings are zero is always
        // shown.
        if (TextUtils.isEmpty(contentproviderUri)) {
            return true;
        }
        int queryValue = 0;
        // 执行查询任务
        if ("query".equals(currentApp.getOrDefault("extraInfo", "call"))) {
            if (context == null || TextUtils.isEmpty(contentproviderUri)) {
                LogUtil.error(SECOND_FIT_TAG, "context is null or contentProviderUri is empty, uri = " + contentproviderUri);
            } else {
                ExecutorHolder executorHolder = ExecutorHolder.getInstance();
                UpdateQueryTask task = new UpdateQueryTask(this, contentproviderUri);
                executorHolder.executor.execute(task);
                long startTime = System.currentTimeMillis();
                boolean timedOut = false;
                // Blocks the caller, polling once a second for a little over 10 seconds. On
                // time-out queryValue stays 0 and the page is hidden, and an interrupt is logged
                // while polling goes on.
                while (queryResult == -1) {
                    LogUtil.info(SECOND_FIT_TAG, "查询等待");
                    if (System.currentTimeMillis() - startTime > 10 * 1000L) {
                        timedOut = true;
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        LogUtil.error("HnQuaneLix", "InterruptedException1 = " + e.getMessage());
                    }
                }
                if (!timedOut) {
                    queryValue = queryResult;
                }
            }
        }
        else {
            // The call method name is the first path segment of the provider uri
            String methodName = "";
            if (TextUtils.isEmpty(contentproviderUri)) {
                LogUtil.error("HnQuaneLix", "parseMethodNameFromUri contentProviderUri is empty");
            } else {
                // A uri whose path is /check/x gives the method name "check"; with no path
                // segments the name stays empty.
                List<String> pathSegments = Uri.parse(contentproviderUri).getPathSegments();
                if (pathSegments != null && !pathSegments.isEmpty()) {
                    methodName = pathSegments.get(0);
                }
            }
            LogUtil.info("HnQuaneLix", "queryValueByCallMethod method = " + methodName);
            BaseBundle resultBundle = UIUtil.callMethod(context, contentproviderUri, methodName, null, null);
            if (resultBundle != null) {
                // A missing bundle or missing key leaves queryValue at 0.
                queryValue = resultBundle.getInt("is_update", 0);
            }
        }
        LogUtil.info(SECOND_FIT_TAG, "queryValue from contentprovider result = " + queryValue);
        // Only an exact 1 from either path shows the page.
        return queryValue == 1;

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode) {
        LogUtil.info(SECOND_FIT_TAG, "onActivityResult requestCode = " + requestCode + " resultCode = "
                + resultCode);
        // Any request or result code, including a cancelled result, advances to the next page.
        callback.nextPage();
    }

}
