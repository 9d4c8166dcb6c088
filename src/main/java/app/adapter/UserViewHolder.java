/*
 * Clickable card holder that opens a UserFragment in the overlay container. The owning
 * CellAdapter's primaryData must be an AppCompatActivity, which supplies the fragment manager, and
 * its secondaryData an ArrayList of Tile, whose element at the current adapter position gives the
 * kind value sent as KEY_USER_ID.
 */
package app.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.rallenex.telrorex.R;

import app.model.Tile;
import app.ui.UserFragment;
import ub.BrowseFeaturedBinding;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final CellAdapter adapter;
    public final BrowseFeaturedBinding binding;

    public UserViewHolder(CellAdapter adapter, BrowseFeaturedBinding binding) {
        super((CardView) binding.root);
        this.adapter = adapter;
        this.binding = binding;
        ((CardView) binding.root).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        CellAdapter cellAdapter = adapter;

        FragmentManager fragmentManager = ((AppCompatActivity) cellAdapter.primaryData).getSupportFragmentManager();
        Fragment f = new UserFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_USER_ID", ((ArrayList<Tile>) cellAdapter.secondaryData).get(getAdapterPosition()).kind);
        f.setArguments(args);

        // getClass() throws NullPointerException on a null manager, so no transaction is begun.
        fragmentManager.getClass();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // replace removes whatever fragment is in overlayFragmentContainer; the back stack entry
        // makes Back bring it back.
        ft.replace(R.id.overlayFragmentContainer, f, null);
        ft.addToBackStack(null);
        ft.commit();
    }
}
