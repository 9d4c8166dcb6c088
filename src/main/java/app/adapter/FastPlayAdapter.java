/*
 * Builds the fast-play section as two nested lists, driven by the viewType given to the
 * constructor. Any value other than 0 makes a one-row adapter whose single holder inflates
 * fast_play_cell and fills its inner RecyclerView with a second FastPlayAdapter built with 0. That
 * inner adapter has four positions and reports each position as its own item view type. It
 * inflates one fixed shortcut card per type and wraps it in the FastPlayHolder overload that fixes
 * what a tap opens. All setup happens at view creation; binding does nothing per position.
 */
package app.adapter;

import android.view.LayoutInflater;
import androidx.appcompat.app.AppCompatActivity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallenex.telrorex.R;

import app.ui.bindings.PlainCardBinding;
import app.telrorex.misc.ApiRequest;
import app.telrorex.misc.MultiHandler;
import app.telrorex.misc.LikedSongsCardBinding;
import app.util.AppUtils;
import app.ui2.GridSpacingDecoration;

public final class FastPlayAdapter extends RecyclerView.Adapter {

    /**
     * Kept for the inner adapter and for FastPlayHolder, which reads it to reach the support
     * fragment manager on tap.
     */
    public final AppCompatActivity activity;
    /**
     * Chooses the adapter's mode: 0 is the inner four-card grid and every other value is the outer
     * container row. It is separate from the viewType parameter RecyclerView passes to
     * onCreateViewHolder().
     */
    public final int viewType;

    public FastPlayAdapter(AppCompatActivity activity, int viewType) {
        super();

        this.viewType = viewType;

        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Switching on the field rather than the parameter keeps the container (one row, default
        // item type) apart from the grid (types 0 to 3).
        switch (this.viewType) {
            case 0: // Top grid
            {
                // In the inner grid, the parameter viewType is the position (see getItemViewType()), so
                // positions 0 to 3 map to the four cards in this order.
                if (viewType == 0) { // Liked Songs
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fast_play_liked_songs_cell, parent, false);
                    if (view == null) {
                        throw new NullPointerException("rootView");
                    }
                    LikedSongsCardBinding binding = new LikedSongsCardBinding((CardView) view);

                    return new FastPlayHolder(this, binding);
                } else if (viewType == 1) { // Followed Artists
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fast_play_followed_artists_cell, parent, false);
                    if (view == null) {
                        throw new NullPointerException("rootView");
                    }
                    PlainCardBinding binding = new PlainCardBinding((CardView) view);

                    return new FastPlayHolder(this, binding);
                } else if (viewType == 2) { // Followed Playlists
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fast_play_followed_playlists_cell, parent, false);
                    if (view == null) {
                        throw new NullPointerException("rootView");
                    }
                    MultiHandler binding = new MultiHandler(10, (CardView) view);

                    return new FastPlayHolder(this, binding);
                } else { // My Playlists
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fast_play_my_playlists_cell, parent, false);
                    if (view == null) {
                        throw new NullPointerException("rootView");
                    }
                    ApiRequest binding = new ApiRequest((CardView) view);

                    return new FastPlayHolder(this, binding);
                }
            }
            default: // Container holding the top grid
            {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fast_play_cell, parent, false);
                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
                // findViewById returns null when the layout lacks the id; the exception then names
                // the missing resource instead of failing later in setLayoutManager.
                if (recyclerView == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.recyclerView)));
                }
                FastPlayContainerHolder holder = new FastPlayContainerHolder((LinearLayoutCompat) view);

                // Columns are fixed from the orientation at creation. Portrait gives 2 columns, so
                // the four cards sit in 2 rows of 2; landscape gives 4 columns and one row. The
                // decoration gets the same span count and 8dp converted to pixels.
                boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                recyclerView.setLayoutManager(new GridLayoutManager(activity, landscape ? 4 : 2));
                recyclerView.addItemDecoration(new GridSpacingDecoration(landscape ? 4 : 2, AppUtils.dpToPx(activity, 8)));
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setAdapter(new FastPlayAdapter(activity, 0));

                return holder;
            }
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Nothing is bound per position; the cards are static layouts and the container was set up
        // in onCreateViewHolder().
        switch (viewType) {
            case 0: // for viewType = 0
                break;
            default: // other view types
            {
                FastPlayContainerHolder containerHolder = (FastPlayContainerHolder) holder;
            }
        }

    }

    // Returns the size of the dataset
    @Override
    public int getItemCount() {

        // The container mode shows exactly one row; the grid mode always has its four cards.
        switch (viewType) {
            case 0: // for viewType = 0
                return 4;
            default: // other view types
                return 1;
        }

    }

    /**
     * Returning the position as the view type makes each of the four cards a type of its own,
     * which onCreateViewHolder() relies on.
     */
    @Override
    public int getItemViewType(int position) {
        switch (viewType) {
            case 0: // for viewType = 0
            {
                return position;
            }
            default: // other view types
            {
                return super.getItemViewType(position);
            }
        }
    }

    private void bindPlaceholder(RecyclerView.ViewHolder holder, int position) {

    }
}
