/*
 * Renders a home-screen widget from a JSON card that is stored as a string in private
 * SharedPreferences through saveCard and read back through loadCard. Every render path (onUpdate,
 * onAppWidgetOptionsChanged, refreshAll) loads the card and calls the public buildViews once per
 * widget id. On API 31+ with reported sizes, buildViews builds one layout per size; otherwise it
 * builds a single layout. buildRichViews uses the rich layout when the card has any of
 * WidgetUpdater.richKeys, else the private buildViews list layout. A changed card shows only after
 * saveCard is followed by a render, for example refreshAll.
 */
package com.dorletec.template.plugins

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.SizeF
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import app.core.TextLayoutUtils
import app.core.WidgetUpdater
import app.core.WidgetViewHelper
import com.dorletec.template.R
import org.json.JSONObject

class AppwrightWidgetProvider : AppWidgetProvider() {

    /**
     * The card is loaded once and shared by every id in this batch, so all instances render the
     * same stored snapshot.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        val card = loadCard(context)
        for (id in appWidgetIds) {
            appWidgetManager.updateAppWidget(id, buildViews(context, appWidgetManager, id, card))
        }
    }

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        id: Int,
        newOptions: Bundle,
    ) {
        // A resize changes the sizes buildViews reads from the options, so the instance is rebuilt
        // with a freshly loaded card.
        appWidgetManager.updateAppWidget(id, buildViews(context, appWidgetManager, id, loadCard(context)))
    }

    override fun onEnabled(context: Context) {
        // Nothing to render without a pushed card. Start the refresh loop if the card
        // carries a refresh URL.
        val card = loadCard(context) ?: return
        // optString returns "" when the key is missing, so a card without refreshUrl never
        // schedules the loop.
        if (card.optString("refreshUrl").isNotBlank()) {
            WidgetUpdater.schedule(context, card)
        }
    }

    // Stops the refresh loop once the last widget is removed.
    override fun onDisabled(context: Context) {
        WidgetUpdater.cancel(context)
    }

    companion object WidgetRenderer {
        /**
         * Twelve line views; the plain layout puts shown line i into lineIds[i], so at most twelve
         * lines ever render there.
         */
        private val lineIds = intArrayOf(R.id.appwright_widget_line1, R.id.appwright_widget_line2, R.id.appwright_widget_line3, R.id.appwright_widget_line4, R.id.appwright_widget_line5, R.id.appwright_widget_line6, R.id.appwright_widget_line7, R.id.appwright_widget_line8, R.id.appwright_widget_line9, R.id.appwright_widget_line10, R.id.appwright_widget_line11, R.id.appwright_widget_line12)

        /**
         * loadCard and saveCard share this preferences file and key.
         */
        private const val PREFS = "appwright_widget"
        private const val KEY_CARD = "card"

        /**
         * Base text sizes in sp; each one is multiplied by the shared scale that fit() returns
         * before it is applied.
         */
        private const val TITLE_SP = 13.0
        private const val VALUE_SP = 28.0
        private const val CAPTION_SP = 11.0
        private const val LINE_SP = 13.0
        private const val LIST_LINE_SP = 12.0
        private const val BUTTON_SP = 12.0
        /**
         * Widens width estimates for bold text; IMAGE_CELL_DP adds width for a row that has an
         * image URL.
         */
        private const val BOLD_FACTOR = 1.1
        private const val IMAGE_CELL_DP = 36.0

        /**
         * Returns null when nothing is stored or when the stored string no longer parses;
         * runCatching swallows the JSON parse error.
         */
        fun loadCard(context: Context): JSONObject? {
            val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            val raw = prefs.getString(KEY_CARD, null) ?: return null
            return runCatching { JSONObject(raw) }.getOrNull()
        }

        /**
         * A null card clears the key, so later renders show the no-card state. apply() updates the
         * in-memory prefs at once and writes to disk in the background.
         */
        fun saveCard(context: Context, card: JSONObject?) {
            val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            if (card == null) prefs.edit().remove(KEY_CARD).apply()
            else prefs.edit().putString(KEY_CARD, card.toString()).apply()
        }

        /**
         * Ids of every placed instance of this provider; the result is empty when none are placed.
         */
        fun widgetIds(context: Context): IntArray {
            val manager = AppWidgetManager.getInstance(context)
            val component = ComponentName(context, AppwrightWidgetProvider::class.java)
            return manager.getAppWidgetIds(component)
        }

        /**
         * Returns how many instances were rebuilt. With none placed it returns 0 before loading
         * the card or getting the manager.
         */
        fun refreshAll(context: Context): Int {
            val ids = widgetIds(context)
            if (ids.isEmpty()) return 0
            val manager = AppWidgetManager.getInstance(context)
            val card = loadCard(context)
            ids.forEach { manager.updateAppWidget(it, buildViews(context, manager, it, card)) }
            return ids.size
        }

        /**
         * Builds the RemoteViews for one widget instance. On API 31+ every size the
         * launcher reports (up to eight) gets its own layout; otherwise a single layout
         * is sized from the min width / max height options.
         */
        fun buildViews(
            context: Context,
            manager: AppWidgetManager,
            appWidgetId: Int,
            card: JSONObject?,
        ): RemoteViews {
            // When reading the options fails, options is null and the code falls through to the
            // sizeless single layout.
            val options = runCatching { manager.getAppWidgetOptions(appWidgetId) }.getOrNull()
            // Decode each image once and share the bitmap across every size bucket.
            val images = HashMap<String, Bitmap>()
            // Per-size RemoteViews need API 31, so older devices always take the single-layout
            // path below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && options != null) {
                val sizes = options.getParcelableArrayList<SizeF>(AppWidgetManager.OPTION_APPWIDGET_SIZES)
                    ?.filterNotNull()
                    ?.take(8)
                if (!sizes.isNullOrEmpty()) {
                    val map = LinkedHashMap<SizeF, RemoteViews>()
                    for (s in sizes) {
                        // Each size gets a full rich build with that size's width and height in
                        // dp; the shared images map stops bitmaps being decoded again per size.
                        map[s] = buildRichViews(context, card, s.width, s.height, images)
                    }
                    // The constructor rejects an empty map; `sizes` is non-empty here, so
                    // map is non-empty.
                    return RemoteViews(map)
                }
            }
            // A single layout sized from OPTION_APPWIDGET_MIN_WIDTH/MAX_HEIGHT (dp). While
            // these are not populated yet both read 0 and the layout is built without a size.
            val minWidthDp = options?.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0) ?: 0
            val maxHeightDp = options?.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0) ?: 0
            // Both values must be positive; if either is 0, neither is passed, so fit() gets null
            // width and height.
            return if (minWidthDp > 0 && maxHeightDp > 0) {
                buildRichViews(context, card, minWidthDp.toFloat(), maxHeightDp.toFloat(), images)
            } else {
                buildRichViews(context, card, null, null, images)
            }
        }

        /**
         * One-size RemoteViews for the card. [width] / [height] are the widget's size in dp
         * when known (null when unavailable); text then scales to fill it via
         * [TextLayoutUtils.fit]. Cards without rich fields use the plain list layout.
         * [images] is shared across size buckets.
         */
        fun buildRichViews(
            context: Context,
            card: JSONObject?,
            width: Float?,
            height: Float?,
            images: HashMap<String, Bitmap>,
        ): RemoteViews {
            val keys = WidgetUpdater.richKeys
            // A card is rich when it has any one of WidgetUpdater.richKeys. A null card is never
            // rich and goes to the list layout, which shows the placeholder.
            val isRich = card != null && keys.any { card.has(it) }
            if (!isRich) {
                // No card yet, or a card without rich fields: the plain list layout.
                return buildViews(context, card, width, height)
            }
            val layoutId = R.layout.appwright_widget_rich
            val views = RemoteViews(context.packageName, layoutId)
            val appName = context.applicationInfo.loadLabel(context.packageManager).toString()
            // Safe to force here: isRich was only true for a non-null card.
            val c = card!!
            // When a color is missing or parseColor gives null, the fixed fallback applies; each
            // color is resolved on its own.
            val bg = TextLayoutUtils.parseColor(c.optString("bg")) ?: 0xFF15161A.toInt()
            val ink = TextLayoutUtils.parseColor(c.optString("ink")) ?: 0xFFFFFFFF.toInt()
            val accent = TextLayoutUtils.parseColor(c.optString("accent")) ?: 0xFF22D3EE.toInt()
            // Only the value "list" has an effect, in the empty-list placeholder check further
            // down.
            val layout = c.optString("layout", "card")
            // Card-level default route; rows and buttons can each override it.
            val defaultRoute = c.optString("route", "/").ifBlank { "/" }

            // The root background is set even when a background image is shown over it.
            views.setInt(R.id.amw_root, "setBackgroundColor", bg)
            // Optional background image.
            val bgBmp = WidgetViewHelper.loadBitmap(images, context, c.optString("bgImage", ""))
            if (bgBmp != null) {
                views.setImageViewBitmap(R.id.amw_bg_image, bgBmp)
                views.setViewVisibility(R.id.amw_bg_image, View.VISIBLE)
            } else {
                views.setViewVisibility(R.id.amw_bg_image, View.GONE)
            }

            // A blank or missing title falls back to the app's label, so the title slot is never
            // empty.
            val title = c.optString("title").ifBlank { appName }
            views.setTextViewText(R.id.amw_title, TextLayoutUtils.applyAlignment(c, title))
            views.setTextColor(R.id.amw_title, ink)

            val subtitle = c.optString("subtitle", "")
            views.setTextViewText(R.id.amw_subtitle, TextLayoutUtils.applyAlignment(c, subtitle))
            // subtextColor(ink) is the shared secondary color for the subtitle, caption, progress
            // label, row secondary text and the progress track.
            views.setTextColor(R.id.amw_subtitle, WidgetViewHelper.subtextColor(ink))
            views.setViewVisibility(R.id.amw_subtitle, if (subtitle.isBlank()) View.GONE else View.VISIBLE)

            val value = c.optString("value", "")
            views.setTextViewText(R.id.amw_value, TextLayoutUtils.applyAlignment(c, value))
            views.setTextColor(R.id.amw_value, accent)
            views.setViewVisibility(R.id.amw_value, if (value.isBlank()) View.GONE else View.VISIBLE)

            val caption = c.optString("caption", "")
            views.setTextViewText(R.id.amw_caption, TextLayoutUtils.applyAlignment(c, caption))
            views.setTextColor(R.id.amw_caption, WidgetViewHelper.subtextColor(ink))
            views.setViewVisibility(R.id.amw_caption, if (caption.isBlank()) View.GONE else View.VISIBLE)

            // Progress bar.
            val progress = c.optJSONObject("progress")
            if (progress != null) {
                // A missing, zero or negative max becomes 100, which also prevents dividing by
                // zero.
                val max = progress.optDouble("max", 100.0).takeIf { it > 0 } ?: 100.0
                val value = progress.optDouble("value", 0.0)
                // The bar runs on a 0..1000 scale. Value 45 with max 60 gives 1000 × 0.75 = 750; a
                // value above max clamps to 1000 and a negative one to 0.
                val filled = (1000 * (value / max)).toInt().coerceIn(0, 1000)
                views.setProgressBar(R.id.amw_progress, 1000, filled, false)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // RemoteViews.setColorStateList exists only on API 31+, so older devices keep
                    // the layout's default bar colors.
                    views.setColorStateList(R.id.amw_progress, "setProgressTintList", ColorStateList.valueOf(accent))
                    views.setColorStateList(R.id.amw_progress, "setProgressBackgroundTintList", ColorStateList.valueOf(WidgetViewHelper.subtextColor(ink)))
                }
                views.setViewVisibility(R.id.amw_progress, View.VISIBLE)
                val label = progress.optString("label", "")
                views.setTextViewText(R.id.amw_progress_label, TextLayoutUtils.applyAlignment(c, label))
                views.setTextColor(R.id.amw_progress_label, WidgetViewHelper.subtextColor(ink))
                views.setViewVisibility(R.id.amw_progress_label, if (label.isBlank()) View.GONE else View.VISIBLE)
            } else {
                views.setViewVisibility(R.id.amw_progress, View.GONE)
                views.setViewVisibility(R.id.amw_progress_label, View.GONE)
            }

            // Rows come from "items", else from "lines" (plain strings or objects). Each row
            // group is (container, image, primary text, secondary text).
            val items = c.optJSONArray("items")
            val lines = c.optJSONArray("lines")
            val lineSpecs = ArrayList<TextLayoutUtils.Line>()
            // Track which specs are real line texts so fit()'s wrap flags map back onto the
            // primary-text views (buttons never wrap).
            val lineSpecViews = ArrayList<Int>() // primary id per line spec, parallel
            // Seeds the widest-content estimate with the header texts; the subtitle is measured at
            // caption size. Row secondary texts are added to it inside the loop.
            var measureWidestLine = maxOf(
                TextLayoutUtils.estimateWidth(title, TITLE_SP * BOLD_FACTOR),
                TextLayoutUtils.estimateWidth(value, VALUE_SP * BOLD_FACTOR),
                TextLayoutUtils.estimateWidth(caption, CAPTION_SP),
                TextLayoutUtils.estimateWidth(subtitle, CAPTION_SP),
            )

            for ((slot, group) in WidgetViewHelper.lineGroups.withIndex()) {
                val obj = when {
                    // When "items" exists, "lines" is ignored completely; slots past the end of
                    // items give null, so those rows are hidden.
                    items != null -> items.optJSONObject(slot)
                    lines != null && slot < lines.length() -> {
                        // A plain-string entry is wrapped as {"text": ...}, so both entry forms
                        // take the same path through the code below.
                        lines.optJSONObject(slot) ?: JSONObject().put("text", lines.optString(slot, ""))
                    }
                    else -> null
                }
                val text = obj?.optString("text", "") ?: ""
                // Rows that are hidden add no entry to lineSpecs, so the sizing only counts rows
                // that are actually shown.
                if (obj == null || text.isBlank()) {
                    views.setViewVisibility(group[0], View.GONE)
                    continue
                }
                views.setViewVisibility(group[0], View.VISIBLE)
                views.setTextViewText(group[2], TextLayoutUtils.applyAlignment(c, styledText(obj)))
                val lineColor = TextLayoutUtils.parseColor(obj.optString("color", ""))
                views.setTextColor(group[2], lineColor ?: ink)
                val secondary = obj.optString("secondary", "")
                views.setTextViewText(group[3], TextLayoutUtils.applyAlignment(c, secondary))
                views.setTextColor(group[3], WidgetViewHelper.subtextColor(ink))
                views.setViewVisibility(group[3], if (secondary.isBlank()) View.GONE else View.VISIBLE)

                val imgUrl = obj.optString("image", "")
                val imgW = if (imgUrl.isBlank()) 0.0 else IMAGE_CELL_DP
                // The width includes the marker glyph that styledText may prepend. It is scaled by
                // BOLD_FACTOR when bold and increased by IMAGE_CELL_DP when an image URL is set.
                val w = TextLayoutUtils.estimateWidth(styledText(obj), LINE_SP) *
                    (if (obj.optBoolean("bold")) BOLD_FACTOR else 1.0) + imgW
                // This row count shadows the JSON "lines" array for the rest of the loop body.
                val lines = TextLayoutUtils.lineCountFor(c, obj)
                // The row's own wrap flag wins over the card's.
                val wrapRequested = TextLayoutUtils.readWrap(obj) ?: TextLayoutUtils.readWrap(c) == true
                lineSpecs.add(
                    TextLayoutUtils.Line(
                        w,
                        lines,
                        wrapRequested,
                        if (secondary.isBlank()) 0.0 else TextLayoutUtils.lineHeight(TextLayoutUtils.INSTANCE, CAPTION_SP),
                    ),
                )
                // Keeps lineSpecViews the same length and order as the row entries of lineSpecs;
                // the wrap loop after fit() relies on this.
                lineSpecViews.add(group[2])
                // Only the secondary text widens the shared measure here; the primary text's width
                // travels in its Line spec.
                measureWidestLine = maxOf(measureWidestLine, TextLayoutUtils.estimateWidth(secondary, CAPTION_SP) + imgW)

                // Optional row image.
                val tileBmp = WidgetViewHelper.loadBitmap(images, context, imgUrl)
                // A blank URL or a failed load gives null and hides the image cell.
                if (tileBmp != null) {
                    views.setImageViewBitmap(group[1], tileBmp)
                    views.setViewVisibility(group[1], View.VISIBLE)
                } else views.setViewVisibility(group[1], View.GONE)

                // Tap opens the row's route, else the card's.
                val route = obj.optString("route", "").ifBlank { defaultRoute }
                // The first argument is slot + 1 for rows, 10 + slot for buttons and 0 for the
                // card route, so a row's click is set up apart from the root's.
                WidgetViewHelper.clickIntent(slot + 1, context, route)?.let { views.setOnClickPendingIntent(group[0], it) }
            }

            // An empty list card shows a placeholder in the first row.
            if (layout == "list" && (items == null || items.length() == 0) && (lines == null || lines.length() == 0)) {
                val first = WidgetViewHelper.lineGroups[0]
                views.setViewVisibility(first[0], View.VISIBLE)
                views.setTextViewText(first[2], "Nothing to show yet")
                views.setTextColor(first[2], ink)
            }

            val buttons = c.optJSONArray("buttons")
            var measureButtonLines = 0
            // A button slot is shown only when its entry has a non-blank label; missing entries
            // and a missing array hide the slot.
            for ((slot, w) in WidgetViewHelper.buttonIds.withIndex()) {
                val button = buttons?.optJSONObject(slot)
                val label = button?.optString("label", "") ?: ""
                if (label.isBlank()) {
                    views.setViewVisibility(w, View.GONE)
                    continue
                }
                // Works as a flag: it becomes 1 as soon as any button is visible, and it controls
                // both the button bar and the reserved row below.
                measureButtonLines = 1
                views.setViewVisibility(w, View.VISIBLE)
                views.setTextViewText(w, label)
                views.setTextColor(w, bg) // dark label on the accent-filled button
                views.setInt(w, "setBackgroundColor", accent)
                // The button is non-null here because its label was non-blank.
                val route = button?.optString("route", "").orEmpty().ifBlank { defaultRoute }
                WidgetViewHelper.clickIntent(10 + slot, context, route)?.let { views.setOnClickPendingIntent(w, it) }
            }
            views.setViewVisibility(R.id.amw_buttons, if (measureButtonLines == 0) View.GONE else View.VISIBLE)
            // The button row is appended after every row spec, so the first lineSpecViews.size
            // entries of fit.wrap still line up with the rows.
            if (measureButtonLines != 0) {
                // Reserve a row for the buttons so the shared scale accounts for them.
                lineSpecs.add(
                    TextLayoutUtils.Line(
                        0.0,
                        1,
                        false,
                        TextLayoutUtils.lineHeight(TextLayoutUtils.INSTANCE, BUTTON_SP),
                        4,
                    ),
                )
            }

            // Scale the whole card to the widget's size, measuring only what is shown, then
            // let the rows fit() allows wrap onto a second line.
            val content = TextLayoutUtils.Content(
                value.isNotBlank(),
                caption.isNotBlank() || subtitle.isNotBlank() || progress != null,
                lineSpecs,
                measureWidestLine,
                LINE_SP,
            )
            val fit = TextLayoutUtils.fit(c, width, height, content, context.resources.configuration.fontScale)
            // Every primary row is reset to one line first, because a size bucket can reuse views
            // whose max-lines value was set on an earlier pass.
            for (g in WidgetViewHelper.lineGroups) views.setInt(g[2], "setMaxLines", 1)
            for ((i, primary) in lineSpecViews.withIndex()) {
                // Reads fit.wrap by row index, which needs fit to return one flag per lineSpecs
                // entry in the same order.
                if (fit.wrap[i]) views.setInt(primary, "setMaxLines", 2)
            }
            // One scale is used for the whole card. At 0.8 the title becomes 10.4 sp, the value
            // 22.4 sp and the captions 8.8 sp.
            val scale = fit.scale
            views.setTextViewTextSize(R.id.amw_title, TypedValue.COMPLEX_UNIT_SP, (TITLE_SP * scale).toFloat())
            views.setTextViewTextSize(R.id.amw_subtitle, TypedValue.COMPLEX_UNIT_SP, (CAPTION_SP * scale).toFloat())
            views.setTextViewTextSize(R.id.amw_value, TypedValue.COMPLEX_UNIT_SP, (VALUE_SP * scale).toFloat())
            views.setTextViewTextSize(R.id.amw_caption, TypedValue.COMPLEX_UNIT_SP, (CAPTION_SP * scale).toFloat())
            views.setTextViewTextSize(R.id.amw_progress_label, TypedValue.COMPLEX_UNIT_SP, (CAPTION_SP * scale).toFloat())
            for (g in WidgetViewHelper.lineGroups) {
                views.setTextViewTextSize(g[2], TypedValue.COMPLEX_UNIT_SP, (LINE_SP * scale).toFloat())
                views.setTextViewTextSize(g[3], TypedValue.COMPLEX_UNIT_SP, (CAPTION_SP * scale).toFloat())
            }
            for (w in WidgetViewHelper.buttonIds) views.setTextViewTextSize(w, TypedValue.COMPLEX_UNIT_SP, (BUTTON_SP * scale).toFloat())

            // Background tap opens the default route.
            WidgetViewHelper.clickIntent(0, context, defaultRoute)?.let { views.setOnClickPendingIntent(R.id.amw_root, it) }
            return views
        }

        /** Line text with an optional colored leading marker and bold styling. */
        fun styledText(line: Any?): CharSequence {
            // A non-object line, or an object with no marker and no bold, comes back as its plain
            // text with no spans.
            val text = textOf(line)
            val obj = line as? JSONObject ?: return text
            val marker = TextLayoutUtils.parseColor(obj.optString("marker", ""))
            if (marker == null && !obj.optBoolean("bold")) return text
            val builder = SpannableStringBuilder()
            if (marker != null) {
                builder.append("\u25cf ")
                // The marker is the dot plus a space; the color span covers only index 0, so the
                // space takes no color.
                builder.setSpan(ForegroundColorSpan(marker), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            val start = builder.length
            builder.append(text)
            // The bold span starts after the marker, so the dot stays regular weight while the
            // text is bold.
            if (obj.optBoolean("bold")) {
                builder.setSpan(StyleSpan(Typeface.BOLD), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return builder
        }

        /** Plain text of a line whether it arrived as a string or an object. */
        fun textOf(line: Any?): String =
            (line as? JSONObject)?.optString("text", "") ?: line?.toString() ?: ""

        private fun buildViews(
            context: Context,
            card: JSONObject?,
            width: Float?,
            height: Float?,
        ): RemoteViews {
            // The plain list layout, used when there is no card or the card has no rich fields. A
            // null card is allowed everywhere through safe calls.
            val views = RemoteViews(context.packageName, R.layout.appwright_widget)
            val appName = context.applicationInfo.loadLabel(context.packageManager).toString()
            val bg = TextLayoutUtils.parseColor(card?.optString("bg")) ?: 0xFF15161A.toInt()
            val ink = TextLayoutUtils.parseColor(card?.optString("ink")) ?: 0xFFFFFFFF.toInt()
            val accent = TextLayoutUtils.parseColor(card?.optString("accent")) ?: 0xFF22D3EE.toInt()
            views.setInt(R.id.appwright_widget_root, "setBackgroundColor", bg)

            val title = card?.optString("title").orEmpty().ifBlank { appName }
            views.setTextViewText(R.id.appwright_widget_title, TextLayoutUtils.applyAlignment(card, title))
            views.setTextColor(R.id.appwright_widget_title, ink)

            // The big value is optional — hide the whole slot when blank so the list
            // gets the space.
            val value = card?.optString("value").orEmpty()
            views.setTextViewText(R.id.appwright_widget_value, TextLayoutUtils.applyAlignment(card, value))
            views.setTextColor(R.id.appwright_widget_value, accent)
            views.setViewVisibility(
                R.id.appwright_widget_value,
                if (value.isBlank()) View.GONE else View.VISIBLE,
            )

            val caption = card?.optString("caption", "").orEmpty()
            views.setTextViewText(R.id.appwright_widget_caption, TextLayoutUtils.applyAlignment(card, caption))
            views.setTextColor(R.id.appwright_widget_caption, WidgetViewHelper.subtextColor(ink))
            views.setViewVisibility(
                R.id.appwright_widget_caption,
                if (caption.isBlank()) View.GONE else View.VISIBLE,
            )

            val lines = card?.optJSONArray("lines")
            // Elements are read as-is, either strings or objects. textOf and styledText handle
            // both forms.
            val rawLines = (0 until (lines?.length() ?: 0)).map { lines!!.opt(it) }
            // Only lines that will render get a size slot — ones with blank text are hidden.
            val shownLines = rawLines.filter { textOf(it).isNotBlank() }
            val lineSpecs = shownLines.map { line ->
                val obj = line as? JSONObject
                // The list rows use LIST_LINE_SP rather than LINE_SP; the bold widening applies
                // only to object lines with bold set.
                val w = TextLayoutUtils.estimateWidth(styledText(line), LIST_LINE_SP) * (if (obj?.optBoolean("bold") == true) BOLD_FACTOR else 1.0)
                TextLayoutUtils.Line(
                    w,
                    TextLayoutUtils.lineCountFor(card, obj),
                    TextLayoutUtils.readWrap(obj) ?: TextLayoutUtils.readWrap(card) == true,
                    0.0,
                    8,
                )
            }
            val widestTextDp = maxOf(
                TextLayoutUtils.estimateWidth(title, TITLE_SP * BOLD_FACTOR),
                TextLayoutUtils.estimateWidth(value, VALUE_SP * BOLD_FACTOR),
                TextLayoutUtils.estimateWidth(caption, CAPTION_SP),
            )
            val content = TextLayoutUtils.Content(
                value.isNotBlank(),
                caption.isNotBlank(),
                ArrayList(lineSpecs),
                widestTextDp,
                LIST_LINE_SP,
            )
            // A missing or blank card route becomes "/". It is used for the root tap and for lines
            // without their own route.
            val route = card?.optString("route", "/").orEmpty().ifBlank { "/" }
            val fontScale = context.resources.configuration.fontScale
            // fit() is called with null width and height when the size is unknown, in which case
            // only the scale is used and the line count below is not limited.
            val fit = TextLayoutUtils.fit(card, width, height, content, fontScale)
            val scale = fit.scale

            // How many lines to show. With a known height, count the lines whose rows fit
            // below the header; without "textSize" and with only one-line rows at least the
            // default 6 are shown, otherwise never fewer than 1.
            var shown = lineSpecs.size
            if (height != null) {
                val unit = fontScale * fit.scale
                // Subtracts the header estimate: 34 dp, plus 4 dp when a value is shown, plus
                // fixedHeight(content) × unit.
                var remaining = height - ((if (value.isNotBlank()) 4.0 else 0.0) + 34.0) - TextLayoutUtils.fixedHeight(content) * unit
                var fitting = 0
                for ((index, spec) in lineSpecs.withIndex()) {
                    val rows = fit.rows.getOrElse(index) { 1 }
                    // Each line costs lineSp × (rows × 1.17 + 0.2) + extraDp, scaled by unit. With
                    // unit 1, a one-row line with no extraDp costs 12 × 1.37 = 16.44 dp. If height
                    // 200 with a value shown leaves 200 − 38 − 60 = 102 dp, six lines fit (98.64)
                    // and a seventh (115.08) does not.
                    val cost = (content.lineSp * (rows * 1.17 + 0.2) + spec.extraDp) * unit
                    // Counting stops at the first line that does not fit, so a shorter line
                    // further down is never pulled up to fill the gap.
                    if (remaining < cost) break
                    remaining -= cost
                    fitting++
                }
                // With ten shown one-row lines, no textSize and only three fitting, the cap is 6,
                // so six lines show and some overflow. With textSize set, the cap is 3.
                val cap = if ((card == null || !card.has("textSize")) && lineSpecs.all { it.maxRows == 1 }) {
                    maxOf(fitting, 6)
                } else {
                    maxOf(fitting, 1)
                }
                shown = minOf(shown, cap)
            }
            for ((index, id) in lineIds.withIndex()) {
                val line = shownLines.getOrNull(index)
                // A line is shown only while it exists and its index is below the capped count;
                // all other line views are hidden.
                val visible = line != null && index < shown
                if (!visible) {
                    views.setViewVisibility(id, View.GONE)
                    continue
                }
                views.setViewVisibility(id, View.VISIBLE)
                views.setTextViewText(id, TextLayoutUtils.applyAlignment(card, styledText(line)))
                val lineObj = line as? JSONObject
                val lineColor = TextLayoutUtils.parseColor(lineObj?.optString("color", ""))
                views.setTextColor(id, lineColor ?: ink)
                // fit() owns the wrap: a line it does not let wrap ellipsizes at 1.
                views.setInt(id, "setMaxLines", if (fit.wrap[index]) 2 else 1)
                // Per-line route overrides the card default.
                val lineRoute = lineObj?.optString("route", "")?.ifBlank { null }
                // A line with its own route gets click code 20 + index; the rest share code 0 with
                // the card route.
                val intent = if (lineRoute != null) {
                    WidgetViewHelper.clickIntent(20 + index, context, lineRoute)
                } else {
                    WidgetViewHelper.clickIntent(0, context, route)
                }
                intent?.let { views.setOnClickPendingIntent(id, it) }
            }
            // Only the no-card case gets the placeholder; a card with no lines simply shows no
            // rows.
            if (card == null) {
                views.setTextViewText(R.id.appwright_widget_line1, "Nothing to show yet")
                views.setTextColor(R.id.appwright_widget_line1, ink)
                views.setViewVisibility(R.id.appwright_widget_line1, View.VISIBLE)
                views.setInt(R.id.appwright_widget_line1, "setMaxLines", 1)
            }
            views.setTextViewTextSize(R.id.appwright_widget_title, TypedValue.COMPLEX_UNIT_SP, (TITLE_SP * scale).toFloat())
            views.setTextViewTextSize(R.id.appwright_widget_value, TypedValue.COMPLEX_UNIT_SP, (VALUE_SP * scale).toFloat())
            views.setTextViewTextSize(R.id.appwright_widget_caption, TypedValue.COMPLEX_UNIT_SP, (CAPTION_SP * scale).toFloat())
            // All twelve line views are resized, including hidden ones, so a line that becomes
            // visible later already has the scaled size.
            for (id in lineIds) {
                views.setTextViewTextSize(id, TypedValue.COMPLEX_UNIT_SP, (LIST_LINE_SP * scale).toFloat())
            }
            // A tap on the root opens the card route, which is "/" when the card has no route or
            // there is no card.
            WidgetViewHelper.clickIntent(0, context, route)?.let { views.setOnClickPendingIntent(R.id.appwright_widget_root, it) }
            return views
        }
    }
}
