/*
 * Wraps a compiled java.util.regex.Pattern and offers a match anchored at a given index.
 */
package text.regex;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matching.MatchResultHolder;

import runtime.NullChecks;

public final class Regex implements Serializable {
    public final Pattern pattern;

    public Regex(String str) {
        Pattern compile = Pattern.compile(str);
        NullChecks.checkValueNotNull(compile, "compile(...)");
        this.pattern = compile;
    }

    /**
     * Succeeds only if the pattern matches starting exactly at index i, and the match need not
     * reach the end; for pattern "b+" on "abbc", index 1 matches "bb" while index 0 returns null.
     */
    public final MatchResultHolder matchAt(String str, int i) {
        NullChecks.checkParameterNotNull(str, "input");
        Matcher matcher = this.pattern.matcher(str);
        // Transparent bounds let lookbehind see text before i, and turning off anchoring bounds
        // keeps ^ from matching at i unless i is a real line or input start.
        Matcher useTransparentBounds = matcher.useAnchoringBounds(false).useTransparentBounds(true);
        useTransparentBounds.region(i, str.length());
        if (useTransparentBounds.lookingAt()) {
            return new MatchResultHolder(useTransparentBounds, str);
        }
        return null;
    }

    @Override
    public final String toString() {
        String pattern2 = this.pattern.toString();
        NullChecks.checkValueNotNull(pattern2, "toString(...)");
        return pattern2;
    }
}
