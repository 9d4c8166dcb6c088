/*
 * Presents the groups of one regex match as a read-only list of strings backed by the live
 * Matcher. Index 0 is the whole match, followed by groupCount more entries. A group that took no
 * part in the match reads as an empty string.
 */
package text.regex;

import common.AbstractMatchList;

import java.util.regex.Matcher;

import matching.MatchResultHolder;

public final class MatchGroupCollection extends AbstractMatchList {
    public final MatchResultHolder matchResult;

    public MatchGroupCollection(MatchResultHolder matchResultHolder) {
        super(0);
        this.matchResult = matchResultHolder;
    }

    @Override
    public final Object get(int i) {
        String group = ((Matcher) this.matchResult.matcher).group(i);
        // Mapping null to "" means get never returns null, but a group that did not participate
        // then looks the same as one that matched empty text.
        return group == null ? "" : group;
    }

    @Override
    public final int indexOf(Object obj) {
        // Non-string arguments get -1 at once, since no element can equal them.
        if (!(obj instanceof String)) {
            return -1;
        }
        return super.indexOf((String) obj);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof String)) {
            return -1;
        }
        return super.lastIndexOf((String) obj);
    }

    @Override
    public final int getSize() {
        // For a pattern with two capture groups the size is 3.
        return ((Matcher) this.matchResult.matcher).groupCount() + 1;
    }

    @Override
    public final boolean contains(Object obj) {
        if (!(obj instanceof String)) {
            return false;
        }
        return super.contains((String) obj);
    }
}
