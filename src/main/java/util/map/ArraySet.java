package util.map;

import java.util.Objects;

/**
 * Set of objects kept in insertion order in one array.
 */
public final class ArraySet {
    public Object[] array = new Object[4];
    public int size;

    public int indexOf(Object o) {
        for (int i = 0; i < size; i++) {
            if (Objects.equals(o, array[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adds the object if absent; true when it was added.
     */
    public boolean add(Object o) {
        if (indexOf(o) >= 0) {
            return false;
        }
        if (size == array.length) {
            Object[] old = array;
            array = new Object[size << 1];
            System.arraycopy(old, 0, array, 0, size);
        }
        array[size++] = o;
        return true;
    }

    public void removeAt(int index) {
        size--;
        System.arraycopy(array, index + 1, array, index, size - index);
        array[size] = null;
    }

    public void clear() {
        array = new Object[4];
        size = 0;
    }
}
