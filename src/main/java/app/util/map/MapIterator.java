package app.util.map;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks entries from start to end, toward tail for direction 0 and toward head otherwise.
 * Removal notices move it past removed entries.
 */
public final class MapIterator implements Iterator, SupportRemove
{
    public Entry next;
    public Entry end;
    public final int direction;
    
    public MapIterator(Entry start, Entry end, int direction)
    {
        this.next = start;
        this.end = end;
        this.direction = direction;
    }
    
    private Entry step(Entry entry)
    {
        return direction == 0 ? entry.next : entry.previous;
    }
    
    private Entry back(Entry entry)
    {
        return direction == 0 ? entry.previous : entry.next;
    }
    
    @Override
    public boolean hasNext()
    {
        return next != null;
    }
    
    @Override
    public Object next()
    {
        Entry result = next;
        if (result == null)
        {
            throw new NoSuchElementException();
        }
        // Entries added past end after this iterator was made are not visited.
        next = result == end ? null : step(result);
        return result;
    }
    
    @Override
    public void remove(Entry entry)
    {
        if (entry == end)
        {
            end = back(entry);
            if (entry == next)
            {
                next = null;
                return;
            }
        }
        if (entry == next)
        {
            next = step(entry);
        }
    }
}
