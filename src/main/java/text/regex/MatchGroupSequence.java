/*
 * Presents the groups of one regex match as MatchGroup objects that carry both text and range,
 * with index 0 for the whole match. Iteration maps each index from 0 to groupCount through an
 * IndexFunction built with this sequence. getMatchGroup builds each element from the Matcher's
 * start, end and group.
 */
package text.regex;

import common.AbstractMatchSequence;
import common.IterableSequence;

import functions.IndexFunction;

import iterators.SequenceIterator;

import java.util.Iterator;
import java.util.regex.Matcher;

import matching.MatchResultHolder;

import ranges.IndexRange;

import runtime.NullChecks;

import sequences.MappedSequence;

public final class MatchGroupSequence extends AbstractMatchSequence {
    public final MatchResultHolder matchResult;

    public MatchGroupSequence(MatchResultHolder matchResultHolder) {
        this.matchResult = matchResultHolder;
    }

    @Override
    public final Iterator iterator() {
        // The range runs from 0 to getSize() - 1; for two capture groups it covers 0, 1 and 2.
        return new SequenceIterator(new MappedSequence(new IterableSequence(0, new IndexRange(0, getSize() - 1, 1)), new IndexFunction(7, this)));
    }

    public final MatchGroup getMatchGroup(int i) {
        Matcher matcher = (Matcher) this.matchResult.matcher;
        IndexRange range = com.bumptech.glide.e_2.L(matcher.start(i), matcher.end(i));
        // Matcher.start returns -1 for a group that did not take part in the match, so such a
        // group yields null instead of a MatchGroup.
        if (range.start < 0) {
            return null;
        }
        String group = matcher.group(i);
        NullChecks.checkValueNotNull(group, "group(...)");
        return new MatchGroup(group, range);
    }

    @Override
    public final boolean contains(Object obj) {
        // null passes the type check and goes to the parent contains; other objects that are not
        // MatchGroup are rejected at once.
        if (obj == null ? false : !(obj instanceof MatchGroup)) {
            return false;
        }
        return super.contains((MatchGroup) obj);
    }

    @Override
    public final boolean isEmpty() {
        // Group 0 always exists, so the size is at least 1.
        return false;
    }

    @Override
    public final int getSize() {
        return ((Matcher) this.matchResult.matcher).groupCount() + 1;
    }
}
