// Kotlin's mapOf(pairs...) and getValue(key) for maps.
package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;

public final class he1 {
    @SafeVarargs
    public static <K, V> Map<K, V> B(xp1<K, V>... pairs) {
        final Map<K, V> map = new LinkedHashMap<>(pairs.length);
        for (final xp1<K, V> pair : pairs) map.put(pair.first, pair.second);
        return map;
    }

    public static <K, V> V z(K key, Map<K, ? extends V> map) {
        return MapsKt.getValue(map, key);
    }
}
