/*
 * Shared helpers for the widget's rich layout. The row and button id tables are read by position,
 * so their order is the order in which slots fill. subtextColor keeps the RGB bits and scales only
 * the alpha byte: opaque white 0xFFFFFFFF gives 255*7/10 = 178 = 0xB2, so 0xB2FFFFFF. clickIntent
 * and loadBitmap are called per view while a card is drawn; the caller owns the image map.
 */
package app.core

import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.dorletec.template.R

/** View ids of the rich layout, tap intents, secondary colours and images for the widget. */
object WidgetViewHelper {
    /** Row slots in fill order: (container, image, primary text, secondary text). */
    val lineGroups = arrayOf(
        intArrayOf(R.id.amw_row1, R.id.amw_row1_image, R.id.amw_row1_text, R.id.amw_row1_secondary),
        intArrayOf(R.id.amw_row2, R.id.amw_row2_image, R.id.amw_row2_text, R.id.amw_row2_secondary),
        intArrayOf(R.id.amw_row3, R.id.amw_row3_image, R.id.amw_row3_text, R.id.amw_row3_secondary),
        intArrayOf(R.id.amw_row4, R.id.amw_row4_image, R.id.amw_row4_text, R.id.amw_row4_secondary),
        intArrayOf(R.id.amw_row5, R.id.amw_row5_image, R.id.amw_row5_text, R.id.amw_row5_secondary),
        intArrayOf(R.id.amw_row6, R.id.amw_row6_image, R.id.amw_row6_text, R.id.amw_row6_secondary),
    )

    /** The buttons inside R.id.amw_buttons. */
    val buttonIds = intArrayOf(R.id.amw_button1, R.id.amw_button2, R.id.amw_button3)

    /** The ink colour at about 70% of its alpha. */
    fun subtextColor(ink: Int): Int = (ink and 0x00FFFFFF) or (((ink ushr 24) * 7 / 10) shl 24)

    /** Opens this app at [route]; null when the package has no launch intent. */
    fun clickIntent(requestCode: Int, context: Context, route: String): PendingIntent? {
        // Without a launcher activity in the package there is no intent to wrap, so the view gets
        // no tap; the tests declare one for this reason.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return null
        intent.putExtra("route", route)
        // PendingIntent equality ignores extras, so taps that share a request code would share one
        // intent, and FLAG_UPDATE_CURRENT would give them all the last route. Each tap target
        // therefore needs its own requestCode; the tests expect 0 for the card, 1 and up for rows,
        // and 10 for the first button.
        return PendingIntent.getActivity(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }

    /** Decodes [url] once per [images]; blank or unreadable gives null. */
    fun loadBitmap(images: HashMap<String, Bitmap>, context: Context, url: String): Bitmap? {
        if (url.isBlank()) return null
        // A URL repeated within one render is decoded only once.
        images[url]?.let { return it }
        val bitmap = runCatching {
            // A missing file throws, which runCatching absorbs. A null stream or undecodable data
            // yields null. All three return null without caching.
            context.contentResolver.openInputStream(Uri.parse(url))?.use { BitmapFactory.decodeStream(it) }
        }.getOrNull() ?: return null
        // Only successful decodes are cached, so a failed URL is tried again on its next use.
        images[url] = bitmap
        return bitmap
    }
}
