/*
 * Key-value cache contract: get and put take a serializer per call; remove needs only the key.
 */
package opens.components.cache;

import opens.components.cache.serializers.CacheSerializer;

abstract public class Cache {
    abstract public Object get(String key, CacheSerializer serializer);
    abstract public void put(String key, Object value, CacheSerializer serializer);
    abstract public void remove(String key);
}
