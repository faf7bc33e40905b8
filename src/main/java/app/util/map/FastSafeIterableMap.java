package app.util.map;

import java.util.HashMap;

public final class FastSafeIterableMap extends SafeIterableMap
{
    public HashMap hashMap;
    
    /**
     * Returns null when the key is absent from hashMap.
     */
    public final Entry getEntry(Object k)
    {
        return (Entry) hashMap.get(k);
    }
}
