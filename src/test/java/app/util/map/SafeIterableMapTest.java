/*
 * Checks SafeIterableMap and FastSafeIterableMap, linked maps whose iterators keep working when
 * entries are removed during a walk. An iterator adjusts when the entry it would visit next, or
 * its end entry, is removed. Entries added past an iterator's end are not visited. Equality,
 * hashCode and toString follow insertion order.
 */
package app.util.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Iterator;
import org.junit.Test;

public class SafeIterableMapTest {

    private static SafeIterableMap fill(SafeIterableMap map, String... keys) {
        for (String key : keys) {
            // Values are the upper-cased keys, so each key's expected value is plain in the
            // assertions.
            map.put(key, key.toUpperCase());
        }
        return map;
    }

    private static String keys(Iterator it) {
        StringBuilder str = new StringBuilder();
        while (it.hasNext()) {
            str.append(((Entry) it.next()).key);
        }
        return str.toString();
    }

    @Test
    public void iteratesWhileRemovingComparesPrintsAndFinds() {
        FastSafeIterableMap map = (FastSafeIterableMap) fill(new FastSafeIterableMap(), "a", "b", "c", "d", "e");
        Iterator it = map.iterator();
        ArrayList seen = new ArrayList();
        while (it.hasNext()) {
            Entry entry = (Entry) it.next();
            seen.add(entry.key);
            // Removing the current entry a and the not-yet-visited c makes the walk skip c.
            // Removing e while on d ends the walk after d.
            if (entry.key.equals("a")) {
                map.remove("a");
                map.remove("c");
            }
            if (entry.key.equals("d")) {
                map.remove("e");
            }
        }
        assertEquals("[a, b, d]", seen.toString());
        assertEquals("[b=B, d=D]", map.toString());

        SafeIterableMap other = fill(new SafeIterableMap(), "b", "d");
        assertEquals(other, map);
        assertEquals(other.hashCode(), map.hashCode());
        // The same mappings in another order are not equal, so equality compares in order.
        assertNotEquals(fill(new SafeIterableMap(), "d", "b"), map);
        assertEquals("D", map.getEntry("d").value);
        assertNull(map.getEntry("c"));
    }

    @Test
    public void removesAtEachPosition() {
        SafeIterableMap map = fill(new SafeIterableMap(), "a", "b", "c", "d");
        // Removing the middle, the head and then the tail leaves c as the sole node, both head and
        // tail, with size 1.
        assertEquals("B", map.remove("b"));
        assertEquals("A", map.remove("a"));
        assertEquals("D", map.remove("d"));
        assertSame(map.head, map.tail);
        assertEquals("c", map.head.key);
        assertEquals(1, map.size);
        assertEquals("C", map.remove("c"));
        assertNull(map.head);
        assertNull(map.tail);
        assertEquals("[]", map.toString());
        fill(map, "x");
        // The emptied map accepts new entries and iterates them normally.
        assertEquals("x", keys(map.iterator()));
    }

    @Test
    public void iteratorsFollowRemovalOfTheirNextAndEnd() {
        SafeIterableMap map = fill(new SafeIterableMap(), "a", "b", "c");
        Iterator ahead = map.iterator();
        Iterator done = map.iterator();
        keys(done);
        map.put("d", "D");
        map.remove("c");
        // The end moves back to b, so d, added later, is not visited.
        assertEquals("ab", keys(ahead));
        // An iterator already at its end stays finished even though d was added.
        assertFalse(done.hasNext());

        Iterator last = map.iterator();
        last.next();
        last.next();
        map.remove("d");
        // last had returned b with d next, so removing d leaves nothing ahead.
        assertFalse(last.hasNext());
        // Built from tail to head, this iterator walks backwards.
        Iterator back = new MapIterator(map.tail, map.head, 1);
        assertEquals("ba", keys(back));
    }

    @Test
    public void putKeepsExistingValueAndMissingKeysChangeNothing() {
        FastSafeIterableMap map = (FastSafeIterableMap) fill(new FastSafeIterableMap(), "a");
        // put on a present key returns the current value and leaves it in place.
        assertEquals("A", map.put("a", "other"));
        assertNull(map.remove("z"));
        assertEquals("[a=A]", map.toString());
        map.remove("a");
        assertNull(map.getEntry("a"));
        assertEquals(0, map.size);
    }
}
