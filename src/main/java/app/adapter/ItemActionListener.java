/*
 * Single-method callback, onSeeAll, that takes no arguments and returns nothing.
 */
package app.adapter;

public interface ItemActionListener {
    void onSeeAll();
}
