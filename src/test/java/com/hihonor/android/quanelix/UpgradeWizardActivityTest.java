/*
 * Runs the upgrade wizard activity through its lifecycle under Robolectric. The tests cover the
 * full-screen start, finishing when no page applies, detaching pages while stopped, orientation on
 * fold changes, and what the wizard puts back on destroy. start() brings up the entrance page by
 * naming an installed app in the setting that page reads. Fold state lives in static fields of
 * HwFoldScreenManagerEx, so it is reset after each test.
 */
package com.hihonor.android.quanelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.quanelix.app.QuaneLixApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UpgradeWizardActivityTest {
    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    @After
    public void resetFold() {
        HwFoldScreenManagerEx.foldable = false;
        HwFoldScreenManagerEx.displayMode = 0;
    }

    /** Starts the wizard on the entrance page, which waits for app com.dst. */
    private ActivityController<UpgradeWizardActivity> start() {
        Settings.System.putString(cr, "upgrade_guide_dstappinfo", "com.dst,com.dst.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(new ComponentName("com.dst", "com.dst.Main"));
        return Robolectric.buildActivity(UpgradeWizardActivity.class).setup();
    }

    private static boolean navHidden(UpgradeWizardActivity a) {
        // Tests the hide-navigation bit of the decor view's system UI flags, which the wizard sets
        // while running and clears on destroy.
        return (a.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0;
    }

    @Test
    public void startsFullScreenOnEntrancePage() throws Exception {
        // Both flags start at 1 so the test can see the wizard set them to 0 while it runs.
        // Destroy puts user_setup_complete back to 1, as the last test checks.
        Settings.Secure.putInt(cr, "upgrade_finish_flag", 1);
        Settings.Secure.putInt(cr, "user_setup_complete", 1);
        UpgradeWizardActivity a = start().get();
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(navHidden(a));
        assertEquals(0, Settings.Secure.getInt(cr, "upgrade_finish_flag", 1));
        assertEquals(0, Settings.Secure.getInt(cr, "user_setup_complete", 1));
        assertEquals("EntrancePage", a.getFragmentManager().findFragmentById(R.id.fragment_container).getTag());
        assertFalse(a.isFinishing());
        // What its settings, status bar and app look-ups need on a device.
        assertEquals(Arrays.asList("android.permission.WRITE_SETTINGS", "android.permission.WRITE_SECURE_SETTINGS",
                "android.permission.STATUS_BAR", "android.permission.QUERY_ALL_PACKAGES"),
                Arrays.asList(a.getPackageManager()
                        .getPackageInfo(a.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions));
    }

    @Test
    public void finishesAtOnceWhenNoPageShows() {
        // With no guide setting present, no page qualifies and the wizard finishes during setup.
        assertTrue(Robolectric.buildActivity(UpgradeWizardActivity.class).setup().get().isFinishing());
    }

    @Test
    public void backDoesNothingAndStopDetachesUntilStart() {
        ActivityController<UpgradeWizardActivity> c = start();
        // Back is ignored, so the wizard stays open.
        c.get().onBackPressed();
        assertFalse(c.get().isFinishing());
        Fragment f = c.get().getFragmentManager().findFragmentByTag("EntrancePage");
        c.pause().stop();
        // Detaching needs the looper to run before it shows. start then reattaches the same
        // fragment.
        ShadowLooper.idleMainLooper();
        assertTrue(f.isDetached());
        c.start();
        ShadowLooper.idleMainLooper();
        assertFalse(f.isDetached());
    }

    @Test
    public void configurationChangeRechecksFoldAndRebuildsLightSpotPage() {
        HwFoldScreenManagerEx.foldable = true;
        HwFoldScreenManagerEx.displayMode = 2;
        // A valid selection setting alone makes the light-spot page the first page here.
        Settings.System.putString(cr, "upgrade_guide_lightpot", "1:1");
        ActivityController<UpgradeWizardActivity> c = Robolectric.buildActivity(UpgradeWizardActivity.class).setup();
        Fragment before = c.get().getFragmentManager().findFragmentByTag("LightSpotPage");
        assertNotNull(before);
        // Each row pairs a display mode with the orientation the wizard must request after a
        // configuration change in that mode. Mode 1 leaves the orientation unspecified, and mode 2
        // locks it to portrait.
        int[][] modes = {{1, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED}, {2, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT}};
        for (int[] mode : modes) {
            HwFoldScreenManagerEx.displayMode = mode[0];
            c.configurationChange();
            assertEquals(mode[1], c.get().getRequestedOrientation());
        }
        ShadowLooper.idleMainLooper();
        Fragment after = c.get().getFragmentManager().findFragmentById(R.id.fragment_container);
        // Once the looper runs, the change has replaced the light-spot fragment with a new
        // instance under the same tag.
        assertEquals("LightSpotPage", after.getTag());
        assertNotSame(before, after);
    }

    @Test
    public void systemUiChangeHidesNavigationAndDestroyRestoresDevice() throws Exception {
        ActivityController<UpgradeWizardActivity> c = start();
        UpgradeWizardActivity a = c.get();
        View decor = a.getWindow().getDecorView();
        // Clearing the flags and dispatching the change, as the system would on showing
        // navigation, makes the wizard hide it again.
        decor.setSystemUiVisibility(0);
        decor.dispatchSystemUiVisibilityChanged(0);
        assertTrue(navHidden(a));
        File cached = new File(a.getCacheDir(), "cached");
        assertTrue(cached.createNewFile());
        // Destroy shows navigation again, marks setup complete, drops the activity from the app's
        // activity list and deletes the cache files.
        c.pause().stop().destroy();
        assertFalse(navHidden(a));
        assertEquals(1, Settings.Secure.getInt(cr, "user_setup_complete", 0));
        assertFalse(QuaneLixApp.instance.activityList.contains(a));
        assertFalse(cached.exists());
    }
}
