/*
 * Opens the followed-artists screen when the artist card is tapped. The fragment comes from the
 * AccountLibraryFragment held as the target of the adapter's tertiaryData MultiHandler. The new
 * fragment replaces the overlay container and is added to the back stack.
 */
package app.adapter;

import android.view.View;

import com.rallenex.telrorex.R;

import app.account.FollowedArtistsFragment;
import app.account.AccountLibraryFragment;
import app.ui.bindings.CardTitleBinding;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.telrorex.misc.MultiHandler;
import androidx.recyclerview.widget.RecyclerView;

public final class ArtistCellHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final CellAdapter adapter;
    public final CardTitleBinding binding;

    public ArtistCellHolder2(CellAdapter adapter, CardTitleBinding cardArtistBinding) {
        super(cardArtistBinding.cardView);
        this.adapter = adapter;
        this.binding = cardArtistBinding;
        cardArtistBinding.cardView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        MultiHandler handler = (MultiHandler) this.adapter.tertiaryData;
        // A null handler drops the tap.
        if (handler != null) {
            AccountLibraryFragment x = (AccountLibraryFragment) handler.target;
            // getActivity() is null while the fragment is detached, and the tap is then ignored
            // rather than throwing.
            if (x.getActivity() != null) {
                FragmentManager fragmentManager = x.getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.overlayFragmentContainer, new FollowedArtistsFragment(), null);
                // The back-stack entry lets Back return from the followed-artists list.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        }
    }
}
