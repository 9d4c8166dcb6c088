/*
 * Sets up one titled home section in its constructor from HomeCellAdapter's shared fields. The
 * title comes from requestOptions and the entries from a ChannelList in items, shown through a
 * nested SectionItemsAdapter in a horizontally scrolling grid three rows tall. The see-all button
 * registers this holder as its listener.
 */
package app.adapter;

import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallenex.telrorex.R;

import app.ui.bindings.TracksCellBinding;
import app.ui.MultiListener;
import app.model.ChannelList;

public final class SectionGridHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final HomeCellAdapter adapter;

    public SectionGridHolder(HomeCellAdapter adapter, TracksCellBinding binding) {
        super(binding.rootLayout);

        this.adapter = adapter;

        RecyclerView recyclerView = binding.listView;
        View seeAllButton = binding.seeAllButton;

        seeAllButton.setVisibility(View.VISIBLE);
        seeAllButton.setOnClickListener(this);

        TextView titleText = binding.titleText;
        String title = (String) adapter.requestOptions;
        AppCompatActivity activity = adapter.host;

        titleText.setText(title);

        ChannelList cell = (ChannelList) adapter.items;
        // Only the header and list are hidden on empty input; the root stays, unlike the matching
        // check in LinearSectionHolder.
        if (cell == null || cell.items == null || cell.items.isEmpty()) {
            binding.headerLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } else {
            if (cell.end) {
                seeAllButton.setVisibility(View.INVISIBLE);
            } else {
                seeAllButton.setVisibility(View.VISIBLE);
            }

            // With a horizontal GridLayoutManager the span count of 3 counts rows, so 7 items fill
            // columns top to bottom as 3, 3 and 1.
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 3, RecyclerView.HORIZONTAL, false));
            recyclerView.setItemAnimator(null);
            recyclerView.setNestedScrollingEnabled(false);

            RecyclerView.Adapter viewAdapter = new SectionItemsAdapter(activity, cell.items, 3);

            recyclerView.setAdapter(viewAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        int elementId = v.getId();

        if (elementId == R.id.seeAllButton) {
            MultiListener listener = (MultiListener) adapter.callback;

            listener.getClass();
        }
    }
}
