/*
 * Checks what the provider draws for three card shapes. Each test stores a card, places widget 1
 * with no size options, sends one update, and inspects the inflated view tree. setUp first
 * declares a launcher activity, because taps wrap the app's launch intent and would otherwise be
 * missing. A tap is checked through the view's PendingIntent: its route extra, its request code,
 * and that it opens an activity.
 */
package com.dorletec.template.plugins;

import static com.dorletec.template.plugins.WidgetHost.app;
import static com.dorletec.template.plugins.WidgetHost.place;
import static com.dorletec.template.plugins.WidgetHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPendingIntent;

import com.dorletec.template.R;

@RunWith(RobolectricTestRunner.class)
public class WidgetRenderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        WidgetHost.declareLauncher();
    }

    private static View render(String card) throws Exception {
        // The card is saved before the update so the provider draws it rather than the
        // placeholder.
        AppwrightWidgetProvider.WidgetRenderer.saveCard(app(), new JSONObject(card));
        int id = place(1, new Bundle());
        WidgetHost.update(id);
        return WidgetHost.view(id);
    }

    private static TextView text(View root, int id) {
        return root.findViewById(id);
    }

    /** Asserts the view's tap opens the app at this route with this request code. */
    private static void assertTap(View v, String route, int requestCode) {
        // Every view passed here must have a tap; a missing tag makes shadowOf fail.
        ShadowPendingIntent tap = shadowOf(tap(v));
        assertEquals(route, tap.getSavedIntent().getStringExtra("route"));
        assertEquals(requestCode, tap.getRequestCode());
        assertTrue(tap.isActivity());
    }

    @Test
    public void richCardRendersItsParts() throws Exception {
        File png = folder.newFile("tile.png");
        // Only decodability matters, so a blank 8 by 8 image is enough for the row image to show.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // subtitle, progress, items and buttons are among WidgetUpdater.richKeys, so the card is
        // drawn with the amw_ views. The list test below uses the appwright_widget_ views.
        View root = render("{\"title\":\"Sales\",\"subtitle\":\"today\",\"value\":\"12\",\"caption\":\"up\","
                + "\"accent\":\"#ff0000\",\"route\":\"/home\",\"progress\":{\"value\":25,\"max\":200,\"label\":\"1/8\"},"
                + "\"items\":[{\"text\":\"A\",\"secondary\":\"a2\",\"image\":\"" + png.toURI() + "\",\"route\":\"/a\"},"
                + "{\"text\":\"B\",\"image\":\"file:///missing.png\"}],"
                + "\"buttons\":[{\"label\":\"Go\",\"route\":\"/go\"}]}");
        assertEquals("Sales", text(root, R.id.amw_title).getText().toString());
        assertEquals("today", text(root, R.id.amw_subtitle).getText().toString());
        // The accent #ff0000 becomes opaque red on the value.
        assertEquals(0xFFFF0000, text(root, R.id.amw_value).getCurrentTextColor());
        // 0xB2FFFFFF matches WidgetViewHelper.subtextColor on opaque white: 255*7/10 = 178 = 0xB2.
        assertEquals(0xB2FFFFFF, text(root, R.id.amw_caption).getCurrentTextColor());
        ProgressBar progress = root.findViewById(R.id.amw_progress);
        // 25 of 200 is one eighth, yet the bar reports 125, so the value is rescaled rather than
        // copied.
        assertEquals(125, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals("A", text(root, R.id.amw_row1_text).getText().toString());
        assertEquals("a2", text(root, R.id.amw_row1_secondary).getText().toString());
        // Row 1's image decoded and shows; row 2's file is missing, so loadBitmap gives null and
        // the image is hidden.
        assertEquals(View.VISIBLE, root.findViewById(R.id.amw_row1_image).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.amw_row2_image).getVisibility());
        // A row without secondary text hides that view, and rows past the two items are hidden
        // entirely.
        assertEquals(View.GONE, root.findViewById(R.id.amw_row2_secondary).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.amw_row3).getVisibility());
        assertEquals("Go", text(root, R.id.amw_button1).getText().toString());
        // Only one button is defined, so the other button slots are hidden.
        assertEquals(View.GONE, root.findViewById(R.id.amw_button2).getVisibility());
        // Request codes keep each tap distinct: 0 for the card, 1 and 2 by row position, and 10
        // for the first button. Row 2 has no route of its own and falls back to the card's
        // "/home".
        assertTap(root.findViewById(R.id.amw_root), "/home", 0);
        assertTap(root.findViewById(R.id.amw_row1), "/a", 1);
        assertTap(root.findViewById(R.id.amw_row2), "/home", 2);
        assertTap(root.findViewById(R.id.amw_button1), "/go", 10);
    }

    @Test
    public void emptyListCardShowsPlaceholder() throws Exception {
        // A list layout with no lines puts the placeholder in the first row and hides the buttons
        // and progress.
        View root = render("{\"layout\":\"list\"}");
        assertEquals("Nothing to show yet", text(root, R.id.amw_row1_text).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.amw_row1).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.amw_buttons).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.amw_progress).getVisibility());
    }

    @Test
    public void listCardRendersStyledLines() throws Exception {
        // The third entry is an empty string, to check how blank lines are handled.
        View root = render("{\"title\":\"T\",\"lines\":[{\"text\":\"one\",\"marker\":\"red\",\"bold\":true,\"route\":\"/one\"},"
                + "{\"text\":\"two\",\"color\":\"#00ff00\"},\"\",\"three\"]}");
        Spanned one = (Spanned) text(root, R.id.appwright_widget_line1).getText();
        // A marker prefixes U+25CF and a space. The colour span covers only the bullet (0 to 1),
        // and bold covers only the text (2 to 5).
        assertEquals("\u25cf one", one.toString());
        assertEquals(0xFFFF0000, one.getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(Typeface.BOLD, one.getSpans(2, 5, StyleSpan.class)[0].getStyle());
        // A line colour applies to the whole line view rather than as a span.
        assertEquals(0xFF00FF00, text(root, R.id.appwright_widget_line2).getCurrentTextColor());
        assertEquals("three", text(root, R.id.appwright_widget_line3).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.appwright_widget_line4).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.appwright_widget_value).getVisibility());
        // The first line's own route takes request code 20. A line with no route, in a card with
        // no route, expects "/" and code 0.
        assertTap(root.findViewById(R.id.appwright_widget_line1), "/one", 20);
        assertTap(root.findViewById(R.id.appwright_widget_line2), "/", 0);
    }
}
