/*
 * Holds back activity launches asked for while this fragment is not resumed.
 * startActivityForResult stores them as a PendingActivityStart, and the next onResume runs the
 * stored launch. onPause drops any stored launch, so only one requested after the last pause is
 * replayed.
 */
package wizard.pages;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import app.quanelix.support.LogUtil;

import com.hihonor.android.quanelix.R;

public final class LoadingFragment extends UpgradePageFragment {

    public PendingActivityStart pendingStart;

    public LoadingFragment() {
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_update_wizard;
    }

    @Override
    public final void initViews() {
    }

    @Override
    public final void bindViews() {
    }

    @Override
    public final void onPause() {
        super.onPause();
        LogUtil.info("LoadingFragment", "onPause");
        pendingStart = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        LogUtil.info("LoadingFragment", "onResume");
        if (pendingStart != null) {
            try {
                // The replay re-enters startActivityForResult while resumed, so it reaches the
                // real launch. If the launch fails with one of these exceptions, the wizard
                // advances to the next page instead, unless the fragment is already detached.
                pendingStart.run();
            } catch (ActivityNotFoundException | SecurityException | IllegalStateException e) {
                LogUtil.error("LoadingFragment",
                        "activity not found : " + e.getMessage());
                if (pageView == null) {
                    return;
                }
                pageView.nextPage();
            }
        } else {
            LogUtil.info("LoadingFragment", "runnable = null");
        }
    }

    @Override
    public final void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // When resumed, the launch goes straight through; when not, it is stored, replacing any
        // earlier stored launch.
        boolean isResumed = isResumed();
        LogUtil.info("LoadingFragment", "startActivityForResult resumed = " + isResumed);
        if (isResumed) {
            super.startActivityForResult(intent, requestCode, options);
        } else {
            // Deferred until the fragment is resumed again.
            pendingStart = new PendingActivityStart(this, intent, requestCode, options);
        }
    }

}
