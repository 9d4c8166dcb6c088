/*
 * Holds an untyped rows list together with a hasMore flag.
 */
package app.model;

import java.util.ArrayList;

public final class RowList {
    public boolean hasMore;
    public ArrayList rows;
}
