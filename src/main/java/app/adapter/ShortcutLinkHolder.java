/*
 * A CellAdapter card row that, on tap, opens MyPlaylistsFragment in the overlay container and adds
 * the transaction to the back stack. It reaches its host through the adapter's tertiaryData, which
 * must be a MultiHandler whose target is an AccountLibraryFragment.
 */
package app.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import app.account.MyPlaylistsFragment;
import app.ui.bindings.CardLabelBinding;
import com.rallenex.telrorex.R;

import app.telrorex.misc.MultiHandler;
import app.account.AccountLibraryFragment;

public final class ShortcutLinkHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final CardLabelBinding binding;
    public final CellAdapter adapter;

    public ShortcutLinkHolder(CellAdapter adapter, CardLabelBinding binding) {
        super(binding.cardView);
        this.adapter = adapter;
        this.binding = binding;
        binding.cardView.setOnClickListener(this);
    }

    @Override
    public final void onClick (View v) {
        MultiHandler handler = (MultiHandler) adapter.tertiaryData;
        // With no handler there is no host fragment to navigate from, so the tap is ignored.
        if (handler == null) return;
        AccountLibraryFragment fragment = (AccountLibraryFragment) handler.target;
        // A fragment that is not attached has no activity and hence no FragmentManager, so the tap
        // is dropped instead of failing.
        if (fragment.getActivity() == null) return;
        FragmentManager fm = fragment.getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.overlayFragmentContainer, new MyPlaylistsFragment(), null);
        ft.addToBackStack(null);
        ft.commit();
    }
}
