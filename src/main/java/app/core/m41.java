// An iterator over ints, with nextInt() besides next().
package app.core;

import kotlin.collections.IntIterator;

public abstract class m41 extends IntIterator {
}
