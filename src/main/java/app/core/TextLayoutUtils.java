/*
 * Sizes a text card and turns its JSON styling values into layout inputs. A caller describes the
 * card as a Content holding one Line of measurements per text line. fit reads the card's textSize
 * and either applies a fixed or named scale or, for "auto" with a known width and height, searches
 * downward for the largest scale at which everything fits. It returns a Fit with the scale,
 * per-line row counts and per-line wrap flags. lineRowCounts and fixedHeight supply the row and
 * height figures that the search compares with the card size. The other helpers normalise a JSON
 * line entry, resolve wrap and alignment settings and parse colour strings into packed ARGB ints.
 */
package app.core;

import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

/**
 * Sizing and colour helpers for a card made of text lines: alignment spans, colour parsing,
 * line normalisation and fitting a text scale into the card's width and height.
 */
public final class TextLayoutUtils {
    /**
     * Shared receiver for lineHeight, which ignores its utils argument.
     */
    public static final TextLayoutUtils INSTANCE = new TextLayoutUtils();

    /**
     * Measurements for one text line, read by fit and lineRowCounts at the same index as the
     * line's entry in Content.lines.
     */
    public static final class Line {
        /**
         * Width of the line at scale 1; lineRowCounts multiplies it by the scale and line spacing
         * and divides by the inner card width to get rows.
         */
        public final double widthDp;
        /**
         * Row limit checked only in the "auto" search; a scale whose row count exceeds it is
         * rejected.
         */
        public final int maxRows;
        /**
         * Used as the wrap flag outside a successful "auto" search, and decides whether that line
         * may take up to two rows there.
         */
        public final boolean wrapAsked;
        /**
         * Added once to the line's height in the "auto" height sum, unscaled by row count.
         */
        public final double extraDp;

        public Line(final double widthDp, final int maxRows, final boolean wrapAsked, final double extraDp) {
            this.widthDp = widthDp;
            this.maxRows = maxRows;
            this.wrapAsked = wrapAsked;
            this.extraDp = extraDp;
        }

        /**
         * Doubles are compared with Double.compare, so NaN equals NaN and 0.0 differs from -0.0,
         * which keeps equals consistent with Double.hashCode.
         */
        @Override
        public boolean equals(final Object other) {
            if (this == other) return true;
            if (!(other instanceof Line)) return false;
            final Line o = (Line) other;
            return (Double.compare(this.widthDp, o.widthDp) == 0)
                    && (this.maxRows == o.maxRows)
                    && (this.wrapAsked == o.wrapAsked)
                    && (Double.compare(this.extraDp, o.extraDp) == 0);
        }

        @Override
        public int hashCode() {
            int result = Double.hashCode(widthDp);
            result = 31 * result + Integer.hashCode(maxRows);
            result = 31 * result + Boolean.hashCode(wrapAsked);
            result = 31 * result + Double.hashCode(extraDp);
            return result;
        }

        @Override
        public String toString() {
            return "Line("
                    + "widthDp=" + widthDp + ", "
                    + "maxRows=" + maxRows + ", "
                    + "wrapAsked=" + wrapAsked + ", "
                    + "extraDp=" + extraDp
                    + ")";
        }

        /**
         * Flag bit 4 replaces wrapAsked with maxRows == 2 and bit 8 forces extraDp to zero; for
         * example Line(120, 2, false, 5, 12) gives wrapAsked true and extraDp 0.
         */
        public Line(final double widthDp, final int maxRows, final boolean wrapAsked, final double extraDp, final int defaults) {
            this(widthDp, maxRows, (defaults & 4) != 0 ? maxRows == 2 : wrapAsked, (defaults & 8) != 0 ? 0.0 : extraDp);
        }
    }

    /**
     * Whole-card input to fit: optional value and caption lines plus the list of Line entries.
     */
    public static final class Content {
        /**
         * When set, fixedHeight adds a size-28 line and fit adds 4 to the chrome height.
         */
        public final boolean hasValue;
        public final boolean hasCaption;
        public final ArrayList lines;
        /**
         * Compared, after scaling, with the inner width; a scale is rejected when this head width
         * overflows it.
         */
        public final double headWidestDp;
        /**
         * Multiplies each line's row-based height in the "auto" height sum.
         */
        public final double lineSp;

        public Content(final boolean hasValue, final boolean hasCaption, final ArrayList lines, final double headWidestDp, final double lineSp) {
            this.hasValue = hasValue;
            this.hasCaption = hasCaption;
            this.lines = lines;
            this.headWidestDp = headWidestDp;
            this.lineSp = lineSp;
        }

        @Override
        public boolean equals(final Object other) {
            if (this == other) return true;
            if (!(other instanceof Content)) return false;
            final Content o = (Content) other;
            return (this.hasValue == o.hasValue)
                    && (this.hasCaption == o.hasCaption)
                    && (this.lines.equals(o.lines))
                    && (Double.compare(this.headWidestDp, o.headWidestDp) == 0)
                    && (Double.compare(this.lineSp, o.lineSp) == 0);
        }

        @Override
        public int hashCode() {
            int result = Boolean.hashCode(hasValue);
            result = 31 * result + Boolean.hashCode(hasCaption);
            result = 31 * result + lines.hashCode();
            result = 31 * result + Double.hashCode(headWidestDp);
            result = 31 * result + Double.hashCode(lineSp);
            return result;
        }

        @Override
        public String toString() {
            return "Content("
                    + "hasValue=" + hasValue + ", "
                    + "hasCaption=" + hasCaption + ", "
                    + "lines=" + lines + ", "
                    + "headWidestDp=" + headWidestDp + ", "
                    + "lineSp=" + lineSp
                    + ")";
        }
    }

    /**
     * Result of fit; rows and wrap hold one entry per Content line in the same order.
     */
    public static final class Fit {
        public final double scale;
        public final ArrayList<Integer> rows;
        public final ArrayList<Boolean> wrap;

        public Fit(final double scale, final ArrayList rows, final ArrayList wrap) {
            this.scale = scale;
            this.rows = rows;
            this.wrap = wrap;
        }

        @Override
        public boolean equals(final Object other) {
            if (this == other) return true;
            if (!(other instanceof Fit)) return false;
            final Fit o = (Fit) other;
            return (Double.compare(this.scale, o.scale) == 0) && (this.rows.equals(o.rows)) && (this.wrap.equals(o.wrap));
        }

        @Override
        public int hashCode() {
            int result = Double.hashCode(scale);
            result = 31 * result + rows.hashCode();
            result = 31 * result + wrap.hashCode();
            return result;
        }

        @Override
        public String toString() {
            return "Fit(" + "scale=" + scale + ", " + "rows=" + rows + ", " + "wrap=" + wrap + ")";
        }
    }

    /**
     * Height of the fixed head lines at scale 1, built from lineHeight at sizes 13, 28 and 11;
     * with value and caption both present this is 1.37 × 52 = 71.24, with neither 1.37 × 13 =
     * 17.81.
     */
    public static double fixedHeight(final Content c) {
        return lineHeight(INSTANCE, 14.0 - 1.0)
                + (c.hasValue ? lineHeight(INSTANCE, 29.0 - 1.0) : 0.0)
                + (c.hasCaption ? lineHeight(INSTANCE, 12.0 - 1.0) : 0.0);
    }

    /**
     * The card may be null, and w or h may be null; in those cases the "auto" search is skipped
     * and the base-scale path is used.
     */
    public static Fit fit(final JSONObject card, final Float w, final Float h, final Content content, final float lineSpacing) {
        final ArrayList lines = content.lines;
        final Object raw = card != null ? card.opt("textSize") : null;
        // A number is clamped to 0.6–3.0, "auto" starts at 1.0, a name found in FONT_SCALES takes
        // its value, and anything else, including a missing key, falls back to 1.0.
        final double baseScale = raw instanceof Number
                ? RangesKt.coerceIn(((Number) raw).doubleValue(), 0.6, 3.0)
                : (Intrinsics.areEqual(raw, "auto")
                        ? 1.0
                        : (raw instanceof String && FONT_SCALES.containsKey(raw)
                                ? MapsKt.getValue(FONT_SCALES, (String) raw).doubleValue()
                                : 1.0));
        if (Intrinsics.areEqual(raw, "auto") && w != null && h != null) {
            // Tries scales from 2.5 down to 1.0 in 0.05 steps and takes the first one at which the
            // widest head line fits the width, no line needs more rows than allowed and the whole
            // block fits the height.
            final double innerW = w - 28.0;
            // Fixed chrome around the text block, 34 plus 4 more when the value line is shown.
            final double chromeH = (content.hasValue ? 4.0 : 0.0) + 34.0;
            final double headH = fixedHeight(content);
            // Each step is rounded to two decimals so repeated subtraction of 0.05 cannot drift
            // and skip 1.0; with inner width zero or below the loop does not run and the fallback
            // is used.
            for (double scale = 2.5; scale >= 1.0 && innerW > 0.0; scale = Math.round((scale - 0.05) * 100) / 100.0) {
                final ArrayList rows = lineRowCounts(content, w, scale, lineSpacing);
                boolean wrapsOk = false;
                // The row limits are only checked once the scaled head width fits; otherwise
                // wrapsOk stays false and this scale fails.
                if (content.headWidestDp * scale * lineSpacing <= innerW) {
                    wrapsOk = true;
                    final IntIterator it = CollectionsKt.getIndices(rows).iterator();
                    while (it.hasNext()) {
                        final int i = it.nextInt();
                        if (((Number) rows.get(i)).intValue() > ((Line) lines.get(i)).maxRows) {
                            wrapsOk = false;
                            break;
                        }
                    }
                }
                double hUsed = 0.0;
                final IntIterator lineIt = CollectionsKt.getIndices(lines).iterator();
                while (lineIt.hasNext()) {
                    final int i = lineIt.nextInt();
                    final int rowCount = ((Number) rows.get(i)).intValue();
                    // Each line costs (rows × 1.17 + 0.2) × lineSp plus its extraDp, so two rows
                    // at lineSp 14 use (2.34 + 0.2) × 14 = 35.56.
                    hUsed = (rowCount * 1.17 + 0.2) * content.lineSp + ((Line) lines.get(i)).extraDp + hUsed;
                }
                // Example: w 300, h 200, no value or caption, one line of width 100 with lineSp 14
                // and spacing 1; at scale 2.5 the head is 250 ≤ 272, rows are 1, and (17.81 +
                // 19.18) × 2.5 + 34 ≈ 126.5 ≤ 200, so Fit(2.5, [1], [false]) is returned.
                if (wrapsOk && (headH + hUsed) * scale * lineSpacing + chromeH <= h) {
                    final ArrayList wrap = new ArrayList(CollectionsKt.collectionSizeOrDefault(rows, 10));
                    for (final Object o : rows) {
                        wrap.add(((Number) o).intValue() > 1);
                    }
                    return new Fit(scale, rows, wrap);
                }
            }

            // No scale fitted: fall back to scale 1.0 and each line's own wrap request.
            final ArrayList cappedWrap = new ArrayList(CollectionsKt.collectionSizeOrDefault(lines, 10));
            for (final Object o : lines) {
                cappedWrap.add(((Line) o).wrapAsked);
            }

            final ArrayList minRows = lineRowCounts(content, w, 1.0, lineSpacing);
            final ArrayList minRowsWrapped = new ArrayList(CollectionsKt.collectionSizeOrDefault(minRows, 10));
            int midx = 0;
            for (final Object o : minRows) {
                final int value = ((Number) o).intValue();
                // A wrapping line keeps its computed rows but at most two, and a non-wrapping line
                // is held to one row.
                final int minRow = ((Boolean) cappedWrap.get(midx)).booleanValue() ? (2 > value ? value : 2) : 1;
                minRowsWrapped.add(minRow);
                midx += 1;
            }
            return new Fit(1.0, minRowsWrapped, cappedWrap);
        }
        // Fixed or named scale, or "auto" without a known size: rows are computed at the base
        // scale and capped the same way as in the fallback.
        final ArrayList wrapAsked = new ArrayList(CollectionsKt.collectionSizeOrDefault(lines, 10));
        for (final Object o : lines) {
            wrapAsked.add(((Line) o).wrapAsked);
        }
        final ArrayList baseRows = lineRowCounts(content, w, baseScale, lineSpacing);
        final ArrayList baseRowsList = new ArrayList(CollectionsKt.collectionSizeOrDefault(baseRows, 10));
        int bIdx = 0;
        for (final Object o : baseRows) {
            final int value = ((Number) o).intValue();
            baseRowsList.add(((Boolean) wrapAsked.get(bIdx)).booleanValue() ? (2 > value ? value : 2) : 1);
            bIdx += 1;
        }
        return new Fit(baseScale, baseRowsList, wrapAsked);
    }

    /**
     * Rough width as 0.55 of the font size per character; five characters at size 10 give 27.5.
     */
    public static final double estimateWidth(final CharSequence text, final double fs) {
        return text.length() * 0.55 * fs;
    }

    /**
     * Height of one row of text at the given size, the same one-row formula fit uses per line:
     * size 13 gives 17.81.
     */
    public static double lineHeight(final TextLayoutUtils utils, final double fontScale) {
        return (1 * 1.17 + 0.2) * fontScale;
    }

    /**
     * One row count per line, in line order, each at least 1.
     */
    public static ArrayList lineRowCounts(final Content content, final Float w, final double s, final float lineSp) {
        final ArrayList rp = content.lines;
        // 28 is taken off the card width for padding; a null width gives a negative inner width
        // and therefore one row for every line.
        final double innerW = (w == null ? 0.0f : w) - 28.0;
        final ArrayList rows = new ArrayList(CollectionsKt.collectionSizeOrDefault(rp, 10));
        for (final Object o : rp) {
            int row = 1;
            if (!(innerW <= 0.0)) {
                // The 1e-9 keeps an exact fit from rounding up: width 272 in a 272 inner width
                // yields 1 row, while width 300 yields ceil(1.10) = 2.
                final int wrapRows = (int) Math.ceil(((Line) o).widthDp * s * lineSp / innerW - 1e-09);
                row = (wrapRows >= 1) ? (wrapRows) : (1);
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * Null when the object is null or has no "wrap" key; otherwise the value optBoolean reads for
     * that key.
     */
    public static Boolean readWrap(final JSONObject o) {
        final Object b = (o != null && o.has("wrap")) ? (o.optBoolean("wrap")) : null;
        return b instanceof Boolean ? (Boolean) b : null;
    }

    /**
     * Only "center" and "end" add a span; "start", any other string and a null object return the
     * text unchanged, and empty text is never wrapped.
     */
    public static CharSequence applyAlignment(final JSONObject o, final CharSequence text) {
        Intrinsics.checkNotNullParameter(text, "text");
        final String a = (o != null) ? (o.optString("align", "start")) : null;
        final Layout.Alignment alignment = Intrinsics.areEqual(a, "center")
                ? (Layout.Alignment.ALIGN_CENTER)
                : ((Intrinsics.areEqual(a, "end")) ? (Layout.Alignment.ALIGN_OPPOSITE) : (null));
        if (alignment == null) return text;
        if (text.length() == 0) return text;
        final SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // The span covers the whole text and is inclusive at both ends, so text inserted at either
        // edge takes the same alignment.
        ssb.setSpan(new AlignmentSpan.Standard(alignment), 0, ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return ssb;
    }

    /**
     * Channels are shifted without masking, so each must lie in 0–255; argb(255, 255, 0, 0) is
     * 0xFFFF0000.
     */
    public static int argb(final int opaque, final int r, final int g, final int b) {
        return opaque << 24 | r << 16 | g << 8 | b;
    }

    public static int lineCountFor(final JSONObject g, final JSONObject entry) {
        // entry override beats global; default tracks textSize (auto → 2, else 1).
        final Boolean wrap = readWrap(entry);
        final Boolean wrap2 = wrap != null ? (wrap) : (readWrap(g));
        final boolean wrapAllowed = wrap2 != null ? (wrap2.booleanValue()) : Intrinsics.areEqual(g != null ? (g.opt("textSize")) : null, "auto");
        // Two matches the two-row cap fit places on wrapping lines and the maxRows == 2 test in
        // Line's flagged constructor.
        return wrapAllowed ? 2 : 1;
    }

    /**
     * A non-object entry becomes its string form, or an empty string for null; an object is
     * rebuilt with only text, colour, marker, bold, wrap and route, so other keys are dropped.
     */
    public static Object normalizeLine(final int idx, final Object entry) throws JSONException {
        if (!(entry instanceof JSONObject)) {
            final String s = (entry != null) ? (entry.toString()) : null;
            return (s != null) ? s : "";
        }
        final JSONObject o = new JSONObject();
        final JSONObject others = (JSONObject) entry;
        final JSONObject putBase = o.put("text", others.optString("text", ""));
        for (final String key : ArraysKt.asList(new String[]{"color", "marker"})) {
            if (others.has(key)) {
                final String raw = others.optString(key, "");
                final String colour = StringsKt.trim(raw).toString();
                // A colour that is present and non-blank but unparseable stops the whole line with
                // an error naming its index and key.
                if (colour.length() != 0 && parseColor(colour) == null) {
                    final String message = "lines[" + idx + "]." + key + " is not a colour: " + colour;
                    throw new IllegalArgumentException(message);
                }
                // A blank colour or marker is left out rather than stored.
                if (colour.length() > 0) putBase.put(key, colour);
            }
        }
        if (others.has("bold")) putBase.put("bold", others.optBoolean("bold"));
        if (others.has("wrap")) putBase.put("wrap", others.optBoolean("wrap"));
        if (others.has("route")) {
            final String route = StringsKt.trim(others.optString("route", "")).toString();
            final String cleaned = route.length() > 0 ? (route) : null;
            if (cleaned != null) {
                // Routes are trimmed and given a leading slash, so " home " becomes "/home"; a
                // blank route is dropped.
                putBase.put(
                        "route",
                        StringsKt.startsWith(cleaned, "/", false)
                                ? (cleaned)
                                : ("/" + cleaned));
            }
        }
        return putBase;
    }

    /**
     * Accepts "transparent", #-hex in 3, 4, 6 or 8 digits, rgb()/rgba() forms and plain lowercase
     * names; anything else returns null.
     */
    public static Integer parseColor(final String raw) {
        if (raw == null) return null;
        final String c = StringsKt.trim(raw).toString();
        if (c == null) return null;
        final String s = c.toLowerCase(Locale.ROOT);
        if (s.length() == 0) return null;
        // Transparent maps to 0, fully clear black.
        if (s.equals("transparent")) return 0;
        if (StringsKt.startsWith(s, "#", false)) {
            final String hex = s.substring(1);
            boolean allHex = true;
            int i = 0;
            while (i < hex.length()) {
                final char ch = hex.charAt(i);
                if (!((('0' <= ch && ch <= '9') || ('a' <= ch && ch <= 'f')))) {
                    allHex = false;
                    break;
                } else {
                    i += 1;
                }
            }
            if (!allHex) return null;
            final int length = hex.length();
            // Each short digit is doubled by hexDigit, so "#f80" gives argb(255, 255, 136, 0) =
            // 0xFFFF8800.
            if (length == 3) return argb(
                    255, hexDigit(hex.charAt(0)), hexDigit(hex.charAt(1)), hexDigit(hex.charAt(2)));
            // The fourth digit is alpha: "#f80c" gives 0xCCFF8800.
            if (length == 4) return argb(hexDigit(hex.charAt(3)), hexDigit(hex.charAt(0)), hexDigit(hex.charAt(1)), hexDigit(hex.charAt(2)));
            if (length == 6) {
                // Six digits are RRGGBB with the alpha byte forced to FF.
                return (int) (Long.parseLong(hex, 16) | 0xFF000000L);
            }
            if (length == 8) {
                // Eight digits are read as RRGGBBAA; rotating right by 8 moves the trailing alpha
                // byte to the top, so 0xFF880080 becomes 0x80FF8800.
                return Integer.rotateRight((int) Long.parseLong(hex, 16), 8);
            }
            return null;
        }
        // Either function name is accepted with three or four channels; the channel count is
        // checked later, not the name.
        final MatchResult m = new Regex("^(rgba?)\\s*\\((.*)\\)$").matchEntire(s);
        if (m == null) {
            // Only strings made entirely of letters a–z reach the platform name lookup; any
            // failure there yields null.
            boolean namedLetter = true;
            int i = 0;
            while (i < s.length()) {
                final char ch = s.charAt(i);
                if (!(('a' <= ch && ch <= 'z'))) {
                    namedLetter = false;
                    break;
                } else {
                    i += 1;
                }
            }
            Object ok;
            if (!namedLetter) return null;
            try {
                ok = Color.parseColor(s);
            } catch (Throwable t) {
                ok = ResultKt.createFailure(t);
            }
            return ok instanceof Result.Failure ? (null) : ((Integer) ok);
        }
        // Slashes become spaces so the "r g b / a" form splits like the comma form.
        final String body = StringsKt.replace(m.getGroupValues().get(2), "/", " ", false);
        final Pattern compile = Pattern.compile("[,\\s]+");
        final Matcher matcher = compile.matcher(body);
        final List parts;
        if (!matcher.find()) {
            parts = CollectionsKt.listOf(body);
        } else {
            final ArrayList pieces = new ArrayList(10);
            int start = 0;
            do {
                pieces.add(body.subSequence(start, matcher.start()).toString());
                start = matcher.end();
            } while (matcher.find());
            pieces.add(body.subSequence(start, body.length()).toString());
            parts = pieces;
        }
        final ArrayList channels = new ArrayList();
        // Empty pieces from leading or trailing separators are dropped before counting channels.
        for (final Object part : parts) {
            if (((String) part).length() > 0) {
                channels.add(part);
            }
        }
        // Exactly three or four channels are required; any other count rejects the string.
        if (channels.size() != 3 && channels.size() != 4) return null;
        final Integer red = parseChannel((String) channels.get(0));
        if (red == null) return null;
        final Integer green = parseChannel((String) channels.get(1));
        if (green == null) return null;
        final Integer blue = parseChannel((String) channels.get(2));
        if (blue == null) return null;
        int alpha = 255;
        if (channels.size() == 4) {
            final String aRaw = (String) channels.get(3);
            final Integer parsedAlpha;
            // Alpha as a percentage is clamped to 0–100 and scaled by 2.55; a plain number is
            // clamped to 0–1 and scaled by 255, so 0.5 gives round(127.5) = 128.
            if (StringsKt.endsWith(aRaw, "%", false)) {
                final Number val = StringsKt.toDoubleOrNull(StringsKt.dropLast(aRaw, 1));
                parsedAlpha = (val != null)
                        ? (int) Math.round(RangesKt.coerceIn(val.doubleValue(), 0.0, 100.0) * 2.55)
                        : null;
            } else {
                final Number val = StringsKt.toDoubleOrNull(aRaw);
                parsedAlpha = (val != null)
                        ? (int) Math.round(RangesKt.coerceIn(val.doubleValue(), 0.0, 1.0) * 255)
                        : null;
            }
            if (parsedAlpha == null) return null;
            alpha = parsedAlpha;
        }
        // "rgba(255, 0, 0, 0.5)" ends here as argb(128, 255, 0, 0) = 0x80FF0000.
        return argb(alpha, red, green, blue);
    }

    /**
     * A percentage is clamped to 0–100 and scaled to 0–255, so "50%" gives 128; a plain number is
     * clamped to 0–255, so "300" gives 255; unparseable text gives null.
     */
    public static final Integer parseChannel(final String t) {
        if (StringsKt.endsWith(t, "%", false)) {
            final Number value = StringsKt.toDoubleOrNull(StringsKt.dropLast(t, 1));
            return (value != null)
                    ? (int) Math.round(RangesKt.coerceIn(value.doubleValue(), 0.0, 100.0) * (255.0 / 100.0))
                    : null;
        }
        final Number value = StringsKt.toDoubleOrNull(t);
        return (value != null)
                ? (int) Math.round(RangesKt.coerceIn(value.doubleValue(), 0.0, 255.0))
                : null;
    }

    /**
     * Expands one hex digit to a full byte, 'f' → 255 and 'a' → 170; callers check the digit
     * first, since an invalid one would give -17.
     */
    public static final int hexDigit(final char c) {
        return Character.digit(c, 16) * 17;
    }

    /**
     * The three alignment names; applyAlignment acts on "center" and "end".
     */
    public static final Set<String> ALIGNMENTS = SetsKt.setOf(new String[]{"start", "center", "end"});

    /**
     * Named scales used by fit when textSize is a string other than "auto".
     */
    public static final Map<String, Double> FONT_SCALES = MapsKt.mapOf(
            new Pair<>("small", 0.85),
            new Pair<>("normal", 1.0),
            new Pair<>("large", 1.25),
            new Pair<>("", 1.5));

    /**
     * Alternative spellings mapped onto the names in ALIGNMENTS.
     */
    public static final Map<String, String> ALIGNMENT_ALIASES = MapsKt.mapOf(
            new Pair<>("left", "start"),
            new Pair<>("centre", "center"),
            new Pair<>("middle", "center"),
            new Pair<>("right", "end"));
}
