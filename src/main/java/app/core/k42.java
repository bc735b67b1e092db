// Makes a failed result from a Throwable.
package app.core;

public final class k42 {
    public static Object a(Throwable exception) {
        return new h42.a(exception);
    }
}
