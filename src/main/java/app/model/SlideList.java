/*
 * Holds an untyped items list together with an autoplay flag.
 */
package app.model;

import java.util.ArrayList;

public final class SlideList {
    public boolean autoplay;
    public ArrayList items;
}
