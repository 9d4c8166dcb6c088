/*
 * Holds an untyped albums list beside a boolean hasNext flag.
 */
package app.model;

import java.util.ArrayList;

public final class AlbumList {
    public boolean hasNext;
    public ArrayList albums;
}
