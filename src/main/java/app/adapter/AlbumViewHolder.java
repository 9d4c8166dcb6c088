/*
 * Handles taps on an album card shown by SectionItemsAdapter. The card view is both the holder's
 * root and its only click target, and onClick() opens AlbumFragment in the overlay container with
 * the tapped Program's channel as KEY_ALBUM_ID.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import android.os.Bundle;
import android.view.View;

import com.rallenex.telrorex.R;

import java.util.ArrayList;

import app.ui.bindings.SongCardBinding;
import app.ui.AlbumFragment;
import app.model.Program;

public final class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final SongCardBinding binding;
    public final SectionItemsAdapter adapter;

    public AlbumViewHolder(SectionItemsAdapter adapter, SongCardBinding binding) {
        super(binding.cardView);

        this.adapter = adapter;
        this.binding = binding;

        binding.cardView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = adapter.context;
        // The unchecked cast assumes the adapter was built with Program items; any other element
        // type fails when the channel field is read.
        ArrayList<Program> items = (ArrayList<Program>) adapter.items;

        Fragment fragment = new AlbumFragment();
        Bundle bundle = new Bundle();
        // getAdapterPosition() gives the holder's current adapter position; the item's channel field is passed as
        // the album id.
        bundle.putInt("KEY_ALBUM_ID", items.get(getAdapterPosition()).channel);
        fragment.setArguments(bundle);

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.overlayFragmentContainer, fragment, null);
        // Adding the replace to the back stack lets Back pop AlbumFragment and restore whatever
        // the overlay container held before.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
