/*
 * Keeps the indicator's attached flag in step with its window and pauses auto-play while detached.
 * When the view is attached again, it restarts auto-play through startAutoPlay, which uses the
 * default interval.
 */
package com.hihonor.uikit.hwdotspageindicator.widget;

import android.view.View;

class AttachStateListener implements View.OnAttachStateChangeListener {
    final HwDotsPageIndicator indicator;

    public AttachStateListener(HwDotsPageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // onPageSelected reads this flag to choose between setSelectedPage and an immediate sync
        // to the pager's item.
        HwDotsPageIndicator.setAttached(indicator, true);
        if (indicator.mIsAutoPlay) {
            indicator.startAutoPlay();
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        HwDotsPageIndicator.setAttached(indicator, false);
        if (indicator.mIsAutoPlay) {
            indicator.stopAutoPlay();
            // Keeps the flag, so that re-attaching starts auto-play again.
            indicator.mIsAutoPlay = true;
        }
    }
}
