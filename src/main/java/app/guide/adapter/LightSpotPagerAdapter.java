package app.guide.adapter;

import android.view.ViewGroup;

import app.guide.listener.PageContentListener;
import app.guide.model.PageItem;

import com.hihonor.android.quanelix.views.LightSpotView;
import com.hihonor.android.quanelix.views.VideoView;
import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;

import java.util.List;

/**
 * Pages the guide page views; each page is filled through the listener when the pager shows it.
 */
public final class LightSpotPagerAdapter extends HwPagerAdapter {
    /**
     * One LightSpotView a page, in the order of pageItems.
     */
    public final List pageViews;

    public final List pageItems;

    public final PageContentListener listener;

    public LightSpotPagerAdapter(List pageViews, List pageItems, PageContentListener listener) {
        this.pageViews = pageViews;
        this.pageItems = pageItems;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LightSpotView pageView = (LightSpotView) pageViews.get(position);
        listener.selectLanguagePage(pageView, ((PageItem) pageItems.get(position)).items);
        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LightSpotView) object);
    }

    /**
     * The pager has settled on position: its video plays from the start.
     */
    public void onPageSettled(int position) {
        LightSpotView pageView = (LightSpotView) pageViews.get(position);
        if (pageView.videoViewLayout != null && pageView.videoViewLayout.videoView != null) {
            VideoView videoView = pageView.videoViewLayout.videoView;
            videoView.autoPlay = true;
            videoView.prepareMediaPlayer();
        }
    }
}
