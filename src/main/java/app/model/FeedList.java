package app.model;

import java.util.ArrayList;

/**
 * Holder pairing a dirty flag with an untyped list of items.
 */
public final class FeedList {
    public boolean dirty;
    public ArrayList items;
}
