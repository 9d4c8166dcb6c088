/*
 * Keeps an untyped entries list beside a boolean visible flag.
 */
package app.model;

import java.util.ArrayList;

public final class Shelf {
    public boolean visible;
    public ArrayList entries;
}
