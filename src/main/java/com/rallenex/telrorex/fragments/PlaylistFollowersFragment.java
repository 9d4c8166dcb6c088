/*
 * Shows the users who follow one playlist, loading them page by page from the server into a
 * paginated users adapter. onCreateView builds the views and calls startRequestData, which either
 * replays users already loaded (requestDone) or, when online, runs requestData for the first page.
 * The adapter then calls onLoadMoreUsers for each further page. Both requests post playlist_id and
 * the shared curPage counter, and each successful parse advances curPage by one. listData and
 * curPage are reset only in onCreate, so a rebuilt view on the same instance reuses them, and
 * every response callback checks notSafeFragment before touching a view.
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

import v4.TrackParser;

public class PlaylistFollowersFragment extends Fragment implements View.OnClickListener,
        UsersAdapterPagination.OnLoadMoreUsersListener {

    /**
     * Argument key read in onCreateView; a missing key or absent arguments leave playlistId at 0.
     */
    static final String KEY_PLAYLIST_ID = "KEY_PLAYLIST_ID";

    private int playlistId;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private MainImageButton reloadBtn;

    private UsersAdapterPagination adapter;

    /**
     * Users loaded so far: replaced by the first page in requestData and extended by
     * onLoadMoreUsers, so resumeData can refill a new adapter with every page fetched.
     */
    private ArrayList<UserModel> listData;
    /**
     * Set once the first response arrives, even when parsing fails; an error response leaves it
     * false so the next start fetches again.
     */
    private Boolean requestDone = false;
    /**
     * Index of the next page to request: it starts at 0 and rises by one per parsed page, so after
     * the first page it is 1 and the first load-more asks for page 1.
     */
    private int curPage = 0;

    /**
     * True when the fragment is leaving or has no view; a response that arrives after that would
     * otherwise touch views of a destroyed layout.
     */
    private boolean notSafeFragment() {
        return isRemoving() || getActivity() == null || isDetached() || !isAdded() || getView() == null;
    }

    private void requestData() {
        PostStringRequest stringRequest = new PostStringRequest(1, AppUtils.getBaseUrl(getContext()) + "v603/playlist_followers.php",
                response -> {
                    if (notSafeFragment()) return;

                    // A null result means the body could not be parsed; curPage then stays put, so
                    // a reload asks for the same page again.
                    listData = TrackParser.parseUsers(response);

                    if (listData != null) {
                        progressBar.setVisibility(View.GONE);
                        reloadBtn.setVisibility(View.GONE);

                        adapter.addAll(recyclerView, listData);

                        curPage += 1;
                    }
                    else {
                        progressBar.setVisibility(View.GONE);
                        reloadBtn.setVisibility(View.VISIBLE);
                    }

                    requestDone = true;
                },
                error -> {
                    if (notSafeFragment()) return;

                    progressBar.setVisibility(View.GONE);
                    reloadBtn.setVisibility(View.VISIBLE);
                }) {
            @Override
            protected Map<String, String> getParams() {
                // curPage is read when this method runs, not when the request object is built.
                Map<String, String> params = new HashMap<>();
                params.put("playlist_id", String.valueOf(playlistId));
                params.put("page", String.valueOf(curPage));
                return params;
            }
        };

        // Queue the request after a short delay
        new Handler().postDelayed(() ->
                        RequestManager.getInstance().getRequestQueue().add(stringRequest),
                1000);
    }

    private void resumeData() {
        // Runs when the view is rebuilt after a fetch already happened; an empty or null list
        // shows the reload button instead of an empty adapter.
        if (listData != null && listData.size() > 0) {
            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.GONE);

            adapter.addAll(recyclerView, listData);
        }
        else {
            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.VISIBLE);
        }
    }

    private void startRequestData() {
        // Replaying kept data needs no online check.
        if (requestDone) {
            resumeData();
        }
        else {
            if (MTApp.isOnline()) {
                requestData();
            } else {
                AppUtils.showToast(getContext(), getString(R.string.no_internet), 1);

                // Offline: a toast explains why, and the reload button lets the user retry.
                progressBar.setVisibility(View.INVISIBLE);
                reloadBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.actionBarBack) {
            if (getActivity() == null) return;

            getActivity().getSupportFragmentManager().popBackStack();
        }
        else if (id == R.id.btnReload) {
            reloadBtn.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // Clearing the flag makes startRequestData fetch again instead of replaying the failed
            // or empty state.
            requestDone = false;

            startRequestData();
        }
    }

    public PlaylistFollowersFragment() {}


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listData = new ArrayList<>();
        curPage = 0;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_activities, container, false);
        if (getArguments() != null) {
            playlistId = getArguments().getInt(KEY_PLAYLIST_ID, 0);
        }

        MainImageButton btnBack = root.findViewById(R.id.actionBarBack);
        recyclerView = root.findViewById(R.id.recyclerView);
        progressBar = root.findViewById(R.id.progressBar);
        reloadBtn = root.findViewById(R.id.btnReload);

        reloadBtn.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        btnBack.setOnClickListener(this);
        reloadBtn.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator != null) itemAnimator.setChangeDuration(0);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets this fragment as its load-more listener, plus the drawable and texts it
        // uses for an empty or failed list.
        adapter = new UsersAdapterPagination(getActivity(),
                this,
                R.drawable.no_user_state_list,
                getString(R.string.no_followers_error_text),
                getString(R.string.fetch_followers_error_text));
        adapter.setLinearLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        startRequestData();

        return root;
    }

    @Override
    public void onLoadMoreUsers() {
        // Called by the adapter when more users are needed; posts the same endpoint with the
        // current curPage.
        adapter.setShowLoading(true);

        PostStringRequest stringRequest = new PostStringRequest(1, AppUtils.getBaseUrl(getContext()) + "v603/playlist_followers.php",
                response -> {
                    if (notSafeFragment()) return;

                    ArrayList<UserModel> list = TrackParser.parseUsers(response);
                    // A failed parse leaves listData and curPage unchanged, so the next load-more
                    // retries the same page.
                    if (list != null) {
                        listData.addAll(list);

                        adapter.addMore(recyclerView, list);

                        curPage += 1;
                    }

                    // The loading flag is cleared on success, parse failure and error alike, so
                    // the adapter can ask again.
                    adapter.setIsLoading(false);
                },
                error -> {
                    if (notSafeFragment()) return;

                    adapter.setIsLoading(false);
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("playlist_id", String.valueOf(playlistId));
                params.put("page", String.valueOf(curPage));
                return params;
            }
        };

        new Handler().postDelayed(() -> RequestManager.getInstance().getRequestQueue().add(stringRequest), 1000);
    }
}
