package provider;

import android.net.Uri;

/**
 * One font file a provider returned: where to open it, its index in a collection, weight, slant
 * and the provider's result code for it.
 */
public final class FontFileEntry {
    public final Uri uri;
    public final int ttcIndex;
    public final int weight;
    public final boolean italic;
    public final int resultCode;

    public FontFileEntry(Uri uri, int ttcIndex, int weight, boolean italic, int resultCode) {
        this.uri = uri;
        this.ttcIndex = ttcIndex;
        this.weight = weight;
        this.italic = italic;
        this.resultCode = resultCode;
    }
}
