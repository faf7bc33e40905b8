package app.guide.listener;

import com.hihonor.android.quanelix.views.LightSpotView;

import java.util.List;

/**
 * Fills a guide page view with the page of the device language from the given language pages.
 */
public interface PageContentListener {
    void selectLanguagePage(LightSpotView pageView, List pages);
}
