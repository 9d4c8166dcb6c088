/*
 * Declares a single no-argument callback, onSeeAll, for see-all requests.
 */
package app.adapter;

public interface SeeAllListener {
    void onSeeAll();
}
