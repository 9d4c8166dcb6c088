/*
 * A CellAdapter card row that, on tap, opens LikedSongsFragment in the overlay container and adds
 * the transaction to the back stack. It reaches its host through the adapter's tertiaryData, which
 * must be a MultiHandler whose target is an AccountLibraryFragment.
 */
package app.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import app.account.LikedSongsFragment;
import app.ui.bindings.CardTitleBinding;
import com.rallenex.telrorex.R;

import app.telrorex.misc.MultiHandler;
import app.account.AccountLibraryFragment;

public final class HeaderLinkHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final CardTitleBinding binding;
    public final CellAdapter adapter;

    public HeaderLinkHolder(CellAdapter adapter, CardTitleBinding binding) {
        super(binding.cardView);
        this.adapter = adapter;
        this.binding = binding;
        binding.cardView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        MultiHandler h = (MultiHandler) adapter.tertiaryData;
        // With no handler there is no host fragment to navigate from, so the tap is ignored.
        if (h == null) return;
        AccountLibraryFragment f = (AccountLibraryFragment) h.target;
        // A fragment that is not attached has no activity and hence no FragmentManager, so the tap
        // is dropped instead of failing.
        if (f.getActivity() == null) return;
        FragmentManager fm = f.getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.overlayFragmentContainer, new LikedSongsFragment(), null);
        ft.addToBackStack(null);
        ft.commit();
    }
}
