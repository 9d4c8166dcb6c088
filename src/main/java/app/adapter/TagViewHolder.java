/*
 * Clickable row holder that opens a TagFragment in the overlay container for the tapped item,
 * passing the item itself as a Parcelable under KEY_TAG_MODEL. The item comes from the owning
 * SectionItemsAdapter's list at the holder's current adapter position, so each element must
 * implement Parcelable or the cast fails.
 */
package app.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.rallenex.telrorex.R;

import app.ui.TagFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final SectionItemsAdapter adapter;
    public final ThreeViewBinding binding;

    public TagViewHolder(SectionItemsAdapter adapter, ThreeViewBinding binding) {
        super((CardView) binding.x);
        this.adapter = adapter;
        this.binding = binding;
        ((CardView) binding.x).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        SectionItemsAdapter cellAdapter = adapter;

        FragmentManager fragmentManager = cellAdapter.context.getSupportFragmentManager();
        Fragment f = new TagFragment();
        Bundle args = new Bundle();
        args.putParcelable("KEY_TAG_MODEL", (Parcelable) ((ArrayList) cellAdapter.items).get(getAdapterPosition()));
        f.setArguments(args);

        // getClass() forces a NullPointerException on a null manager before the transaction
        // starts.
        fragmentManager.getClass();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.overlayFragmentContainer, f, null);
        // The back stack entry lets Back close the tag screen and restore the previous overlay
        // content.
        ft.addToBackStack(null);
        ft.commit();
    }
}
