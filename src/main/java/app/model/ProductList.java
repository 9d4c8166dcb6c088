/*
 * Holds an untyped items list together with a loaded flag.
 */
package app.model;

import java.util.ArrayList;

public final class ProductList {
    public boolean loaded;
    public ArrayList items;
}
