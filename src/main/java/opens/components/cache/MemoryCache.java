/*
 * Keeps values in an in-process map of soft references, so the garbage collector may drop entries
 * under memory pressure; defaultCache lazily creates one shared instance.
 */
package opens.components.cache;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import opens.components.cache.serializers.CacheSerializer;

public class MemoryCache extends Cache {

    private static MemoryCache defaultCache;
    /**
     * Objects are stored as-is, so the serializer arguments go unused.
     */
    private Map<String, SoftReference<Object>> cache;

    public MemoryCache() {
        super();
        cache = new HashMap<String, SoftReference<Object>>();
    }

    public static MemoryCache defaultCache() {
        if (defaultCache == null) {
            defaultCache = new MemoryCache();
        }

        return defaultCache;
    }

    @Override
    public Object get(String key, CacheSerializer serializer) {
        SoftReference<Object> val = cache.get(key);
        // Null means the key is absent or its value was reclaimed.
        return val != null ? val.get() : null;
    }

    @Override
    public void put(String key, Object value, CacheSerializer serializer) {
        cache.put(key, new SoftReference<Object>(value));

    }

    @Override
    public void remove(String key) {
        cache.remove(key);
    }
}
