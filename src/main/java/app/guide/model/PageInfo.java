/*
 * Plain holder for one guide page's key, title, text lines and language tag, which the guide
 * fragment reads when matching and filling page views.
 */
package app.guide.model;

import java.util.List;

public final class PageInfo {
    /**
     * Key
     */
    public String key;

    /**
     * Title
     */
    public String title;

    /**
     * Content
     */
    public List lines;

    /**
     * Language
     */
    public String language;
}
