/*
 * Covers how the provider sizes layouts from widget options, and how the card store behaves. The
 * auto text-size card makes the title grow with room, so the title's text size in px shows which
 * size a layout was built for. The cases run from a size list, through min width with max height
 * and no options, to a resize broadcast. They end with saving, clearing and a corrupt stored card,
 * and with refreshAll's redraw count.
 */
package com.dorletec.template.plugins;

import static com.dorletec.template.plugins.WidgetHost.app;
import static com.dorletec.template.plugins.WidgetHost.minMax;
import static com.dorletec.template.plugins.WidgetHost.place;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.util.SizeF;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.dorletec.template.R;

@RunWith(RobolectricTestRunner.class)
public class WidgetSizeStoreTest {
    private static final String AUTO_CARD = "{\"title\":\"T\",\"textSize\":\"auto\",\"lines\":[\"a\"]}";

    private static void store(String card) throws Exception {
        AppwrightWidgetProvider.WidgetRenderer.saveCard(app(), new JSONObject(card));
    }

    private static float titleSize(View root) {
        return ((TextView) root.findViewById(R.id.appwright_widget_title)).getTextSize();
    }

    @Test
    public void eachReportedSizeGetsItsOwnScaledLayout() throws Exception {
        store(AUTO_CARD);
        SizeF[] sizes = new SizeF[9];
        // The sizes grow from 100 by 60 to 420 by 300 in steps of 40 by 30.
        for (int i = 0; i < sizes.length; i++) sizes[i] = new SizeF(100 + 40 * i, 60 + 30 * i);
        int id = place(1, WidgetHost.sizes(sizes));
        WidgetHost.update(id);
        List<?> layouts = ReflectionHelpers.getField(WidgetHost.remoteViews(id), "mSizedRemoteViews");
        // Nine reported sizes must yield eight sized layouts, so one size gets no layout of its
        // own.
        assertEquals(8, layouts.size());
        // The layout for the larger size must carry a larger title than the one for the smallest.
        assertTrue(titleSize(WidgetHost.apply(id, sizes[7])) > titleSize(WidgetHost.apply(id, sizes[0])));
    }

    @Test
    public void minWidthAndMaxHeightSizeTheLayoutElseUnsized() throws Exception {
        store(AUTO_CARD);
        int sized = place(1, minMax(300, 300));
        int unsized = place(2, new Bundle());
        WidgetHost.update(sized, unsized);
        // A 300 by 300 widget grows the auto title, while a widget with no size options keeps
        // exactly 13 px.
        assertTrue(titleSize(WidgetHost.view(sized)) > 13f);
        assertEquals(13f, titleSize(WidgetHost.view(unsized)), 0.01f);

        store("{\"textSize\":\"normal\",\"lines\":[\"1\",\"2\",\"3\",\"4\",\"5\"]}");
        int low = place(3, minMax(200, 100));
        WidgetHost.update(low);
        assertEquals(View.VISIBLE, WidgetHost.view(low).findViewById(R.id.appwright_widget_line2).getVisibility());
        assertEquals(View.GONE, WidgetHost.view(low).findViewById(R.id.appwright_widget_line3).getVisibility());
    }

    @Test
    public void resizeRedrawsAtTheNewSize() throws Exception {
        store(AUTO_CARD);
        int id = place(1, minMax(120, 80));
        WidgetHost.update(id);
        float before = titleSize(WidgetHost.view(id));
        Bundle bigger = minMax(400, 400);
        // The new options are stored in the manager, and the options-changed broadcast carries the
        // same bundle, as a launcher does on resize.
        WidgetHost.manager().updateAppWidgetOptions(id, bigger);
        Bundle extras = new Bundle();
        extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        extras.putBundle(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, bigger);
        WidgetHost.broadcast(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED, extras);
        assertTrue(titleSize(WidgetHost.view(id)) > before);
    }

    @Test
    public void cardStoreSavesClearsAndRejectsNonJson() throws Exception {
        store("{\"title\":\"kept\"}");
        assertEquals("kept", AppwrightWidgetProvider.WidgetRenderer.loadCard(app()).getString("title"));
        // Saving null clears the stored card.
        AppwrightWidgetProvider.WidgetRenderer.saveCard(app(), null);
        assertNull(AppwrightWidgetProvider.WidgetRenderer.loadCard(app()));

        // Writes a non-JSON value straight into the preferences the store reads. commit is
        // synchronous, so loadCard sees it at once.
        app().getSharedPreferences("appwright_widget", Context.MODE_PRIVATE).edit().putString("card", "not json").commit();
        // A corrupt card loads as null, and the widget then shows the placeholder instead of
        // failing.
        assertNull(AppwrightWidgetProvider.WidgetRenderer.loadCard(app()));
        int id = place(1, new Bundle());
        WidgetHost.update(id);
        TextView line1 = WidgetHost.view(id).findViewById(R.id.appwright_widget_line1);
        assertEquals("Nothing to show yet", line1.getText().toString());
    }

    @Test
    public void refreshAllRedrawsEveryPlacedWidget() throws Exception {
        // With no widgets placed, refreshAll redraws none and returns 0.
        assertEquals(0, AppwrightWidgetProvider.WidgetRenderer.refreshAll(app()));
        int first = place(1, new Bundle());
        int second = place(2, minMax(200, 200));
        // The card is stored after placing, so the "fresh" title can only come from refreshAll,
        // which must redraw and count both widgets.
        store("{\"title\":\"fresh\"}");
        assertEquals(2, AppwrightWidgetProvider.WidgetRenderer.refreshAll(app()));
        for (int id : new int[] {first, second}) {
            TextView title = WidgetHost.view(id).findViewById(R.id.appwright_widget_title);
            assertEquals("fresh", title.getText().toString());
        }
    }
}
