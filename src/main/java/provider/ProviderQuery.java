package provider;

/**
 * A font provider query: the provider's authority and the query it answers; id names the query in
 * cache keys.
 */
public final class ProviderQuery {
    public final String authority;
    public final String query;
    public final String id;

    public ProviderQuery(String authority, String query) {
        this.authority = authority;
        this.query = query;
        this.id = authority + "-" + query;
    }
}
