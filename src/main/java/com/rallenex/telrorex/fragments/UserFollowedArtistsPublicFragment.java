/*
 * Shows a paginated list of the artists followed by the user whose id arrives in the fragment
 * arguments. onCreateView builds the list and calls startRequestData, which either replays artists
 * already cached in listData or, when online, posts a delayed request for the first page.
 * Scrolling triggers onLoadMoreArtists, which fetches the next page and appends it. requestDone,
 * listData and curPage live on the fragment rather than the view, so a view rebuilt from the back
 * stack shows the cached artists instead of fetching again. Every network callback first checks
 * notSafeFragment and stops if the fragment is leaving.
 */
package com.rallenex.telrorex.fragments;

import android.os.Bundle;
import android.os.Handler;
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

import c.m_2;

import com.google.android.material.appbar.AppBarLayout;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.adapters.ArtistsAdapterPagination;
import com.rallenex.telrorex.models.ArtistModel;
import com.rallenex.telrorex.views.MainImageButton;

import d5.AppUtils;
import d5.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import v4.TrackParser;

public class UserFollowedArtistsPublicFragment extends Fragment implements View.OnClickListener, ArtistsAdapterPagination.OnLoadMoreArtistsListener {

    /**
     * Argument key under which the caller stores the target user's id; onCreateView reads it and
     * falls back to 0 when the arguments or the key are absent.
     */
    static final String KEY_USER_ID = "KEY_USER_ID";

    /**
     * Set after the first-page response is handled, even when it failed to parse, so a later
     * onCreateView takes the resumeData branch; the reload button clears it to force a new fetch.
     */
    private Boolean requestDone = false;
    /**
     * All artists loaded so far: replaced by the first page's parse result, then extended by each
     * later page; null when the first page could not be parsed.
     */
    private ArrayList<ArtistModel> listData;
    private RecyclerView recyclerView;
    private ArtistsAdapterPagination adapter;
    private MainImageButton reloadBtn;
    private ProgressBar progressBar;
    private int userId = 0;
    /**
     * Zero-based page sent with each request, raised only after a page parses. For example, the
     * first load sends page 0 and sets it to 1, the first load-more sends 1, and a failed page
     * leaves it unchanged so the same page is asked for again.
     */
    private int curPage = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_user_followed_artists, container, false);

        if (getArguments() != null)
            userId = getArguments().getInt(KEY_USER_ID, 0);

        AppBarLayout appbar = rootView.findViewById(R.id.appbar);
        // Drops the app bar's state list animator, which in the Material library drives its
        // elevation changes.
        appbar.setStateListAnimator(null);

        MainImageButton backBtn = rootView.findViewById(R.id.back_btn);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        progressBar = rootView.findViewById(R.id.progress_bar);
        reloadBtn = rootView.findViewById(R.id.reloadBtn);

        reloadBtn.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        backBtn.setOnClickListener(this);
        reloadBtn.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        // Zero change duration makes updated rows redraw at once instead of cross-fading.
        if (recyclerView.getItemAnimator() != null)
            recyclerView.getItemAnimator().setChangeDuration(0);

        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ArtistsAdapterPagination(getActivity(), this, R.drawable.artist_ph, getString(R.string.no_follower), getString(R.string.follow));
        adapter.setLinearLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        // Runs only after the adapter is attached, because both outcomes of this call add items to
        // that adapter.
        startRequestData();

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset once per fragment instance, not per view, so the list and page index survive a
        // view being destroyed and recreated.
        listData = new ArrayList<>();
        curPage = 0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back_btn:
                if (getActivity() == null) {
                    return;
                }
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.reloadBtn:
                reloadBtn.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // Clearing the flag makes startRequestData go to the network even if a first
                // response was already handled.
                requestDone = false;
                startRequestData();
                break;
        }
    }

    @Override
    public void onItemArtistClick(ArtistModel artistModel) {

    }

    private boolean notSafeFragment() {
        // True once the fragment is being removed or its view is gone; the network callbacks
        // arrive at least a second after the call and would otherwise touch views that no longer
        // exist.
        return isRemoving() || getActivity() == null || isDetached() || !isAdded() || getView() == null;
    }

    private void requestData() {
        m_2 stringRequest = new m_2(1,
                AppUtils.getBaseUrl(getContext())
                        + "v603/user_followed_artists_public.php",
                response -> {

                    if (notSafeFragment())
                        return;

                    // A null result means the response could not be turned into artists, so the
                    // reload button is shown instead of the list.
                    listData = TrackParser.parseArtists(response);
                    if (listData != null) {
                        progressBar.setVisibility(View.GONE);
                        reloadBtn.setVisibility(View.GONE);
                        adapter.addAll(recyclerView, listData);
                        curPage++;
                    } else {
                        progressBar.setVisibility(View.GONE);
                        reloadBtn.setVisibility(View.VISIBLE);
                    }

                    requestDone = true;

                },
                error -> {

                    if (notSafeFragment())
                        return;

                    progressBar.setVisibility(View.GONE);
                    reloadBtn.setVisibility(View.VISIBLE);
                }) {

            @Override
            protected Map<String, String> o() {
                // stored region flag, sent as is_iran
                int isIran = AppUtils.getIntPreference(getContext(), "ulii", 0);
                Map<String, String> params = new HashMap<>();
                params.put("user_id", String.valueOf(userId));
                params.put("page", String.valueOf(curPage));
                params.put("is_iran", String.valueOf(isIran));
                return params;
            }

        };

        // The request is queued one second later on the thread that created this Handler; the
        // posted task is not kept, so it still runs if the fragment has closed meanwhile.
        new Handler().postDelayed(() -> RequestManager.getInstance().getRequestQueue().a(stringRequest), 1000L);
    }

    private void resumeData() {
        // Puts the whole cached list into the fresh adapter without a network call; a null list
        // from a failed first parse shows the reload button.
        if (listData != null) {
            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.GONE);
            adapter.addAll(recyclerView, listData);
        } else {
            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.VISIBLE);
        }
    }

    private void startRequestData() {
        if (requestDone) {
            resumeData();
        } else {
            if (MTApp.isNetworkConnected()) {
                requestData();
            } else {
                AppUtils.showToast(getContext(), getString(R.string.no_connection), Toast.LENGTH_LONG);
                progressBar.setVisibility(View.INVISIBLE);
                reloadBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLoadMoreArtists() {
        // Any response or error below ends with setIsLoading(false), so the adapter can request
        // the next page on a later scroll.
        adapter.setShowLoading(true);

        m_2 stringRequest = new m_2(1,
                AppUtils.getBaseUrl(getContext())
                        + "v603/user_followed_artists_public.php",
                response -> {
                    if (notSafeFragment())
                        return;

                    ArrayList<ArtistModel> artistList = TrackParser.parseArtists(response);
                    if (artistList != null) {
                        // Appending here as well keeps listData complete, so resumeData can replay
                        // every loaded page after the view is rebuilt.
                        listData.addAll(artistList);
                        adapter.addMore(recyclerView, artistList);
                        curPage++;
                    }
                    adapter.setIsLoading(false);
                },
                error -> {

                    if (notSafeFragment())
                        return;

                    adapter.setIsLoading(false);

                }) {

            @Override
            protected Map<String, String> o() {
                int isIran = AppUtils.getIntPreference(getContext(), "ulii", 0);
                Map<String, String> params = new HashMap<>();
                params.put("user_id", String.valueOf(userId));
                params.put("page", String.valueOf(curPage));
                params.put("is_iran", String.valueOf(isIran));
                return params;
            }
        };

        new Handler().postDelayed(() -> RequestManager.getInstance().getRequestQueue().a(stringRequest), 1000L);
    }

}
