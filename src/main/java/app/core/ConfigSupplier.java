/*
 * Wraps one ConfigFlagsImpl, made at construction, in a Guava instance supplier, so every get on
 * the same ConfigSupplier returns that same object.
 */
package app.core;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class ConfigSupplier implements Supplier<Object> {
    public static final ConfigSupplier INSTANCE = new ConfigSupplier();
    public final Supplier<ConfigFlags> holder;

    public ConfigSupplier() {
        this.holder = Suppliers.ofInstance(new ConfigFlagsImpl());
    }

    @Override
    public final Object get() {
        return this.holder.get();
    }
}
