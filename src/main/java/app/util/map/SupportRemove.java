package app.util.map;

/**
 * Told of an entry just before it leaves a {@link SafeIterableMap}, so an iterator can step past it.
 */
public interface SupportRemove
{
    void remove(Entry entry);
}
