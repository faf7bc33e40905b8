/*
 * Listens for system UI visibility changes on the wizard activity and, on each one, hides the
 * navigation bar again and reapplies the full-screen status-bar flags.
 */
package wizard.pages;

import android.view.View;

import com.hihonor.android.quanelix.UpgradeWizardActivity;
import com.hihonor.android.quanelix.utils.UIUtil;

import app.quanelix.support.LogUtil;

public final class WizardUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {

    public final UpgradeWizardActivity activity;

    public WizardUiVisibilityListener(UpgradeWizardActivity activityArg) {
        activity = activityArg;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        UIUtil.hideNavigationBar(activity.getWindow());
        // Uses the darkMode saved in onCreate, so the icon colour matches what onCreate and
        // onResume applied.
        activity.applyFullScreenFlags(activity.darkMode);
        LogUtil.info("UpgradeWizardActivity",
                "onSystemUiVisibilityChange done visibility =" + visibility);
    }

}
