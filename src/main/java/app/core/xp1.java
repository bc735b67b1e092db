// A pair of two values.
package app.core;

public final class xp1<A, B> {
    public final A first;
    public final B second;

    public xp1(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
