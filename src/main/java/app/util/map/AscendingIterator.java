/*
 * Walks SafeIterableMap entries from head towards tail and keeps its place when the map reports a
 * removal through SupportRemove. Removing the current entry steps the cursor back to its
 * predecessor, so next() continues with the entry that followed the removed one.
 */
package app.util.map;

import java.util.Iterator;

public final class AscendingIterator implements Iterator, SupportRemove
{
    /**
     * True while nothing has been returned yet, so next() starts from map.head as it is at that
     * moment.
     */
    public boolean started;
    public final SafeIterableMap map;
    public Entry current;
    
    public AscendingIterator(SafeIterableMap map)
    {
        this.map = map;
        started = true;
    }
    
    @Override
    public final void remove(Entry entry)
    {
        if (entry == current)
        {
            // step back past the removed entry
            current = current.previous;
            // If the removed entry was the head, the iterator restarts, and next() yields whatever
            // the head is after unlinking.
            started = current == null;
        }
    }
    
    @Override
    public final boolean hasNext()
    {
        if (started)
        {
            return map.head != null;
        }
        return current != null && current.next != null;
    }
    
    @Override
    public final Object next()
    {
        if (started)
        {
            started = false;
            current = map.head;
        }
        else
        {
            current = (current != null ? current.next : null);
        }
        return current;
    }
}
