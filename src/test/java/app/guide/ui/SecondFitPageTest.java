/*
 * Checks second-fit page 0, which the wizard shows after the guide pages for the app named in a
 * system setting, asking a content provider whether this is an update. The setting holds the
 * package, the activity and the provider URI. A trailing query entry selects the query path;
 * without it the call path is used. The test provider WizardStart.AppProvider is registered at the
 * URI's authority, and the static WizardStart.isUpdate decides its answer.
 */
package app.guide.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.hihonor.android.quanelix.R;
import com.hihonor.android.quanelix.UpgradeWizardActivity;
import com.hihonor.android.quanelix.WizardStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SecondFitPageTest {
    private static final ComponentName FIT = new ComponentName("com.fit", "com.fit.Main");

    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    private UpgradeWizardActivity start(int update, String extraInfo) {
        WizardStart.isUpdate = update;
        Settings.System.putString(cr, "upgrade_guide_secondfit", "com.fit,com.fit.Main,content://com.fit.provider/is_update" + extraInfo);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(FIT);
        Robolectric.setupContentProvider(WizardStart.AppProvider.class, "com.fit.provider");
        return Robolectric.buildActivity(UpgradeWizardActivity.class).setup().get();
    }

    @Test
    public void queryPathShowsPageThatOpensAppAndMovesOn() {
        UpgradeWizardActivity a = start(1, ",query");
        assertEquals("SecondFitPage0", a.getFragmentManager().findFragmentById(R.id.fragment_container).getTag());
        Intent opened = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(FIT, opened.getComponent());
        // An OK result from the app leaves no page after this one, so the wizard finishes.
        shadowOf(a).receiveResult(opened, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
    }

    @Test
    public void callPathShowsOnlyWhenProviderSaysUpdate() {
        UpgradeWizardActivity a = start(0, "");
        // With the provider answering 0, no page shows and the wizard finishes at once. shouldShow
        // asks again on each call, so setting 1 shows the page.
        assertTrue(a.isFinishing());
        WizardStart.isUpdate = 1;
        assertTrue(a.getPage("SecondFitPage0").shouldShow());
    }

    @Test
    public void startedOrDisabledAppHidesPage() {
        BasePage page = start(1, "").getPage("SecondFitPage0");
        // The flag key is the activity class with its dots made underscores. A 1 in System or in
        // Global hides the page, and both must be 0 for it to show.
        Settings.System.putInt(cr, "com_fit_Main", 1);
        assertFalse(page.shouldShow());
        Settings.System.putInt(cr, "com_fit_Main", 0);
        Settings.Global.putInt(cr, "com_fit_Main", 1);
        assertFalse(page.shouldShow());
        Settings.Global.putInt(cr, "com_fit_Main", 0);
        assertTrue(page.shouldShow());
        // A disabled component hides the page even with both flags at 0.
        RuntimeEnvironment.getApplication().getPackageManager().setComponentEnabledSetting(FIT,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        assertFalse(page.shouldShow());
    }
}
