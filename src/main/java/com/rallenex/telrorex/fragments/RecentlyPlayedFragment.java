/*
 * Lists recently played tracks read from the local database, with buttons that reorder the list,
 * clear it or delete single entries. Loading is synchronous: startRequestData either replays
 * listData into the adapter or reads it through DatabaseHelper. Three sort buttons share one
 * selected style, given to Recent in onCreateView; Newest and Most popular sort listData in place
 * and push it to the adapter. Deletions go to the database first, then to listData and the adapter
 * by the same index. An app bar offset listener fades the button row as the bar collapses.
 */
package com.rallenex.telrorex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.adapters.RecentlyPlayedAdapter;
import com.rallenex.telrorex.dialogs.ConfirmDialog;
import com.rallenex.telrorex.models.TrackModel;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansTextViewHover;

import java.util.ArrayList;
import java.util.Collections;

import database.DatabaseHelper;

public class RecentlyPlayedFragment extends Fragment implements View.OnClickListener,
        RecentlyPlayedAdapter.ItemDeleteListener {

    /**
     * Mutually exclusive sort buttons: the selected one gets the gradient background and
     * theme-background text, the others no background and accent text.
     */
    private SansTextViewHover recentButton, newestButton, mostPopularButton;
    private LinearLayoutCompat fadeLayout;
    private ProgressBar progressBar;
    private MainImageButton reloadBtn;

    private RecentlyPlayedAdapter adapter;
    private ArrayList<TrackModel> listData;
    /**
     * Created in onCreateView; every read, clear and delete goes through it.
     */
    private DatabaseHelper databasesHelper;
    private Boolean requestDone = false;

    /**
     * Alpha follows how far the app bar has scrolled: with a total range of 200 and y of -50,
     * ratio is -0.25 and alpha 0.75; fully collapsed at -200 gives 0.
     */
    private final AppBarLayout.OnOffsetChangedListener appBarOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
            float ratio = appBarLayout.getY() / (float) appBarLayout.getTotalScrollRange();
            float alpha = 1f - (-1 * ratio);

            fadeLayout.setAlpha(alpha);
        }
    };

    private void requestData() {
        // The read returns the list directly, so the adapter is filled before onCreateView
        // returns, with no callback or delay.
        listData = databasesHelper.getRecentlyPlayed();

        if (listData != null) {
            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.GONE);

            adapter.addAll(listData);
        }
        else {
            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.VISIBLE);
        }

        // Set only when the read returned data, so reload after a null result queries again.
        requestDone = listData != null;
    }

    private void resumeData() {
        // Replays kept data after the view is rebuilt without reading the database.
        if (listData != null) {
            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.GONE);

            adapter.addAll(listData);
        }
        else {
            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.VISIBLE);
        }
    }

    private void startRequestData() {
        if (requestDone) {
            resumeData();
        }
        else {
            requestData();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnBack) {
            if (getActivity() == null) return;

            requireActivity().getSupportFragmentManager().popBackStack();
        }
        else if (id == R.id.btnDeleteItem) {
            // The table is cleared only after the user confirms; cancel does nothing.
            new ConfirmDialog(requireContext(), getString(R.string.clear_recently_played_confirm_text), new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    databasesHelper.clearRecentlyPlayed();

                    // Covers a null list left by a failed read, then pushes the empty list to the
                    // adapter.
                    if (listData == null) listData = new ArrayList<>();
                    listData.clear();
                    adapter.addAll(listData);
                }

                @Override
                public void onCancel() {}
            }).show();
        }
        else if (id == R.id.btnReload) {
            reloadBtn.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            startRequestData();
        }
        else if (id == R.id.btnRecent) {
            recentButton.setBackgroundResource(R.drawable.primary_to_secondary_btn_bg);
            recentButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.theme_background));

            newestButton.setBackgroundResource(0);
            newestButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_accent2));

            mostPopularButton.setBackgroundResource(0);
            mostPopularButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_accent2));

            if (listData != null && listData.size() > 0) {
                Collections.sort(listData, (o1, o2) -> o2.getDate().compareTo(o1.getDate()));

                requestData();
            }
        }
        else if (id == R.id.btnNewest) {
            recentButton.setBackgroundResource(0);
            recentButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_accent2));

            newestButton.setBackgroundResource(R.drawable.primary_to_secondary_btn_bg);
            newestButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.theme_background));

            mostPopularButton.setBackgroundResource(0);
            mostPopularButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_accent2));

            if (listData != null && listData.size() > 0) {
                // Newest first: dates compared in reverse order, o2 against o1.
                Collections.sort(listData, (o1, o2) -> o2.getDate().compareTo(o1.getDate()));

                adapter.addAll(listData);
            }
        }
        else if (id == R.id.btnMostPopular) {
            recentButton.setBackgroundResource(0);
            recentButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_accent2));

            newestButton.setBackgroundResource(0);
            newestButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_accent2));

            mostPopularButton.setBackgroundResource(R.drawable.primary_to_secondary_btn_bg);
            mostPopularButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.theme_background));

            if (listData != null && listData.size() > 0) {
                // Highest popularity first: with popularities 3 and 10 and o1 being 3, 10 - 3 = 7
                // is positive, so the 10 moves ahead.
                Collections.sort(listData, (o1, o2) -> (o2.getPopularity() - o1.getPopularity()));

                adapter.addAll(listData);
            }
        }
    }

    public RecentlyPlayedFragment() {}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listData = new ArrayList<>();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_recently_played, container, false);

        // A new helper is made each time the view is built.
        databasesHelper = new DatabaseHelper(getContext());

        AppBarLayout appBarLayout = root.findViewById(R.id.app_bar);
        appBarLayout.setStateListAnimator(null);

        ImageButton btnBack = root.findViewById(R.id.btnBack);
        ImageButton btnDeleteItem = root.findViewById(R.id.btnDeleteItem);

        fadeLayout = root.findViewById(R.id.btnLayout);

        RecyclerView recyclerView = root.findViewById(R.id.recyclerView);
        recentButton = root.findViewById(R.id.btnRecent);
        newestButton = root.findViewById(R.id.btnNewest);
        mostPopularButton = root.findViewById(R.id.btnMostPopular);
        progressBar = root.findViewById(R.id.progressBar);
        reloadBtn = root.findViewById(R.id.btnReload);

        reloadBtn.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        appBarLayout.addOnOffsetChangedListener(appBarOffsetChangedListener);

        btnBack.setOnClickListener(this);
        btnDeleteItem.setOnClickListener(this);
        recentButton.setOnClickListener(this);
        newestButton.setOnClickListener(this);
        mostPopularButton.setOnClickListener(this);
        reloadBtn.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Zero change duration makes item updates show at once instead of cross-fading.
        if (itemAnimator != null) itemAnimator.setChangeDuration(0);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecentlyPlayedAdapter(getActivity(), this,
                R.drawable.no_song_state_list, getString(R.string.no_recently_played_error_text),
                getString(R.string.fetch_recently_played_error_text));
        recyclerView.setAdapter(adapter);

        // Recent is styled as selected each time the view is built, whichever sort was chosen
        // last.
        recentButton.setBackgroundResource(R.drawable.primary_to_secondary_btn_bg);
        recentButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.theme_background));

        newestButton.setBackgroundResource(0);
        newestButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_accent2));

        mostPopularButton.setBackgroundResource(0);
        mostPopularButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_accent2));

        startRequestData();

        return root;
    }

    @Override
    public void onItemDelete(int itemId, int itemIndex) {
        // itemIndex is applied to both listData and the adapter, so the two must hold items in the
        // same order.
        databasesHelper.deleteRecentlyPlayed(itemId);

        listData.remove(itemIndex);
        adapter.deleteItem(itemIndex);
    }
}
