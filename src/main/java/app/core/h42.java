// A result of a call; its nested class a is a failed result holding the Throwable.
package app.core;

public final class h42 {
    public static final class a {
        public final Throwable exception;

        public a(Throwable exception) {
            this.exception = exception;
        }
    }
}
