/*
 * Advances the indicator's view pager by one page on each run and re-posts itself on the
 * indicator's handler while auto-play stays on. All pager and handler state is read through the
 * indicator's static accessors.
 */
package com.hihonor.uikit.hwdotspageindicator.widget;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;

class AutoPlayRunnable implements Runnable {
    final HwDotsPageIndicator indicator;

    public AutoPlayRunnable(HwDotsPageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void run() {
        if (HwDotsPageIndicator.getViewPager(indicator) == null || HwDotsPageIndicator
                .getViewPager(indicator)
                .getAdapter() == null) {
            HnLogger.warning("HwDotsPageIndicator", "Runnable, mViewPager="
                    + HwDotsPageIndicator.getViewPager(indicator));
            return;
        }

        HwPagerAdapter adapter = HwDotsPageIndicator
                .getViewPager(indicator)
                .getAdapter();
        // With fewer than two pages it returns without re-posting, so the cycle ends until
        // startAutoPlay posts it again.
        if (adapter.getCount() < 2) {
            HnLogger.warning("HwDotsPageIndicator", "the page count is less than two");
            return;
        }
        int currentItem = HwDotsPageIndicator
                .getViewPager(indicator)
                .getCurrentItem();
        // Without looping, the last page wraps to 0 without animation; e.g. with 3 pages, current
        // item 2 jumps to 0, while item 1 scrolls to 2.
        if (!HwDotsPageIndicator.getViewPager(indicator).isSupportLoop() && currentItem == adapter.getCount() - 1) {
            HwDotsPageIndicator.getViewPager(indicator).setCurrentItem(0, false);
        } else {
            HwDotsPageIndicator
                    .getViewPager(indicator)
                    .setCurrentItem(currentItem + 1, true);
        }
        // stopAutoPlay clears this flag, so a run already in progress schedules no further step.
        if (indicator.mIsAutoPlay) {
            HwDotsPageIndicator.getAutoPlayHandler(indicator).postDelayed(
                    HwDotsPageIndicator.getAutoPlayRunnable(indicator), HwDotsPageIndicator.getAutoPlayInterval(indicator));
        }
    }
}
