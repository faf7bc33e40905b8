/*
 * Re-reads the adapter's page count into the indicator whenever the adapter reports a data change.
 * Only setViewPager registers it, after storing the pager, so the pager lookup is set.
 */
package com.hihonor.uikit.hwdotspageindicator.widget;

import android.database.DataSetObserver;

class PagerDataObserver extends DataSetObserver {
    final HwDotsPageIndicator indicator;

    public PagerDataObserver(HwDotsPageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onChanged() {
        indicator.setPageCount(HwDotsPageIndicator.getViewPager(indicator).getAdapter().getCount());
    }
}
