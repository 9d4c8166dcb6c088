/*
 * Splits a character sequence into lines, accepting \n, \r and \r\n as breaks and returning each
 * line without its break. hasNext finds the next break from start and caches the result in state,
 * end and separatorLength. next returns the cached line and moves start past the break. After the
 * final line separatorLength is -1, which makes the following hasNext report the end.
 */
package text.regex;

import java.util.Iterator;
import java.util.NoSuchElementException;

import markers.StringLineIterator;

import runtime.NullChecks;

public final class LineIterator implements Iterator, StringLineIterator {
    public int end;
    public final CharSequence input;
    public int start;
    /**
     * 0 means the next line is not yet found, 1 means it is cached, and 2 means the input is
     * exhausted.
     */
    public int state;
    /**
     * Length of the break after the cached line: 1 or 2, or -1 when the line ran to the end of
     * input.
     */
    public int separatorLength = 0;

    public LineIterator(CharSequence charSequence) {
        NullChecks.checkParameterNotNull(charSequence, "string");
        this.input = charSequence;
    }

    @Override
    public final boolean hasNext() {
        int i;
        int i2;
        int i4 = this.state;
        if (i4 != 0) {
            // Repeated hasNext calls reuse the cached result instead of scanning again.
            return i4 == 1;
        }
        int i5 = this.separatorLength;
        if (i5 < 0) {
            this.state = 2;
            return false;
        }
        CharSequence charSequence = this.input;
        int length = charSequence.length();
        int i6 = this.start;
        int length2 = charSequence.length();
        while (true) {
            if (i6 >= length2) {
                // no further line break: this is the last line
                i5 = -1;
                break;
            }
            char charAt = charSequence.charAt(i6);
            if (charAt == '\n' || charAt == '\r') {
                length = i6;
                // A \r followed by \n counts as one two-character break, so \r\n does not produce
                // an empty line between the two characters.
                if (charAt == '\r' && (i2 = length + 1) < charSequence.length() && charSequence.charAt(i2) == '\n') {
                    i = 2;
                } else {
                    i = 1;
                }
                i5 = i;
                break;
            } else {
                i6++;
            }
        }
        this.state = 1;
        this.separatorLength = i5;
        // With no break found, end stays at the input length. An empty input therefore yields one
        // empty line, and "a\n" yields "a" and then "".
        this.end = length;
        return true;
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            this.state = 0;
            int i = this.start;
            int i2 = this.end;
            // start skips the break: for "a\r\nb" the first line ends at 1 with a separator of 2,
            // so the next scan begins at 3.
            this.start = this.separatorLength + i2;
            return this.input.subSequence(i, i2).toString();
        }
        throw new NoSuchElementException();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
