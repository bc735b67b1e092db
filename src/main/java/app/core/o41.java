// The iterator over an int range first..last; z is true while a next value exists.
package app.core;

import java.util.NoSuchElementException;

public final class o41 extends m41 {
    private final int last;
    private int next;
    public boolean z;

    public o41(int first, int last) {
        this.last = last;
        this.next = first;
        this.z = first <= last;
    }

    @Override
    public boolean hasNext() {
        return z;
    }

    @Override
    public int nextInt() {
        if (!z) throw new NoSuchElementException();
        final int value = next;
        if (value == last) z = false;
        else next = value + 1;
        return value;
    }
}
