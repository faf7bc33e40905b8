/*
 * Drives the wizard from start to finish under Robolectric. installDevice loads the -Dsettings
 * properties into Settings and registers the apps they name; start then builds
 * UpgradeWizardActivity and loops until it finishes. Each turn idles the main looper and prints
 * the texts of a newly shown fragment. It then answers the next activity started for result with
 * RESULT_OK, or on LightSpotPage writes a PNG and taps next; a turn with neither ends the loop.
 * Every AppProvider reads the one static isUpdate, so all second-fit apps report the same value.
 */
package com.hihonor.android.quanelix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * The host of the README's start: a device that has just been upgraded starts the wizard. It takes
 * the Settings values and the device's apps from the file named by -Dsettings, answers each app
 * the wizard opens with RESULT_OK, taps finish on the last page, and prints each page shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public final class WizardStart {
    /**
     * What the second-fit apps' providers answer for is_update ("host.is_update").
     */
    public static int isUpdate;

    /**
     * A second-fit app's provider: answers a query, and a call of its method "is_update", with
     * is_update.
     */
    public static final class AppProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded, so queries and calls reach it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // One column and one row, whatever the uri, projection or selection, so a reader's
            // moveToFirst always finds is_update.
            MatrixCursor cursor = new MatrixCursor(new String[] {"is_update"});
            cursor.addRow(new Object[] {isUpdate});
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle bundle = new Bundle();
            // Any other method name gets 0 under the same key.
            bundle.putInt("is_update", "is_update".equals(method) ? isUpdate : 0);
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

    @Test
    public void start() throws IOException, InterruptedException {
        Properties settings = new Properties();
        // -Dsettings must name a readable properties file; without it the test fails before the
        // wizard starts.
        try (FileInputStream in = new FileInputStream(System.getProperty("settings"))) {
            settings.load(in);
        }
        String locale = System.getProperty("locale");
        if (locale != null) {
            Locale device = Locale.forLanguageTag(locale);
            Locale.setDefault(device);
            // For example "zh-CN" adds the qualifiers "+zh-rCN", so resources resolve to the same
            // locale that Locale.getDefault now reports.
            RuntimeEnvironment.setQualifiers("+" + device.getLanguage() + "-r" + device.getCountry());
        }
        // Runs before the activity is built, so the wizard finds the settings and apps when it is
        // created.
        installDevice(settings);

        // setup() takes the activity through create, start, resume and visible.
        Activity activity = Robolectric.buildActivity(UpgradeWizardActivity.class).setup().get();
        ShadowActivity shadowActivity = shadowOf(activity);
        // Holds the last printed tag, so each page is printed once however many turns it lasts.
        String shown = null;
        while (!activity.isFinishing()) {
            // Runs the tasks posted so far before the page is inspected.
            shadowOf(Looper.getMainLooper()).idle();
            String tag = currentTag(activity);
            if (tag != null && !tag.equals(shown)) {
                shown = tag;
                if ("LightSpotPage".equals(tag)) {
                    // Waits before printing, so the texts include the pager's pages.
                    awaitGuidePages(activity);
                }
                System.out.println("page " + tag + ": " + texts(activity.getWindow().getDecorView(), new ArrayList<>()));
            }
            // Takes the next intent started for result off the queue, or null when there is none.
            ShadowActivity.IntentForResult opened = shadowActivity.getNextStartedActivityForResult();
            if (opened != null) {
                System.out.println("  opened " + opened.intent + ", answered RESULT_OK");
                // Delivers onActivityResult with the request code of that intent, as if the opened
                // app had finished.
                shadowActivity.receiveResult(opened.intent, Activity.RESULT_OK, null);
            } else if ("LightSpotPage".equals(tag)) {
                writePng(activity.getWindow().getDecorView(), System.getProperty("png", "target/lightspot.png"));
                System.out.println("  tap " + ((TextView) activity.findViewById(R.id.next_btn)).getText());
                activity.findViewById(R.id.next_btn).performClick();
            } else {
                // Nothing is opened and no button is tapped, so further turns would change
                // nothing.
                break;
            }
        }
        System.out.println("wizard finished: " + activity.isFinishing());
    }

    /**
     * Puts the Settings values and installs the apps they name: the entrance app, the second-fit
     * apps with their providers, and the tips app when "host.tips" is true.
     */
    private static void installDevice(Properties settings) {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Defaults to 0 when host.is_update is absent; a non-numeric value throws.
        isUpdate = Integer.parseInt(settings.getProperty("host.is_update", "0"));
        for (String key : settings.stringPropertyNames()) {
            // "system.screen_brightness" gives the name "screen_brightness"; host.* keys match
            // none of the three prefixes.
            String name = key.substring(key.indexOf('.') + 1);
            String value = settings.getProperty(key);
            if (key.startsWith("system.")) {
                Settings.System.putString(cr, name, value);
            } else if (key.startsWith("secure.")) {
                Settings.Secure.putString(cr, name, value);
            } else if (key.startsWith("global.")) {
                Settings.Global.putString(cr, name, value);
            }
        }
        String entrance = settings.getProperty("system.upgrade_guide_dstappinfo", "");
        // An empty setting splits to [""], of length 1, so no entrance activity is added.
        if (entrance.split(",").length >= 2) {
            pm.addActivityIfNotPresent(new ComponentName(entrance.split(",")[0], entrance.split(",")[1]));
        }
        for (String app : settings.getProperty("system.upgrade_guide_secondfit", "").split(";")) {
            String[] fields = app.trim().split(",");
            if (fields.length >= 2) {
                pm.addActivityIfNotPresent(new ComponentName(fields[0].trim(), fields[1].trim()));
            }
            if (fields.length >= 3 && !fields[2].trim().isEmpty()) {
                Robolectric.setupContentProvider(AppProvider.class, Uri.parse(fields[2].trim()).getAuthority());
            }
        }
        // An absent key parses as false.
        if (Boolean.parseBoolean(settings.getProperty("host.tips"))) {
            pm.addActivityIfNotPresent(new ComponentName("com.hihonor.tips", "com.hihonor.tips.MainActivity"));
        }
    }

    private static String currentTag(Activity activity) {
        // The fragment in the container; null before the first page is shown.
        android.app.Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.fragment_container);
        return fragment == null ? null : fragment.getTag();
    }

    /**
     * Waits up to 10 s for the guide archive to be unpacked into the pager.
     */
    private static void awaitGuidePages(Activity activity) throws InterruptedException {
        // 100 tries of 100 ms each come to about 10 s.
        for (int i = 0; i < 100; i++) {
            HwViewPager pager = activity.findViewById(R.id.view_pager);
            if (pager != null && pager.getAdapter() != null) {
                break;
            }
            // The sleep gives the unpacking thread real time. idleFor advances the main looper's
            // clock and runs what it posted, such as the task that sets the adapter.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static List<String> texts(View view, List<String> out) {
        // isShown also needs every ancestor visible; empty texts are dropped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        // One list is passed down the recursion, so texts arrive in pre-order.
        return out;
    }

    private static void writePng(View view, String path) throws IOException {
        // At w360dp-h780dp and xhdpi, density 2, a full-screen decor view gives a 720×1560 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screen written to " + path);
    }
}
