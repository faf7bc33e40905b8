package page;

import app.guide.ui.BasePage;
import app.guide.ui.GuidePage;
import app.guide.ui.LightSpotPage;
import app.guide.ui.SecondFitPage;
import app.quanelix.support.LogUtil;

import com.hihonor.android.quanelix.UpgradeWizardActivity;
import com.hihonor.android.quanelix.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the wizard's pages in order (entrance, gesture, one second-fit page per configured app,
 * light spot) and the page the wizard is on.
 */
public final class PageManager {
    public final List<OobePageView> pageViews = new ArrayList<>();

    public final List<BasePage> pages = new ArrayList<>();

    public int currentIndex = 0;

    public PageManager(UpgradeWizardActivity activity) {
        pages.add(new GuidePage(activity, activity, 0));
        pages.add(new GuidePage(activity, activity, 1));
        for (int i = 0; UIUtil.getCurrentPageInfoByIndex(i) != null; i++) {
            SecondFitPage secondFitPage = new SecondFitPage(activity, activity);
            secondFitPage.pageIndex = i;
            pages.add(secondFitPage);
        }
        pages.add(new LightSpotPage(activity, activity));
    }

    public BasePage getPage(String pageTag) {
        for (BasePage page : pages) {
            if (page.getPageTag().equals(pageTag)) {
                return page;
            }
        }
        return null;
    }

    public BasePage getCurrentPage() {
        return currentIndex < pages.size() ? pages.get(currentIndex) : null;
    }

    /**
     * Moves to the next page that should show and tells each page view, or finishes the wizard
     * when no page is left.
     */
    public void nextPage() {
        do {
            currentIndex++;
        } while (currentIndex < pages.size() && !pages.get(currentIndex).shouldShow());
        if (currentIndex >= pages.size()) {
            LogUtil.info("PageManager", "no page left, finish the wizard");
            UIUtil.finishUpgradeWizard();
            return;
        }
        for (OobePageView pageView : pageViews) {
            pageView.onNextPage();
        }
    }
}
