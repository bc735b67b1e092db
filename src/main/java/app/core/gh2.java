// Kotlin's toDoubleOrNull for strings.
package app.core;

import kotlin.text.StringsKt;

public final class gh2 {
    public static Double O(String text) {
        return StringsKt.toDoubleOrNull(text);
    }
}
