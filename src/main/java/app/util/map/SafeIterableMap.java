/*
 * Insertion-ordered map kept as a doubly linked list of Entry nodes from head to tail, with a size
 * count. put never replaces a value, so the first mapping for a key stays until it is removed.
 * Iterators from iterator() are stored as weak keys in listeners. Before unlinking, remove tells
 * each of them that implements SupportRemove, so live iterators can adjust. equals, hashCode and
 * toString walk the entries in order, treating each as a Map.Entry.
 */
package app.util.map;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class SafeIterableMap implements Iterable
{
    public Entry head;
    public Entry tail;
    /**
     * Weak keys let iterators that are no longer referenced drop out without being unregistered.
     */
    public final WeakHashMap listeners = new WeakHashMap();
    public int size = 0;

    /**
     * Returns the entry holding the key, or null.
     */
    public Entry getEntry(Object k)
    {
        Entry entry = head;
        // A linear walk, so lookup cost grows with size. put and remove both go through this
        // method, and a subclass override replaces it for them too.
        while (entry != null && !entry.key.equals(k))
        {
            entry = entry.next;
        }
        return entry;
    }

    /**
     * Appends the mapping at tail when the key is absent and returns null; otherwise returns the
     * value already held and changes nothing.
     */
    public Object put(Object key, Object value)
    {
        Entry entry = getEntry(key);
        if (entry != null)
        {
            return entry.value;
        }
        entry = new Entry(key, value);
        size++;
        // In an empty map the new entry becomes both head and tail.
        if (tail == null)
        {
            head = entry;
        }
        else
        {
            tail.next = entry;
            entry.previous = tail;
        }
        tail = entry;
        return null;
    }

    /**
     * Unlinks the key's entry and returns its value, or null when absent. Registered iterators are
     * told first, while the entry still knows its neighbours.
     */
    public Object remove(Object key)
    {
        Entry entry = getEntry(key);
        if (entry == null)
        {
            return null;
        }
        size--;
        // Listeners run before unlinking, while entry.previous and entry.next still point at the
        // neighbours.
        for (Object listener : listeners.keySet())
        {
            if (listener instanceof SupportRemove)
            {
                ((SupportRemove) listener).remove(entry);
            }
        }
        // Unlinking patches both neighbours, or moves head or tail at the ends. Removing the only
        // entry leaves both null, and the removed entry keeps its own links.
        if (entry.previous != null)
        {
            entry.previous.next = entry.next;
        }
        else
        {
            head = entry.next;
        }
        if (entry.next != null)
        {
            entry.next.previous = entry.previous;
        }
        else
        {
            tail = entry.previous;
        }
        return entry.value;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof SafeIterableMap))
        {
            return false;
        }
        SafeIterableMap map = (SafeIterableMap) obj;
        // Different sizes fail fast, before any entry is compared.
        if (size != map.size)
        {
            return false;
        }
        Iterator iterator1 = iterator();
        Iterator iterator2 = map.iterator();
        while (iterator1.hasNext() && iterator2.hasNext())
        {
            Map.Entry next1 = (Map.Entry) iterator1.next();
            Object next2 = iterator2.next();
            if ((next1 == null && next2 != null) || (next1 != null && !next1.equals(next2)))
            {
                return false;
            }
        }
        // The maps are equal only if both walks end together.
        return !iterator1.hasNext() && !iterator2.hasNext();
    }

    @Override
    public final int hashCode()
    {
        // A sum of entry hash codes, so the order does not matter and an empty map gives 0.
        int res = 0;
        Iterator iterator = iterator();
        while (iterator.hasNext())
        {
            res += ((Map.Entry) iterator.next()).hashCode();
        }
        return res;
    }

    @Override
    public final Iterator iterator()
    {
        MapIterator iterator = new MapIterator(head, tail, 0);
        // Registered so that a removal during this walk reaches the iterator.
        listeners.put(iterator, Boolean.FALSE);
        return iterator;
    }
    
    @Override
    public final String toString()
    {
        StringBuilder str = new StringBuilder("[");
        Iterator iterator = iterator();
        while (iterator.hasNext())
        {
            str.append(((Map.Entry) iterator.next()).toString());
            // A comma and a space go only between entries, so an empty map prints "[]".
            if (iterator.hasNext())
            {
                str.append(", ");
            }
        }
        str.append("]");
        return str.toString();
    }
}
