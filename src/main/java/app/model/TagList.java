/*
 * Keeps an untyped entries list beside a boolean expanded flag.
 */
package app.model;

import java.util.ArrayList;

public final class TagList {
    public boolean expanded;
    public ArrayList entries;
}
