/*
 * Loads the artists home page from the server and shows it in a paged list with pull-to-refresh.
 * onCreateView builds the views and adapter, starts an ad consent form and calls startRequestData,
 * which either replays data this fragment instance already holds or, when online, sends the
 * first-page request after a one-second delay. A successful first page fills the adapter with the
 * header, featured, top, new, suggested and plain artist sections and enables swipe-to-refresh;
 * reaching the end calls onLoadMore, which posts the current page number and appends the results.
 * requestDone, curPage and listItems persist across view recreation, and onRefresh resets all
 * three before requesting again.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import c.m_2;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.appbar.AppBarLayout;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.adapters.ArtistsPageAdapterPagination;
import com.rallenex.telrorex.models.ArtistModel;
import com.rallenex.telrorex.models.UserModel;
import com.rallenex.telrorex.views.MainImageButton;

import d5.AppUtils;
import d5.RequestManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import t4.ArtistsPageDataModel;

import v4.TrackParser;

public class ArtistsFragment extends Fragment implements View.OnClickListener, ArtistsPageAdapterPagination.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "ArtistsFragment";
    /**
     * Set only after a successful first-page response and cleared by onRefresh; while true,
     * startRequestData rebuilds the list from memory instead of asking the server.
     */
    private Boolean requestDone = false;

    //region ad
    private static AdView adView;
    /**
     * Like adView, these ad fields are static, so every instance of this fragment shares them and
     * they outlive any single one; the accessors below read and write them directly.
     */
    private static NativeAd nativeAd;
    private static boolean adViewIsLoaded;
    private ConsentForm consentForm;

    public static AdView getAdView() {
        return adView;
    }

    public static void setAdView(AdView adView) {
        ArtistsFragment.adView = adView;
    }

    public static NativeAd getNativeAd() {
        return nativeAd;
    }

    public static void setNativeAd(NativeAd nativeAd) {
        ArtistsFragment.nativeAd = nativeAd;
    }

    public static boolean isAdViewIsLoaded() {
        return adViewIsLoaded;
    }

    public static void setAdViewIsLoaded(boolean adViewIsLoaded) {
        ArtistsFragment.adViewIsLoaded = adViewIsLoaded;
    }
    //endregion

    //views
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    private MainImageButton reloadBtn;
    private RecyclerView recyclerView;

    /**
     * Holds the last parsed first page; resumeData re-adds its sections, so it is non-null
     * whenever requestDone is true, because requestData sets both together.
     */
    private ArtistsPageDataModel artistsPageDataModel;
    private ArtistsPageAdapterPagination adapter;
    /**
     * Artists shown in the plain list so far: the first page's artists plus every load-more batch,
     * kept so the adapter can be refilled after the view is recreated. Created once in onCreate
     * and cleared on refresh.
     */
    private ArrayList<ArtistModel> listItems;
    /**
     * Count of pages loaded, 0 before any response. The first page moves it to 1, so the first
     * load-more asks for page 1, and each successful batch adds one.
     */
    private int curPage = 0;

    /**
     * True when the fragment is being removed, is detached or not added, or has no activity or
     * view; the response callbacks check it because they can arrive after the user has left and
     * would otherwise touch views that no longer exist.
     */
    private boolean notSafeFragment() {
        return this.isRemoving() || getActivity() == null || this.isDetached() || !this.isAdded() || getView() == null;
    }

    //region REQUESTS

    private void resumeData() {
        //progress
        progressBar.setVisibility(View.GONE);
        //reload btn
        reloadBtn.setVisibility(View.GONE);
        //sync
        swipeRefreshLayout.setEnabled(true);

        //re add data to adapter
        adapter.addAll(recyclerView, artistsPageDataModel.getHeaderItems(), artistsPageDataModel.getFeaturedArtists(), artistsPageDataModel.getTopArtists(), artistsPageDataModel.getNewArtists(), artistsPageDataModel.getSuggestedArtists(), listItems);
    }

    /**
     * Builds the first-page POST to artists.php and queues it after one second. On a parsed page
     * it hides the progress bar and reload button, enables swipe-to-refresh, fills the adapter,
     * moves curPage from 0 to 1 and sets requestDone; a null parse or a network error instead
     * shows the reload button and leaves swipe-to-refresh disabled.
     */
    private void requestData() {
        // method 1 = POST
        m_2 request = new m_2(1, AppUtils.getBaseUrl(getContext()) + "v603/artists.php",
                response -> {
                    if (notSafeFragment()) return;

                    artistsPageDataModel = TrackParser.parseArtistsPage(response);

                    if (artistsPageDataModel != null) {
                        //progress
                        progressBar.setVisibility(View.GONE);
                        //reload
                        reloadBtn.setVisibility(View.GONE);
                        //sync
                        swipeRefreshLayout.setEnabled(true);

                        //add data to adapter
                        listItems = artistsPageDataModel.getArtists();
                        // listItems now refers to the parsed model's own list, so later load-more
                        // batches are appended to that same list.
                        adapter.addAll(recyclerView, artistsPageDataModel.getHeaderItems(), artistsPageDataModel.getFeaturedArtists(), artistsPageDataModel.getTopArtists(), artistsPageDataModel.getNewArtists(), artistsPageDataModel.getSuggestedArtists(), listItems);

                        //cur page
                        curPage++;
                        requestDone = true;
                    } else {
                        //progress
                        progressBar.setVisibility(View.GONE);
                        //reload
                        reloadBtn.setVisibility(View.VISIBLE);
                    }
                }, error -> {
            if (notSafeFragment()) return;

            //progress
            progressBar.setVisibility(View.GONE);
            //reload
            reloadBtn.setVisibility(View.VISIBLE);
        }) {
            // The overridden hook returns the form fields: is_iran carries the int preference
            // stored under "ulii", or 0 when it is absent, and user_id comes from the stored user
            // model.
            @Override
            protected Map<String, String> o() {
                //parameters
                int urlIndex = AppUtils.getIntPreference(getContext(), "ulii", 0);

                UserModel userModel =  AppUtils.getUserModel(getContext());

                Map<String, String> params = new HashMap<>();
                params.put("is_iran", String.valueOf(urlIndex));
                params.put("user_id", String.valueOf(userModel.getUserId()));

                return params;
            }
        };

        // request from server (wait 1 second)
        new Handler().postDelayed(() -> {
            //add request to the queue
            RequestManager.getInstance().getRequestQueue().a(request);
        }, 1000);
    }

    //endregion

    //region LIFE CYCLE METHODS
    //================================================================================
    //  FRAGMENT LOAD
    //================================================================================
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_artists, container, false);
        //declare views
        //remove lift on scroll
        AppBarLayout appBarLayout = root.findViewById(R.id.appBarLayout);
        appBarLayout.setStateListAnimator(null);

        swipeRefreshLayout = root.findViewById(R.id.sync);
        recyclerView = root.findViewById(R.id.recyclerView);
        progressBar = root.findViewById(R.id.progressBar);
        reloadBtn = root.findViewById(R.id.reloadBtn);
        progressBar.setVisibility(View.VISIBLE);
        reloadBtn.setVisibility(View.INVISIBLE);
        //disable swipe to refresh till loading data (start after loading data)
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);
        //set listener to SwipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener(this);
        //set colors to SwipeRefreshLayout
        swipeRefreshLayout.setColorSchemeResources(R.color.mainColor);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.actionBar);
        //add listeners to button
        reloadBtn.setOnClickListener(this);

        // RECYCLER VIEW LayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        //create new adapter
        adapter = new ArtistsPageAdapterPagination(getActivity(), this);
        adapter.setLinearLayoutManager(layoutManager);
        // The adapter starts empty; startRequestData either refills it from memory or requests the
        // first page.
        recyclerView.setAdapter(adapter);

        //show admob consent form
        startRequestAdmobConsentForm();

        //check internet and load data
        startRequestData();

        return root;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView so the list survives view recreation, which
        // resumeData relies on.
        listItems = new ArrayList<>();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Retrying goes through startRequestData, so it checks the network again, or just
            // redisplays held data if requestDone is already true.
            case R.id.reloadBtn: {
                reloadBtn.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                startRequestData();
                break;
            }
        }
    }
    //================================================================================
    //  SwipeRefreshLayout
    //================================================================================

    @Override
    public void onRefresh() {
        //clean up
        reloadBtn.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // Resetting requestDone and curPage makes the next success count as the first page again,
        // so load-more restarts from page 1.
        requestDone = false;
        curPage = 0;

        //check before clearing data
        if (adapter != null) adapter.removeAll(recyclerView);
        if (listItems != null) listItems.clear();

        //RECYCLER VIEW (LISTENER LOAD MORE DATA)
        //layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        // A new layout manager and adapter replace the cleared ones, so no items or loading state
        // from the old adapter carry over.
        recyclerView.setLayoutManager(layoutManager);
        //adapter
        adapter = new ArtistsPageAdapterPagination(getActivity(), this);
        adapter.setLinearLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        //disable swipe to refresh
        swipeRefreshLayout.setRefreshing(false);
        // Swipe-to-refresh stays disabled until the new first page arrives; unlike
        // startRequestData, this path sends the request without checking the network.
        swipeRefreshLayout.setEnabled(false);

        //Start requests
        requestData();
    }

    /**
     * Public so other code can move the list back to the top; does nothing before onCreateView has
     * created the list and adapter.
     */
    public void scrollToTop() {
        // check if null
        if (recyclerView == null || adapter == null)
            return;

        //scroll to first position
        recyclerView.smoothScrollToPosition(0);
    }

    private void startRequestData() {
        //check attached activity
        if (AppUtils.isActivityInvalid(getActivity()))
            return;

        // Held data is replayed without any request, such as when the view is created again on the
        // same fragment instance.
        if (requestDone) {
            resumeData();
        }
        else {
            //Check the connection status
            if (MTApp.isNetworkConnected()) {
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(false);
                //Start the request
                requestData();
            } else {
                //show error
                progressBar.setVisibility(View.INVISIBLE);
                // Offline: hide the spinner and show the reload button; swipe-to-refresh stays
                // off, so that button is the only way to retry.
                reloadBtn.setVisibility(View.VISIBLE);

                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(false);
            }
        }
    }

    /**
     * Builds a consent form offering personalized ads, non-personalized ads and an ad-free choice,
     * then loads it; the listener shows it as soon as loading finishes. The opened, closed and
     * error callbacks do nothing, and any exception while building or loading is printed and
     * swallowed.
     */
    private void startRequestAdmobConsentForm() {
        try {
            //is attached to an activity right now ?
            if (getContext() == null) return;

            URL privacyUrl = null;
            try {
                privacyUrl = new URL("https://musicapp.example/privacy");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            ConsentFormListener listener = new ConsentFormListener() {
                @Override
                public void onConsentFormLoaded() {
                    // Consent form loaded successfully.
                    if (consentForm != null) consentForm.show();
                }

                @Override
                public void onConsentFormOpened() {
                }

                @Override
                public void onConsentFormClosed(
                        ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                }

                @Override
                public void onConsentFormError(String errorDescription) {
                }
            };

            consentForm = new ConsentForm.Builder(getContext(), privacyUrl)
                    .withListener(listener)
                    .withPersonalizedAdsOption()
                    .withNonPersonalizedAdsOption()
                    .withAdFreeOption()
                    .build();
            consentForm.load();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //================================================================================
    //  LOAD MORE DATA
    //================================================================================
    @Override
    public void onLoadMore() {
        // set the page to Loading
        adapter.setShowLoading(true);

        // method 1 = POST
        m_2 request = new m_2(1, AppUtils.getBaseUrl(getContext()) + "v603/artists_more.php",
                response -> {
                    // This runs after the one-second delay plus the network round trip, by which
                    // time the fragment may be gone, hence the guard.
                    if (notSafeFragment()) return;

                    ArrayList<ArtistModel> moreItems = TrackParser.parseArtists(response);

                    // A null batch leaves listItems, the adapter and curPage unchanged, so the
                    // next load-more asks for the same page again. Example: with curPage at 1, a
                    // good batch is appended to the list and curPage becomes 2.
                    if (moreItems != null) {
                        //add data to listItems (for handle last state)
                        listItems.addAll(moreItems);
                        //add data to adapter
                        adapter.addMore(recyclerView, moreItems);
                        //cur page
                        curPage++;
                    }

                    //set loading done
                    adapter.setIsLoading(false);
                }, error -> {
            // An error only clears the loading flag; curPage does not advance, so a later scroll
            // retries the same page.
            if (notSafeFragment()) return;

            //set loading done (hide loading item)
            adapter.setIsLoading(false);
        }) {
            // page carries curPage, the count of pages already loaded, so it names the next page
            // to fetch; is_iran matches the first-page request, and no user_id is sent here.
            @Override
            protected Map<String, String> o() {
                //parameters
                int urlIndex = AppUtils.getIntPreference(getContext(), "ulii", 0);

                Map<String, String> params = new HashMap<>();
                params.put("page", String.valueOf(curPage));
                params.put("is_iran", String.valueOf(urlIndex));

                return params;
            }
        };

        // request from server (wait 1 second)
        new Handler().postDelayed(() -> {
            //add request to the queue
            RequestManager.getInstance().getRequestQueue().a(request);
        }, 1000);
    }

    //endregion
}
