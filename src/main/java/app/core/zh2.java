// A supplier of one value.
package app.core;

public interface zh2 {
    Object get();
}
