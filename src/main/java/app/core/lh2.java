// Kotlin's dropLast(1) for strings.
package app.core;

import kotlin.text.StringsKt;

public final class lh2 {
    public static String I0(String text) {
        return StringsKt.dropLast(text, 1);
    }
}
