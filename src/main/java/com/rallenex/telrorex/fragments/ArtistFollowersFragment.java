/*
 * Lists the followers of an artist id page by page through a UsersAdapterPagination. onCreateView
 * sets up the RecyclerView and adapter, then startRequestData loads page curPage, starting at 0,
 * with a delayed POST. Each parsed page increments curPage, so the next load-more request from the
 * adapter asks for the following page. listData gathers every user loaded, and requestDone lets a
 * later start rebuild from it. Each response and error callback checks notSafeFragment before
 * touching views.
 */
package com.rallenex.telrorex.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import network.PostStringRequest;

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.adapters.UsersAdapterPagination;
import com.rallenex.telrorex.models.UserModel;
import com.rallenex.telrorex.views.MainImageButton;

import utils.AppUtils;
import utils.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import parsers.TrackParser;

public class ArtistFollowersFragment extends Fragment implements View.OnClickListener, UsersAdapterPagination.OnLoadMoreUsersListener {

    /**
     * Argument key for the artist id; when the key is absent, the id defaults to 0.
     */
    public static final String KEY_ARTIST_ID = "KEY_ARTIST_ID";

    private ProgressBar progressBar;
    private MainImageButton reloadBtn;
    private RecyclerView recyclerView;

    private Boolean requestDone = false;

    private int artistId;
    /**
     * The page number sent with the next request. It starts at 0 and rises only after a response
     * parses to a non-null list.
     */
    private int curPage = 0;
    private ArrayList<UserModel> listData;
    private UsersAdapterPagination adapter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listData = new ArrayList<>();
        curPage = 0;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_artist_followers, container, false);

        // Without arguments artistId stays 0 and the request is still sent with it.
        if (getArguments() != null) {
            artistId = getArguments().getInt(KEY_ARTIST_ID, 0);
        }

        // Initialize views
        ImageButton backBtn = rootView.findViewById(R.id.afr_back_btn);

        recyclerView = rootView.findViewById(R.id.ial_recyclerView);
        progressBar = rootView.findViewById(R.id.ial_progressBar);
        reloadBtn = rootView.findViewById(R.id.ial_reload_btn);

        reloadBtn.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);


        // Add all listeners
        backBtn.setOnClickListener(this);
        reloadBtn.setOnClickListener(this);


        // Create and set the adapter
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        // A zero change duration means rows updated in place are redrawn without a change
        // animation.
        if (recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setChangeDuration(0);
        }
        recyclerView.setLayoutManager(layoutManager);

        // This fragment is passed as the adapter's load-more listener, together with a placeholder
        // drawable and two texts for the adapter.
        adapter = new UsersAdapterPagination(
                getActivity(), this, R.drawable.ph_user,
                getString(R.string.no_followers_text), getString(R.string.no_user_found_text));
        adapter.setLinearLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);


        // Request the artist's followers
        startRequestData();

        return rootView;
    }


    /*
     * Click Listener
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.afr_back_btn:
                if (getActivity() == null) return;

                getActivity().getSupportFragmentManager().popBackStack();
                break;

            // Reload goes through startRequestData, so it checks connectivity again, and if a page
            // was already bound it rebuilds from listData.
            case R.id.ial_reload_btn:
                reloadBtn.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                startRequestData();
                break;
        }
    }


    /*
     * Start request if needed
     */
    private void startRequestData() {
        if (requestDone) {
            resumeData();
        } else if (MTApp.isOnline()) {
            requestData();
        } else {

            // Offline starts show a long toast as well as the reload button.
            AppUtils.showToast(getContext(), getString(R.string.check_your_internet_connection), Toast.LENGTH_LONG);
            progressBar.setVisibility(View.INVISIBLE);
            reloadBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True if the fragment is being removed, has no activity, is detached, is not added or has no
     * view; every callback returns early on true.
     */
    private boolean notSafeFragment() {
        return isRemoving() || getActivity() == null || isDetached() || !isAdded() || getView() == null;
    }

    /*
     * Request data from server
     */
    private void requestData() {

        // 1: POST
        PostStringRequest stringRequest = new PostStringRequest(1,
                AppUtils.getBaseUrl(getContext()) + "v603/artist_followers.php",
                response -> {      // Handling response
                    if (notSafeFragment()) return;

                    // Only a null parse result counts as failure. An empty list is bound as
                    // success, marks requestDone and still advances curPage.
                    listData = TrackParser.parseUserList(response);

                    if (listData == null) {
                        progressBar.setVisibility(View.GONE);
                        reloadBtn.setVisibility(View.VISIBLE);
                    } else {

                        progressBar.setVisibility(View.GONE);
                        reloadBtn.setVisibility(View.GONE);

                        adapter.addAll(recyclerView, listData);

                        // After the first page this becomes 1, so the first load-more asks for
                        // page 1.
                        curPage++;

                        requestDone = true;
                    }
                },
                error -> {
                    if (notSafeFragment()) return;

                    progressBar.setVisibility(View.GONE);
                    reloadBtn.setVisibility(View.VISIBLE);
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("artist_id", String.valueOf(artistId));
                params.put("page", String.valueOf(curPage));

                return params;
            }
        };
        // Add the request to the queue after a short delay
        Handler handler = new Handler();
        handler.postDelayed(() -> RequestManager.getInstance().getRequestQueue().add(stringRequest), 1000);
    }


    /*
     * Resume data if exist
     */
    private void resumeData() {

        // An empty kept list is passed to the adapter too, which may show its "no followers"
        // text.
        if (listData != null) {
            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.GONE);

            // listData also holds every page added by onLoadMoreUsers, so the rebuilt list shows
            // all pages loaded so far.
            adapter.addAll(recyclerView, listData);
        } else {
            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onLoadMoreUsers() {
        // The loading indicator shows for the whole one-second delay plus the round trip.
        adapter.setShowLoading(true);

        // 1: POST
        PostStringRequest stringRequest = new PostStringRequest(1,
                AppUtils.getBaseUrl(getContext()) + "v603/artist_followers.php",
                response -> {
                    if (notSafeFragment()) return;

                    ArrayList<UserModel> newUsers = TrackParser.parseUserList(response);

                    // A null result leaves curPage as it was, so the next load-more asks for the
                    // same page again; the loading flag is cleared either way.
                    if (newUsers != null) {
                        // New users are appended to listData as well, so resumeData can show all
                        // pages later.
                        listData.addAll(newUsers);
                        adapter.addMore(recyclerView, newUsers);
                        curPage++;
                    }

                    adapter.setIsLoading(false);
                },
                error -> {
                    if (notSafeFragment()) return;

                    // On error only the loading flag is cleared; curPage stays, so the same page
                    // is requested next time.
                    adapter.setIsLoading(false);
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("artist_id", String.valueOf(artistId));
                params.put("page", String.valueOf(curPage));

                return params;
            }
        };
        // Add the request to the queue after a short delay
        Handler handler = new Handler();
        handler.postDelayed(() -> RequestManager.getInstance().getRequestQueue().add(stringRequest), 1000);
    }
}
