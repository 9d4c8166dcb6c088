/*
 * Holder for a titled section that shows a horizontal strip of items from the parent
 * HomeCellAdapter's ChannelList. All content is bound once in the constructor, and nothing here
 * refreshes it if the parent's data changes later. The see-all button forwards clicks to the
 * parent's callback, cast to OnSeeAllListener.
 */
package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallenex.telrorex.R;

import app.model.ChannelList;
import app.ui.bindings.TracksCellBinding;

public final class SectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final HomeCellAdapter parent;

    public SectionViewHolder(HomeCellAdapter parent, TracksCellBinding binding) {
        super(binding.rootLayout);
        this.parent = parent;

        View button = binding.seeAllButton;
        RecyclerView sectionTracksRecyclerView = binding.listView;
        button.setVisibility(View.VISIBLE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(sectionTracksRecyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        sectionTracksRecyclerView.setLayoutManager(layoutManager);
        // Item animations are off and nested scrolling is disabled, so the inner strip does not
        // join in the outer list's scrolling.
        sectionTracksRecyclerView.setItemAnimator(null);
        sectionTracksRecyclerView.setNestedScrollingEnabled(false);
        button.setOnClickListener(this);

        binding.titleText.setText((String) parent.requestOptions);

        ChannelList albumList = (ChannelList) parent.items;

        // A null list, null items or an empty list hides both the header and the strip; the click
        // listener is already attached, but the hidden button cannot be tapped.
        if ((albumList == null) || (albumList.items == null) || albumList.items.isEmpty()) {
            binding.headerLayout.setVisibility(View.GONE);
            sectionTracksRecyclerView.setVisibility(View.GONE);
            return;
        }

        // INVISIBLE rather than GONE when end is set, so the header keeps its layout.
        button.setVisibility(albumList.end ? View.INVISIBLE : View.VISIBLE);
        sectionTracksRecyclerView.setAdapter(new SectionItemsAdapter(parent.host, albumList.items, 5));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.seeAllButton)
            ((OnSeeAllListener) parent.callback).onSeeAll();
    }
}
