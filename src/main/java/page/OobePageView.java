package page;

import app.guide.ui.BasePage;

/**
 * The wizard host that pages and their fragments look pages up through and advance.
 */
public interface OobePageView {
    BasePage getPage(String pageTag);

    /**
     * Told by the PageManager once it has moved to a page that should show.
     */
    void onNextPage();

    /**
     * Moves the wizard on to the next page that should show.
     */
    void nextPage();
}
