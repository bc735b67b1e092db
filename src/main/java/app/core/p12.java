// A regular expression; a(regex, input) matches the entire input.
package app.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class p12 {
    private final Pattern pattern;

    public p12(String pattern) {
        this.pattern = Pattern.compile(pattern);
    }

    public static se1 a(p12 regex, CharSequence input) {
        final Matcher matcher = regex.pattern.matcher(input);
        return matcher.matches() ? new se1(matcher) : null;
    }
}
