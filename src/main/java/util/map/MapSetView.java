/*
 * Presents a map's mappings as a Set of entries (mode 0) or of keys, passing each read and change
 * to a shared MapCollectionsBase by key index. Iteration walks indices 0 to size()-1 through
 * IndexIterator, which MapValuesView also uses with mode 2. Entry mode hands out IndexEntry
 * objects that read and write the store on every call, so nothing is cached.
 */
package util.map;

import app.menu.MapCollectionsBase;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * Set view over a map's entries (mode 0) or keys (mode 1); reads and changes go to the map.
 */
@SuppressWarnings({"unchecked", "rawtypes" })
public final class MapSetView extends AbstractSet {
    public final MapCollectionsBase collections;
    // 0 entries, 1 keys.
    public final int mode;

    public MapSetView(MapCollectionsBase collections, int mode) {
        this.collections = collections;
        this.mode = mode;
    }

    @Override
    public int size() {
        return collections.size();
    }

    @Override
    public Iterator iterator() {
        return new IndexIterator(collections, mode);
    }

    @Override
    public boolean contains(Object o) {
        // Any nonzero mode is a key lookup. Entry mode also needs the value to match by
        // Objects.equals, so a null value matches null.
        if (mode != 0) {
            return collections.indexOfKey(o) >= 0;
        }
        if (!(o instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) o;
        int index = collections.indexOfKey(entry.getKey());
        return index >= 0 && Objects.equals(collections.get(index, 1), entry.getValue());
    }

    /**
     * Entries view only: puts the entry's mapping, true when the map changed.
     */
    @Override
    public boolean add(Object o) {
        if (mode != 0) {
            throw new UnsupportedOperationException();
        }
        // An equal mapping already present leaves the map as it is. A non-entry fails contains,
        // and then the cast below throws ClassCastException.
        if (contains(o)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) o;
        collections.putEntry(entry.getKey(), entry.getValue());
        return true;
    }

    @Override
    public boolean remove(Object o) {
        if (!contains(o)) {
            return false;
        }
        // In entry mode contains has matched the value too, so the key is looked up again only to
        // get its index.
        collections.removeAt(collections.indexOfKey(mode == 0 ? ((Map.Entry) o).getKey() : o));
        return true;
    }

    @Override
    public void clear() {
        collections.clearCollection();
    }

    /**
     * Walks the collection by index: entries (mode 0), keys (1) or values (2).
     */
    static final class IndexIterator implements Iterator {
        final MapCollectionsBase collections;
        final int mode;
        int index;
        boolean canRemove;

        IndexIterator(MapCollectionsBase collections, int mode) {
            this.collections = collections;
            this.mode = mode;
        }

        @Override
        public boolean hasNext() {
            return index < collections.size();
        }

        @Override
        public Object next() {
            if (index >= collections.size()) {
                throw new NoSuchElementException();
            }
            canRemove = true;
            int at = index++;
            // Mode 1 reads column 0 and mode 2 reads column 1, the same columns IndexEntry uses
            // for key and value. Mode 0 returns an entry bound to the index, not to the key.
            return mode == 0 ? new IndexEntry(collections, at) : collections.get(at, mode - 1);
        }

        @Override
        public void remove() {
            if (!canRemove) {
                throw new IllegalStateException();
            }
            canRemove = false;
            // Stepping back first removes the slot just returned and makes the next call read that
            // slot again. After next returned index 2, index is 3; remove deletes at 2 and leaves
            // index at 2.
            collections.removeAt(--index);
        }
    }

    /**
     * The mapping at an index, read and written through the collection.
     */
    static final class IndexEntry implements Map.Entry {
        final MapCollectionsBase collections;
        /**
         * Fixed at creation, so after removals the entry reads whatever mapping then sits at this
         * index.
         */
        final int index;

        IndexEntry(MapCollectionsBase collections, int index) {
            this.collections = collections;
            this.index = index;
        }

        @Override
        public Object getKey() {
            return collections.get(index, 0);
        }

        @Override
        public Object getValue() {
            return collections.get(index, 1);
        }

        @Override
        public Object setValue(Object value) {
            return collections.setValueAt(index, value);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Map.Entry)) {
                return false;
            }
            Map.Entry entry = (Map.Entry) o;
            return Objects.equals(getKey(), entry.getKey()) && Objects.equals(getValue(), entry.getValue());
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(getKey()) ^ Objects.hashCode(getValue());
        }

        @Override
        public String toString() {
            return getKey() + "=" + getValue();
        }
    }
}
