package app.menu;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Index-based access to a map or set, through which the entry, key and value views work; it
 * keeps the views once they are made.
 */
@SuppressWarnings("rawtypes")
public abstract class MapCollectionsBase {
    public Set entrySet;
    public Set keySet;
    public Collection values;

    public abstract int size();

    public abstract Map getMap();

    public abstract void clearCollection();

    /**
     * Returns the key (offset 0) or the value (offset 1) at the index.
     */
    public abstract Object get(int index, int offset);

    public abstract Object setValueAt(int index, Object value);

    public abstract int indexOfKey(Object key);

    public abstract int indexOfValue(Object value);

    public abstract void putEntry(Object key, Object val);

    public abstract void removeAt(int index);
}
