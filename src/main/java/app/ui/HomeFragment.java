/*
 * Shows the home screen as one vertical list built from many section adapters joined in a
 * ConcatAdapter, with a pull-to-refresh wrapper and a loading/error layer over it. onCreateView
 * binds the views and calls refreshData. That either rebuilds from data already held, or shows
 * loading and starts a worker thread that reads recently played tracks from the local database and
 * hands them to an ApiRequest callback wrapping this fragment. loadHomeData sends the home-data
 * request, and buildContent turns homeData, recentlyPlayed and a stored global message into the
 * list. The adapter field caches the built list so it can be reattached without rebuilding.
 */
package app.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.core.view.ViewCompat;

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import app.adapter.CellAdapter;
import app.adapter.SectionItemsAdapter;
import app.adapter.FastPlayAdapter;
import app.adapter.HomeCellAdapter;
import app.adapter.MixedListAdapter;
import app.adapter.MixedListAdapter2;
import app.ui.bindings.RefreshableListBinding;
import app.callbacks2.ConfigurableHandler;
import app.callbacks2.ResultDispatcher;
import app.account.JsonResponseParser;
import app.model.Attribution;
import app.model.ChannelList;
import models.GlobalMessage;
import app.model.HomeLayout;
import app.parser.JsonParsers;
import com.rallenex.telrorex.myroom.MyDatabase;
import app.telrorex.misc.TextHolder;
import app.model.Episode;
import app.telrorex.misc.ApiRequest;
import app.util.AppUtils;
import urls.UrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onCreateView and cleared in onDestroyView. onRefresh, refreshData and buildContent
     * read it without a null check, so they must run only while the view exists.
     */
    public RefreshableListBinding binding;
    /**
     * Boxed Boolean that refreshData auto-unboxes, so it must never be set to null. In this class
     * only onRefresh writes it, and only to false.
     */
    public Boolean dataLoaded = false;
    /**
     * Cache of the built section list. buildContent reattaches it when it holds items, and
     * onRefresh nulls it to force a full rebuild.
     */
    public ConcatAdapter adapter;
    /**
     * Raw list shown as the recently played section when non-empty; buildContent only reads it.
     */
    public ArrayList recentlyPlayed;

    /**
     * Must be non-null whenever buildContent builds a fresh list, since each section reads one of
     * its fields.
     */
    public HomeLayout homeData;
    public boolean useEnglishTitles;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once at creation, so a later change to MTApp.isFarsi does not reach this fragment
        // until it is recreated. buildContent uses it to pick each tag section title.
        useEnglishTitles = MTApp.isFarsi;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.home_fragment, container, false);

        // Tracks which required view was not found, for the error message below.
        int missingId = R.id.loadingErrorLayout;
        // Each id is stored just before its lookup, so a failed lookup leaves that view's id in
        // missingId. For example, with the error layout and list present but the swipe layout
        // absent, the exception names swipeRefreshLayout.
        LoadingErrorLayout errorLayout = (LoadingErrorLayout) view.findViewById(R.id.loadingErrorLayout);
        if (errorLayout != null) {
            missingId = R.id.recyclerView;
            RecyclerView listView = (RecyclerView) view.findViewById(R.id.recyclerView);
            if (listView != null) {
                missingId = R.id.swipeRefreshLayout;
                SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view.findViewById(
                        R.id.swipeRefreshLayout);
                if (refreshLayout != null) {
                    binding = new RefreshableListBinding((FrameLayout) view, errorLayout, listView, refreshLayout);

                    errorLayout.setOnTryAgainClickListener(new OverlayInsetsListener(this));

                    // Pull-to-refresh stays disabled until buildContent enables it, so onRefresh
                    // cannot be triggered while the first load is pending.
                    binding.refreshLayout.setEnabled(false);
                    binding.refreshLayout.setRefreshing(false);
                    binding.refreshLayout.setOnRefreshListener(this);
                    binding.refreshLayout.setColorSchemeResources(R.color.main_background_color);
                    binding.refreshLayout.setProgressBackgroundColorSchemeResource(R.color.text_color_primary);

                    LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayout.VERTICAL, false);

                    // With no item animator, item changes are applied without animation.
                    binding.listView.setItemAnimator(null);
                    binding.listView.setLayoutManager(layoutManager);

                    // Called after the binding and list setup, because refreshData reads binding.
                    refreshData();
                    return binding.rootLayout;
                }
            }
        }
        // Reached only when a lookup failed; missingId then names the first absent view.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        // Drops the view references when the view goes while the fragment itself may live on.
        // onCreateView builds a new binding next time.
        binding = null;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView has returned, so binding is already set here.
        RecyclerView listView = binding.listView;
        OverlayInsetsListener listener = new OverlayInsetsListener(this);
        ViewCompat.setOnApplyWindowInsetsListener(listView, listener);
    }

    @Override
    public final void onRefresh() {
        // With the flag reset and adapter nulled, the next buildContent builds a fresh list rather
        // than reattaching the old one.
        dataLoaded = false;

        binding.errorLayout.showLoading();
        // Detaching the adapter empties the list while the loading layer is shown.
        binding.listView.setAdapter(null);
        adapter = null;

        binding.refreshLayout.setRefreshing(false);
        // Stays disabled until buildContent turns it back on, which blocks a second pull during
        // the reload.
        binding.refreshLayout.setEnabled(false);

        // Same loader as the not-loaded path of refreshData, but started straight away without
        // checking dataLoaded.
        Thread t = recentlyPlayedLoader(new ApiRequest((Object) this));
        t.start();
    }

    public final void refreshData() {
        // When data is already held, the list is rebuilt or reattached without any database read
        // or request.
        if (dataLoaded) {
            buildContent();
        } else {
            binding.errorLayout.showLoading();
            Thread t = recentlyPlayedLoader(new ApiRequest((Object) this));
            t.start();
        }
    }

    /**
     * Static, and takes the fragment explicitly; the response goes to a ResultDispatcher wrapping
     * that fragment.
     */
    public static void loadHomeData(HomeFragment fragment) {
        String url;

        // A valid session picks the account endpoint; otherwise the public one is used.
        if (MTApp.isSessionValid) {
            url = UrlBuilder.buildUrl(new StringBuilder(), "account_home_data.php");
        } else {
            url = UrlBuilder.buildUrl(new StringBuilder(), "home_data.php");
        }

        HashMap<String, String> map = new HashMap<>();
        // The stored int setting "is_in" (0 when unset) is sent as a decimal string.
        map.put("is_in", String.valueOf(AppUtils.getIntSetting("is_in", 0)));

        ApiRequest apiRequest = new ApiRequest(true, MTApp.isSessionValid);

        apiRequest.buildUrl(url, map)
                .enqueue(new ResultDispatcher(fragment, new JsonResponseParser(11), 15));
    }

    public final void buildContent() {
        // Runs on every call, even when the cached adapter is reused, so both paths hide the
        // loading layer and re-enable refresh.
        this.binding.errorLayout.hide();
        this.binding.refreshLayout.setEnabled(true);
        this.binding.refreshLayout.setRefreshing(false);

        // A cached list with at least one item is reattached as is. After onRefresh the field is
        // null, so everything below rebuilds.
        if (this.adapter != null && this.adapter.getItemCount() > 0) {
            this.binding.listView.setAdapter(this.adapter);
            return;
        }

        ChannelList topBanner = this.homeData.slider;
        ChannelList topAlbums = this.homeData.updatedPlaylists;
        ChannelList middleBanner = this.homeData.newTracks;
        ChannelList bottomAlbums = this.homeData.topPlaylists;
        ChannelList bottomBanner = this.homeData.djMixes;
        ChannelList sideBanner = this.homeData.weeklyTopSongs;
        ChannelList footerBanner = this.homeData.monthlyTopSongs;
        ChannelList hero = this.homeData.featuredMusicRadios;
        ArrayList rows = this.homeData.moods;
        ArrayList<Attribution> extras = this.homeData.tagsSongs;

        // getActivity() is cast to AppCompatActivity for every section, so the fragment must be
        // hosted by one.
        MixedListAdapter2 topBannerAdapter = new MixedListAdapter2(0, (AppCompatActivity) getActivity(), topBanner);
        HomeCellAdapter updatedPlaylists = new HomeCellAdapter((AppCompatActivity) getActivity(), topAlbums, getString(R.string.updated_playlists), new ConfigurableHandler(28), 4);
        HomeCellAdapter newTracks = new HomeCellAdapter((AppCompatActivity) getActivity(), middleBanner, getString(R.string.new_tracks), new ConfigurableHandler(29), 8);
        HomeCellAdapter topPlaylists = new HomeCellAdapter((AppCompatActivity) getActivity(), bottomAlbums, getString(R.string.top_playlists), new MultiListener(0), 4);
        MixedListAdapter djMixes = new MixedListAdapter((AppCompatActivity) getActivity(), bottomBanner, getString(R.string.dj_mixes), true, new MultiListener(1));
        HomeCellAdapter weeklyTopSongs = new HomeCellAdapter((AppCompatActivity) getActivity(), sideBanner, getString(R.string.weekly_top_songs), new MultiListener(2), 5);
        HomeCellAdapter monthlyTopSongs = new HomeCellAdapter((AppCompatActivity) getActivity(), footerBanner, getString(R.string.monthly_top_songs), new MultiListener(2), 5);
        HomeCellAdapter featuredRadios = new HomeCellAdapter((AppCompatActivity) getActivity(), hero, getString(R.string.featured_radios), new MultiListener(3), 3);
        CellAdapter moods = new CellAdapter((AppCompatActivity) getActivity(), rows, getString(R.string.moods));

        // A composite adapter that starts empty. Sections are appended with addAdapter(), and the call
        // order is the on-screen order.
        this.adapter = new ConcatAdapter(new RecyclerView.Adapter[0]);

        GlobalMessage globalMessage = null;

        // Null when no message is saved; the try block then leaves globalMessage null.
        String jsonData = AppUtils.getStringSetting("g_msg_data", null);
        // Id of the last message seen, 0 when unset, so any enabled message with id 1 or above is
        // shown the first time.
        int epoch = AppUtils.getIntSetting("g_msg_data_id", 0);

        try {
            if (jsonData != null) {
                JSONObject jsonObject = new JSONObject(jsonData);

                globalMessage = new GlobalMessage();
                globalMessage.id = jsonObject.getInt("id");
                globalMessage.enabled = jsonObject.getInt("enabled");
                globalMessage.buttonEn = jsonObject.getString("button_en");
                globalMessage.buttonFa = jsonObject.getString("button_fa");
                globalMessage.titleEn = jsonObject.getString("title_en");
                globalMessage.titleFa = jsonObject.getString("title_fa");
                globalMessage.contentEn = jsonObject.getString("content_en");
                globalMessage.contentFa = jsonObject.getString("content_fa");
                globalMessage.url = jsonObject.getString("url");
            }
        } catch (JSONException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            globalMessage = null;
        }

        // Show the global message only when it is enabled and newer than the last one seen.
        if (globalMessage != null && globalMessage.enabled == 1 && globalMessage.id > epoch) {
            SectionItemsAdapter globalMessageAdapter = new SectionItemsAdapter((AppCompatActivity) getActivity(), globalMessage, new OverlayInsetsListener(this));
            this.adapter.addAdapter(globalMessageAdapter);
        }

        // Resulting order: the global message if any, top banner, fast play for logged-in users,
        // recently played when non-empty, the eight fixed sections, then one section per tagged
        // list.
        this.adapter.addAdapter(topBannerAdapter);

        if (AppUtils.isUserLoggedIn()) {
            FastPlayAdapter fastPlay = new FastPlayAdapter((AppCompatActivity) getActivity(), 1);
            this.adapter.addAdapter(fastPlay);
        }

        if (this.recentlyPlayed != null && !this.recentlyPlayed.isEmpty()) {
            // The recently played tracks are wrapped in a fresh ChannelList so the same list
            // adapter used for other sections can show them.
            ChannelList channelList = new ChannelList();
            channelList.items = this.recentlyPlayed;
            channelList.end = false;

            MixedListAdapter recentAdapter = new MixedListAdapter((AppCompatActivity) getActivity(), channelList, getString(R.string.recently_played), false, new OverlayInsetsListener(this));
            this.adapter.addAdapter(recentAdapter);
        }

        this.adapter.addAdapter(updatedPlaylists);
        this.adapter.addAdapter(newTracks);
        this.adapter.addAdapter(topPlaylists);
        this.adapter.addAdapter(djMixes);
        this.adapter.addAdapter(weeklyTopSongs);
        this.adapter.addAdapter(monthlyTopSongs);
        this.adapter.addAdapter(featuredRadios);
        this.adapter.addAdapter(moods);

        // Adds one section per entry, each with a TagSeeAllListener bound to that entry; an empty
        // list adds none.
        for (Attribution attribution : extras) {
            // True picks the license field as the title, false picks source.
            String title = this.useEnglishTitles ? attribution.license : attribution.source;
            MixedListAdapter extraAdapter = new MixedListAdapter((AppCompatActivity) getActivity(), attribution.links, title, true, new TagSeeAllListener(this, attribution));

            this.adapter.addAdapter(extraAdapter);
        }

        // Attached only after every section is appended, so the list receives the complete
        // composite in one step.
        this.binding.listView.setAdapter(this.adapter);
    }

    /**
     * A thread that waits briefly, reads the recently played tracks from the database and hands
     * them to the callback, or tells it the read failed.
     */
    private Thread recentlyPlayedLoader(ApiRequest callback) {
        // Runs off the main thread because it queries the database.
        return new Thread(() -> {
            try {
                // An interrupt during this 30 ms pause lands in the catch below.
                Thread.sleep(30);
                ArrayList<Episode> tracks = new ArrayList<>();
                for (TextHolder row : MyDatabase.getInstance().getRecentlyPlayedDao().getRecentlyPlayed()) {
                    // Rows whose text does not parse to a track are skipped, so the result can be
                    // shorter than the query.
                    Episode episode = JsonParsers.parseTrack(row.text);
                    if (episode != null) tracks.add(episode);
                }
                // Called on this worker thread, not the main thread, with the full list, which may
                // be empty.
                callback.updateList(tracks);
            } catch (Exception e) {
                Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                callback.clearSegments();
            }
        });
    }
}
