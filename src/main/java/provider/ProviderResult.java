package provider;

import android.graphics.Typeface;

/**
 * A fetched typeface, or null with the provider's code in result (0 is success).
 */
public final class ProviderResult {
    public final Typeface typeface;
    public final int result;

    public ProviderResult(Typeface typeface, int result) {
        this.typeface = typeface;
        this.result = result;
    }
}
