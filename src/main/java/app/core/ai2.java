// Holders of a value; c holds the one given to its constructor.
package app.core;

public final class ai2 {
    public static final class c {
        public final Object x_3;

        public c(Object value) {
            this.x_3 = value;
        }
    }
}
