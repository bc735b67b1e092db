// The shared configuration flags that ConfigSupplier hands out.
package app.core;

/**
 * Declares no members; CoreTest checks only that the supplied object implements it.
 */
public interface ConfigFlags {
}
