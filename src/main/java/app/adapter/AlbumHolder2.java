/*
 * Handles taps on one row of a TrackPlaylistAdapter list, reading the row's Episode from the
 * adapter's items at the holder's current adapter position. A click starts playback of the whole
 * list from that row. The exception is when the adapter's showIndicator is set and the episode
 * reports hasItems: then an AlbumFragment goes into the overlay container on the back stack. A
 * long press opens TrackOptionsDialog only for episodes without items.
 */
package app.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.ui.bindings.HorizontalTrackCellBinding;

import app.trackmenu.TrackOptionsDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AppCompatActivity;
import app.model.Episode;
import androidx.recyclerview.widget.RecyclerView;
import app.ui.AlbumFragment;
import app.util.AppUtils;

import java.util.ArrayList;

public final class AlbumHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public final TrackPlaylistAdapter adapter;
    public final HorizontalTrackCellBinding binding;

    public AlbumHolder2(TrackPlaylistAdapter trackPlaylistAdapter, HorizontalTrackCellBinding rowBinding) {
        // The binding's root view becomes the item view and gets both listeners below, so the
        // whole row is the touch target.
        super((LinearLayoutCompat) rowBinding.b);
        this.adapter = trackPlaylistAdapter;
        this.binding = rowBinding;
        ((LinearLayoutCompat) rowBinding.b).setOnClickListener(this);
        ((LinearLayoutCompat) rowBinding.b).setOnLongClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        TrackPlaylistAdapter trackPlaylistAdapter = this.adapter;
        AppCompatActivity hostActivity = trackPlaylistAdapter.activity;
        ArrayList arrayList = trackPlaylistAdapter.items;
        // Playback is the default: with showIndicator false, every row plays whatever hasItems
        // returns.
        if (!trackPlaylistAdapter.showIndicator || !((Episode) arrayList.get(getAdapterPosition())).hasItems()) {
            AppUtils.startPlayback(hostActivity, getAdapterPosition(), arrayList, true);
            return;
        }
        FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
        Fragment albumFragment = new AlbumFragment();
        Bundle bundle = new Bundle();
        // The episode's count field is what is stored under KEY_ALBUM_ID for the new fragment.
        bundle.putInt("KEY_ALBUM_ID", ((Episode) arrayList.get(getAdapterPosition())).count);
        albumFragment.setArguments(bundle);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(com.rallenex.telrorex.R.id.overlayFragmentContainer, albumFragment, null);
        // Adding to the back stack lets the back button pop the album view and show this list
        // again.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public final boolean onLongClick(View view) {
        TrackPlaylistAdapter trackPlaylistAdapter = this.adapter;
        ArrayList arrayList = trackPlaylistAdapter.items;
        // Rows with items never get the options dialog, yet true is still returned so the press
        // counts as handled.
        if (((Episode) arrayList.get(getAdapterPosition())).hasItems()) {
            return true;
        }
        FragmentManager fragmentManager = trackPlaylistAdapter.activity.getSupportFragmentManager();
        TrackOptionsDialog dialog = TrackOptionsDialog.newInstance((Episode) arrayList.get(getAdapterPosition()));
        dialog.V();
        dialog.show(fragmentManager, dialog.getTag());
        return true;
    }
}
