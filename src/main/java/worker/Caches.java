/*
 * Static holders shared by the whole process: a concurrent map and a fixed four-entry Poster
 * array.
 */
package worker;

import java.util.concurrent.ConcurrentHashMap;

public final class Caches {
    public static final ConcurrentHashMap typesBySubscriber = new ConcurrentHashMap();
    public static final Poster[] pool = new Poster[4];
}
