// Kotlin's coerceIn for doubles.
package app.core;

import kotlin.ranges.RangesKt;

public final class jy1 {
    public static double o(double value, double min, double max) {
        return RangesKt.coerceIn(value, min, max);
    }
}
