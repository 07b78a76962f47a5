/*
 * Thin wrapper around a HashMap with untyped keys and values. Each method forwards to the map, so
 * callers cast what get returns, and null keys are allowed.
 */
package unnamed;

import java.util.HashMap;

public class ObjectMap {

    private final HashMap<Object, Object> map = new HashMap<>();

    public Object get(Object key) {
        return map.get(key);
    }

    public void putIfAbsent(Object key, Object value) {
        map.putIfAbsent(key, value);
    }

    public void put(Object key, Object value) {
        map.put(key, value);
    }

    public void remove(Object key) {
        map.remove(key);
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }
}
