/*
 * Shows a single, unpaged list of travel tracks from the browse_travel endpoint, with
 * swipe-to-refresh and a reload button. startRequestData empties the list and runs a countdown on
 * a Handler, updating txtCounter every 200 ms, and only calls requestData when the countdown ends.
 * A parsed response fills listData and sets requestDone, so a rebuilt view re-shows it through
 * resumeData. A null parse, a network error or no network all end in stopRequestData, which
 * cancels the countdown and shows the reload button. The adapter gets no LoadMoreListener, so no
 * further pages are requested.
 */
package com.rallenex.telrorex.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import requests.PostStringRequest;

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.adapters.TracksAdapterPagination;
import com.rallenex.telrorex.models.TrackModel;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansTextView;

import d5.AppUtils;
import d5.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import v4.TrackParser;

public class BrowseTravelFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set only after a response parses into a non-null list. While true, startRequestData re-shows
     * listData instead of counting down and requesting again; onRefresh clears it.
     */
    private Boolean requestDone = false;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ArrayList<TrackModel> listData;
    private MainImageButton reloadBtn;
    private TracksAdapterPagination adapter;
    /**
     * Handler of the current countdown, kept with mRunnable so stopRequestData can cancel pending
     * ticks.
     */
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * Shows the loading text and then the countdown numbers; it is hidden once data or the reload
     * button appears.
     */
    private SansTextView txtCounter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listData = new ArrayList<>();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_browse_travel, container, false);

        swipeRefreshLayout = root.findViewById(R.id.swipeContainer);
        recyclerView = root.findViewById(R.id.list);
        reloadBtn = root.findViewById(R.id.reload_btn);
        txtCounter = root.findViewById(R.id.txt_counter);
        reloadBtn.setVisibility(View.INVISIBLE);
        // Starts in the loading state with the counter text visible and reload hidden.
        txtCounter.setVisibility(View.VISIBLE);
        txtCounter.setText(getString(R.string.str_bc_loading_hits));

        swipeRefreshLayout.setRefreshing(false);
        // Refresh stays off until the first list is on screen.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.accent_color);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        if (recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setChangeDuration(0);
        }

        recyclerView.setLayoutManager(layoutManager);

        int visibleThreshold = 30;

        // A null listener leaves the adapter nobody to ask for more rows, so the list stays at the
        // single response.
        adapter = new TracksAdapterPagination(getActivity(), null, visibleThreshold,
                R.drawable.ic_player_menu_2, getString(R.string.str_msg_no_playlist), getString(R.string.str_bc_no_hits), true);
        adapter.setLinearLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);

        startRequestData();

        return root;
    }

    /**
     * Ticks and responses run later on the main looper, so they check this before touching views.
     */
    private boolean notSafeFragment(){
        return (isRemoving() || getActivity() == null || isDetached() || !isAdded() || getView() == null) ;
    }

    private void requestData(){

        String url = AppUtils.getBaseUrl(getContext()) + "v603/browse_travel.php";

        // method 1 is POST
        PostStringRequest request = new PostStringRequest(1, url,
                response -> {

                    if (notSafeFragment())
                        return;

                    listData = TrackParser.parseTracks(response);

                    if(listData != null ) {

                        txtCounter.setVisibility(View.GONE);
                        reloadBtn.setVisibility(View.GONE);
                        swipeRefreshLayout.setEnabled(true);

                        // requestDone is set only here, so every failure path leaves it false and
                        // the next start goes back to the network.
                        adapter.addAll(false, recyclerView, listData);
                        requestDone = true;

                    }
                    else
                        stopRequestData();

                },
                error -> stopRequestData()) {
            @Override
            protected Map<String, String> getParams() {

                // The "is_iran" value is the int preference "ulii", read when the parameters are
                // built, with 0 when it is unset.
                int is_iran = AppUtils.getIntPreference(BrowseTravelFragment.this.getContext(), "ulii", 0);

                Map<String, String> map = new HashMap<>();
                map.put("is_iran", String.valueOf(is_iran));
                return map;
            }
        };

        // Enqueued right away; the countdown already supplies the wait.
        RequestManager.getInstance().getRequestQueue().add(request);
    }

    /**
     * Re-shows the held list without a request; a null list falls through to stopRequestData and
     * the reload button.
     */
    private void resumeData(){

        if(listData != null){
            txtCounter.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.GONE);
            swipeRefreshLayout.setEnabled(true);
            adapter.addAll(false, recyclerView, listData);
        }
        else{
            stopRequestData();
        }
    }


    private void startRequestData(){
        if(requestDone){
            resumeData();
        }
        else{
            if(MTApp.isNetworkAvailable()){

                // Before the countdown, refresh is disabled and both the list and the adapter are
                // emptied, so old rows do not stay on screen during the wait.
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(false);

                if(listData != null)
                    listData.clear();
                adapter.removeAll(recyclerView);

                reloadBtn.setVisibility(View.INVISIBLE);
                txtCounter.setVisibility(View.VISIBLE);
                txtCounter.setText(getString(R.string.str_bc_loading_hits));

                // A new Handler and runnable are made on each start, and countdown lives inside
                // the runnable, so every start begins again from 30.
                mHandler = new Handler();
                // counts down before sending the request
                mRunnable = new Runnable() {
                    // The first run shows 30 at once; each run shows the value, decrements it and
                    // reschedules itself 200 ms later. The run that finds 0 sends the request, so
                    // 30 numbers are shown over about 6 seconds (30 × 200 ms).
                    int countdown = 30;
                    @Override
                    public void run() {

                        // A tick that fires after the view is gone ends the chain without sending
                        // a request.
                        if (notSafeFragment())
                            return;

                        if(countdown > 0){
                            txtCounter.setText(getString(R.string.str_bc_next_req_hits, (countdown)));
                            countdown--;
                            mHandler.postDelayed(this, 200);
                        }
                        else{
                            requestData();
                        }

                    }
                };

                mHandler.post(mRunnable);
            }
            else{
                stopRequestData();
            }
        }
    }

    /**
     * Common end of every failure path: it removes pending ticks of the current runnable, hides
     * the counter and shows reload. The reload click listener is attached only here.
     */
    private void stopRequestData(){
        if (notSafeFragment())
            return;

        if(mHandler != null)
            mHandler.removeCallbacks(mRunnable);

        txtCounter.setVisibility(View.GONE);

        reloadBtn.setVisibility(View.VISIBLE);
        reloadBtn.setOnClickListener(reloadBtnClickListener);
    }

    /**
     * Reload leaves requestDone alone; it restarts the countdown whenever requestDone is false.
     */
    private final View.OnClickListener reloadBtnClickListener = view -> {
        reloadBtn.setVisibility(View.INVISIBLE);
        txtCounter.setVisibility(View.VISIBLE);
        startRequestData();
    };

    @Override
    public void onRefresh() {
        this.requestDone = false;
        startRequestData();
    }
}
