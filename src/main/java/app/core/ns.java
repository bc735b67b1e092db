// Kotlin's listOf(element): a one-element list.
package app.core;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ns {
    public static <T> List<T> f(T element) {
        return CollectionsKt.listOf(element);
    }
}
