/*
 * Shows one top chart as a list: it posts the chart id and a saved sort setting to the server,
 * reads the reply as artists when the chart is 3 and as tracks otherwise, and fills a new adapter
 * with the result. A progress bar shows while loading, and any failure swaps it for a reload
 * button that goes back through startRequestData. Once a parse has succeeded, requestDone makes
 * later view creations rebuild the list from the stored result instead of asking the server again.
 * Both network callbacks first check notSafeFragment, so they never touch views of a screen that
 * is gone.
 */
package com.rallenex.telrorex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.StringRequest;

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.adapters.TopChartsArtistsAdapter;
import com.rallenex.telrorex.adapters.TopChartsSongsAdapter;
import com.rallenex.telrorex.models.ArtistModel;
import com.rallenex.telrorex.models.TrackModel;
import com.rallenex.telrorex.views.MainImageButton;

import d5.AppUtils;
import d5.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import v4.TrackParser;

public class TopChartsFragments extends Fragment {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private MainImageButton reloadBtn;
    private TopChartsSongsAdapter songsAdapter;
    private TopChartsArtistsAdapter artistsAdapter;
    private ArrayList<TrackModel> listDataTracks;
    private ArrayList<ArtistModel> listDataArtists;
    /**
     * Becomes true only when the list for the current chart parses to a non-null result. While it
     * is false, startRequestData goes to the network; once it is true, the stored listDataArtists
     * or listDataTracks is reused.
     */
    private Boolean requestDone = false;
    /**
     * Read from the KEY_CHART_ID argument in onCreate and sent as chart_id. A value of 3 selects
     * the artist list; any other value, including the default 0, selects the track list.
     */
    private int chartId = 0;
    /**
     * Argument key under which the caller stores the chart id. It is package-private, so only
     * classes in this package can use the constant.
     */
    static final String KEY_CHART_ID = "KEY_CHART_ID";

    /**
     * True when the fragment is being removed, is detached or not added, or has no activity or
     * view. Response callbacks return early in that case because the views they would change no
     * longer belong to a live screen.
     */
    private boolean notSafeFragment() {
        if (isRemoving() || getActivity() == null || isDetached() || !isAdded() || getView() == null) {
            return true;
        }
        return false;
    }

    private void requestData() {
        // Sort choice stored under settchartsmostby, default 0. It is read once per request and
        // captured both by getParams and by the artist adapter, so both see the same value.
        int mostId = AppUtils.getIntPreference(getContext(), "settchartsmostby", 0);
        // Method 1 is Volley's POST, so the map returned by getParams is sent as the form body.
        StringRequest putStringRequest = new StringRequest(1, AppUtils.getBaseUrl(getContext()) + "v603/top_charts.php",
                response -> {
                    if (notSafeFragment()) {
                        return;
                    }
                    // A body of exactly "0" counts as no data. The reload button comes back and
                    // requestDone keeps its old value, so the next press sends a new request.
                    if ("0".equals(response)) {
                        progressBar.setVisibility(View.GONE);
                        reloadBtn.setVisibility(View.VISIBLE);
                        reloadBtn.setOnClickListener(reloadBtnClickListener);
                    } else {
                        // Chart 3 lists artists, the other charts list tracks
                        if (chartId == 3) {
                            listDataArtists = TrackParser.parseChartArtists(response);
                            // A null parse result takes the same path as a network error: no
                            // adapter is set and the reload button is shown.
                            if (listDataArtists != null) {
                                progressBar.setVisibility(View.GONE);
                                reloadBtn.setVisibility(View.GONE);
                                // A new layout manager and adapter are built for each result
                                // because the RecyclerView belongs to the view made by the current
                                // onCreateView call.
                                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                                recyclerView.setLayoutManager(layoutManager);
                                artistsAdapter = new TopChartsArtistsAdapter(getActivity());
                                artistsAdapter.setMostId(mostId);
                                recyclerView.setAdapter(artistsAdapter);
                                artistsAdapter.addAll(listDataArtists);
                            } else {
                                progressBar.setVisibility(View.GONE);
                                reloadBtn.setVisibility(View.VISIBLE);
                                reloadBtn.setOnClickListener(reloadBtnClickListener);
                            }
                        } else {
                            listDataTracks = TrackParser.parseTracks(response);
                            if (listDataTracks != null) {
                                progressBar.setVisibility(View.GONE);
                                reloadBtn.setVisibility(View.GONE);
                                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                                recyclerView.setLayoutManager(layoutManager);
                                songsAdapter = new TopChartsSongsAdapter(getActivity());
                                recyclerView.setAdapter(songsAdapter);
                                songsAdapter.addAll(listDataTracks);
                            } else {
                                progressBar.setVisibility(View.GONE);
                                reloadBtn.setVisibility(View.VISIBLE);
                                reloadBtn.setOnClickListener(reloadBtnClickListener);
                            }
                        }
                        // Example: chartId 3 with a parsed artist list gives true. chartId 0 with
                        // a null track list gives false, so a reload queries the server again
                        // instead of resuming.
                        requestDone = (chartId == 3 ? listDataArtists : listDataTracks) != null;
                    }
                },
                error -> {
                    if (notSafeFragment()) {
                        return;
                    }
                    // An error only swaps the spinner for the reload button; requestDone is left
                    // as it was.
                    progressBar.setVisibility(View.GONE);
                    reloadBtn.setVisibility(View.VISIBLE);
                    reloadBtn.setOnClickListener(reloadBtnClickListener);
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("chart_id", String.valueOf(chartId));
                // Example: chart 3 with the preference set to 2 sends chart_id=3 and most_id=2.
                params.put("most_id", String.valueOf(mostId));
                return params;
            }
        };

        // Volley delivers the callbacks on the main thread, which is why they can change views
        // directly.
        RequestManager.getInstance().getRequestQueue().add(putStringRequest);
    }

    /**
     * Rebuilds the list from the result of an earlier successful request without any network
     * access. It runs when requestDone is true, for example after the view was destroyed and
     * created again while this fragment instance lived on.
     */
    private void resumeData() {
        int mostId = AppUtils.getIntPreference(getContext(), "settchartsmostby", 0);
        if (chartId == 3) {
            if (listDataArtists != null) {
                progressBar.setVisibility(View.GONE);
                reloadBtn.setVisibility(View.GONE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(layoutManager);
                artistsAdapter = new TopChartsArtistsAdapter(getActivity());
                artistsAdapter.setMostId(mostId);
                recyclerView.setAdapter(artistsAdapter);
                artistsAdapter.addAll(listDataArtists);
            } else {
                progressBar.setVisibility(View.GONE);
                reloadBtn.setVisibility(View.VISIBLE);
                reloadBtn.setOnClickListener(reloadBtnClickListener);
            }
        } else {
            if (listDataTracks != null) {
                progressBar.setVisibility(View.GONE);
                reloadBtn.setVisibility(View.GONE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(layoutManager);
                songsAdapter = new TopChartsSongsAdapter(getActivity());
                recyclerView.setAdapter(songsAdapter);
                songsAdapter.addAll(listDataTracks);
            } else {
                progressBar.setVisibility(View.GONE);
                reloadBtn.setVisibility(View.VISIBLE);
                reloadBtn.setOnClickListener(reloadBtnClickListener);
            }
        }
    }

    /**
     * Single entry point for both first display and reload. A stored result is reused; otherwise a
     * request is sent only when MTApp reports a network, and if there is none a toast and the
     * reload button are shown.
     */
    private void startRequestData() {
        if (requestDone) {
            resumeData();
        } else {
            if (MTApp.isNetworkAvailable()) {
                requestData();
            } else {
                AppUtils.showToast(getContext(), getString(R.string.err_internet), Toast.LENGTH_LONG);
                progressBar.setVisibility(View.INVISIBLE);
                reloadBtn.setVisibility(View.VISIBLE);
                reloadBtn.setOnClickListener(reloadBtnClickListener);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs before onCreateView calls startRequestData, so the first request already
        // carries the right chart id. Without arguments the id stays 0 and the track list is used.
        if (getArguments() != null) {
            chartId = getArguments().getInt(KEY_CHART_ID, 0);
        }

        // Both lists start empty rather than null; a successful request replaces them with the
        // parser's result.
        listDataArtists = new ArrayList<>();
        listDataTracks = new ArrayList<>();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_common_data, container, false);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        progressBar = rootView.findViewById(R.id.progress_bar);
        reloadBtn = rootView.findViewById(R.id.reload_btn);

        // Loading state: the spinner is visible and reload is hidden until a callback or the
        // offline branch changes them.
        reloadBtn.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        startRequestData();

        return rootView;
    }

    /**
     * Shared by every failure path. It restores the loading state and runs startRequestData again,
     * which sends a new request unless an earlier one already succeeded.
     */
    private final View.OnClickListener reloadBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reloadBtn.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            startRequestData();
        }
    };
}
