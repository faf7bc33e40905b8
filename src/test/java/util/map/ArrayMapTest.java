/*
 * Checks ArrayMap against HashMap: equality and hash codes in both directions, and key, value and
 * entry views that read and write through. It also covers growth past the first arrays, keys with
 * colliding hashes, a null key, removal at the first, last and middle positions, and lookups of
 * absent keys.
 */
package util.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.junit.Test;

@SuppressWarnings({"unchecked", "rawtypes" })
public class ArrayMapTest {

    @Test
    public void viewsAndPutAllReadAndChangeTheMap() {
        ArrayMap map = new ArrayMap();
        HashMap expected = new HashMap();
        // Four fill the first arrays, so putAll has to grow them.
        for (int i = 0; i < 4; i++) {
            map.put("k" + i, i);
            expected.put("k" + i, i);
        }
        HashMap more = new HashMap();
        more.put("k1", 10);
        more.put("x", 20);
        map.putAll(more);
        expected.putAll(more);
        assertEquals(expected, map);
        // Equality is checked both ways, so ArrayMap must compare equal to any Map with the same
        // entries, not only to its own type.
        assertEquals(map, expected);
        assertEquals(expected.hashCode(), map.hashCode());
        assertEquals(expected.entrySet(), map.entrySet());
        assertEquals(map.entrySet(), expected.entrySet());
        assertEquals(expected.keySet(), map.keySet());

        for (Object o : map.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            if (e.getKey().equals("k2")) {
                // setValue on an entry from the view writes into the map and returns the old value
                // 2.
                assertEquals(2, e.setValue(22));
            }
        }
        // Removals through the key view, the value view and the value iterator each change the
        // map: k0, x=20 and k3 go.
        assertTrue(map.keySet().remove("k0"));
        assertTrue(map.values().remove(20));
        Iterator it = map.values().iterator();
        while (it.hasNext()) {
            if (it.next().equals(3)) {
                it.remove();
            }
        }
        HashMap left = new HashMap();
        left.put("k1", 10);
        left.put("k2", 22);
        // k1 holds 10 because putAll overwrote 1; k2 holds the 22 set through the entry.
        assertEquals(left, map);
        assertEquals(2, map.values().size());
        assertTrue(map.entrySet().contains(new HashMap.SimpleEntry("k2", 22)));
        // Clearing the key view must empty the map itself.
        map.keySet().clear();
        assertTrue(map.isEmpty());
    }

    @Test
    public void growsAndKeepsCollidingAndNullKeys() {
        ArrayMap map = new ArrayMap();
        // "Aa" and "BB" share a hash code.
        assertEquals("Aa".hashCode(), "BB".hashCode());
        map.put("Aa", 1);
        map.put("BB", 2);
        map.put(null, 3);
        for (int i = 0; i < 20; i++) {
            map.put(i, "v" + i);
        }
        // 2 colliding keys plus null plus 20 integers gives 23 entries.
        assertEquals(23, map.size());
        assertEquals(1, map.get("Aa"));
        assertEquals(2, map.get("BB"));
        assertEquals(3, map.get(null));
        for (int i = 0; i < 20; i++) {
            assertEquals("v" + i, map.get(i));
        }
        // A put on an existing key returns the old value and leaves the size unchanged.
        assertEquals(2, map.put("BB", 5));
        assertEquals(23, map.size());
        // Removing one key of the colliding pair must leave the other one findable.
        assertEquals(1, map.remove("Aa"));
        assertEquals(5, map.get("BB"));
    }

    @Test
    public void removesAtEachPositionAndMissesAbsentKeys() {
        ArrayMap map = new ArrayMap();
        for (int i = 0; i < 5; i++) {
            map.put(i, i * 10);
        }
        // Integer keys sort by hash, so 0 is first and 4 last.
        assertEquals(0, map.remove(0));
        assertEquals(40, map.remove(4));
        assertEquals(20, map.remove(2));
        // toString lists the remaining entries in stored order in the {k=v, ...} form.
        assertEquals("{1=10, 3=30}", map.toString());
        assertEquals(2, map.size());

        assertNull(map.get(7));
        assertEquals("d", map.getOrDefault(7, "d"));
        assertNull(map.remove(7));
        assertFalse(map.containsKey(0));
        assertFalse(map.keySet().contains(2));
        assertFalse(map.values().contains(40));
        assertFalse(map.keySet().remove(9));
        // contains on the entry view compares values too: key 1 is present, but with 10, not 11.
        assertFalse(map.entrySet().contains(new HashMap.SimpleEntry(1, 11)));
        HashMap other = new HashMap();
        other.put(1, 10);
        other.put(3, null);
        // other maps 3 to null while map holds 30, so they differ even though their key sets
        // match.
        assertFalse(map.equals(other));
    }
}
