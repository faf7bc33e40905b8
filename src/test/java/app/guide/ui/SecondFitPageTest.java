package app.guide.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.hihonor.android.quanelix.R;
import com.hihonor.android.quanelix.UpgradeWizardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SecondFitPageTest {
    private static final ComponentName FIT = new ComponentName("com.fit", "com.fit.Main");

    static int isUpdate;

    /** The app's provider: is_update by query, or by call of method "check". */
    public static final class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"is_update"});
            cursor.addRow(new Object[] {isUpdate});
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle bundle = new Bundle();
            bundle.putInt("is_update", "check".equals(method) ? isUpdate : 0);
            return bundle;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    private UpgradeWizardActivity start(int update, String extraInfo) {
        isUpdate = update;
        Settings.System.putString(cr, "upgrade_guide_secondfit", "com.fit,com.fit.Main,content://com.fit.provider/check" + extraInfo);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(FIT);
        Robolectric.setupContentProvider(Provider.class, "com.fit.provider");
        return Robolectric.buildActivity(UpgradeWizardActivity.class).setup().get();
    }

    @Test
    public void queryPathShowsPageThatOpensAppAndMovesOn() {
        UpgradeWizardActivity a = start(1, ",query");
        assertEquals("SecondFitPage0", a.getFragmentManager().findFragmentById(R.id.fragment_container).getTag());
        Intent opened = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(FIT, opened.getComponent());
        shadowOf(a).receiveResult(opened, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
    }

    @Test
    public void callPathShowsOnlyWhenProviderSaysUpdate() {
        UpgradeWizardActivity a = start(0, "");
        assertTrue(a.isFinishing());
        isUpdate = 1;
        assertTrue(a.getPage("SecondFitPage0").shouldShow());
    }

    @Test
    public void startedOrDisabledAppHidesPage() {
        BasePage page = start(1, "").getPage("SecondFitPage0");
        Settings.System.putInt(cr, "com_fit_Main", 1);
        assertFalse(page.shouldShow());
        Settings.System.putInt(cr, "com_fit_Main", 0);
        Settings.Global.putInt(cr, "com_fit_Main", 1);
        assertFalse(page.shouldShow());
        Settings.Global.putInt(cr, "com_fit_Main", 0);
        assertTrue(page.shouldShow());
        RuntimeEnvironment.getApplication().getPackageManager().setComponentEnabledSetting(FIT,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        assertFalse(page.shouldShow());
    }
}
