/*
 * View holder for one artist in a horizontal row of SectionItemsAdapter. The constructor makes the
 * whole cell clickable. onClick takes the Genre at the holder's current adapter position and
 * passes its code as KEY_ARTIST_ID to a new ArtistFragment. It then shows that fragment in the
 * overlay container in place of whatever is there.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import android.os.Bundle;
import android.view.View;
import com.rallenex.telrorex.R;
import java.util.ArrayList;
import app.ui.bindings.ListItemBinding;
import app.ui.ArtistFragment;
import app.model.Genre;

/**
 * Artist cell of a horizontal artists row (cell type 2); a tap opens ArtistFragment.
 */
public final class HorizontalArtistHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final ListItemBinding binding;
    public final SectionItemsAdapter adapter;

    public HorizontalArtistHolder(SectionItemsAdapter adapter, ListItemBinding binding) {
        super(binding.rootLayout);
        this.adapter = adapter;
        this.binding = binding;
        binding.rootLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // adapter.items must be an ArrayList with a Genre at this cell's current position; the
        // position is read at tap time, not at bind time.
        Genre artist = (Genre) ((ArrayList<?>) adapter.items).get(getAdapterPosition());
        FragmentManager fragmentManager = adapter.context.getSupportFragmentManager();
        Fragment fragment = new ArtistFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_ARTIST_ID", artist.code);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.overlayFragmentContainer, fragment, null);
        // Adding the transaction to the back stack lets Back pop the artist screen and bring the
        // previous overlay content back.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
