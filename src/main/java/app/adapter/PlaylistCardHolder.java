/*
 * Opens a playlists listing for the Artist card tapped in a SectionItemsAdapter grid. The click
 * reads the Artist at the holder's position and picks a title. It passes SeeAllPlaylistsFragment
 * the target kind, the artist's rank as id and that title through its arguments. It then swaps the
 * fragment into the overlay container on the back stack.
 */
package app.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.cardview.widget.CardView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.model.Artist;
import androidx.recyclerview.widget.RecyclerView;
import app.ui.PlaylistsTarget;
import app.ui.SeeAllPlaylistsFragment;

import java.util.ArrayList;

public final class PlaylistCardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final SectionItemsAdapter adapter;
    public final ThreeViewBinding binding;

    public PlaylistCardHolder(SectionItemsAdapter cellAdapter2, ThreeViewBinding cardBinding) {
        super((CardView) cardBinding.x);
        this.adapter = cellAdapter2;
        this.binding = cardBinding;
        ((CardView) cardBinding.x).setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        String str;
        SectionItemsAdapter cellAdapter2 = this.adapter;
        ArrayList arrayList = (ArrayList) cellAdapter2.items;
        // With showEnglishText set, the bio field becomes the title; otherwise the name field
        // does.
        if (cellAdapter2.showEnglishText) {
            str = ((Artist) arrayList.get(getAdapterPosition())).bio;
        } else {
            str = ((Artist) arrayList.get(getAdapterPosition())).name;
        }
        FragmentManager fragmentManager = cellAdapter2.context.getSupportFragmentManager();
        Fragment seeAllPlaylistsFragment = new SeeAllPlaylistsFragment();
        Bundle bundle = new Bundle();
        // The target kind and id travel together; rank is the value sent as the id.
        bundle.putSerializable("KEY_TARGET_PLAYLISTS", PlaylistsTarget.TAG_PLAYLISTS);
        bundle.putInt("KEY_TARGET_ID", ((Artist) arrayList.get(getAdapterPosition())).rank);
        bundle.putString("KEY_TARGET_TITLE", str);
        seeAllPlaylistsFragment.setArguments(bundle);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(com.rallenex.telrorex.R.id.overlayFragmentContainer, seeAllPlaylistsFragment, null);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
