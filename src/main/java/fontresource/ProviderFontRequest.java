package fontresource;

import provider.ProviderQuery;

/**
 * Asks a font provider for a font. fetchStrategy 0 blocks (at most timeout ms, or synchronously
 * when timeout is -1); any other strategy answers later through the callback.
 */
public final class ProviderFontRequest implements FontRequest {
    public final ProviderQuery query;
    public final int fetchStrategy;
    public final int timeout;

    public ProviderFontRequest(ProviderQuery query, int fetchStrategy, int timeout) {
        this.query = query;
        this.fetchStrategy = fetchStrategy;
        this.timeout = timeout;
    }
}
