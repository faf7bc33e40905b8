/*
 * Checks the light-spot guide page, which unpacks a zip archive under the system root into a pager
 * of image and video pages. Each page carries a title and text in the device language. Setup
 * builds that archive in a temporary folder and redirects the system root to it, and start()
 * launches the wizard and polls until the fragment's adapter appears. Tests cover localized text,
 * the selection setting parsed by shouldShow, stopping the video on leaving its page, and the
 * learn-more button. Static state touched by the page or the tests (system root, lastSettledPage,
 * default locale) is restored after each test.
 */
package app.guide.ui;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import app.guide.model.PageItem;

import com.hihonor.android.quanelix.R;
import com.hihonor.android.quanelix.UpgradeWizardActivity;
import com.hihonor.android.quanelix.utils.UIUtil;
import com.hihonor.android.quanelix.views.LightSpotView;
import com.hihonor.android.quanelix.views.VideoView;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LightSpotPageTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    private final Locale locale = Locale.getDefault();

    private File systemRoot;

    private Activity activity;

    private UpgradePageFragment fragment;

    /**
     * Puts the guide archive (an image page 01, a video page 02 whose name sorts first; page 02 has
     * no French text and a concept with no language) under a system root in a temporary folder,
     * and settings that make the wizard go straight to the page.
     */
    @Before
    public void setUp() throws IOException {
        // Kept so tearDown can put the real root back for later tests.
        systemRoot = Environment.getRootDirectory();
        // No shadow serves the system root; Robolectric makes Environment's static field writable.
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_ROOT", tmp.getRoot());
        tmp.newFolder("etc");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 2x2 PNG, so the image page decodes a drawable. The video bytes below only need to
        // exist as a file.
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        try (ZipOutputStream zip = new ZipOutputStream(
                new FileOutputStream(UIUtil.getRealPath("rom_function_guide")))) {
            put(zip, "guide/p_01.png", png.toByteArray());
            put(zip, "a_02.mp4", new byte[] {0, 0, 0, 8});
            put(zip, "en1.xml", concept("01", "en-us"));
            put(zip, "fr1.xml", concept("01", "fr-FR"));
            put(zip, "en2.xml", concept("02", "en-us"));
            put(zip, "none2.xml", "<concept id=\"page_02\"><title>none</title></concept>".getBytes(UTF_8));
        }
        // Version time 120 comes from the next setting. Group 200 is not older, and entries 1 and
        // 2 are in range, so the page shows.
        Settings.System.putString(context.getContentResolver(), "upgrade_guide_lightpot", "200:1,2");
        Settings.Secure.putString(context.getContentResolver(), "component_version_time", "a.120");
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_ROOT", systemRoot);
        // The field is static, so without this reset it would carry the page one test ended on
        // into the next test.
        LightSpotPage.lastSettledPage = 0;
        Locale.setDefault(locale);
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    private static byte[] concept(String id, String lang) {
        // The title is the language followed by the id, such as fr-FR01, which the assertions read
        // back. The two paragraphs become the page text.
        return ("<concept id=\"page_" + id + "\" lang=\"" + lang + "\"><title>" + lang + id
                + "</title><conbody><p>a</p><p>b</p></conbody></concept>").getBytes(UTF_8);
    }

    /**
     * Starts the wizard and waits up to 5 s for the archive to be unpacked into the pager.
     */
    private void start() throws InterruptedException {
        activity = Robolectric.buildActivity(UpgradeWizardActivity.class).setup().get();
        // The real sleep gives the unpacking time to run, while idleFor runs main-looper tasks due
        // in that span. The fragment is looked up each round because it may not be added yet.
        for (int i = 0; i < 100 && (fragment == null || fragment.pageAdapter == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            fragment = (UpgradePageFragment) activity.getFragmentManager().findFragmentByTag("LightSpotPage");
        }
    }

    private LightSpotView page(int index) {
        return (LightSpotView) fragment.pages.get(index);
    }

    @Test
    public void showsArchivePagesInDeviceLanguageAndFinishes() throws InterruptedException {
        Locale.setDefault(Locale.FRANCE);
        RuntimeEnvironment.setQualifiers("+fr-rFR");
        start();
        HwViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The dots indicator is counted through its private field, which must match the adapter's
        // two pages.
        assertEquals(2, (int) ReflectionHelpers.getField(activity.findViewById(R.id.dots_indicator), "mPageCount"));
        // Child 0 is the image page although the video entry comes first in the archive, so pages
        // follow their number.
        LightSpotView shown = (LightSpotView) pager.getChildAt(0);
        assertNotNull(shown.imageView.getDrawable());
        assertEquals("fr-FR01", shown.titleView.getText().toString());
        // The two paragraphs of the concept are joined with the platform line separator.
        assertEquals("a" + System.lineSeparator() + "b", shown.contentView.getText().toString());
        assertTrue(new File(page(1).videoViewLayout.videoView.videoPath).isFile());
        // No tips activity is registered in this test, and learn more stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.learn_more_btn).getVisibility());

        // With no other guide page set up, next ends the wizard while the pager is still on item
        // 0.
        activity.findViewById(R.id.next_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    private String shown(String setting) {
        Settings.System.putString(context.getContentResolver(), "upgrade_guide_lightpot", setting);
        // A fresh page parses the setting on each call. The static selected list is read after
        // shouldShow, and null stands for a hidden page.
        return new LightSpotPage(context, null).shouldShow() ? LightSpotPage.LIGHTSPOT_SELECTED_LIST.toString() : null;
    }

    @Test
    public void showsForFirstGroupFromVersionTimeWithEntriesOneToFive() {
        // Version time 120: "100" is too old, "300:4:5" malformed, "120" the first that matches.
        assertEquals("[3, 2]", shown("abc;100:1,2;300:4:5;120:3,9,2;200:4"));
        // Both entries lie outside 1 to 5, leaving nothing to show.
        assertNull(shown("200:0,6"));
        // Both groups are older than version time 120.
        assertNull(shown("100:1;110:2"));
        UIUtil.putValue(context);
        // After UIUtil.putValue(context) runs, even a valid group no longer shows the page.
        assertNull(shown("200:1"));
    }

    @Test
    public void picksLanguageByPrefixThenEnglishThenEnUs() throws InterruptedException {
        start();
        List first = ((PageItem) fragment.pageAdapter.pageItems.get(0)).items;
        Locale.setDefault(Locale.CANADA_FRENCH);
        // fr-CA has no concept of its own, so it takes fr-FR by the language prefix.
        fragment.selectLanguagePage(page(0), first);
        assertEquals("fr-FR01", page(0).titleView.getText().toString());
        Locale.setDefault(Locale.GERMANY);
        // German has no match, so the English concept is taken.
        fragment.selectLanguagePage(page(0), first);
        assertEquals("en-us01", page(0).titleView.getText().toString());
        // fr-CA finds "fr-FR" by prefix, which page 02 lacks: en-us is taken last.
        Locale.setDefault(Locale.CANADA_FRENCH);
        fragment.selectLanguagePage(page(1), ((PageItem) fragment.pageAdapter.pageItems.get(1)).items);
        assertEquals("en-us02", page(1).titleView.getText().toString());
    }

    @Test
    public void leavingVideoPageStopsItsVideo() throws InterruptedException {
        start();
        VideoView video = page(1).videoViewLayout.videoView;
        // Gives the shadow player a 1000 ms duration for this path so it can prepare and start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.videoPath), new ShadowMediaPlayer.MediaInfo(1000, 0));
        fragment.viewPager.setCurrentItem(1);
        // The page is drawn: its surface arrives and the video plays.
        video.onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer player = video.mediaPlayer;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

        // Leaving the page pauses the video at once and turns off auto-play. The player is
        // released only after the main looper runs, ending in END with the field cleared.
        fragment.viewPager.setCurrentItem(0);
        assertFalse(video.autoPlay);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(video.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void learnMoreOpensTipsOrMovesOn() throws InterruptedException {
        // Registering the tips activity makes learn more visible.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.hihonor.tips", "com.hihonor.tips.MainActivity"));
        start();
        View learnMore = activity.findViewById(R.id.learn_more_btn);
        assertEquals(View.VISIBLE, learnMore.getVisibility());
        learnMore.performClick();
        // The button starts the feature action, and the wizard stays open.
        assertEquals("com.hihonor.android.tips.ACTION_FEATURE_ID", shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(activity.isFinishing());
        // Tips can't open: the wizard moves on, and no page is left.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        learnMore.performClick();
        assertTrue(activity.isFinishing());
    }
}
