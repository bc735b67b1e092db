// A match of a regular expression; a() gives its group values.
package app.core;

import java.util.regex.MatchResult;

import x.se1$a;

public final class se1 {
    private final MatchResult match;

    public se1(MatchResult match) {
        this.match = match;
    }

    public se1$a a() {
        final se1$a values = new se1$a();
        for (int i = 0; i <= match.groupCount(); i++) {
            final String group = match.group(i);
            values.add(group != null ? group : "");
        }
        return values;
    }
}
