/*
 * Mutable pair of a title and a count that starts at zero.
 */
package app.telrorex.misc;

public final class RecordInfo {
    public String title;
    public int count = 0;
}
