/*
 * Shows, read-only, the public playlists of the user whose id arrives in the fragment arguments
 * under KEY_USER_ID. onCreateView reads that id and calls startRequestData. That method redraws
 * from the cached listData via resumeData after a successful load, or, when online, has
 * requestData post the id and queue the request one second later. Offline or after an error the
 * reload button appears, and tapping it runs startRequestData again. requestDone, set only by a
 * successful reply, decides between the cache and a new fetch.
 */
package com.rallenex.telrorex.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.PostStringRequest;

import com.google.android.material.appbar.AppBarLayout;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.adapters.EmptyResultAdapter;
import com.rallenex.telrorex.adapters.UserPlaylistsPublicAdapter;
import com.rallenex.telrorex.models.PlaylistModel;
import com.rallenex.telrorex.views.MainImageButton;

import d5.AppUtils;
import d5.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import v4.TrackParser;

public class UserPlaylistsPublicFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument key under which callers put the id of the user whose playlists are shown.
     */
    final static String KEY_USER_ID = "KEY_USER_ID";
    /**
     * Stays 0 when there are no arguments or the key is absent, and 0 is then sent as user_id.
     */
    private int userId = 0;

    /**
     * Created in onCreate and replaced by each parsed reply, so it survives view recreation and
     * feeds resumeData.
     */
    private ArrayList<PlaylistModel> listData;
    private RecyclerView recyclerView;
    private MainImageButton reloadBtn;
    private ProgressBar progressBar;
    private UserPlaylistsPublicAdapter mAdapter;
    /**
     * True only after a reply has been applied. While true, startRequestData skips the network.
     */
    private Boolean requestDone = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listData = new ArrayList<>();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(2131558709, container, false);
        if (getArguments() != null) {
            // Read on every view creation, so a rebuilt view uses whatever id the arguments hold
            // at that moment.
            userId = getArguments().getInt(KEY_USER_ID, 0);
        }
        AppBarLayout wrapper = (AppBarLayout) rootView.findViewById(R.id.wrapper);
        wrapper.setStateListAnimator(null);

        MainImageButton backBtn = (MainImageButton) rootView.findViewById(R.id.back_btn);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        reloadBtn = (MainImageButton) rootView.findViewById(R.id.reload_btn);
        reloadBtn.setVisibility(View.INVISIBLE);

        progressBar.setVisibility(View.VISIBLE);

        backBtn.setOnClickListener(this);
        reloadBtn.setOnClickListener(this);

        startRequestData();

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // getActivity is null once the fragment is detached, and then the click does
                // nothing.
                if (getActivity() == null) {
                    break;
                }
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.reload_btn:
                reloadBtn.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                startRequestData();
                break;
        }
    }

    private void requestData() {
        PostStringRequest stringRequest = new PostStringRequest(1, AppUtils.getBaseUrl(getContext()) + "v603/user_created_playlists_public.php",
                response -> {
                    // A reply that comes after the user has left the screen would throw in getString.
                    if (!isAdded()) return;
                    progressBar.setVisibility(View.GONE);
                    reloadBtn.setVisibility(View.GONE);
                    // A null or empty parse result takes the empty-result branch, which uses a
                    // different second message resource from the private screen.
                    listData = TrackParser.parsePlaylists(response);
                    if (listData != null && listData.size() > 0) {
                        LinearLayoutManager llm = new LinearLayoutManager(getContext());
                        recyclerView.setLayoutManager(llm);
                        // The adapter gets no row listener, so this screen offers no edit or
                        // delete.
                        mAdapter = new UserPlaylistsPublicAdapter(getActivity());
                        recyclerView.setAdapter(mAdapter);
                        mAdapter.addAll(listData);
                    } else {
                        LinearLayoutManager llm = new LinearLayoutManager(getContext());
                        recyclerView.setLayoutManager(llm);
                        EmptyResultAdapter adapter = new EmptyResultAdapter(2131231085,
                                getString(2131820940),
                                getString(2131821092));
                        recyclerView.setAdapter(adapter);
                    }
                    // Only the success path sets this flag. An error leaves it false, so reload
                    // fetches again.
                    requestDone = true;
                },
                error -> {
                    progressBar.setVisibility(View.GONE);
                    // Showing reload on error lets the user retry through onClick.
                    reloadBtn.setVisibility(View.VISIBLE);
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Only the viewed user's id is sent; no identity value goes with it.
                params.put("user_id", String.valueOf(userId));
                return params;
            }
        };

        Handler handler = new Handler();
        // Queued one second later through a Handler on the calling thread's looper.
        handler.postDelayed(() -> RequestManager.getInstance().getRequestQueue().add(stringRequest), 1000L);
    }

    /**
     * Rebuilds the list from cached listData without a request, using the same adapter choice as
     * the reply handler.
     */
    private void resumeData() {
        progressBar.setVisibility(View.GONE);
        reloadBtn.setVisibility(View.GONE);
        if (listData != null && listData.size() > 0) {
            LinearLayoutManager llm = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(llm);
            mAdapter = new UserPlaylistsPublicAdapter(getActivity());
            recyclerView.setAdapter(mAdapter);
            mAdapter.addAll(listData);
        } else {
            LinearLayoutManager llm = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(llm);
            EmptyResultAdapter adapter = new EmptyResultAdapter(2131231085,
                    getString(2131820940),
                    getString(2131821092));
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Uses the cache after a success, fetches when online, and otherwise shows a message and the
     * reload button.
     */
    private void startRequestData() {
        if (requestDone) {
            resumeData();
            return;
        }

        if (MTApp.isOnline()) {
            requestData();
        } else {
            AppUtils.showToast(getContext(), getString(2131820939), 1);
            progressBar.setVisibility(View.INVISIBLE);
            reloadBtn.setVisibility(View.VISIBLE);
        }
    }

}
