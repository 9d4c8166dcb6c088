/*
 * Builds a horizontal home section in its constructor from the HomeCellAdapter's items, which must
 * be a ChannelList. A missing or empty list collapses header and row. Otherwise the end flag sets
 * see-all visibility, requestOptions becomes the title and the items feed a SectionItemsAdapter.
 * Clicking see-all forwards to the adapter's callback as a MultiListener.
 */
package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallenex.telrorex.R;

import java.util.ArrayList;

import app.ui.bindings.TracksCellBinding;
import app.ui.MultiListener;
import app.model.ChannelList;

/**
 * Home section showing a horizontal row of cells from a ChannelList page, with a see-all button.
 */
public final class HorizontalSectionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final HomeCellAdapter adapter;

    public HorizontalSectionHolder(HomeCellAdapter adapter, TracksCellBinding binding) {
        super(binding.rootLayout);
        this.adapter = adapter;
        View seeAllButton = binding.seeAllButton;
        seeAllButton.setVisibility(View.VISIBLE);
        // reverseLayout false lays the cells out from the start edge in the horizontal direction.
        LinearLayoutManager llm = new LinearLayoutManager(binding.listView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        RecyclerView listView = binding.listView;
        listView.setLayoutManager(llm);
        // Without an item animator, cell changes appear without animation.
        listView.setItemAnimator(null);
        listView.setNestedScrollingEnabled(false);

        seeAllButton.setOnClickListener(this);

        Object obj = adapter.items;
        ChannelList grid = (ChannelList) obj;
        // Null list, null items and empty items all hide the section before the title or an
        // adapter is set.
        if (grid == null || grid.items == null || ((ArrayList<?>) grid.items).isEmpty()) {
            binding.headerLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            return;
        }

        if (grid.end) {
            seeAllButton.setVisibility(View.INVISIBLE);
        } else {
            seeAllButton.setVisibility(View.VISIBLE);
        }

        // The title is set only for a non-empty list, unlike ArtistsSectionHolder, which sets it
        // before the empty check.
        binding.titleText.setText((String) adapter.requestOptions);
        listView.setAdapter(new SectionItemsAdapter(adapter.host, (ArrayList) grid.items, 4));
    }

    @Override
    public final void onClick(View view) {
        // The callback must be a MultiListener, or the click throws ClassCastException.
        if (view.getId() == R.id.seeAllButton) {
            ((MultiListener) adapter.callback).onSeeAll();
        }
    }
}
