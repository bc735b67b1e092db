/*
 * Pins TextLayoutUtils through its public helpers. These cover colour parsing in hex, CSS-name and
 * rgb()/rgba() forms; text fitting that returns a scale plus per-line row counts and wrap flags;
 * validation and normalising of card lines; alignment spans; and the default line count for each
 * wrap setting. Options are plain JSONObjects shaped like card fields, and fit gets its Content
 * from the content helper below.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.AlignmentSpan;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextLayoutUtilsTest {

    @Test
    public void parseColorReadsEachForm() {
        // Three-digit hex doubles each digit (0 to 00, f to FF), and the colour is opaque.
        assertEquals(Integer.valueOf(0xFF00FF00), TextLayoutUtils.parseColor("#0f0"));
        // In four-digit hex the alpha digit comes last but becomes the top byte: 8 doubles to
        // 0x88, giving 0x8800FF00.
        assertEquals(Integer.valueOf(0x8800FF00), TextLayoutUtils.parseColor("#0f08"));
        // Eight-digit hex is read as RRGGBBAA, so the trailing 80 becomes the alpha byte.
        assertEquals(Integer.valueOf(0x80FF0000), TextLayoutUtils.parseColor("#ff000080"));
        // Names are trimmed and matched without regard to case.
        assertEquals(Integer.valueOf(0xFFFF0000), TextLayoutUtils.parseColor(" RED "));
        assertEquals(Integer.valueOf(0), TextLayoutUtils.parseColor("transparent"));
        assertEquals(Integer.valueOf(0xFFFF0000), TextLayoutUtils.parseColor("rgb(255, 0, 0)"));
        // A 50% alpha is expected as 0x7F, while the 0.5 below is expected as 0x80, so percentage
        // and fraction alpha are not rounded alike.
        assertEquals(Integer.valueOf(0x7F0000FF), TextLayoutUtils.parseColor("rgba(0, 0, 255, 50%)"));
        // Space-separated channels, a percentage channel and a slash before alpha are all
        // accepted.
        assertEquals(Integer.valueOf(0x80FF0000), TextLayoutUtils.parseColor("rgb(100% 0 0 / 0.5)"));
        // Bad input returns null rather than throwing: an unknown name, too few channels, a
        // two-digit hex value and non-hex digits.
        assertNull(TextLayoutUtils.parseColor("nope"));
        assertNull(TextLayoutUtils.parseColor("rgb(1, 2)"));
        assertNull(TextLayoutUtils.parseColor("#12"));
        assertNull(TextLayoutUtils.parseColor("#ggg"));
    }

    private static TextLayoutUtils.Content content(double widthDp, boolean wrap) {
        // Builds a Content holding a single Line whose width comes from widthDp and whose wrap
        // flag is wrap; the other arguments are held fixed for every fit test.
        ArrayList<TextLayoutUtils.Line> lines = new ArrayList<>(Arrays.asList(new TextLayoutUtils.Line(widthDp, 2, wrap, 0.0)));
        return new TextLayoutUtils.Content(false, false, lines, 40.0, 12.0);
    }

    @Test
    public void autoFitScalesUpShortTextAndFallsBackWhenNothingFits() throws Exception {
        JSONObject auto = new JSONObject().put("textSize", "auto");
        // A 50 dp line in a 400 by 400 area has room to grow, so auto scales above 1 and keeps one
        // row.
        TextLayoutUtils.Fit big = TextLayoutUtils.fit(auto, 400f, 400f, content(50, false), 1f);
        assertTrue(big.scale > 1.0);
        assertEquals(Arrays.asList(1), big.rows);

        // A 1000 dp wrapping line cannot fit in 200 by 20 at any scale, so fit falls back to scale
        // 1 and gives the line two wrapped rows.
        TextLayoutUtils.Fit cramped = TextLayoutUtils.fit(auto, 200f, 20f, content(1000, true), 1f);
        assertEquals(1.0, cramped.scale, 0.0);
        assertEquals(Arrays.asList(2), cramped.rows);
        assertEquals(Arrays.asList(true), cramped.wrap);
    }

    @Test
    public void fixedTextSizeFollowsNameOrNumber() throws Exception {
        // A named size fixes the scale at 0.85 even though the 1000 dp line overflows 200, and the
        // line stays on one row.
        TextLayoutUtils.Fit small = TextLayoutUtils.fit(new JSONObject().put("textSize", "small"), 200f, 400f, content(1000, false), 1f);
        assertEquals(0.85, small.scale, 1e-9);
        assertEquals(Arrays.asList(1), small.rows);
        // A numeric textSize of 9 gives scale 3.0 even with null width and height, so numbers
        // never depend on the widget size.
        assertEquals(3.0, TextLayoutUtils.fit(new JSONObject().put("textSize", 9), null, null, content(10, false), 1f).scale, 0.0);
        // With no options at all the scale stays 1.
        assertEquals(1.0, TextLayoutUtils.fit(null, 400f, 400f, content(10, false), 1f).scale, 0.0);
    }

    @Test
    public void normalizeLineKeepsFieldsAndChecksColours() throws Exception {
        JSONObject entry = new JSONObject("{\"text\":\"a\",\"color\":\" red \",\"marker\":\"\",\"bold\":true,\"wrap\":false,\"route\":\"x\"}");
        // The colour is trimmed, the empty marker is dropped, flags are kept and the route gains a
        // leading slash.
        JSONObject line = (JSONObject) TextLayoutUtils.normalizeLine(0, entry);
        assertEquals("a", line.getString("text"));
        assertEquals("red", line.getString("color"));
        assertFalse(line.has("marker"));
        assertTrue(line.getBoolean("bold"));
        assertFalse(line.getBoolean("wrap"));
        assertEquals("/x", line.getString("route"));
        // Plain string lines pass through unchanged.
        assertEquals("plain", TextLayoutUtils.normalizeLine(1, "plain"));
        // An invalid colour throws, and the message names the line index and field so a bad card
        // can be traced.
        IllegalArgumentException bad = assertThrows(IllegalArgumentException.class,
                () -> TextLayoutUtils.normalizeLine(3, new JSONObject().put("marker", "nope")));
        assertEquals("lines[3].marker is not a colour: nope", bad.getMessage());
    }

    @Test
    public void alignmentAndWrapRules() throws Exception {
        CharSequence centred = TextLayoutUtils.applyAlignment(new JSONObject().put("align", "center"), "t");
        assertEquals(1, ((Spanned) centred).getSpans(0, 1, AlignmentSpan.class).length);
        // With no align key the same instance is returned, with no span added.
        assertSame("t", TextLayoutUtils.applyAlignment(new JSONObject(), "t"));

        JSONObject auto = new JSONObject().put("textSize", "auto");
        // auto with no line options allows two lines; an explicit wrap false drops it to one; no
        // card options gives one; and an explicit wrap true gives two without auto.
        assertEquals(2, TextLayoutUtils.lineCountFor(auto, null));
        assertEquals(1, TextLayoutUtils.lineCountFor(auto, new JSONObject().put("wrap", false)));
        assertEquals(1, TextLayoutUtils.lineCountFor(null, null));
        assertEquals(2, TextLayoutUtils.lineCountFor(new JSONObject().put("wrap", true), new JSONObject()));
    }
}
