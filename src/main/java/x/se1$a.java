// The group values of a regular expression match: the whole match, then each group.
package x;

import java.util.ArrayList;

public final class se1$a extends ArrayList<String> {
}
