/*
 * Row holder for a profile section that lists playlists vertically under a title, with a see-all
 * button that opens a full playlists screen. The constructor binds everything from the section
 * adapter: requestOptions give the title, and items must be a ChannelList whose entries feed a
 * TrackPlaylistAdapter. Tapping see-all reaches the UserFragment through the section's
 * ArtistMenuListener callback and opens SeeAllPlaylistsFragment over it.
 */
package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ChannelList;
import app.ui.PlaylistsTarget;
import app.ui.SeeAllPlaylistsFragment;
import app.ui.ArtistMenuListener;
import app.ui.UserFragment;
import app.ui.bindings.TracksCellBinding;

import com.rallenex.telrorex.R;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;


import android.os.Bundle;

public final class VerticalListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final HomeCellAdapter section;

    public VerticalListViewHolder(HomeCellAdapter horizontalListAdapter, TracksCellBinding binding) {
        super(binding.rootLayout);
        this.section = horizontalListAdapter;
        View btn = binding.seeAllButton;
        btn.setVisibility(0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(binding.listView.getContext());
        RecyclerView rv = binding.listView;
        rv.setLayoutManager(layoutManager);
        // Turned off so the inner list takes no part in nested scrolling with the outer list.
        rv.setNestedScrollingEnabled(false);
        btn.setOnClickListener(this);
        Object title = horizontalListAdapter.requestOptions;
        binding.titleText.setText(((String)title));
        ChannelList albumList = (ChannelList)horizontalListAdapter.items;
        if(albumList != null && albumList.items != null && !albumList.items.isEmpty()) {
            // An end flag makes the button INVISIBLE (4) while keeping its space. Otherwise it is
            // VISIBLE (0).
            if(albumList.end) {
                btn.setVisibility(4);
            }
            else {
                btn.setVisibility(0);
            }
            TrackPlaylistAdapter trackPlaylistAdapter = new TrackPlaylistAdapter(horizontalListAdapter.host, albumList.items, false, 1);
            rv.setAdapter(trackPlaylistAdapter);
            return;
        }
        // With a null list, a null item list or no items, the header and the list are both GONE.
        binding.headerLayout.setVisibility(View.GONE);
        rv.setVisibility(8);
    }

    @Override  // android.view.View$OnClickListener
    public void onClick(View view) {
        if(view.getId() == R.id.seeAllButton) {
            ArtistMenuListener listener = (ArtistMenuListener)this.section.callback;
            UserFragment userFragment = listener.host;
            FragmentManager fragmentManager = userFragment.requireActivity().getSupportFragmentManager();
            SeeAllPlaylistsFragment seeAllFragment = new SeeAllPlaylistsFragment();
            Bundle bundle = new Bundle();
            PlaylistsTarget target = PlaylistsTarget.USER_PLAYLISTS;
            // These arguments tell the new fragment to show the playlists for this fragment's
            // userId, titled with the playlists string.
            bundle.putSerializable("KEY_TARGET_PLAYLISTS", target);
            bundle.putInt("KEY_TARGET_ID", userFragment.userId);
            String title = userFragment.getString(R.string.playlists);
            bundle.putString("KEY_TARGET_TITLE", title);
            seeAllFragment.setArguments(bundle);
            fragmentManager.getClass();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The fragment is added over the overlay container instead of replacing it, and kept
            // on the back stack so Back removes it.
            transaction.add(R.id.overlayFragmentContainer, seeAllFragment, null);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
}
