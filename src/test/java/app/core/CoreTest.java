/*
 * Robolectric tests for three core pieces: the wire bytes and parse round trip of SettingsMessage,
 * ConfigSupplier returning one shared flags object, and LayerTypeCompat applying a layer type to a
 * real View.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.protobuf.ByteString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void settingsMessageWritesAndParses() throws Exception {
        SettingsMessage message = SettingsMessage.newBuilder().build();
        message.setConfig(ConfigMessage.getDefaultInstance());
        message.setPayload(ByteString.copyFromUtf8("hello"));
        byte[] bytes = message.toByteArray();
        // Each tag byte is the field number shifted left three bits, plus wire type 2 for
        // length-delimited data. 0x12 is field 2 (config) with length 0, because an empty message
        // has no bytes. 0x1A is field 3 (payload) with length 5, followed by the five letters.
        assertArrayEquals(new byte[] {0x12, 0x00, 0x1A, 0x05, 'h', 'e', 'l', 'l', 'o'}, bytes);

        SettingsMessage back = message.getParserForType().parseFrom(bytes);
        assertEquals(ByteString.copyFromUtf8("hello"), back.getPayload());
        // A zero-length config field parses back equal to the default instance.
        assertEquals(ConfigMessage.getDefaultInstance(), back.getConfig());
        assertArrayEquals(bytes, back.toByteArray());

        SettingsMessage byHand = SettingsMessage.getDefaultInstance().getParserForType()
                .parseFrom(new byte[] {0x08, 0x05, 0x1A, 0x02, 'h', 'i'});
        assertEquals(5, byHand.getSize());
        assertEquals(ByteString.copyFromUtf8("hi"), byHand.getPayload());
    }

    @Test
    public void configSupplierHandsOutSharedFlags() {
        Object flags = ConfigSupplier.INSTANCE.get();
        assertTrue(flags instanceof ConfigFlags);
        // A second get must return the identical object, not an equal copy.
        assertSame(flags, ConfigSupplier.INSTANCE.get());
    }

    @Test
    public void layerTypeCompatAppliesTheLayerType() {
        View view = new View(RuntimeEnvironment.getApplication());
        new LayerTypeCompat().c(view, View.LAYER_TYPE_SOFTWARE);
        assertEquals(View.LAYER_TYPE_SOFTWARE, view.getLayerType());
    }
}
