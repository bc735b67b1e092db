/*
 * Covers the refresh alarm's lifecycle and the fetch it triggers. enable stores a card and sends
 * the enabled broadcast, which is when the provider decides whether to schedule; the disabled
 * broadcast removes the alarm. The fetch test serves cards from a local JDK HttpServer. Its
 * response body is swapped through an AtomicReference between alarms, so one server answers first
 * with a valid card and then with non-JSON.
 */
package com.dorletec.template.plugins;

import static com.dorletec.template.plugins.WidgetHost.alarms;
import static com.dorletec.template.plugins.WidgetHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import com.dorletec.template.R;

@RunWith(RobolectricTestRunner.class)
public class WidgetRefreshTest {

    private static void enable(String card) throws Exception {
        AppwrightWidgetProvider.WidgetRenderer.saveCard(app(), new JSONObject(card));
        WidgetHost.broadcast(AppWidgetManager.ACTION_APPWIDGET_ENABLED, new Bundle());
    }

    @Test
    public void enableSchedulesOnlyWithRefreshUrlAndDisableCancels() throws Exception {
        // A refreshUrl of only spaces counts as blank, so no alarm is scheduled.
        enable("{\"refreshUrl\":\"  \"}");
        assertNull(alarms().peekNextScheduledAlarm());
        // The address only has to be non-blank; this test never fires the alarm, so nothing is
        // fetched from port 1.
        enable("{\"refreshUrl\":\"http://127.0.0.1:1/\"}");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertNotNull(alarm);
        // These match what WidgetUpdater.schedule asks for: elapsed-realtime time and a
        // fifteen-minute repeat.
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.type);
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.interval);
        // Disabling cancels through an equal PendingIntent, so the same alarm is removed.
        WidgetHost.broadcast(AppWidgetManager.ACTION_APPWIDGET_DISABLED, new Bundle());
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void alarmFetchesStoresAndRedrawsTheServedCard() throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        // Port 0 lets the system choose a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The handler runs on the server's thread and reads the answer at request time, so a
            // later set takes effect on the next fetch.
            byte[] body = answer.get().getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent as the content length before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            int id = WidgetHost.place(1, new Bundle());
            // The served card keeps the same refreshUrl, so later alarms still fetch from this
            // server.
            enable("{\"title\":\"old\",\"refreshUrl\":\"" + url + "\"}");
            answer.set("{\"title\":\"served\",\"refreshUrl\":\"" + url + "\"}");
            WidgetHost.fireRefresh();
            // Checks both halves of the update: the stored card and the redrawn title view.
            assertEquals("served", AppwrightWidgetProvider.WidgetRenderer.loadCard(app()).getString("title"));
            TextView title = WidgetHost.view(id).findViewById(R.id.appwright_widget_title);
            assertEquals("served", title.getText().toString());

            // new JSONObject throws on this body, runCatching yields null, and the stored card
            // stays "served".
            answer.set("<html>down</html>");
            WidgetHost.fireRefresh();
            assertEquals("served", AppwrightWidgetProvider.WidgetRenderer.loadCard(app()).getString("title"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
