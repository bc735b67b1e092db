// Kotlin's collectionSizeOrDefault(10): the capacity for a list built from an Iterable.
package app.core;

import kotlin.collections.CollectionsKt;

public final class dt {
    public static int s(Iterable<?> items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }
}
