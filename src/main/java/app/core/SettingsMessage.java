package app.core;

import app.core.b59;
import app.core.j69;
import app.core.l89;
import app.core.u79;
import app.core.ug0;
import app.core.y59;
import app.core.z79;

public final class SettingsMessage extends j69 implements u79 {
    private static final SettingsMessage DEFAULT_INSTANCE;
    private static volatile z79 PARSER = null;
    private int bitField0_;
    private int size_;
    private ConfigMessage config_;
    private b59 payload_;

    static {
        SettingsMessage settingsMessage = new SettingsMessage();
        DEFAULT_INSTANCE = settingsMessage;
        j69.y(SettingsMessage.class, settingsMessage);
    }

    public SettingsMessage() {
        payload_ = b59.y;
    }

    public static SettingsMessageBuilder newBuilder() {
        return (SettingsMessageBuilder) DEFAULT_INSTANCE.v();
    }

    public static SettingsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Answers the message runtime by request kind: init check, message info, new instance,
    // builder, default instance and the shared parser.
    @Override
    public final Object z(int method, j69 arg1) {
        int t = ug0.t(method);
        if (t != 0) {
            if (t != 2) {
                if (t != 3) {
                    if (t != 4) {
                        if (t != 5) {
                            if (t != 6) {
                                throw null;
                            }
                            z79 p = PARSER;
                            if (p == null) {
                                synchronized (SettingsMessage.class) {
                                    p = PARSER;
                                    if (p == null) {
                                        p = new y59(DEFAULT_INSTANCE);
                                        PARSER = p;
                                    }
                                }
                            }
                            return p;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new SettingsMessageBuilder(DEFAULT_INSTANCE);
                }
                return new SettingsMessage();
            }
            Object[] objArr = {"", "", "", ""};
            return new l89(DEFAULT_INSTANCE, "", objArr);
        }
        return (byte) 1;
    }

    public final int getSize() {
        return this.size_;
    }

    public final ConfigMessage getConfig() {
        ConfigMessage config = this.config_;
        return config == null ? ConfigMessage.getDefaultInstance() : config;
    }

    public final b59 getPayload() {
        return this.payload_;
    }

    public final void setConfig(ConfigMessage value) {
        this.config_ = value;
        this.bitField0_ = 1 | this.bitField0_;
    }

    public final void setPayload(b59 value) {
        value.getClass();
        this.payload_ = value;
    }
}
