/*
 * Presents a map's values as a Collection over the same MapCollectionsBase that MapSetView uses,
 * so size, lookups, removal and clear act on the map itself.
 */
package util.map;

import app.menu.MapCollectionsBase;
import java.util.AbstractCollection;
import java.util.Iterator;

/**
 * Collection view over a map's values; reads and removals go to the map.
 */
@SuppressWarnings("rawtypes")
public final class MapValuesView extends AbstractCollection {
    public final MapCollectionsBase collections;

    public MapValuesView(MapCollectionsBase collections) {
        this.collections = collections;
    }

    @Override
    public int size() {
        return collections.size();
    }

    @Override
    public Iterator iterator() {
        // Mode 2 makes the shared iterator read column 1, the values, and its remove deletes the
        // whole mapping.
        return new MapSetView.IndexIterator(collections, 2);
    }

    @Override
    public boolean contains(Object o) {
        return collections.indexOfValue(o) >= 0;
    }

    /**
     * Removes the first mapping holding the value.
     */
    @Override
    public boolean remove(Object o) {
        int index = collections.indexOfValue(o);
        if (index < 0) {
            return false;
        }
        collections.removeAt(index);
        return true;
    }

    @Override
    public void clear() {
        collections.clearCollection();
    }
}
