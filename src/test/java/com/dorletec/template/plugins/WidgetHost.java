/*
 * Plays the launcher's part for AppwrightWidgetProvider inside Robolectric. It binds widget ids to
 * the provider, stores their size options, delivers the system broadcasts and runs the main looper
 * so receivers finish before a helper returns. It then reads back what the shadow AppWidgetManager
 * recorded. The other widget tests use these static helpers. run() is the manual entry point: it
 * reads a card file, renders two widgets, prints their visible view trees at several sizes, and
 * fires the refresh alarm if the enabled broadcast scheduled one.
 */
package com.dorletec.template.plugins;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.util.SizeF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import app.core.WidgetUpdater;

/**
 * The start: does the launcher's part for the widget, with Robolectric as the Android host.
 * Run on its own: mvn -q test -Dtest=WidgetHost -Dcard=FILE. The tests use its host calls too.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetHost {
    /**
     * Bindings and broadcasts name the provider by explicit component, so only that receiver gets
     * them.
     */
    static final ComponentName PROVIDER =
            new ComponentName("com.dorletec.template", AppwrightWidgetProvider.class.getName());

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static AppWidgetManager manager() {
        return AppWidgetManager.getInstance(app());
    }

    /** The host app's launcher activity, which a tap on the widget opens. */
    static void declareLauncher() {
        // The MAIN/LAUNCHER filter is what makes getLaunchIntentForPackage return an intent.
        // Without it, WidgetViewHelper.clickIntent returns null and no view gets a tap.
        ComponentName activity = new ComponentName(app(), "com.dorletec.template.MainActivity");
        ShadowPackageManager packages = shadowOf(app().getPackageManager());
        packages.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(activity, filter);
    }

    static Bundle sizes(SizeF... sizes) {
        Bundle options = new Bundle();
        // The size list lets the provider build one layout per reported size; WidgetSizeStoreTest
        // covers this.
        options.putParcelableArrayList(AppWidgetManager.OPTION_APPWIDGET_SIZES, new ArrayList<>(Arrays.asList(sizes)));
        return options;
    }

    /**
     * Only minimum width and maximum height are set, the pair that sizes the layout when no size
     * list is given.
     */
    static Bundle minMax(int minWidth, int maxHeight) {
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minWidth);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, maxHeight);
        return options;
    }

    /** Places a widget of the provider with these options. */
    static int place(int id, Bundle options) {
        // The id must be bound to the provider before update or view can find it, and the options
        // must be stored before the update that reads them.
        shadowOf(manager()).bindAppWidgetId(id, PROVIDER);
        manager().updateAppWidgetOptions(id, options);
        return id;
    }

    /** Sends a system broadcast to the provider and lets the manifest receiver run. */
    static void broadcast(String action, Bundle extras) {
        // sendBroadcast only queues the intent. Idling the main looper runs the receiver before
        // this returns, so callers can inspect views at once.
        app().sendBroadcast(new Intent(action).setComponent(PROVIDER).putExtras(extras));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void update(int... ids) {
        Bundle extras = new Bundle();
        extras.putIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        // Sends the same ids-array update a launcher sends; several ids share one broadcast.
        broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE, extras);
    }

    static View view(int id) {
        // The view that the shadow inflated from the widget's most recent RemoteViews.
        return shadowOf(manager()).getViewFor(id);
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** Fires the refresh alarm and waits until the updater has finished its work. */
    static void fireRefresh() throws Exception {
        // Requires a scheduled alarm; with none, peek returns null and reading operation fails.
        PendingIntent operation = alarms().peekNextScheduledAlarm().operation;
        operation.send();
        // The first idle delivers the broadcast, so WidgetUpdater.onReceive calls goAsync and
        // starts its worker thread.
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowApplication.Wrapper registered : shadowOf(app()).getRegisteredReceivers()) {
            BroadcastReceiver receiver = registered.getBroadcastReceiver();
            if (receiver instanceof WidgetUpdater) {
                // The pending result's future completes when the worker calls finish, so this
                // waits up to ten seconds for the fetch, save and redraw to end.
                shadowOf(shadowOf(receiver).getOriginalPendingResult()).getFuture().get(10, TimeUnit.SECONDS);
            }
        }
        // A last idle runs any main-thread work that the redraw queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The PendingIntent of a view's tap, or null. */
    static PendingIntent tap(View v) {
        // Reads the view tag under the framework's internal pending-intent id; a view without a
        // tap has no such tag and yields null.
        return (PendingIntent) v.getTag(com.android.internal.R.id.pending_intent_tag);
    }

    static void print(String indent, View v) {
        // Hidden views and their whole subtrees are skipped, so GONE rows and buttons never print.
        if (v.getVisibility() != View.VISIBLE) return;
        String name = v.getId() == View.NO_ID ? "" : app().getResources().getResourceEntryName(v.getId());
        PendingIntent tap = tap(v);
        // The route comes from the extra that clickIntent put on the wrapped launch intent.
        String route = tap == null ? "" : "  tap " + shadowOf(tap).getSavedIntent().getStringExtra("route");
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Prints one line per text view: id name, quoted text, size in px to one decimal,
            // colour as eight hex ARGB digits, and any route.
            System.out.printf("%s%s \"%s\" %.1fpx #%08X%s%n", indent, name, t.getText(), t.getTextSize(), t.getCurrentTextColor(), route);
        } else if (v instanceof ImageView || v instanceof ProgressBar) {
            String detail = v instanceof ProgressBar ? " " + ((ProgressBar) v).getProgress() + "/" + ((ProgressBar) v).getMax() : "";
            System.out.println(indent + name + detail + route);
        } else if (!route.isEmpty()) {
            System.out.println(indent + name + route);
        }
        if (v instanceof ViewGroup && !(v instanceof TextView)) {
            ViewGroup group = (ViewGroup) v;
            // Children print two spaces deeper than their parent.
            for (int i = 0; i < group.getChildCount(); i++) print(indent + "  ", group.getChildAt(i));
        }
    }

    /** The RemoteViews that the provider last gave the host for a widget. */
    static RemoteViews remoteViews(int id) {
        // Reads private fields of the shadow manager by name, because it has no public getter for
        // the last RemoteViews.
        Map<Integer, Object> widgets = ReflectionHelpers.getField(shadowOf(manager()), "widgetInfos");
        return ReflectionHelpers.getField(widgets.get(id), "lastRemoteViews");
    }

    /** Applies the widget's views as the launcher shows them at this size, or unsized. */
    static View apply(int id, SizeF size) {
        // Passing a size makes apply choose the layout the launcher would show at that size; a
        // null size gives the unsized layout.
        return remoteViews(id).apply(app(), new FrameLayout(app()), null, size);
    }

    static void printWidget(int id, SizeF size) {
        System.out.println("== widget " + id + (size == null ? "" : " at " + size + " dp"));
        print("", apply(id, size));
    }

    @Test
    public void run() throws Exception {
        declareLauncher();
        SizeF small = new SizeF(180, 110);
        SizeF large = new SizeF(320, 240);
        // Widget 1 reports two explicit sizes, while widget 2 reports only a min width and max
        // height, so both sizing paths print.
        int sized = place(1, sizes(small, large));
        int plain = place(2, minMax(250, 180));
        // The card path comes from the card system property, with a bundled example as the
        // default.
        String file = System.getProperty("card", "examples/card.json");
        JSONObject card = null;
        try {
            card = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // An unreadable file leaves card null, and saveCard(null) clears the store, so the
            // widgets show the empty placeholder.
            System.out.println("card: cannot read " + file + ": " + e);
        }
        AppwrightWidgetProvider.WidgetRenderer.saveCard(app(), card);
        // The enabled broadcast is where the provider schedules the refresh alarm when the card
        // has a refreshUrl.
        broadcast(AppWidgetManager.ACTION_APPWIDGET_ENABLED, new Bundle());
        update(sized, plain);
        printWidget(sized, small);
        printWidget(sized, large);
        printWidget(plain, null);
        // A scheduled alarm shows that a refresh URL was present. Firing it re-fetches the card,
        // so the plain widget is printed again with the served card.
        boolean scheduled = alarms().peekNextScheduledAlarm() != null;
        System.out.println("refresh alarm scheduled: " + scheduled);
        if (scheduled) {
            fireRefresh();
            System.out.println("after refresh from " + card.optString("refreshUrl") + ":");
            printWidget(plain, null);
        }
    }
}
