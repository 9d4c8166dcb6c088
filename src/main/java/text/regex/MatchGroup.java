/*
 * Value type pairing the text captured by a regex group with its index range, compared field by
 * field.
 */
package text.regex;

import ranges.IndexRange;

import runtime.NullChecks;

public final class MatchGroup {
    public final IndexRange range;
    public final String value;

    public MatchGroup(String str, IndexRange indexRange) {
        this.value = str;
        this.range = indexRange;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MatchGroup)) {
            return false;
        }
        MatchGroup matchGroup = (MatchGroup) obj;
        if (NullChecks.areEqual(this.value, matchGroup.value) && NullChecks.areEqual(this.range, matchGroup.range)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines the field hashes as 31 * value hash + range hash, using the same two fields
        // that equals compares.
        return this.range.hashCode() + (this.value.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "MatchGroup(value=" + this.value + ", range=" + this.range + ')';
    }
}
