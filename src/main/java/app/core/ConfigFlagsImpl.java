// The implementation of ConfigFlags that ConfigSupplier creates.
package app.core;

/**
 * Adds no state or behaviour, so instances differ only by identity.
 */
public final class ConfigFlagsImpl implements ConfigFlags {
}
