package app.core;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class SettingsMessage extends GeneratedMessageLite<SettingsMessage, SettingsMessageBuilder> implements MessageLiteOrBuilder {
    private static final SettingsMessage DEFAULT_INSTANCE;
    private static volatile Parser<SettingsMessage> PARSER = null;
    private int bitField0_;
    private int size_;
    private ConfigMessage config_;
    private ByteString payload_;

    static {
        SettingsMessage settingsMessage = new SettingsMessage();
        DEFAULT_INSTANCE = settingsMessage;
        registerDefaultInstance(SettingsMessage.class, settingsMessage);
    }

    public SettingsMessage() {
        payload_ = ByteString.EMPTY;
    }

    public static SettingsMessageBuilder newBuilder() {
        return (SettingsMessageBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static SettingsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Answers the message runtime by request kind: init check, message info, new instance,
    // builder, default instance and the shared parser.
    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        if (method != MethodToInvoke.GET_MEMOIZED_IS_INITIALIZED) {
            if (method != MethodToInvoke.BUILD_MESSAGE_INFO) {
                if (method != MethodToInvoke.NEW_MUTABLE_INSTANCE) {
                    if (method != MethodToInvoke.NEW_BUILDER) {
                        if (method != MethodToInvoke.GET_DEFAULT_INSTANCE) {
                            if (method != MethodToInvoke.GET_PARSER) {
                                throw null;
                            }
                            Parser<SettingsMessage> p = PARSER;
                            if (p == null) {
                                synchronized (SettingsMessage.class) {
                                    p = PARSER;
                                    if (p == null) {
                                        p = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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
            Object[] objArr = {"bitField0_", "size_", "config_", "payload_"};
            // proto3: int32 size = 1; optional ConfigMessage config = 2; bytes payload = 3;
            return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0004\u0002\u1009\u0000\u0003\n", objArr);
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

    public final ByteString getPayload() {
        return this.payload_;
    }

    public final void setConfig(ConfigMessage value) {
        this.config_ = value;
        this.bitField0_ = 1 | this.bitField0_;
    }

    public final void setPayload(ByteString value) {
        value.getClass();
        this.payload_ = value;
    }
}
