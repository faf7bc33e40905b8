package util.map;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

/**
 * Mappings kept in two arrays: key hashes sorted in {@code hashes}, and keys and values in
 * {@code array} (key at 2i, value at 2i+1). Lookups binary-search the hashes.
 */
@SuppressWarnings({"unchecked", "rawtypes" })
public class ArrayMapBase {
    public int[] hashes = new int[0];
    public Object[] array = new Object[0];
    public int size;

    /**
     * Makes new arrays with room for the given number of mappings.
     */
    public final void allocate(int capacity) {
        hashes = new int[capacity];
        array = new Object[capacity << 1];
    }

    /**
     * Takes arrays that were replaced and drops the references they still hold.
     */
    public static void freeArrays(int[] oldHashes, Object[] oldArray, int oldSize) {
        Arrays.fill(oldArray, 0, oldSize << 1, null);
    }

    /**
     * Returns the index of the key, or the bitwise complement of where it would go.
     */
    public final int indexOfKey(Object key) {
        int hash = key == null ? 0 : key.hashCode();
        int index = Arrays.binarySearch(hashes, 0, size, hash);
        if (index < 0) {
            return index;
        }
        // Keys with the same hash sit side by side: look after the found one, then before it.
        int end = index;
        for (; end < size && hashes[end] == hash; end++) {
            if (Objects.equals(key, array[end << 1])) {
                return end;
            }
        }
        for (int i = index - 1; i >= 0 && hashes[i] == hash; i--) {
            if (Objects.equals(key, array[i << 1])) {
                return i;
            }
        }
        return ~end;
    }

    /**
     * Returns the index of the first mapping holding the value, or -1.
     */
    public final int indexOfValue(Object value) {
        for (int i = 0; i < size; i++) {
            if (Objects.equals(value, array[(i << 1) + 1])) {
                return i;
            }
        }
        return -1;
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    public boolean containsValue(Object value) {
        return indexOfValue(value) >= 0;
    }

    public Object get(Object key) {
        return getOrDefault(key, null);
    }

    public Object getOrDefault(Object key, Object defaultValue) {
        int index = indexOfKey(key);
        return index >= 0 ? array[(index << 1) + 1] : defaultValue;
    }

    /**
     * Maps the key to the value and returns the value it replaced, or null.
     */
    public Object put(Object key, Object value) {
        int index = indexOfKey(key);
        if (index >= 0) {
            Object old = array[(index << 1) + 1];
            array[(index << 1) + 1] = value;
            return old;
        }
        index = ~index;
        if (size >= hashes.length) {
            // Grows to 4, then 8, then by half.
            int capacity = size >= 8 ? size + (size >> 1) : size >= 4 ? 8 : 4;
            int[] oldHashes = hashes;
            Object[] oldArray = array;
            allocate(capacity);
            System.arraycopy(oldHashes, 0, hashes, 0, size);
            System.arraycopy(oldArray, 0, array, 0, size << 1);
            freeArrays(oldHashes, oldArray, size);
        }
        if (index < size) {
            System.arraycopy(hashes, index, hashes, index + 1, size - index);
            System.arraycopy(array, index << 1, array, (index + 1) << 1, (size - index) << 1);
        }
        hashes[index] = key == null ? 0 : key.hashCode();
        array[index << 1] = key;
        array[(index << 1) + 1] = value;
        size++;
        return null;
    }

    public Object remove(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? removeAt(index) : null;
    }

    /**
     * Removes the mapping at the index and returns its value.
     */
    public Object removeAt(int index) {
        Object old = array[(index << 1) + 1];
        size--;
        System.arraycopy(hashes, index + 1, hashes, index, size - index);
        System.arraycopy(array, (index + 1) << 1, array, index << 1, (size - index) << 1);
        array[size << 1] = null;
        array[(size << 1) + 1] = null;
        return old;
    }

    public void clear() {
        freeArrays(hashes, array, size);
        hashes = new int[0];
        array = new Object[0];
        size = 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Map)) {
            return false;
        }
        Map map = (Map) obj;
        if (size != map.size()) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            Object key = array[i << 1];
            Object value = array[(i << 1) + 1];
            if (!Objects.equals(value, map.get(key)) || (value == null && !map.containsKey(key))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        for (int i = 0; i < size; i++) {
            result += hashes[i] ^ Objects.hashCode(array[(i << 1) + 1]);
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder("{");
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                str.append(", ");
            }
            str.append(array[i << 1]).append('=').append(array[(i << 1) + 1]);
        }
        return str.append('}').toString();
    }
}
