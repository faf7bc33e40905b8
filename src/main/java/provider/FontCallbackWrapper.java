package provider;

import androidx.appcompat.widget.f0_2;

/**
 * A caller waiting for an async fetch: hands the result to its font callback.
 */
public final class FontCallbackWrapper {
    private final f0_2 callback;

    public FontCallbackWrapper(f0_2 callback) {
        this.callback = callback;
    }

    public void onReply(ProviderResult result) {
        if (result.result == 0) {
            callback.b(result.typeface, null);
        } else {
            callback.a(result.result, null);
        }
    }
}
