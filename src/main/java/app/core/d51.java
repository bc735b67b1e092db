// Kotlin's null-safe equality and null checks, as TextLayoutUtils calls them.
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class d51 {
    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void d(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void e(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }
}
