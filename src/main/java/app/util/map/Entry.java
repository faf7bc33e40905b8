/*
 * A mutable key-value node with links to its neighbours, equal to any Map.Entry with equal key and
 * value.
 */
package app.util.map;

import java.util.Map;
import java.util.Objects;

/**
 * One mapping of a {@link SafeIterableMap}, linked to its neighbours.
 */
public final class Entry implements Map.Entry
{
    public final Object key;
    public Object value;
    public Entry next;
    public Entry previous;
    
    public Entry(Object key, Object value)
    {
        this.key = key;
        this.value = value;
    }
    
    @Override
    public Object getKey()
    {
        return key;
    }
    
    @Override
    public Object getValue()
    {
        return value;
    }
    
    @Override
    public Object setValue(Object value)
    {
        Object old = this.value;
        this.value = value;
        return old;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof Map.Entry))
        {
            return false;
        }
        Map.Entry entry = (Map.Entry) obj;
        // Objects.equals accepts a null key or value.
        return Objects.equals(key, entry.getKey()) && Objects.equals(value, entry.getValue());
    }
    
    @Override
    public int hashCode()
    {
        // This follows the Map.Entry hash rule, with null hashing to 0, so equal entries from
        // other maps get the same hash.
        return Objects.hashCode(key) ^ Objects.hashCode(value);
    }
    
    @Override
    public String toString()
    {
        return key + "=" + value;
    }
}
