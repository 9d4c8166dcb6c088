/*
 * Sets up one titled, horizontally scrolling track row for MixedListAdapter entirely in its
 * constructor, from fields shared by the whole adapter rather than a bound position. The title
 * comes from requestOptions and the rows from a ChannelList in items, which feeds a nested
 * TrackPlaylistAdapter in track mode. The see-all button calls back through the adapter's
 * listener.
 */
package app.adapter;

import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallenex.telrorex.R;

import app.ui.bindings.TracksCellBinding;
import app.model.ChannelList;

public final class LinearSectionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final MixedListAdapter adapter;

    public LinearSectionHolder(MixedListAdapter adapter, TracksCellBinding binding) {
        super(binding.rootLayout);

        this.adapter = adapter;
        RecyclerView recyclerView = binding.listView;
        View seeAllButton = binding.seeAllButton;

        seeAllButton.setVisibility(View.VISIBLE);
        seeAllButton.setOnClickListener(this);

        TextView titleText = binding.titleText;
        String title = (String) adapter.requestOptions;
        AppCompatActivity activity = adapter.context;

        titleText.setText(title);

        ChannelList cell = (ChannelList) adapter.items;
        // An absent or empty list hides the whole root, title included, so an empty section takes
        // no space.
        if (cell == null || cell.items == null || cell.items.isEmpty()) {
            binding.rootLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } else {
            // When the list is complete, INVISIBLE hides see-all but keeps its space, so the title
            // layout does not shift.
            if (cell.end) {
                seeAllButton.setVisibility(View.INVISIBLE);
            } else {
                seeAllButton.setVisibility(View.VISIBLE);
            }

            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));
            recyclerView.setItemAnimator(null);
            recyclerView.setNestedScrollingEnabled(false);

            // The adapter's useSecondaryName becomes showIndicator, which in track mode toggles
            // each item's album indicator.
            RecyclerView.Adapter viewAdapter = new TrackPlaylistAdapter(activity, cell.items, adapter.useSecondaryName, 0);

            recyclerView.setAdapter(viewAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        int elementId = v.getId();

        if (elementId == R.id.seeAllButton) {
            OnSeeAllListener listener = (OnSeeAllListener) adapter.listener;

            listener.onSeeAll();
        }
    }
}
