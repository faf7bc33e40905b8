/*
 * Defines the shared contract for the guide's pages. Each subclass decides whether it appears
 * (shouldShow), names its fragment tag (getPageTag) and supplies the fragment to display
 * (findOrCreateFragment). showPage puts that fragment into the shared container with an animation
 * chosen by direction. buildLoadingFragment lets subclasses reuse or create a loading fragment
 * tagged with the page tag. The context and the page-view callback are fixed at construction, and
 * subclasses use the callback to advance the guide.
 */
package app.guide.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;

import app.quanelix.support.LogUtil;

import com.hihonor.android.quanelix.R;

import page.OobePageView;

import wizard.pages.LoadingFragment;

public abstract class BasePage {
    /**
     * Bundle key under which the fragments built here and in subclasses store the page tag in
     * their arguments.
     */
    protected static final String ARG_KEY = "key_arg";

    public final Context context;

    public final OobePageView callback;

    public BasePage(Context context, OobePageView callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Returns the fragment to display; showPage calls it on every display, so an implementation
     * can hand back a fragment already registered under getPageTag().
     */
    public abstract Fragment findOrCreateFragment(FragmentManager fragmentManager);

    /**
     * The same tag is used to register the fragment in replace() and to find it again, so it must
     * not change between those calls for one page instance.
     */
    public abstract String getPageTag();

    public abstract boolean shouldShow();

    /**
     * By default this just delegates, so an attached fragment under the tag is reused;
     * LightSpotPage overrides it to build a new fragment every time.
     */
    public Fragment createFragment(FragmentManager fragmentManager) {
        return findOrCreateFragment(fragmentManager);
    }

    /**
     * No-op hook; SecondFitPage overrides it to advance after the activity it launched returns.
     */
    public void onActivityResult(int requestCode, int resultCode) {
    }

    /**
     * dir picks the animation: 1 uses the left slide pair, 2 the right slide pair, and any other
     * value, such as 0, cross-fades.
     */
    public void showPage(FragmentManager fragmentManager, int dir) {
        // Without a manager nothing can be shown, so the call only logs and returns.
        if (fragmentManager == null) {
            LogUtil.error("HnQuaneLix", "load current page failed, fragment manager is null");
            return;
        }
        LogUtil.info("UpgradePage", "current page is " + this.getPageTag());
        Fragment fragment = this.findOrCreateFragment(fragmentManager);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (dir) {
            case 1:
                transaction.setCustomAnimations(R.animator.fragment_slide_left_enter,
                    R.animator.fragment_slide_left_exit);
                break;
            case 2:
                transaction.setCustomAnimations(R.animator.fragment_slide_right_enter,
                    R.animator.fragment_slide_right_exit);
                break;
            default:
                transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                break;
        }
        // replace drops whatever sits in the container and registers the new fragment under the
        // page tag, which the later findFragmentByTag lookups depend on.
        transaction.replace(R.id.fragment_container, fragment, this.getPageTag());
        try {
            // Commits even after the host state was saved, accepting that the change can be lost
            // on restore; an IllegalStateException is still logged, and then the page is not
            // shown.
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LogUtil.error("UpgradePage", "commit failed : " + e.getMessage());
        }
    }

    /**
     * Reuses the fragment under this page's tag only if it is a LoadingFragment; if it is missing
     * or of another type, a fresh one is built with the tag under ARG_KEY. Returns null only when
     * fragmentManager is null.
     */
    public final LoadingFragment buildLoadingFragment(FragmentManager fragmentManager) {
        LoadingFragment loadingFragment = null;
        if (fragmentManager == null) {
            LogUtil.error("UpgradePage", "build loading fragment failed, fragment manager is null");
            return null;
        }
        Fragment fragment = fragmentManager.findFragmentByTag(this.getPageTag());
        if (fragment instanceof LoadingFragment) {
            loadingFragment = (LoadingFragment) fragment;
        }
        if (loadingFragment == null) {
            loadingFragment = new LoadingFragment();
            Bundle args = new Bundle();
            args.putString(ARG_KEY, this.getPageTag());
            loadingFragment.setArguments(args);
        }
        return loadingFragment;
    }

}
