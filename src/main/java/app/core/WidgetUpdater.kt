/*
 * Keeps the stored widget card current in the background. schedule sets an inexact, repeating
 * elapsed-realtime alarm, and cancel removes it. Both build the same PendingIntent through
 * alarmIntent, so cancel matches what schedule set. Each alarm broadcast reaches onReceive, which
 * holds the broadcast open and works on its own thread. It reads refreshUrl from the stored card
 * through AppwrightWidgetProvider, fetches a JSON object from that URL, saves it, and then redraws
 * every placed widget.
 */
package app.core

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.dorletec.template.plugins.AppwrightWidgetProvider
import org.json.JSONObject
import java.net.URL
import kotlin.concurrent.thread

/** The card's refresh loop: each alarm fetches the card from its refreshUrl, stores it and redraws. */
class WidgetUpdater : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // goAsync keeps the broadcast pending after onReceive returns, so the fetch can run off
        // the main thread. The finally block must call finish on every path, or the pending result
        // is never released.
        val result = goAsync()
        thread {
            try {
                // With no stored card or no refreshUrl the url is empty; URL("") throws,
                // runCatching turns that into null, and nothing is saved or redrawn.
                val url = AppwrightWidgetProvider.loadCard(context)?.optString("refreshUrl").orEmpty()
                // A failed fetch or an answer that is not a JSON object keeps the stored card.
                val card = runCatching { JSONObject(URL(url).readText()) }.getOrNull()
                if (card != null) {
                    AppwrightWidgetProvider.saveCard(context, card)
                    AppwrightWidgetProvider.refreshAll(context)
                }
            } finally {
                result.finish()
            }
        }
    }

    companion object {
        /** The card keys that only the rich layout reads. */
        val richKeys = listOf("layout", "subtitle", "progress", "items", "buttons", "bgImage")

        fun schedule(context: Context, card: JSONObject) {
            // The first alarm fires one interval from now and then repeats at that interval. Being
            // inexact, the system may shift it to batch alarms.
            val interval = AlarmManager.INTERVAL_FIFTEEN_MINUTES
            (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).setInexactRepeating(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + interval,
                interval,
                alarmIntent(context),
            )
        }

        fun cancel(context: Context) {
            (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(alarmIntent(context))
        }

        /**
         * The fixed request code 0 and the same explicit intent make every call return an equal
         * PendingIntent, which is what lets cancel find the alarm.
         */
        private fun alarmIntent(context: Context): PendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            Intent(context, WidgetUpdater::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }
}
