/*
 * Holds one tag cell and, when it is tapped, opens a screen listing the playlists for that tag.
 * The title comes from the Artist's bio or name, chosen by the adapter's flag, and the Artist's
 * rank is passed as the target id. The new fragment replaces whatever is in the overlay container.
 */
package app.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.model.Artist;
import app.ui.PlaylistsTarget;
import app.ui.SeeAllPlaylistsFragment;

import com.rallenex.telrorex.R;

import java.util.ArrayList;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

public final class TagViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final TagPaymentAdapter adapter;
    public final TagCellBinding binding;

    public TagViewHolder2(TagPaymentAdapter adapter, TagCellBinding binding) {
        // The cell root serves both as the item view and, below, as the click target, so a tap
        // anywhere on the tag opens its playlists.
        super((LinearLayoutCompat) binding.root);

        this.adapter = adapter;
        this.binding = binding;

        ((LinearLayoutCompat) binding.root).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        TagPaymentAdapter adapter = this.adapter;
        ArrayList items = adapter.items;
        // The position is read at tap time rather than captured at bind time, so it reflects the
        // row's current place in the adapter.
        String playlistName = (adapter.isEnglish) ? ((Artist) items.get(getAdapterPosition())).bio :
                ((Artist) items.get(getAdapterPosition())).name;
        FragmentManager fragmentManager = adapter.context.getSupportFragmentManager();

        // Opens the playlists of the tapped tag in the overlay container
        Fragment fragment = new SeeAllPlaylistsFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("KEY_TARGET_PLAYLISTS", PlaylistsTarget.TAG_PLAYLISTS);
        arguments.putInt("KEY_TARGET_ID",
                ((Artist) items.get(getAdapterPosition())).rank);
        arguments.putString("KEY_TARGET_TITLE", playlistName);
        fragment.setArguments(arguments);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.overlayFragmentContainer, fragment, null);
        // Adding the transaction to the back stack lets back navigation reverse the replacement
        // and restore the previous overlay content.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
