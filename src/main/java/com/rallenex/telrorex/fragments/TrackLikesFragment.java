/*
 * Lists the users who liked one track, page by page. The track arrives as a Parcelable argument;
 * onCreateView wires the views and a paginating users adapter, then startRequestData fetches page
 * curPage. Each successful page raises curPage by one. When the adapter asks for more,
 * onLoadMoreUsers fetches the next page and appends it to both listData and the adapter. Every
 * request is queued one second after it is built, and every callback checks notSafeFragment before
 * touching views.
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
import com.rallenex.telrorex.adapters.UsersAdapterPagination;
import com.rallenex.telrorex.models.TrackModel;
import com.rallenex.telrorex.models.UserModel;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.OswaldTextView;

import d5.AppUtils;
import d5.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import v4.TrackParser;

/**
 * Serves as the click listener for its back and reload buttons and as the adapter's load-more
 * listener.
 */
public class TrackLikesFragment extends Fragment implements View.OnClickListener, UsersAdapterPagination.OnLoadMoreUsersListener {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private MainImageButton reloadBtn;
    /**
     * Argument key for the TrackModel whose likes are listed; each request sends that track's id.
     */
    public static final String KEY_TRACK_MODEL = "KEY_TRACK_MODEL";
    private TrackModel trackModel;
    /**
     * Holds the first page plus every page appended by onLoadMoreUsers, so resumeData can refill a
     * newly created adapter without a request.
     */
    private ArrayList<UserModel> listData;
    private UsersAdapterPagination adapter;
    private Boolean requestDone = false;
    /**
     * Next page to ask for, starting at 0. The first successful load makes it 1, so the first
     * load-more asks for page 1, the next for page 2, and so on. A null parse leaves it unchanged,
     * so the same page is asked for again.
     */
    private int curPage = 0;

    /**
     * True once the fragment is being removed, is detached or not added, or has no activity or
     * view; all four callbacks return early then.
     */
    private boolean notSafeFragment() {
        if (isRemoving() || getActivity() == null || isDetached() || !isAdded() || getView() == null) {
            return true;
        }
        return false;
    }

    private void requestData() {
        m_2 putStringRequest = new m_2(1, AppUtils.getBaseUrl(getContext()) + "v603/track_likes.php",
                response -> {
                    if (notSafeFragment()) {
                        return;
                    }
                    listData = TrackParser.parseUsers(response);
                    if (listData != null) {
                        progressBar.setVisibility(View.GONE);
                        reloadBtn.setVisibility(View.GONE);
                        adapter.addAll(recyclerView, listData);
                        curPage++;
                    } else {
                        // The reload button's listener was set once in onCreateView, so showing
                        // the button here is enough for a retry.
                        progressBar.setVisibility(View.GONE);
                        reloadBtn.setVisibility(View.VISIBLE);
                    }
                    // Set only when parsing succeeds, so a reload after a failed parse sends a new
                    // request.
                    requestDone = listData != null;
                },
                error -> {
                    if (notSafeFragment()) {
                        return;
                    }
                    progressBar.setVisibility(View.GONE);
                    reloadBtn.setVisibility(View.VISIBLE);
                }) {
            @Override
            protected Map<String, String> o() {
                Map<String, String> params = new HashMap<>();
                // trackModel is set from the arguments in onCreateView, before any request is
                // made.
                params.put("track_id", String.valueOf(trackModel.getTrackId()));
                params.put("page", String.valueOf(curPage));
                return params;
            }
        };

        // The queueing runs one second later through a Handler bound to the calling thread's
        // looper, which here is the main thread.
        new Handler().postDelayed(() -> RequestManager.getInstance().getRequestQueue().a(putStringRequest), 1000);
    }

    /**
     * Shows the stored listData in the current adapter without a request. This is needed after the
     * view is recreated, because onCreateView builds a new, empty adapter each time; curPage is
     * left as is, so load-more continues from the right page.
     */
    private void resumeData() {
        if (listData != null) {
            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.GONE);
            adapter.addAll(recyclerView, listData);
        } else {
            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * First display and reload both come here. A new request goes out only while requestDone is
     * false and MTApp reports a connection.
     */
    private void startRequestData() {
        if (requestDone) {
            resumeData();
        } else {
            if (MTApp.isNetworkConnected()) {
                requestData();
            } else {
                AppUtils.showToast(getContext(), getString(R.string.err_internet), Toast.LENGTH_LONG);
                progressBar.setVisibility(View.INVISIBLE);
                reloadBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // curPage is reset only here, once per fragment instance, so recreating the view keeps the
        // page count that matches listData.
        listData = new ArrayList<>();
        curPage = 0;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_track_likes, container, false);

        // All view setup and the first request depend on the arguments; without them the layout is
        // returned unwired and nothing is loaded.
        if (getArguments() != null) {
            trackModel = getArguments().getParcelable(KEY_TRACK_MODEL);

            AppBarLayout appBarLayout = rootView.findViewById(R.id.app_bar_layout);
            // Clearing the state list animator removes the app bar's animated elevation changes.
            appBarLayout.setStateListAnimator(null);

            MainImageButton backBtn = rootView.findViewById(R.id.toolbar_back_btn);
            recyclerView = rootView.findViewById(R.id.recycler_view);
            progressBar = rootView.findViewById(R.id.progress_bar);
            reloadBtn = rootView.findViewById(R.id.reload_btn);
            OswaldTextView trackNameTxt = rootView.findViewById(R.id.track_name_txt);
            OswaldTextView artistTxt = rootView.findViewById(R.id.artist_txt);

            reloadBtn.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            backBtn.setOnClickListener(this);
            reloadBtn.setOnClickListener(this);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            // A zero change duration keeps the item animator from animating rows when the adapter
            // reports that they changed.
            if (recyclerView.getItemAnimator() != null) {
                recyclerView.getItemAnimator().setChangeDuration(0);
            }
            recyclerView.setLayoutManager(layoutManager);
            // The adapter gets this fragment as its load-more listener, plus an image and texts
            // for the empty list and the load-more row.
            adapter = new UsersAdapterPagination(getActivity(), this, R.drawable.no_artist_img, getString(R.string.user_list_empty), getString(R.string.user_list_load_more));
            adapter.setLinearLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            artistTxt.setText(AppUtils.formatText(trackModel.getArtistName()));
            trackNameTxt.setText(AppUtils.formatText(trackModel.getTrackName()));

            startRequestData();
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_btn:
                if (getActivity() == null) return;
                // Leaves this screen by popping the activity's back stack; nothing happens when no
                // activity is attached.
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.reload_btn:
                // Puts the screen back into its loading state before retrying.
                reloadBtn.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                startRequestData();
                break;

            default:
                break;
        }
    }

    @Override
    public void onLoadMoreUsers() {
        // The loading row is shown before the request. Both callbacks clear the loading flag so
        // the adapter can ask again, and only a non-null page advances curPage, so a failed page
        // is requested again on the next call.
        adapter.setShowLoading(true);
        m_2 putStringRequest = new m_2(1, AppUtils.getBaseUrl(getContext()) + "v603/track_likes.php",
                response -> {
                    if (notSafeFragment()) {
                        return;
                    }
                    ArrayList<UserModel> newData = TrackParser.parseUsers(response);
                    if (newData != null) {
                        // Appending to listData as well lets resumeData rebuild every page shown
                        // so far.
                        listData.addAll(newData);
                        adapter.addMore(recyclerView, newData);
                        curPage++;
                    }
                    adapter.setIsLoading(false);
                },
                error -> {
                    if (notSafeFragment()) {
                        return;
                    }
                    adapter.setIsLoading(false);
                }) {
            @Override
            protected Map<String, String> o() {
                Map<String, String> params = new HashMap<>();
                params.put("track_id", String.valueOf(trackModel.getTrackId()));
                // Example: after the first page and one load-more have succeeded, curPage is 2, so
                // this request sends page=2.
                params.put("page", String.valueOf(curPage));
                return params;
            }
        };

        new Handler().postDelayed(() -> RequestManager.getInstance().getRequestQueue().a(putStringRequest), 1000);
    }
}
