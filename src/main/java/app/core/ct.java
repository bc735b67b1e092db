// A collection's indices as an int iterable, and an array as a list.
package app.core;

import java.util.Collection;
import java.util.List;

import kotlin.collections.ArraysKt;

public final class ct {
    public static Iterable<Integer> m(Collection<?> items) {
        return () -> new o41(0, items.size() - 1);
    }

    public static <T> List<T> o(T[] items) {
        return ArraysKt.asList(items);
    }
}
