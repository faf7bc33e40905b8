/*
 * Runs the upgrade wizard under Robolectric to check its entrance and gesture guide pages. Each
 * page opens another app for a result, and once that result comes back the wizard moves on to
 * second-fit page 0. Pages are told apart by the tag of the fragment in the container. App
 * launches are set up by writing system settings and registering activities with the shadow
 * package manager.
 */
package app.guide.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

import com.hihonor.android.quanelix.R;
import com.hihonor.android.quanelix.UpgradeWizardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowAccessibilityManager;

@RunWith(RobolectricTestRunner.class)
public class GuidePageTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private final ContentResolver cr = app.getContentResolver();

    private ComponentName install(String pkg) {
        // The component is pkg.Main, matching the package,activity form the wizard settings use,
        // so an installed app resolves as launchable.
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        return component;
    }

    /** Starts the wizard; second-fit page 0 (no provider: shown) follows the guide pages. */
    private UpgradeWizardActivity start() {
        Settings.System.putString(cr, "upgrade_guide_secondfit", "com.fit,com.fit.Main");
        install("com.fit");
        return Robolectric.buildActivity(UpgradeWizardActivity.class).setup().get();
    }

    /** Answers the app the wizard opened and returns its intent. */
    private static Intent answer(Activity a) {
        // The page starts the app for a result, and a cancelled result is enough to advance.
        // Idling the main looper runs the page change that follows.
        Intent opened = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(opened, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        return opened;
    }

    private static String tag(Activity a) {
        return a.getFragmentManager().findFragmentById(R.id.fragment_container).getTag();
    }

    @Test
    public void entranceOpensAppAndMovesOnWhenItReturns() {
        ComponentName dst = install("com.dst");
        Settings.System.putString(cr, "upgrade_guide_dstappinfo", "com.dst,com.dst.Main");
        UpgradeWizardActivity a = start();
        assertEquals("EntrancePage", tag(a));
        assertEquals(dst, answer(a).getComponent());
        assertEquals("SecondFitPage0", tag(a));
    }

    @Test
    public void entranceMovesOnAtOnceWithoutLaunchableApp() {
        // com.off is installed but disabled. It is one of four cases with no app to open: no
        // setting, a package with no activity, a disabled app and an app never installed. In each
        // case the wizard goes straight to second-fit page 0.
        app.getPackageManager().setComponentEnabledSetting(install("com.off"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        for (String info : new String[] {null, "com.dst", "com.off,com.off.Main", "com.none,com.none.Main"}) {
            Settings.System.putString(cr, "upgrade_guide_dstappinfo", info);
            // The setting value is the failure message, so a failure names its case.
            assertEquals(info, "SecondFitPage0", tag(start()));
        }
    }

    @Test
    public void gestureOpensStudyAndMovesOn() {
        Settings.System.putString(cr, "upgrade_wizard_gesture_nav", "true");
        UpgradeWizardActivity a = start();
        assertEquals("HwGesturePage", tag(a));
        Intent opened = answer(a);
        // The gesture page opens the navigation study screen of the system settings app by action
        // and package, not by component.
        assertEquals("hihonor.settings.intent.action.GESTURE_NAVIGATION_STUDY", opened.getAction());
        assertEquals("com.android.settings", opened.getPackage());
        assertEquals("SecondFitPage0", tag(a));
    }

    @Test
    public void gesturePageShowsOnlyWhenAllConditionsHold() {
        // The page is checked against one setting at a time, each put back before the next. The
        // wizard flag must be true, gesture navigation must be off, the study must not have been
        // shown, and touch exploration must be off.
        GuidePage page = new GuidePage(app, null, 1);
        assertFalse(page.shouldShow());
        Settings.System.putString(cr, "upgrade_wizard_gesture_nav", "true");
        assertTrue(page.shouldShow());
        Settings.Secure.putInt(cr, "secure_gesture_navigation", 1);
        assertFalse(page.shouldShow());
        Settings.Secure.putInt(cr, "secure_gesture_navigation", 0);
        Settings.System.putInt(cr, "show_gesture_study_status", 1);
        assertFalse(page.shouldShow());
        Settings.System.putInt(cr, "show_gesture_study_status", 0);
        ShadowAccessibilityManager reader = shadowOf(app.getSystemService(AccessibilityManager.class));
        reader.setEnabled(true);
        reader.setTouchExplorationEnabled(true);
        assertFalse(page.shouldShow());
    }
}
