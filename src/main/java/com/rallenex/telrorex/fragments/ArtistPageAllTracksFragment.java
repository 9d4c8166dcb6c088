/*
 * Shows a vertical list of tracks taken from the fragment arguments under KEY_TRACK_MODEL_LIST,
 * using the shared recycler layout and TracksAdapterPagination. onCreateView reads the list, gives
 * one LinearLayoutManager to both the RecyclerView and the adapter, then passes the whole list to
 * the adapter in a single addAll call.
 */
package com.rallenex.telrorex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallenex.telrorex.R;
import com.rallenex.telrorex.adapters.TracksAdapterPagination;
import com.rallenex.telrorex.models.TrackModel;

import java.util.ArrayList;

public class ArtistPageAllTracksFragment extends Fragment {
    final static String KEY_TRACK_MODEL_LIST = "KEY_TRACK_MODEL_LIST";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_recycler_view, container, false);

        //args
        Bundle args = getArguments();
        // Without an arguments bundle the inflated layout is dropped and null is returned, so the
        // fragment has no view at all.
        if (args == null) return null;

        ArrayList<TrackModel> itemsList = args.getParcelableArrayList(KEY_TRACK_MODEL_LIST);

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        // If the bundle holds no list under the key, the RecyclerView is returned with no layout
        // manager or adapter and shows nothing.
        if (itemsList != null) {
            //layout manager
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            // A zero change duration makes item updates apply at once instead of cross-fading.
            if (recyclerView.getItemAnimator() != null) recyclerView.getItemAnimator().setChangeDuration(0);
            recyclerView.setLayoutManager(layoutManager);
            //adapter
            TracksAdapterPagination adapter = new TracksAdapterPagination(getActivity(), null, 30, R.drawable.placeholder_square, getString(R.string.MoreTrack), getString(R.string.TracksSingular), true);
            // The adapter is given the same layout manager that the RecyclerView uses.
            adapter.setLinearLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            //add data to adapter
            adapter.addAll(false, recyclerView, itemsList);
        }

        return rootView;
    }
}
