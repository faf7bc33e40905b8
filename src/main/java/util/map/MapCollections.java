/*
 * Adapts either an ArrayMap or an ArraySet to the element operations that the collection-view base
 * class requires, and dispatches on kind. ArrayMap's views pass kind 0 with the map itself, and
 * any other kind treats data as an ArraySet. A map's array holds interleaved pairs, with the key
 * at 2*index and the value at 2*index+1, while a set stores one element per index.
 */
package util.map;

import app.menu.MapCollectionsBase;

/**
 * Collection views helper; kind 0 wraps an {@link ArrayMap}, any other kind wraps an {@link ArraySet}.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public final class MapCollections extends MapCollectionsBase {

    // 0 requires data to be an ArrayMap and any other value requires an ArraySet; a mismatch fails
    // with ClassCastException on the cast.
    public final int kind;

    public final Object data;

    public MapCollections(int kind, Object data) {
        this.kind = kind;
        this.data = data;
    }

    @Override
    public final int size() {
        switch (kind) {
            case 0:
                ArrayMap map = (ArrayMap) data;
                return map.size;
            default:
                ArraySet set = (ArraySet) data;
                return set.size;
        }
    }

    @Override
    public final ArrayMap getMap() {
        switch (kind) {
            case 0:
                return (ArrayMap) data;
            default:
                // Set views have no backing map.
                throw new UnsupportedOperationException("not a map");
        }
    }

    @Override
    public final void clearCollection() {
        switch (kind) {
            case 0:
                ArrayMap map = (ArrayMap) data;
                map.clear();
                return;
            default:
                ArraySet set = (ArraySet) data;
                set.clear();
                return;
        }
    }

    // Offset 0 reads the key and offset 1 the value, so index 3 with offset 1 reads array[7]. For
    // a set the offset is ignored.
    @Override
    public final Object get(int index, int offset) {
        switch (kind) {
            case 0:
                ArrayMap map = (ArrayMap) data;
                return map.array[(index << 1) + offset];
            default:
                ArraySet set = (ArraySet) data;
                return set.array[index];
        }
    }

    // Replaces only the value slot at 2*index+1 in place and returns the previous value, so index
    // 2 writes array[5]. Sets have no values, so this throws.
    @Override
    public final Object setValueAt(int index, Object value) {
        switch (kind) {
            case 0:
                ArrayMap map = (ArrayMap) data;
                Object old = map.array[(index << 1) + 1];
                map.array[(index << 1) + 1] = value;
                return old;
            default:
                throw new UnsupportedOperationException("not a map");
        }
    }

    @Override
    public final int indexOfKey(Object key) {
        switch (kind) {
            case 0:
                ArrayMap map = (ArrayMap) data;
                return map.indexOfKey(key);
            default:
                ArraySet set = (ArraySet) data;
                return set.indexOf(key);
        }
    }

    // For a set the values are the elements themselves, so this is the same lookup as indexOfKey.
    @Override
    public final int indexOfValue(Object value) {
        switch (kind) {
            case 0:
                ArrayMap map = (ArrayMap) data;
                return map.indexOfValue(value);
            default:
                ArraySet set = (ArraySet) data;
                return set.indexOf(value);
        }
    }

    // A set holds only keys, so val is dropped.
    @Override
    public final void putEntry(Object key, Object val) {
        switch (kind) {
            case 0:
                ArrayMap map = (ArrayMap) data;
                map.put(key, val);
                return;
            default:
                ArraySet set = (ArraySet) data;
                set.add(key);
                return;
        }
    }

    // index counts entries, not array slots.
    @Override
    public final void removeAt(int index) {
        switch (kind) {
            case 0:
                ArrayMap map = (ArrayMap) data;
                map.removeAt(index);
                return;
            default:
                ArraySet set = (ArraySet) data;
                set.removeAt(index);
                return;
        }
    }

}
