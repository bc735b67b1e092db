// Kotlin's setOf(...): the elements as a set in their order.
package app.core;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class cc {
    public static <T> Set<T> Q(T[] elements) {
        return SetsKt.setOf(elements);
    }
}
