package provider;

import android.content.Context;

import java.util.concurrent.Callable;

/**
 * Fetches a query's typeface on the font worker; getFontSync caches a found one under the
 * query's id and style, the key the caller passes.
 */
public final class FontFetchTask implements Callable<ProviderResult> {
    private final Context context;
    private final ProviderQuery query;
    private final int style;

    public FontFetchTask(Context context, ProviderQuery query, int style, String key) {
        this.context = context;
        this.query = query;
        this.style = style;
    }

    @Override
    public ProviderResult call() {
        return FontRequestWorker.getFontSync(context, query, style);
    }
}
