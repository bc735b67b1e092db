package app.core;

import app.core.ai2;
import app.core.zh2;

public final class ConfigSupplier implements zh2 {
    public static final ConfigSupplier INSTANCE = new ConfigSupplier();
    public final ai2.c holder;

    public ConfigSupplier() {
        ai2.c source = new ai2.c(new ConfigFlagsImpl());
        this.holder = source;
    }

    @Override
    public final Object get() {
        return (ConfigFlags) this.holder.x_3;
    }
}
