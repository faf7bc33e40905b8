package app.guide.model;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Plain field holder; nothing here checks that fields are set.
 */
public final class PageItem {
    /**
     * Page name
     */
    public String name;

    /**
     * Page path
     */
    public String path;

    /**
     * Image
     */
    public Bitmap image;

    /**
     * List of page information
     */
    public List items;
}
