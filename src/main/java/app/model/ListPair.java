/*
 * Holds two untyped lists, named first and second, side by side.
 */
package app.model;

import java.util.ArrayList;

public final class ListPair {
    public ArrayList first;
    public ArrayList second;
}
