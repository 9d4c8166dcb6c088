/*
 * Adapter for the row that shows while the next page loads. Its one state, loading, makes
 * getItemCount return 1 or 0. setLoading changes that state on the main thread and reports row 0
 * as inserted or removed, so the count and the notifications always agree. The row is a padded
 * FrameLayout with a centred ProgressBar, and it has no data to bind.
 */
package app.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The paging footer: a one-row adapter, placed after a list in its ConcatAdapter, that shows a
 * progress spinner while the next page loads and no row otherwise.
 */
public final class ItemHeader extends RecyclerView.Adapter<EmptyViewHolder> {
    /**
     * A single handler on the main looper is shared by every footer and runs the posted changes in
     * the order they were posted.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Whether the spinner row is shown. Set it directly only before the adapter is attached (the
     * paging setup adds the footer hidden); later use setLoading.
     */
    public boolean loading = true;

    /**
     * Shows or hides the spinner row. The change is posted to the main thread, because the scroll
     * listener calls this from inside RecyclerView's scroll and layout passes, where adapter
     * changes are refused.
     */
    public void setLoading(boolean loading) {
        MAIN.post(() -> {
            // The check runs when the posted task runs, not when setLoading is called. For
            // example, from false, setLoading(true) then setLoading(false) inserts and then
            // removes the row, while a second setLoading(true) in a row sends no notification.
            if (this.loading == loading) {
                return;
            }
            this.loading = loading;
            if (loading) {
                notifyItemInserted(0);
            } else {
                notifyItemRemoved(0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return loading ? 1 : 0;
    }

    @Override
    public EmptyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout row = new FrameLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // 16 dp converted to pixels and rounded; at density 2.0 this is 32 px on each side.
        int pad = Math.round(16 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.addView(new ProgressBar(parent.getContext()), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return new EmptyViewHolder(row);
    }

    @Override
    public void onBindViewHolder(EmptyViewHolder holder, int position) {
    }
}
