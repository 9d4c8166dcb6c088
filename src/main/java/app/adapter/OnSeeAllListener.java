/*
 * Callback that LinearSectionHolder invokes when its see-all button is tapped.
 */
package app.adapter;

public interface OnSeeAllListener {
    void onSeeAll();
}
