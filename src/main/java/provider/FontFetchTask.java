package provider;

import android.content.Context;

import java.util.concurrent.Callable;

/**
 * Fetches a query's typeface from its provider and caches a found one under key.
 */
public final class FontFetchTask implements Callable<ProviderResult> {
    private final Context context;
    private final ProviderQuery query;
    private final int style;
    private final String key;

    public FontFetchTask(Context context, ProviderQuery query, int style, String key) {
        this.context = context;
        this.query = query;
        this.style = style;
        this.key = key;
    }

    @Override
    public ProviderResult call() {
        ProviderResult result = MapSetView.getFontSync(context, query, style);
        if (result.typeface != null) {
            MapSetView.typefaceCache.put(key, result.typeface);
        }
        return result;
    }
}
