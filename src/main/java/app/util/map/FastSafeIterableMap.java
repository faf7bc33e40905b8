/*
 * Keeps a HashMap from key to list entry beside the linked list, so getEntry is a hash lookup
 * instead of a walk, and super.put also uses this override. put and remove update both structures.
 */
package app.util.map;

import java.util.HashMap;

public final class FastSafeIterableMap extends SafeIterableMap
{
    public HashMap hashMap = new HashMap();
    
    public final Entry getEntry(Object k)
    {
        return (Entry) hashMap.get(k);
    }
    
    /**
     * Puts as SafeIterableMap does and indexes a new entry by its key.
     */
    @Override
    public final Object put(Object key, Object value)
    {
        Entry entry = getEntry(key);
        if (entry != null)
        {
            return entry.value;
        }
        super.put(key, value);
        // tail is the entry that super.put has just appended, because the key was absent.
        hashMap.put(key, tail);
        return null;
    }
    
    @Override
    public final Object remove(Object key)
    {
        Object removed = super.remove(key);
        hashMap.remove(key);
        return removed;
    }
}
