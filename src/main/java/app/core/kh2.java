// Kotlin's trim and split-limit check for strings.
package app.core;

import kotlin.text.StringsKt;

public final class kh2 {
    public static CharSequence E0(String text) {
        return StringsKt.trim((CharSequence) text);
    }

    public static void r0(int limit) {
        if (limit < 0) throw new IllegalArgumentException("Limit must be non-negative, but was " + limit);
    }
}
