package util.map;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Map;
import java.util.Set;

/**
 * Map that keeps its hashes in an int array and its key/value pairs in an Object array.
 * The entry, key and value views are created lazily.
 */
@SuppressWarnings({"unchecked", "rawtypes" })
public final class ArrayMap extends ArrayMapBase implements Map {
    // Created on first view request and shared by the entry, key and value views.
    public MapCollections collections;

    /**
     * Returns the lazily created view over all mappings.
     */
    @Override
    public final Set entrySet() {
        MapCollections collections = this.collections;
        if (null == collections) {
            collections = new MapCollections(0, this);
            this.collections = collections;

        }
        // Cached so repeated calls return the same view; mode 0 is entries, 1 is keys.
        if (collections.entrySet == null) {
            collections.entrySet = new MapSetView(collections, 0);
        }
        return collections.entrySet;
    }

    /**
     * Returns the lazily created view over all keys.
     */
    @Override
    public final Set keySet() {
        MapCollections collections = this.collections;
        if (null == collections) {
            collections = new MapCollections(0, this);
            this.collections = collections;

        }
        if (collections.keySet == null) {
            collections.keySet = new MapSetView(collections, 1);
        }
        return collections.keySet;
    }

    /**
     * Perform a {@link #put(Object, Object)} of all key/value pairs in <var>map</var>
     *
     * @param map The map whose contents are to be added.
     */
    @Override
    public final void putAll(Map map) {
        // Grows once up front so the puts below do not reallocate; N overcounts when keys overlap.
        // Size 4 plus a 3-entry map reserves room for 7.
        final int N = this.size + map.size();
        int opsize = this.size;
        if (hashes.length < N) {
            final int[] ohashes = this.hashes;
            final Object[] oarray = this.array;
            allocate(N);
            if (this.size > 0) {
                System.arraycopy(ohashes, 0, this.hashes, 0, opsize);
                // Two array slots per entry, so 4 entries copy 8 slots.
                System.arraycopy(oarray, 0, this.array, 0, opsize << 1);
            }
            // The old arrays are handed to freeArrays once copied.
            freeArrays(ohashes, oarray, opsize);
        }
        // The size changing during growth means another modification happened; throwing stops
        // before any put.
        if (this.size != opsize) {
            throw new ConcurrentModificationException();
        }
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Returns the lazily created view over all values.
     */
    @Override
    public final Collection values() {
        MapCollections collections = this.collections;
        if (null == collections) {
            collections = new MapCollections(0, this);
            this.collections = collections;
        }
        if (collections.values == null) {
            collections.values = new MapValuesView(collections);
        }
        return collections.values;
    }
}
