/*
 * Builds a list section in the constructor from HomeCellAdapter's shared state. requestOptions
 * gives the title, and items must be a ChannelList whose items feed a vertical
 * SectionItemsAdapter. A missing or empty list hides the section. The see-all button reaches the
 * UserFragment through the adapter's ArtistMenuListener callback and opens SeeAllArtistsFragment
 * for that fragment's user.
 */
package app.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallenex.telrorex.R;

import app.ui.bindings.TracksCellBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.ui.ArtistMenuListener;
import app.ui.ArtistsTarget;
import app.ui.SeeAllArtistsFragment;
import app.ui.UserFragment;
import app.model.ChannelList;

public final class FavoriteArtistsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final HomeCellAdapter adapter;

    public FavoriteArtistsHolder(HomeCellAdapter adapter, TracksCellBinding binding) {
        super(binding.rootLayout);
        this.adapter = adapter;
        View seeAllButton = binding.seeAllButton;
        seeAllButton.setVisibility(View.VISIBLE);
        LinearLayoutManager llm = new LinearLayoutManager(binding.listView.getContext());
        RecyclerView listView = binding.listView;
        listView.setLayoutManager(llm);
        // With nested scrolling off, the inner list leaves scrolling to the outer feed.
        listView.setNestedScrollingEnabled(false);

        seeAllButton.setOnClickListener(this);

        binding.titleText.setText((String) adapter.requestOptions);

        Object obj = adapter.items;

        ChannelList grid = (ChannelList) obj;
        // Null list, null items and empty items all hide header and list. The layout manager is
        // already set by then, but no adapter is attached.
        if (grid == null || grid.items == null || grid.items.isEmpty()) {
            binding.headerLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            return;
        }

        // When end is true see-all becomes INVISIBLE, keeping its space in the header.
        if (grid.end) {
            seeAllButton.setVisibility(View.INVISIBLE);
        } else {
            seeAllButton.setVisibility(View.VISIBLE);
        }

        // The third argument here is 12, where HorizontalSectionHolder passes 4.
        listView.setAdapter(new SectionItemsAdapter(adapter.host, grid.items, 12));
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.seeAllButton) {
            // The callback must be an ArtistMenuListener or the click throws ClassCastException.
            // requireActivity throws IllegalStateException if the UserFragment is not attached.
            ArtistMenuListener l = (ArtistMenuListener) adapter.callback;
            UserFragment f = l.host;
            FragmentManager fm = f.requireActivity().getSupportFragmentManager();
            Fragment seeAllArtistsFragment = new SeeAllArtistsFragment();
            Bundle arg = new Bundle();
            // The target kind, the fragment's userId and a localized title are the only arguments
            // the new fragment receives.
            arg.putSerializable("KEY_TARGET_ARTISTS", ArtistsTarget.USER_ARTISTS);
            arg.putInt("KEY_TARGET_ID", f.userId);
            arg.putString("KEY_TARGET_TITLE", f.getString(R.string.favorite_artists));
            seeAllArtistsFragment.setArguments(arg);
            // getClass() only forces a NullPointerException for a null manager.
            fm.getClass();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.overlayFragmentContainer, seeAllArtistsFragment, null);
            // The back-stack entry lets the back button return to the screen underneath.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
}
