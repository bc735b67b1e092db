// The builder of SettingsMessage on the protocol-buffers lite runtime.
package app.core;

import com.google.protobuf.GeneratedMessageLite;

public final class SettingsMessageBuilder extends GeneratedMessageLite.Builder<SettingsMessage, SettingsMessageBuilder> {
    /**
     * Package-private, so only app.core code makes builders; each builder starts from the given
     * default instance.
     */
    SettingsMessageBuilder(SettingsMessage defaultInstance) {
        super(defaultInstance);
    }
}
