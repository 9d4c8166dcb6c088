/*
 * Builds one home section entirely in the constructor from the HomeCellAdapter's shared state.
 * requestOptions becomes the title, and items must be a ChannelList whose items feed a nested
 * TrackListAdapter. A missing or empty list collapses the section, and the end flag decides
 * whether see-all stays visible.
 */
package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallenex.telrorex.R;

import app.ui.bindings.TracksCellBinding;
import app.model.ChannelList;

/**
 * Home section listing artist cards vertically. See-all is delegated to the callback as a
 * OnSeeAllListener.
 */
public final class ArtistsSectionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final HomeCellAdapter adapter;

    public ArtistsSectionHolder(HomeCellAdapter adapter, TracksCellBinding binding) {
        super(binding.rootLayout);
        this.adapter = adapter;
        RecyclerView artistCardsRV = binding.listView;
        // With nested scrolling off, the inner list does not scroll on its own and leaves
        // scrolling to the outer feed.
        artistCardsRV.setNestedScrollingEnabled(false);

        View seeAllButton = binding.seeAllButton;
        seeAllButton.setVisibility(View.VISIBLE);
        seeAllButton.setOnClickListener(this);

        binding.titleText.setText((String) adapter.requestOptions);

        Object obj = adapter.items;

        ChannelList artistList = (ChannelList) obj;
        // A null ChannelList, null items and empty items all take this path: header and list are
        // hidden and no adapter is attached.
        if (artistList == null || artistList.items == null || artistList.items.isEmpty()) {
            binding.headerLayout.setVisibility(View.GONE);
            artistCardsRV.setVisibility(View.GONE);
            return;
        }

        if (artistList.end) {
            // INVISIBLE rather than GONE keeps the button's space in the header once the last page
            // is reached.
            seeAllButton.setVisibility(View.INVISIBLE);
        } else {
            seeAllButton.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager llm = new LinearLayoutManager(artistCardsRV.getContext());
        // With no item animator, changes to the list appear without animation.
        artistCardsRV.setItemAnimator(null);
        artistCardsRV.setLayoutManager(llm);
        artistCardsRV.setAdapter(new TrackListAdapter(adapter.host, artistList.items));
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.seeAllButton) {
            ((OnSeeAllListener) adapter.callback).onSeeAll();
        }
    }
}
