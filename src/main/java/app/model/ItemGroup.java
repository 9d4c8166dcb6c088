/*
 * Holds an untyped items list together with an expanded flag.
 */
package app.model;

import java.util.ArrayList;

public final class ItemGroup {
    public boolean expanded;
    public ArrayList items;
}
