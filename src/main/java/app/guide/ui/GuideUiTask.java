/*
 * Runs the guide page's follow-up work on the UI thread, choosing it by kind. Kind 7 stops the
 * video of the page that the runner's index names. Any other kind builds the pager from the
 * unzipper's page map. The pages are ordered by their file numbers, and the languages of each page
 * are cached. The adapter is installed, and the dots indicator is bound to it. The build resets
 * the fragment's page count, current index and LightSpotPage.lastSettledPage to 0.
 */
package app.guide.ui;

import android.view.LayoutInflater;

import app.guide.adapter.LightSpotPagerAdapter;
import app.guide.model.PageInfo;
import app.guide.model.PageItem;
import app.quanelix.support.LogUtil;

import com.hihonor.android.quanelix.R;
import com.hihonor.android.quanelix.utils.UnCompressZip;
import com.hihonor.android.quanelix.views.LightSpotView;
import com.hihonor.android.quanelix.views.VideoView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The guide page's follow-up work on the UI thread: kind 7 releases the video of the page left
 * (a UiThreadRunner), kind 8 builds the pager pages once the archive is unpacked (an UnzipThread).
 */
public final class GuideUiTask implements Runnable {
    public final int kind;

    public final Object owner;

    public GuideUiTask(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (kind) {
            case 7:
                releasePageLeft((UiThreadRunner) owner);
                return;
            default:
                // Every kind but 7 falls here, and it expects owner to be an UnzipThread.
                buildPages(((UnzipThread) owner).owner);
        }
    }

    /**
     * Orders resource names by their numbers, leading zeros aside, then by name.
     */
    private static int compareByNumber(UnCompressZip unzipper, String a, String b) {
        // Leading zeros are stripped, so "007" and "7" give the same number.
        String numberA = unzipper.getRealFileId(unzipper.getRealPngName(a)).replaceFirst("^0+", "");
        String numberB = unzipper.getRealFileId(unzipper.getRealPngName(b)).replaceFirst("^0+", "");
        // Compares numbers as digit strings, shorter first, so any length works without parsing;
        // "9" comes before "10" because it is one digit shorter.
        int order = numberA.length() != numberB.length()
                ? numberA.length() - numberB.length() : numberA.compareTo(numberB);
        // On equal numbers the full names decide, so two distinct keys never compare as 0 and the
        // TreeMap keeps both.
        return order != 0 ? order : a.compareTo(b);
    }

    private static void releasePageLeft(UiThreadRunner runner) {
        LightSpotPagerAdapter adapter = runner.owner.pageAdapter;
        // An index outside the pages does nothing.
        if (runner.index < 0 || runner.index >= adapter.pageViews.size()) {
            return;
        }
        LightSpotView pageView = (LightSpotView) adapter.pageViews.get(runner.index);
        if (pageView.videoViewLayout != null && pageView.videoViewLayout.videoView != null) {
            VideoView videoView = pageView.videoViewLayout.videoView;
            // Clears autoPlay, which onPageSettled sets before preparing, and then releases the
            // player.
            videoView.autoPlay = false;
            videoView.releaseMediaPlayer();
        }
    }

    private static void buildPages(UpgradePageFragment fragment) {
        // The pages need the unpacked archive, the root view and an attached activity; without any
        // of these the pager stays empty.
        if (!fragment.unzipDone || fragment.unzipper == null || fragment.rootView == null
                || fragment.getActivity() == null) {
            LogUtil.warn("UpgradePageFragment", "no guide pages, unzipDone = " + fragment.unzipDone);
            return;
        }
        // Ordered by the number that joins a resource to its concepts (the 01 of camera_01.png).
        UnCompressZip unzipper = fragment.unzipper;
        Map<String, PageItem> items = new TreeMap<>((a, b) -> compareByNumber(unzipper, a, b));
        items.putAll(unzipper.mPageInfoMap);
        LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
        ArrayList<PageItem> pageItems = new ArrayList<>();
        fragment.pages = new ArrayList();
        for (PageItem item : items.values()) {
            // Null items get no page view, so pageCount counts only real pages.
            if (item == null) {
                continue;
            }
            // Inflated without a parent; the adapter adds the view to the pager when it is
            // instantiated.
            LightSpotView pageView = (LightSpotView) inflater.inflate(R.layout.lightspot_view, null);
            if (item.image != null) {
                pageView.imageView.setImageBitmap(item.image);
            } else {
                pageView.showVideo(item.name, item.path);
            }
            for (Object info : item.items) {
                // The fragment's cachedLanguages must already exist; it is filled here, before
                // selectLanguagePage runs.
                cacheLanguage(fragment, ((PageInfo) info).language);
            }
            pageItems.add(item);
            fragment.pages.add(pageView);
        }
        fragment.pageCount = pageItems.size();
        fragment.currentIndex = 0;
        LightSpotPage.lastSettledPage = 0;
        // The fragment is the adapter's PageContentListener, and pages and pageItems stay
        // index-aligned.
        fragment.pageAdapter = new LightSpotPagerAdapter(fragment.pages, pageItems, fragment);
        fragment.viewPager = fragment.rootView.findViewById(R.id.view_pager);
        fragment.viewPager.setAdapter(fragment.pageAdapter);
        fragment.dotsIndicator = fragment.rootView.findViewById(R.id.dots_indicator);
        // The adapter is set first, then the indicator is bound to the pager and reports page
        // changes to the fragment.
        fragment.dotsIndicator.setViewPager(fragment.viewPager);
        fragment.dotsIndicator.setOnPageChangeListener(fragment);
    }

    /**
     * Maps "lang-script-country", "lang-script-" and "lang-" to the page language; the first page
     * language of a prefix keeps it. A page with no language adds nothing.
     */
    private static void cacheLanguage(UpgradePageFragment fragment, String language) {
        if (language == null) {
            return;
        }
        String tag = language.toLowerCase(Locale.ENGLISH);
        // "zh-Hans-CN" stores "zh-hans-cn", then "zh-" and "zh-hans-" pointing to it if absent.
        // "en-US" has only two parts and adds "en-us" and "en-".
        fragment.cachedLanguages.put(tag, tag);
        String[] parts = tag.split("-");
        fragment.cachedLanguages.putIfAbsent(parts[0] + "-", tag);
        if (parts.length > 2) {
            fragment.cachedLanguages.putIfAbsent(parts[0] + "-" + parts[1] + "-", tag);
        }
    }
}
