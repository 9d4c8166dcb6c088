/*
 * Row holder for a home-screen section that shows a titled, horizontally scrolling list and a
 * see-all button. All binding happens once in the constructor from the section adapter: its
 * requestOptions are the title, its items a ChannelList, and its viewType picks the cell type of
 * the inner SectionItemsAdapter. Tapping see-all forwards to the section's callback, which must be
 * an OnSeeAllListener.
 */
package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ChannelList;
import app.ui.bindings.TracksCellBinding;

import com.rallenex.telrorex.R;


public final class HorizontalListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final HomeCellAdapter section;

    public HorizontalListViewHolder(HomeCellAdapter horizontalListAdapter, TracksCellBinding binding) {
        super(binding.rootLayout);
        this.section = horizontalListAdapter;
        View btn = binding.seeAllButton;
        btn.setVisibility(0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(binding.listView.getContext(), RecyclerView.HORIZONTAL, false);
        RecyclerView rv = binding.listView;
        rv.setLayoutManager(layoutManager);
        // Turned off so the inner list takes no part in nested scrolling with the outer list.
        rv.setNestedScrollingEnabled(false);
        btn.setOnClickListener(this);
        Object title = horizontalListAdapter.requestOptions;
        binding.titleText.setText(((String)title));
        ChannelList group = (ChannelList)horizontalListAdapter.items;
        if(group != null && group.items != null && !group.items.isEmpty()) {
            // When the group is marked end, the button becomes INVISIBLE (4) and keeps its space.
            // Otherwise it stays VISIBLE (0).
            if(group.end) {
                btn.setVisibility(4);
            }
            else {
                btn.setVisibility(0);
            }
            // Albums (section 1) and artists (section 2) use the cell type of the same number.
            SectionItemsAdapter cellAdapter = new SectionItemsAdapter(horizontalListAdapter.host, group.items, horizontalListAdapter.viewType);
            rv.setAdapter(cellAdapter);
            return;
        }
        // A null group, a null item list or an empty list hides both the header and the list
        // (GONE).
        binding.headerLayout.setVisibility(View.GONE);
        rv.setVisibility(8);
    }

    @Override  // android.view.View$OnClickListener
    public void onClick(View view) {
        if(view.getId() == R.id.seeAllButton) {
            ((OnSeeAllListener)this.section.callback).onSeeAll();
        }
    }
}
